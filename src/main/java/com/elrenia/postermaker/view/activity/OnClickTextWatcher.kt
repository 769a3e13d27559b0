/*
 * Removes every plain space from the watched EditText after each change and puts the cursor at the
 * end.
 */
package com.elrenia.postermaker.view.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class OnClickTextWatcher(private val inputLayer: EditText) : TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun afterTextChanged(p0: Editable?) {
        // The equality check ends recursion: setText fires this watcher again, but the second pass
        // finds nothing to strip.
        val input = p0.toString().replace(" ".toRegex(), "")
        if (p0.toString() != input) {
            inputLayer.setText(input)
            inputLayer.setSelection(input.length) // move to last
        }
    }

}
