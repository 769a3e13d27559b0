package com.elrenia.postermaker.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A sticker layer of a poster: its picture and its place and width (fractions of the poster's size). */
public class Sticker_info implements Serializable {
    public String image;
    public float x, y;
    public float width;

    public static Sticker_info fromJson(JSONObject json) {
        Sticker_info s = new Sticker_info();
        s.image = json.optString("image");
        s.x = (float) json.optDouble("x", 0);
        s.y = (float) json.optDouble("y", 0);
        s.width = (float) json.optDouble("width", 0.25);
        return s;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("image", image).put("x", x).put("y", y).put("width", width);
    }

    /** Each layer of a JSON array (none for null). */
    public static ArrayList<Sticker_info> listFrom(JSONArray array) {
        ArrayList<Sticker_info> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }
}
