/*
 * Applies montserrat_regular through applyFont after each superclass constructor runs, so a font
 * that loads replaces any typeface the XML attributes set.
 */
package com.elrenia.postermaker.customView

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.elrenia.postermaker.R

/**
 * A text view in montserrat_regular.
 */
class MyTextViewRegular : AppCompatTextView {
    constructor(context: Context) : super(context) {
        applyFont(R.font.montserrat_regular)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyFont(R.font.montserrat_regular)
    }

    /**
     * Views built with a default style attribute get the font too, after that style is applied.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyFont(R.font.montserrat_regular)
    }
}
