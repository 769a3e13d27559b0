package com.elrenia.postermaker.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Log

import androidx.appcompat.content.res.AppCompatResources

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Bitmaps for the layer previews. Every result fits inside the requested width and height with
 * the source's aspect ratio kept.
 */
object BitmapUtils {
    private const val TAG = "BitmapUtils"

    /**
     * Draws a drawable (vector or not) at its intrinsic size. A drawable that cannot be loaded or
     * has no intrinsic size gives a 1×1 transparent bitmap.
     */
    fun getBitmapFromVectorDrawable(context: Context, drawableId: Int): Bitmap {
        val drawable = try {
            AppCompatResources.getDrawable(context, drawableId)
        } catch (e: Exception) {
            Log.w(TAG, "drawable $drawableId not loaded: " + e.message)
            null
        }
        val width = max(drawable?.intrinsicWidth ?: 1, 1)
        val height = max(drawable?.intrinsicHeight ?: 1, 1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable?.let {
            val canvas = Canvas(bitmap)
            it.setBounds(0, 0, canvas.width, canvas.height)
            it.draw(canvas)
        }
        return bitmap
    }

    /**
     * Scales the bitmap up or down to fit width × height. A null bitmap gives a transparent one of
     * that size; a non-positive bound returns the bitmap unscaled.
     */
    fun getUrlScaledBitmap(context: Context, bitmap: Bitmap?, width: Int, height: Int): Bitmap {
        if (bitmap == null) {
            return Bitmap.createBitmap(max(width, 1), max(height, 1), Bitmap.Config.ARGB_8888)
        }
        if (width <= 0 || height <= 0) return bitmap
        return fit(bitmap, width, height)
    }

    /**
     * Decodes an image file, sampled down while decoding so a large photo is never read at full
     * size, then scaled to fit width × height. A file that cannot be decoded gives a transparent
     * bitmap of the requested size.
     */
    fun getCompressedBitmap(context: Context, path: String, width: Int, height: Int): Bitmap {
        val reqWidth = max(width, 1)
        val reqHeight = max(height, 1)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= reqWidth && bounds.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        val decoded = BitmapFactory.decodeFile(path, options)
        if (decoded == null) {
            Log.w(TAG, "not an image: $path")
            return Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888)
        }
        return fit(decoded, reqWidth, reqHeight)
    }

    /**
     * Largest size with the bitmap's aspect ratio inside width × height, e.g. 800×400 into 400×400
     * gives 400×200.
     */
    private fun fit(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val ratio = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val targetWidth = max((bitmap.width * ratio).roundToInt(), 1)
        val targetHeight = max((bitmap.height * ratio).roundToInt(), 1)
        if (targetWidth == bitmap.width && targetHeight == bitmap.height) return bitmap
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
    }
}
