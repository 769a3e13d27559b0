package d.j.c.g;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The poster maker's file helper: its temp folder, delete, a background's local file, save a PNG.
 */
public class FileUtils {

    /** The temp folder: downloaded backgrounds and saved stickers; the home screen clears it. */
    public static File tempFolder() {
        return new File(Environment.getExternalStorageDirectory(), ".poster_temp");
    }

    /** Deletes a file or a folder with what it holds. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The local file of a background (its URL's or path's last segment in the temp folder). */
    public static String localPath(String name) {
        return new File(tempFolder(), Uri.parse(name).getLastPathSegment()).getPath();
    }

    /** Saves the bitmap as a PNG named after prefix in the temp folder; its path, or null. */
    public static String savePng(String prefix, Bitmap bitmap) {
        File file = new File(tempFolder(), prefix + "_" + System.currentTimeMillis() + ".png");
        return save(bitmap, file) ? file.getPath() : null;
    }

    /** Writes the bitmap to file as a PNG (its folder made as needed). */
    public static boolean save(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
