/*
 * Shows a bottom sheet that inflates its own layout, closes when its close icon is tapped and
 * opens fully expanded each time it starts. onCreateDialog stores the created BottomSheetDialog in
 * the dialog field. onStart then reads that field through setFullScreen, so the dialog must exist
 * before onStart runs.
 */
package com.sylarel.design.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sylarel.design.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SubOptionFragment: BottomSheetDialogFragment(), View.OnClickListener {
    lateinit var dialog: BottomSheetDialog
    var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_sub_option, container, false)

        initViews(rootView!!)

        return rootView
    }

    private fun initViews(rootView: View) {

        rootView.findViewById<ImageView>(R.id.icCloseBottom).setOnClickListener(this)

    }

    override fun onStart() {
        super.onStart()
        setFullScreen()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.icCloseBottom -> {
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        return dialog
    }
    private fun setFullScreen() {


        // Auto peek height together with STATE_EXPANDED makes the sheet open at full content
        // height instead of stopping at a partial peek.
        dialog.behavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun getTheme() = R.style.CustomBottomSheetDialogTheme
}
