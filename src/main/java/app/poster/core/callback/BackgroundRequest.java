/*
 * Passes the method, URL and both listeners straight to Volley's StringRequest, which delivers the
 * response body as a string or reports an error.
 */
package app.poster.core.callback;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** The backgrounds request (API/V1/poster/swiperBG) on Volley. */
public class BackgroundRequest extends StringRequest {

    public BackgroundRequest(Context context, int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
