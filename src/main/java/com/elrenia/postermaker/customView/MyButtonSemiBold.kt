/*
 * Applies montserrat_semi_bold through applyFont in each constructor, after the superclass has
 * applied the XML attributes, so a font that loads replaces any fontFamily set there.
 */
package com.elrenia.postermaker.customView

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatButton

import com.elrenia.postermaker.R

/**
 * A button in montserrat_semi_bold.
 */
class MyButtonSemiBold : AppCompatButton {
    constructor(context: Context) : super(context) {
        applyFont(R.font.montserrat_semi_bold)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyFont(R.font.montserrat_semi_bold)
    }

    /**
     * The style-attribute constructor ends the same way, so the font holds however the view is
     * created.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyFont(R.font.montserrat_semi_bold)
    }
}
