/*
 * Shows a bottom sheet for a chosen template, whose image path arrives as the fragment tag given
 * to show(). Preview opens a full-screen dialog that cannot be cancelled and loads the image with
 * Glide, then closes the sheet. The dialog is built on the activity, so it stays open after the
 * sheet is dismissed.
 */
package com.sylarel.design.view.fragment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.sylarel.design.R
import com.sylarel.design.util.svgimage.SvgSoftwareLayerSetter
import com.sylarel.design.view.interfaces.SelectTemplate
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SelectDesignFragment : BottomSheetDialogFragment(), View.OnClickListener {

    var rootView: View? = null
    var listener: SelectTemplate? = null

    /**
     * Keeps the context as the listener only when it implements SelectTemplate; otherwise listener
     * stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SelectTemplate) {
            listener = context
        }
    }

    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialogTheme
    }

    /**
     * Stores the inflated view and wires both click targets before returning it, so clicks work as
     * soon as the sheet is shown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_select_design, container, false)
        initViews(rootView!!)
        return rootView
    }

    private fun initViews(rootView: View) {
        rootView.findViewById<View>(R.id.icCloseBottom).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tvPreview).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.elrenia.postermaker.R.id.icCloseBottom -> {
                dismiss()
            }

            com.elrenia.postermaker.R.id.tvPreview -> {
                // Since cancelling is turned off, back and outside taps do not close this dialog;
                // only ivPreviewClose dismisses it.
                val builder = Dialog(requireActivity())
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
                builder.setCancelable(false)
                builder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                builder.setContentView(R.layout.preview_dialog)
                // The layout is set after setContentView, so the dialog fills the screen over a
                // transparent background.
                builder.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

                val ivPreviewClose = builder.findViewById<ImageView>(R.id.ivPreviewClose)

                ivPreviewClose.setOnClickListener {
                    builder.dismiss()
                }

                // The match is a substring check, so "card.svg?v=2" also takes the SVG branch.
                // That branch decodes into a PictureDrawable and passes it through
                // SvgSoftwareLayerSetter as the request listener.
                if (tag.toString().contains(".svg")) {
                    Glide.with(requireActivity())
                        .`as`(PictureDrawable::class.java)
                        .listener(SvgSoftwareLayerSetter())
                        .placeholder(R.drawable.ic_image_place)
                        .load(tag)
                        .into(builder.findViewById<ImageView>(R.id.ivPreviewImg))
                } else {
                    Glide.with(requireActivity())
                        .load(tag)
                        .placeholder(R.drawable.ic_image_place)
                        .into(builder.findViewById<ImageView>(R.id.ivPreviewImg))
                }
                builder.show()

                // Dismisses the sheet right after showing the dialog, so only the preview stays
                // visible.
                dismiss()
            }
        }
    }
}
