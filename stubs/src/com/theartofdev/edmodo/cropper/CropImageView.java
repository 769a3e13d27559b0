// Stand-in for android-image-cropper's CropImageView (not served), with the members the poster maker's CropActivity
// calls: it shows the picture with the crop frame (the centre of the picture at the chosen aspect ratio, or the
// whole picture when the ratio is free), and getCroppedImageAsync crops that part, scales it down to fit the
// requested size (RESIZE_INSIDE) and hands it to the completion listener.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import localstub.Crop;

public class CropImageView extends FrameLayout {
    public enum RequestSizeOptions { RESIZE_INSIDE }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private final ImageView image;
    private final Paint frame = new Paint();
    private Bitmap bitmap;
    private int aspectX = 1, aspectY = 1;
    private boolean fixed;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        frame.setColor(Color.WHITE);
        setWillNotDraw(false);
    }

    public void setAutoZoomEnabled(boolean enabled) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        image.setImageBitmap(bitmap);
        invalidate();
    }

    /** Fixes the crop to aspectX : aspectY. */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        fixed = true;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        invalidate();
    }

    private Bitmap cropped() {
        return fixed ? Crop.centre(bitmap, aspectX, aspectY) : bitmap;
    }

    public void getCroppedImageAsync(int reqWidth, int reqHeight, RequestSizeOptions options) {
        if (bitmap == null) {
            return;
        }
        post(() -> {
            Bitmap crop = cropped();
            float scale = Math.min(1f, Math.min((float) reqWidth / crop.getWidth(), (float) reqHeight / crop.getHeight()));
            if (scale < 1f) {
                crop = Bitmap.createScaledBitmap(crop, Math.max(1, Math.round(crop.getWidth() * scale)),
                        Math.max(1, Math.round(crop.getHeight() * scale)), true);
            }
            if (listener != null) {
                listener.onCropImageComplete(this, new CropResult(crop));
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // the picture as the ImageView fits it (fitCenter), and the crop frame inside it
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        int[] size = fixed ? Crop.size(bitmap.getWidth(), bitmap.getHeight(), aspectX, aspectY)
                : new int[]{bitmap.getWidth(), bitmap.getHeight()};
        float w = size[0] * scale, h = size[1] * scale;
        canvas.drawRect((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2, frame);
    }
}
