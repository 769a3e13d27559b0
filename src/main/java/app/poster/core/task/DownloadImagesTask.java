/*
 * Copies each URL's stream, one after another on a background thread, into the file that
 * FileUtils.localPath gives for it. The task then reports the outcome to its callback on the main
 * thread. The first exception stops the loop and reports false, and files written before it stay
 * on disk.
 */
package app.poster.core.task;

import android.content.Context;
import android.os.AsyncTask;

import d.j.c.g.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/** Downloads each background URL to its local file (x.q); tells the callback whether all arrived. */
public class DownloadImagesTask extends AsyncTask<Void, Void, Boolean> {
    public interface Callback {
        void onDownloaded(boolean success);
    }

    public final ArrayList<String> urls;
    public final Callback callback;

    public DownloadImagesTask(Context context, ArrayList<String> urls, Callback callback) {
        // A copy, so changes to the caller's list after construction do not change what is
        // downloaded.
        this.urls = new ArrayList<>(urls);
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        try {
            for (String url : urls) {
                File file = new File(FileUtils.localPath(url));
                file.getParentFile().mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the copy; each chunk of
                    // up to 8192 bytes is written as soon as it is read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean success) {
        callback.onDownloaded(success);
    }
}
