/*
 * A Volley string request that sends the API key and a category id as form parameters; the
 * response body goes to the listener as a string.
 */
package poster.app.core.components;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** The poster categories request (API/V1/poster/swiperCat) on Volley, with the API key and a category id. */
public class SwiperCatRequest extends StringRequest {
    public final String key;
    public final int catId;

    public SwiperCatRequest(Context context, int method, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener, String key, int catId) {
        super(method, url, listener, errorListener);
        this.key = key;
        this.catId = catId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("cat_id", String.valueOf(catId));
        return params;
    }
}
