/*
 * Base for tasks that turn a JSON array into a list of T. doInBackground reads the purchase flag
 * once and calls the subclass's parse on each object in order. onPostExecute then hands the list
 * to the callback on the main thread.
 */
package app.poster.core.task;

import android.os.AsyncTask;

import app.poster.core.util.PurchaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses each object of a server's JSON array off the main thread (a pro item counts as free once
 * purchased) and hands the list to its callback.
 */
public abstract class ParseTask<T> extends AsyncTask<Void, Void, ArrayList<T>> {
    public interface Callback<T> {
        void onParsed(ArrayList<T> items);
    }

    public final PurchaseHelper purchaseHelper;
    public final JSONArray array;
    public final Callback<T> callback;

    public ParseTask(PurchaseHelper purchaseHelper, JSONArray array, Callback<T> callback) {
        this.purchaseHelper = purchaseHelper;
        this.array = array;
        this.callback = callback;
    }

    public abstract T parse(JSONObject json, boolean purchased) throws JSONException;

    @Override
    public ArrayList<T> doInBackground(Void... voids) {
        // Read once per run, so every item of one parse sees the same flag.
        boolean purchased = purchaseHelper.isPurchased();
        ArrayList<T> items = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                items.add(parse(array.getJSONObject(i), purchased));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void onPostExecute(ArrayList<T> items) {
        callback.onParsed(items);
    }
}
