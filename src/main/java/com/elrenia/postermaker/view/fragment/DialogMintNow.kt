/*
 * A bottom-sheet dialog fragment that takes clicks, with an init and click handler that have empty
 * bodies.
 */
package com.elrenia.postermaker.view.fragment

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DialogMintNow : BottomSheetDialogFragment() ,View.OnClickListener {



    private fun init() {
    }


    override fun onClick(p0: View?) {}



}
