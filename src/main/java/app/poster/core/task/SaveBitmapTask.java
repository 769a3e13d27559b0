package app.poster.core.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import d.j.c.g.FileUtils;

import java.io.File;

/** Saves a bitmap to a path off the main thread; the callback gets the path, or null on failure. */
public class SaveBitmapTask extends AsyncTask<Void, Void, String> {
    public interface Callback {
        void onSaved(String path);
    }

    public final Bitmap bitmap;
    public final String path;
    public final Callback callback;

    public SaveBitmapTask(Bitmap bitmap, String path, Callback callback) {
        this.bitmap = bitmap;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public String doInBackground(Void... voids) {
        return FileUtils.save(bitmap, new File(path)) ? path : null;
    }

    @Override
    public void onPostExecute(String saved) {
        callback.onSaved(saved);
    }
}
