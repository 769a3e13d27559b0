// Stand-in for android-image-cropper (not served): crops the picture it is given (EXIF rotation applied) to the
// centre of the requested aspect ratio (a square by default), saves it as a JPEG in the app's cache and returns its
// Uri to the caller; on failure it returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error. No user interaction.
// Manifest: <activity android:name="com.theartofdev.edmodo.cropper.CropImageActivity" />
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(CropImage.EXTRA_SOURCE);
        int ax = in.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
        int ay = in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_SOURCE, source);
        try {
            File out = crop(source, ax, ay);
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private File crop(Uri source, int ax, int ay) throws IOException {
        if (source == null) throw new IOException("No picture to crop");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream s = open(source)) {
            BitmapFactory.decodeStream(s, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("Not a picture: " + source);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) opts.inSampleSize *= 2;
        Bitmap bitmap;
        try (InputStream s = open(source)) {
            bitmap = BitmapFactory.decodeStream(s, null, opts);
        }
        if (bitmap == null) throw new IOException("Cannot decode " + source);
        int rotation = 0;
        try (InputStream s = open(source)) {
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
        int cw = viewW;
        int ch = (int) Math.round((double) viewW * ay / ax);
        if (ch > viewH) {
            ch = viewH;
            cw = (int) Math.round((double) viewH * ax / ay);
        }
        cw = Math.max(1, Math.min(cw, viewW));
        ch = Math.max(1, Math.min(ch, viewH));
        // the centred rectangle in the decoded (unrotated) bitmap
        int rw = turned ? ch : cw;
        int rh = turned ? cw : ch;
        Matrix m = new Matrix();
        if (rotation != 0) m.postRotate(rotation);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - rw) / 2, (h - rh) / 2, rw, rh, m, true);
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream f = new FileOutputStream(out)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, f)) throw new IOException("Cannot write " + out);
        }
        if (cropped != bitmap) cropped.recycle();
        bitmap.recycle();
        return out;
    }

    private InputStream open(Uri uri) throws IOException {
        InputStream s = getContentResolver().openInputStream(uri);
        if (s == null) throw new IOException("Cannot open " + uri);
        return s;
    }
}
