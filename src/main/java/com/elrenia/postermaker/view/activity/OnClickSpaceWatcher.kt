/*
 * A TextWatcher that strips every space from the watched EditText as the user types and puts the
 * cursor back at the end of the cleaned text.
 */
package com.elrenia.postermaker.view.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class OnClickSpaceWatcher(private val inputLayer: EditText) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Do nothing
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Do nothing
    }

    override fun afterTextChanged(s: Editable?) {
        val withNoSpaces = s.toString().replace(" ", "")
        // Rewriting only on a mismatch ends the loop that setText starts by firing this watcher
        // again. For example, "x y z" becomes "xyz", with the cursor at 3.
        if (s.toString() != withNoSpaces) {
            inputLayer.setText(withNoSpaces)
            inputLayer.setSelection(withNoSpaces.length)
        }
    }
}
