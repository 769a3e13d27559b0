package com.elrenia.postermaker.customView

import android.util.Log
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

/**
 * Sets the font resource on this view. A font that is missing or cannot be loaded leaves the
 * default typeface in place.
 */
internal fun TextView.applyFont(fontRes: Int) {
    try {
        ResourcesCompat.getFont(context, fontRes)?.let { typeface = it }
    } catch (e: Exception) {
        Log.w("FontLoader", "font not applied: " + e.message)
    }
}
