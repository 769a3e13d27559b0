package com.elrenia.postermaker.model;

/**
 * A saved poster: its picture (thumbnail), its background, its type ("USER" for the user's own) and
 * its text and sticker layers as JSON.
 */
public class TemplateInfo {
    public int id;
    public String thumbPath;
    public String bgPath;
    public String type;
    public String texts;
    public String stickers;

    public TemplateInfo(int id, String thumbPath, String bgPath, String type, String texts, String stickers) {
        this.id = id;
        this.thumbPath = thumbPath;
        this.bgPath = bgPath;
        this.type = type;
        this.texts = texts;
        this.stickers = stickers;
    }
}
