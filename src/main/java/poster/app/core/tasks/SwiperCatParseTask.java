/*
 * Turns each category object of the array into a Category: its "cat_name" and the posters of its
 * "posters" array. Each poster is built by PosterCo.fromJson with the same purchase state that the
 * category received.
 */
package poster.app.core.tasks;

import com.elrenia.postermaker.model.PosterCo;

import app.poster.core.task.ParseTask;
import app.poster.core.util.PurchaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Parses the server's categories ({"cat_name", "posters": [...]}) with their posters. */
public class SwiperCatParseTask extends ParseTask<SwiperCatParseTask.Category> {
    public static class Category {
        public final String name;
        public final ArrayList<PosterCo> posters;

        public Category(String name, ArrayList<PosterCo> posters) {
            this.name = name;
            this.posters = posters;
        }
    }

    public SwiperCatParseTask(PurchaseHelper purchaseHelper, JSONArray array, Callback<Category> callback) {
        super(purchaseHelper, array, callback);
    }

    @Override
    public Category parse(JSONObject cat, boolean purchased) throws JSONException {
        // getJSONArray and getString throw JSONException when their key is missing; an empty
        // "posters" array gives a category with no posters.
        JSONArray list = cat.getJSONArray("posters");
        ArrayList<PosterCo> posters = new ArrayList<>();
        // The posters keep their order from the array, and that is the order in which the
        // category's row shows them.
        for (int j = 0; j < list.length(); j++) {
            posters.add(PosterCo.fromJson(list.getJSONObject(j), purchased));
        }
        return new Category(cat.getString("cat_name"), posters);
    }
}
