/*
 * Lets the user crop an image whose URI string arrives in the "selectedImage" extra, then hands
 * the cropped picture back to the caller. onCreate wires the ratio buttons and starts
 * LoadCropBitmapTask. That task fetches the bitmap off the main thread at screen size, behind a
 * non-cancelable dialog, and puts it in the CropImageView. The done button requests an
 * asynchronous crop, and its completion lands in onCropImageComplete. That method starts
 * SaveStickerTask, which writes a PNG and finishes with RESULT_OK and the saved string under
 * "sticker".
 */
package com.elrenia.postermaker.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elrenia.postermaker.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import d.j.c.g.FileUtils;

import java.util.Objects;
import java.util.concurrent.ExecutionException;

/**
 * Registers itself as the crop-complete listener, so results of getCroppedImageAsync come back
 * through onCropImageComplete on this activity.
 */
public class CropActivity extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener {

    public ImageView backButton, doneButton;

    public CropImageView cropImageView;

    /**
     * Read once in onCreate and handed to LoadCropBitmapTask, which parses it with Uri.parse
     * before loading.
     */
    public String imagePath;

    public RelativeLayout freeRatioLayout, ratio1Layout, ratio2Layout, ratio3Layout, ratio4Layout, ratio5Layout;

    @Override
    public void onBackPressed() {
        // This path never calls setResult, so the caller gets a cancelled result and no sticker.
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_crop);
        backButton = (ImageView)findViewById(R.id.btn_bck);
        doneButton = (ImageView)findViewById(R.id.done);
        cropImageView = (CropImageView)findViewById(R.id.cropImageView);
        imagePath = getIntent().getStringExtra("selectedImage");
        freeRatioLayout = (RelativeLayout)findViewById(R.id.freeRatio);
        ratio1Layout = (RelativeLayout)findViewById(R.id.ratio1);
        ratio2Layout = (RelativeLayout)findViewById(R.id.ratio2);
        ratio3Layout = (RelativeLayout)findViewById(R.id.ratio3);
        ratio4Layout = (RelativeLayout)findViewById(R.id.ratio4);
        ratio5Layout = (RelativeLayout)findViewById(R.id.ratio5);
        // Keeps the image from zooming in by itself as the crop window is moved or resized.
        cropImageView.setAutoZoomEnabled(false);
        // Must be set before any crop request, so that the result of getCroppedImageAsync reaches
        // onCropImageComplete.
        cropImageView.setOnCropImageCompleteListener(this);

        backButton.setOnClickListener(v -> onBackPressed());

        // Loading asynchronous bitmap for display
        new LoadCropBitmapTask(imagePath).execute();

        //Multiple ratio available for cropping
        freeRatioLayout.setOnClickListener(this::setFreeRatio);

        // Each preset sets the crop window's proportion and locks it; setFreeRatio unlocks it
        // again.
        ratio1Layout.setOnClickListener(v -> cropImageView.setAspectRatio(1,1));

        ratio2Layout.setOnClickListener(v -> cropImageView.setAspectRatio(16,9));

        ratio3Layout.setOnClickListener(v -> cropImageView.setAspectRatio(9,16));

        ratio4Layout.setOnClickListener(v -> cropImageView.setAspectRatio(4,3));

        ratio5Layout.setOnClickListener(v -> cropImageView.setAspectRatio(3,4));

        // Screen size is read here and captured by the done listener as the size bound for the
        // crop.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //Handling Done button click which initiate cropping process of image
        doneButton.setOnClickListener(v -> cropToDisplaySize(metrics, v));
    }

    /**
     * The crop is done: its bitmap is saved as the sticker and returned (SaveStickerTask).
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // result.getBitmap() is the cropped image, already fitted inside the screen size requested
        // in cropToDisplaySize.
        new SaveStickerTask(result.getBitmap()).execute();
    }

    public void setFreeRatio(View view) {
        // setAspectRatio locks the window, so setFixedAspectRatio(false) has to come after it. The
        // 1:1 call only resets the starting shape before the unlock.
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setFixedAspectRatio(false);
    }

    public void cropToDisplaySize(DisplayMetrics metrics, View view) {
        // RESIZE_INSIDE scales the crop down to fit within the screen's width and height while
        // keeping its proportions. For example, a 4000x3000 crop on a 1080x2340 screen comes back
        // as 1080x810.
        cropImageView.getCroppedImageAsync(metrics.widthPixels, metrics.heightPixels, CropImageView.RequestSizeOptions.RESIZE_INSIDE);
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadCropBitmapTask extends AsyncTask<String, Integer, Bitmap> {

        public String imagePath;
        /**
         * Screen size in pixels, filled in onPreExecute on the main thread before doInBackground
         * reads it as Glide's target size.
         */
        public int imageWidth, imageHeight;

        public LoadCropBitmapTask(String imagePath){
            this.imagePath = imagePath;
        }

        public MaterialDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(CropActivity.this);
            builder.customView(R.layout.lottie_anim_dialog, false);
            builder.positiveText(0);
            builder.backgroundColor(0);
            progressDialog = builder.build();
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            // Not cancelable, so the user cannot work with the crop view until the bitmap is set
            // or the screen closes.
            progressDialog.setCancelable(false);
            progressDialog.show();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            imageWidth = metrics.widthPixels;
            imageHeight = metrics.heightPixels;
        }

        @Override
        public Bitmap doInBackground(String... imageUrl) {
            try {
                // execute() passes no arguments, so the varargs go unused and the field is loaded
                // instead. submit asks Glide for a bitmap sized for the screen, and get blocks
                // this background thread until it is ready or fails.
                FutureTarget<Bitmap> futureTarget = Glide.with(CropActivity.this).asBitmap().load(Uri.parse(imagePath))
                        .submit(imageWidth,imageHeight);
                return futureTarget.get();
            } catch (ExecutionException | InterruptedException ex) {
                // On either exception the stack trace is logged and the task returns null. That
                // null still reaches onPostExecute, which reports it and closes the screen.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            //Dismissing the progress dialog
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A failed load leaves nothing to crop, so the activity closes without a result rather
            // than showing an empty crop view.
            if (result == null) {
                Toast.makeText(CropActivity.this, "Could not load image", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            //Setting bitmap to CropImageView
            cropImageView.setImageBitmap(result);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class SaveStickerTask extends AsyncTask<String, Void, String> {
        /**
         * Cropped bitmap taken from the CropResult and written out in doInBackground.
         */
        public Bitmap bitmap;
        public MaterialDialog progressDialog;

        public SaveStickerTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public String doInBackground(String... String) {
            // Whatever string savePng returns is passed through unchanged as the "sticker" extra.
            return FileUtils.savePng("temp",bitmap);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is created in onPreExecute. This check also avoids dismissing a dialog
            // that is already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Intent intent = new Intent();
            intent.putExtra("sticker", result);
            // RESULT_OK with the "sticker" extra is how the caller receives the crop; finish
            // returns control to it.
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onPreExecute() {
            // Shows the same blocking, non-cancelable dialog as the load task while the PNG is
            // being written.
            super.onPreExecute();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(CropActivity.this);
            builder.customView(R.layout.lottie_anim_dialog, false);
            builder.positiveText(0);
            builder.backgroundColor(0);
            progressDialog = builder.build();
            Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
