/*
 * Shows a poster built from the intent's extras and saves it as a user template. The background is
 * loaded into posterBg, and each text and sticker layer is added to posterFrame as a view in list
 * order. After every layout pass of the frame, placeLayers positions those views at fractions of
 * the frame's size. Saving renders the frame and the background to PNG files, writes the layers as
 * JSON and inserts a TemplateInfo record. The static texts and stickers methods turn that JSON
 * back into layer lists.
 */
package com.elrenia.postermaker.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrenia.postermaker.R;
import com.elrenia.postermaker.model.Sticker_info;
import com.elrenia.postermaker.model.TemplateInfo;
import com.elrenia.postermaker.model.Text_info;

import d.j.c.g.FileUtils;
import d.poster.core.util.DatabaseHandler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The poster screen: the poster on its background ("bg_path": a file, content or web address) with
 * its text and sticker layers ("texts", "stickers"; placed at fractions of the poster's size); save
 * stores it as a template of type USER (its picture, its background, its layers) for MyTemplateActivity.
 */
public class PosterActivity extends AppCompatActivity {
    public FrameLayout posterFrame;
    public ImageView posterBg;
    public ArrayList<Text_info> texts;
    public ArrayList<Sticker_info> stickers;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);
        getWindow().setFlags(1024, 1024);
        posterFrame = findViewById(R.id.poster_frame);
        posterBg = findViewById(R.id.poster_bg);
        texts = (ArrayList<Text_info>) getIntent().getSerializableExtra("texts");
        stickers = (ArrayList<Sticker_info>) getIntent().getSerializableExtra("stickers");
        // Missing extras become empty lists, so the later loops and placeLayers always have a list
        // to walk.
        texts = texts == null ? new ArrayList<>() : texts;
        stickers = stickers == null ? new ArrayList<>() : stickers;
        // Not cached: SelectBgActivity's crops all land in one file, so the same address may hold a new picture.
        Glide.with(this).load(getIntent().getStringExtra("bg_path")).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(posterBg);
        for (Text_info t : texts) {
            TextView view = new TextView(this);
            view.setText(t.text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, t.size);
            // The colour must be a string Color.parseColor accepts, such as "#000000"; any other
            // value throws and onCreate stops.
            view.setTextColor(Color.parseColor(t.color));
            posterFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        for (Sticker_info s : stickers) {
            ImageView view = new ImageView(this);
            view.setAdjustViewBounds(true);
            Glide.with(this).load(s.image).into(view);
            // The width starts at zero; placeLayers replaces it with the sticker's fraction of the
            // frame width, e.g. 0.25 of 800 px is 200 px.
            posterFrame.addView(view, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The frame's size is only known after layout, so placement runs again after every layout
        // change.
        posterFrame.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> placeLayers());
        findViewById(R.id.ic_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_save).setOnClickListener(v -> saveTemplate());
    }

    /** Puts each layer at its place on the poster as it is laid out now. */
    public void placeLayers() {
        // Assumes one child comes before the layers: text i is child 1 + i, and sticker i comes
        // after all the texts.
        int w = posterFrame.getWidth(), h = posterFrame.getHeight();
        for (int i = 0; i < texts.size(); i++) {
            View view = posterFrame.getChildAt(1 + i);
            // For example, x = 0.5 on a 1000 px wide frame places the view at 500 px.
            view.setX(texts.get(i).x * w);
            view.setY(texts.get(i).y * h);
        }
        for (int i = 0; i < stickers.size(); i++) {
            View view = posterFrame.getChildAt(1 + texts.size() + i);
            int width = Math.round(stickers.get(i).width * w);
            // The width is changed only when it differs. The relayout triggers this listener
            // again, and that second run finds the width equal and stops.
            if (view.getLayoutParams().width != width) {
                view.getLayoutParams().width = width;
                // Posted because this runs inside a layout pass, so the request waits until that
                // pass ends.
                view.post(view::requestLayout);
            }
            view.setX(stickers.get(i).x * w);
            view.setY(stickers.get(i).y * h);
        }
    }

    public void saveTemplate() {
        File folder = new File(getFilesDir(), "templates");
        // Both file names share one timestamp, so a thumbnail and its background belong together.
        long now = System.currentTimeMillis();
        File thumb = new File(folder, "poster_" + now + ".png");
        File bg = new File(folder, "bg_" + now + ".png");
        try {
            JSONArray textJson = new JSONArray();
            for (Text_info t : texts) {
                textJson.put(t.toJson());
            }
            JSONArray stickerJson = new JSONArray();
            for (Sticker_info s : stickers) {
                stickerJson.put(s.toJson());
            }
            // The frame render includes the layers, while the background render has none. The &&
            // skips the background once the thumbnail fails, and any failure falls through to the
            // error toast below.
            if (FileUtils.save(render(posterFrame), thumb) && FileUtils.save(render(posterBg), bg)) {
                new DatabaseHandler(this).insertTemplate(new TemplateInfo(0, thumb.getPath(), bg.getPath(), "USER",
                        textJson.toString(), stickerJson.toString()));
                Toast.makeText(this, R.string.poster_saved, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    private static Bitmap render(View view) {
        // Bitmap.createBitmap throws on a zero size, so a view that has not been laid out yet
        // gives a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A saved template's text layers (JSON, as the server sends them). */
    public static ArrayList<Text_info> texts(String json) {
        return Text_info.listFrom(parse(json));
    }

    /** A saved template's sticker layers (JSON, as the server sends them). */
    public static ArrayList<Sticker_info> stickers(String json) {
        return Sticker_info.listFrom(parse(json));
    }

    /**
     * Malformed JSON, or a NullPointerException, gives null, which listFrom turns into an empty
     * list.
     */
    private static JSONArray parse(String json) {
        try {
            return new JSONArray(json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
