/*
 * Keeps saved templates in one SQLite table, one row per template, holding its thumbnail and
 * background paths, its type, and its text and sticker layers as text. Every call opens the
 * database and closes it again through try-with-resources, so no connection stays open between
 * calls.
 */
package d.poster.core.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrenia.postermaker.model.TemplateInfo;

import java.util.ArrayList;

/** The poster maker's SQLite store of saved templates. */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String TABLE = "templates";

    public DatabaseHandler(Context context) {
        // This is version 1: onCreate builds the table on the first open, and onUpgrade does
        // nothing, so a higher version leaves the old table as it is.
        super(context, "poster_templates.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, thumb TEXT, bg TEXT, type TEXT,"
                + " texts TEXT, stickers TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the template; its new id. */
    public long insertTemplate(TemplateInfo t) {
        ContentValues values = new ContentValues();
        values.put("thumb", t.thumbPath);
        values.put("bg", t.bgPath);
        values.put("type", t.type);
        values.put("texts", t.texts);
        values.put("stickers", t.stickers);
        try (SQLiteDatabase db = getWritableDatabase()) {
            // insert returns the new AUTOINCREMENT id, or -1 if the row could not be written.
            return db.insert(TABLE, null, values);
        }
    }

    /** The templates of one type, newest first. */
    public ArrayList<TemplateInfo> getTemplates(String type) {
        ArrayList<TemplateInfo> list = new ArrayList<>();
        // type is bound as an argument rather than joined into the SQL; a type with no rows gives
        // an empty list. Newest first relies on AUTOINCREMENT ids only growing.
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor c = db.rawQuery("SELECT id, thumb, bg, type, texts, stickers FROM " + TABLE
                     + " WHERE type = ? ORDER BY id DESC", new String[]{type})) {
            while (c.moveToNext()) {
                // The column indexes follow the SELECT order: 0 id, 1 thumb, 2 bg, 3 type, 4
                // texts, 5 stickers.
                list.add(new TemplateInfo(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5)));
            }
        }
        return list;
    }

    public void deleteTemplate(int id) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // An id with no matching row deletes nothing and raises no error.
            db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        }
    }
}
