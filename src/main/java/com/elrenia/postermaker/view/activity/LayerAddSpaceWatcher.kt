/*
 * Removes every space character typed into the watched EditText. It rewrites the text only when a
 * space was actually present, then moves the cursor to the end.
 */
package com.elrenia.postermaker.view.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class LayerAddSpaceWatcher(private val inputLayer: EditText) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Do nothing
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Do nothing
    }

    override fun afterTextChanged(s: Editable?) {
        // The comparison stops endless recursion: setText calls this watcher again, and that
        // second pass finds no spaces and changes nothing. For example, "a b" becomes "ab" with
        // the cursor at 2.
        val withNoSpaces = s.toString().replace(" ", "")
        if (s.toString() != withNoSpaces) {
            inputLayer.setText(withNoSpaces)
            inputLayer.setSelection(withNoSpaces.length)
        }
    }
}
