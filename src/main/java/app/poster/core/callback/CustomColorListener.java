/*
 * Turns the colour chosen in the picker into a 480 by 800 ARGB bitmap filled with that colour. It
 * saves the bitmap to .temp.jpg in external storage off the main thread, and ColorSavedCallback
 * takes over once the save ends.
 */
package app.poster.core.callback;

import android.graphics.Bitmap;
import android.os.Environment;

import com.elrenia.postermaker.main.SelectBgActivity;

import app.poster.core.task.SaveBitmapTask;

import java.io.File;

import yuku.ambilwarna.AmbilWarnaDialog;

/** The custom colour picker's answer: a plain background of that colour, as the palette makes it. */
public class CustomColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
    public final SelectBgActivity activity;

    public CustomColorListener(SelectBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color) {
        Bitmap bg = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        bg.eraseColor(color);
        File toSave = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        new SaveBitmapTask(bg, toSave.getPath(), new ColorSavedCallback(activity)).execute();
    }

    /**
     * Cancelling starts no save and leaves the screen as it was.
     */
    @Override
    public void onCancel(AmbilWarnaDialog dialog) {
    }
}
