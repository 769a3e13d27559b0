package com.elrenia.postermaker.customView

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.elrenia.postermaker.R

/**
 * A text view in poppins_medium; the app ships no Roboto font, so Poppins stands in.
 */
class MyTextViewRobotoMedium : AppCompatTextView {
    constructor(context: Context) : super(context) {
        applyFont(R.font.poppins_medium)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyFont(R.font.poppins_medium)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyFont(R.font.poppins_medium)
    }
}
