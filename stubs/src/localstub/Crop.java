// Stand-in support: the cropping that the cropper stand-ins share (com.theartofdev.edmodo.cropper, com.yalantis.ucrop):
// the centre of a picture (a file or a bitmap) at a given aspect ratio.
package localstub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Crop {
    private static final int MAX_SIDE = 2048;

    private Crop() {}

    /** Crops the picture at source (EXIF rotation applied) to the centre of ax : ay and writes it to out as a JPEG. */
    public static File crop(Context context, Uri source, int ax, int ay, File out) throws IOException {
        if (source == null) throw new IOException("No picture to crop");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream s = open(context, source)) {
            BitmapFactory.decodeStream(s, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("Not a picture: " + source);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) opts.inSampleSize *= 2;
        Bitmap bitmap;
        try (InputStream s = open(context, source)) {
            bitmap = BitmapFactory.decodeStream(s, null, opts);
        }
        if (bitmap == null) throw new IOException("Cannot decode " + source);
        int rotation = 0;
        try (InputStream s = open(context, source)) {
            int o = new ExifInterface(s).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (o == ExifInterface.ORIENTATION_ROTATE_90) rotation = 90;
            else if (o == ExifInterface.ORIENTATION_ROTATE_180) rotation = 180;
            else if (o == ExifInterface.ORIENTATION_ROTATE_270) rotation = 270;
        } catch (IOException | RuntimeException ignored) {
            // no EXIF data: keep the picture as decoded
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        boolean turned = rotation == 90 || rotation == 270;
        int viewW = turned ? h : w;   // size as seen after rotation
        int viewH = turned ? w : h;
        int[] size = size(viewW, viewH, ax, ay);
        int cw = size[0];
        int ch = size[1];
        // the centred rectangle in the decoded (unrotated) bitmap
        int rw = turned ? ch : cw;
        int rh = turned ? cw : ch;
        Matrix m = new Matrix();
        if (rotation != 0) m.postRotate(rotation);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - rw) / 2, (h - rh) / 2, rw, rh, m, true);
        try (FileOutputStream f = new FileOutputStream(out)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, f)) throw new IOException("Cannot write " + out);
        }
        if (cropped != bitmap) cropped.recycle();
        bitmap.recycle();
        return out;
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream s = context.getContentResolver().openInputStream(uri);
        if (s == null) throw new IOException("Cannot open " + uri);
        return s;
    }

    /** The width and height of the largest ax : ay rectangle inside w x h. */
    public static int[] size(int w, int h, int ax, int ay) {
        int cw = w;
        int ch = (int) Math.round((double) w * ay / ax);
        if (ch > h) {
            ch = h;
            cw = (int) Math.round((double) h * ax / ay);
        }
        return new int[]{Math.max(1, Math.min(cw, w)), Math.max(1, Math.min(ch, h))};
    }

    /** The centre of the bitmap at ax : ay. */
    public static Bitmap centre(Bitmap bitmap, int ax, int ay) {
        int[] size = size(bitmap.getWidth(), bitmap.getHeight(), ax, ay);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size[0]) / 2, (bitmap.getHeight() - size[1]) / 2, size[0], size[1]);
    }
}
