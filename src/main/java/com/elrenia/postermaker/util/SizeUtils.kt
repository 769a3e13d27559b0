package com.elrenia.postermaker.util

import android.content.Context
import android.util.TypedValue

object SizeUtils {
    /**
     * Converts density-independent pixels to whole screen pixels, rounded to the nearest pixel.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return Math.round(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
        )
    }
}
