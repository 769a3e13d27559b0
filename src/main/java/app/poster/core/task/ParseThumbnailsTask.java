/*
 * Builds one Category per group object, with one Background for each entry of that group's list.
 */
package app.poster.core.task;

import app.poster.core.adapter.BackgroundPagerAdapter.Background;
import app.poster.core.adapter.BackgroundPagerAdapter.Category;
import app.poster.core.util.PurchaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Parses the server's "thumbnail_bg" groups ({"category_name", "bg_list": [{"image_url", "is_pro"}]}). */
public class ParseThumbnailsTask extends ParseTask<Category> {
    public ParseThumbnailsTask(PurchaseHelper purchaseHelper, JSONArray array, Callback<Category> callback) {
        super(purchaseHelper, array, callback);
    }

    @Override
    public Category parse(JSONObject group, boolean purchased) throws JSONException {
        // getJSONArray and getString throw when a key is missing, and that ends the whole parse in
        // ParseTask.
        JSONArray list = group.getJSONArray("bg_list");
        ArrayList<Background> items = new ArrayList<>();
        for (int j = 0; j < list.length(); j++) {
            JSONObject bg = list.getJSONObject(j);
            // A missing is_pro reads as 0. An entry is pro only when is_pro is 1 and nothing was
            // purchased: is_pro 1 with purchased true gives pro false, so no badge shows.
            items.add(new Background(bg.getString("image_url"), bg.optInt("is_pro") == 1 && !purchased));
        }
        return new Category(group.getString("category_name"), items);
    }
}
