/*
 * Turns each JSON object of the array it is given into a PosterCo through PosterCo.fromJson,
 * passing on the purchase state that ParseTask supplies; ParseTask hands the results to the
 * callback.
 */
package poster.app.core.tasks;

import com.elrenia.postermaker.model.PosterCo;

import app.poster.core.task.ParseTask;
import app.poster.core.util.PurchaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/** Parses the server's poster with its "texts" and "stickers" layers. */
public class PosterParseTask extends ParseTask<PosterCo> {
    public PosterParseTask(PurchaseHelper purchaseHelper, JSONArray array, Callback<PosterCo> callback) {
        super(purchaseHelper, array, callback);
    }

    @Override
    public PosterCo parse(JSONObject json, boolean purchased) {
        return PosterCo.fromJson(json, purchased);
    }
}
