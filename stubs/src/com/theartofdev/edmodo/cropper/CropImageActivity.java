// Stand-in for android-image-cropper (not served): crops the picture it is given (EXIF rotation applied) to the
// centre of the requested aspect ratio (a square by default), saves it as a JPEG in the app's cache and returns its
// Uri to the caller; on failure it returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error. No user interaction.
// Manifest: <activity android:name="com.theartofdev.edmodo.cropper.CropImageActivity" />
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import localstub.Crop;

public class CropImageActivity extends Activity {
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
            File out = Crop.crop(this, source, ax, ay, new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg"));
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
