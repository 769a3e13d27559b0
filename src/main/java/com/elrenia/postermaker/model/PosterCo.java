package com.elrenia.postermaker.model;

import org.json.JSONObject;

import java.util.ArrayList;

/** A poster of a category: its id, its category, its thumbnail, its background, premium or not, its layers. */
public class PosterCo {
    public int postId;
    public int catId;
    public String thumb;
    public String background;
    public boolean premium;
    public ArrayList<Text_info> texts;
    public ArrayList<Sticker_info> stickers;

    /** From the server's JSON; a premium poster counts as free once purchased. */
    public static PosterCo fromJson(JSONObject json, boolean purchased) {
        PosterCo poster = new PosterCo();
        poster.postId = json.optInt("post_id");
        poster.catId = json.optInt("cat_id");
        poster.thumb = json.optString("thumb");
        poster.background = json.optString("back_image");
        poster.premium = json.optInt("is_premium") == 1 && !purchased;
        poster.texts = Text_info.listFrom(json.optJSONArray("texts"));
        poster.stickers = Sticker_info.listFrom(json.optJSONArray("stickers"));
        return poster;
    }
}
