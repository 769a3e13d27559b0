package com.elrenia.postermaker.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A text layer of a poster: its text, its place (fractions of the poster's size), size (sp) and colour. */
public class Text_info implements Serializable {
    public String text;
    public float x, y;
    public float size;
    public String color;

    public static Text_info fromJson(JSONObject json) {
        Text_info t = new Text_info();
        t.text = json.optString("text");
        t.x = (float) json.optDouble("x", 0);
        t.y = (float) json.optDouble("y", 0);
        t.size = (float) json.optDouble("size", 24);
        t.color = json.optString("color", "#000000");
        return t;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("text", text).put("x", x).put("y", y).put("size", size).put("color", color);
    }

    /** Each layer of a JSON array (none for null). */
    public static ArrayList<Text_info> listFrom(JSONArray array) {
        ArrayList<Text_info> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(fromJson(array.optJSONObject(i)));
        }
        return list;
    }
}
