/*
 * Bottom sheet showing an add-fund error message in which one stretch of text opens an email app
 * addressed to support, plus a button that only closes the sheet. `onCreateView` inflates the
 * binding and then runs `initViews`, which needs the binding already set because every view access
 * goes through it.
 */
package com.elrenia.postermaker.view.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.AddFundErrorPageBinding

class AddFundBottomSheetFragment: BottomSheetDialogFragment() {

    private var binding: AddFundErrorPageBinding?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AddFundErrorPageBinding.inflate(inflater,container,false)
        initViews()
        return binding?.root
    }

    private fun initViews(){

        val support = resources.getString(R.string.add_fund_error_msg)
        // `LinkMovementMethod` is what routes taps on the text to the `ClickableSpan`; without it
        // the span would draw but not react.
        binding?.supportTxt?.movementMethod = LinkMovementMethod.getInstance()
        // `BufferType.SPANNABLE` makes the stored text a `Spannable`, so the cast below succeeds
        // and `setSpan` can mark it in place. If the cast yields null, no span is set.
        binding?.supportTxt?.setText(
            support,
            TextView.BufferType.SPANNABLE
        )
        val mySpannable: Spannable? = binding?.supportTxt?.text as? Spannable

        val myClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // `ACTION_SENDTO` with a bare "mailto:" URI limits the chooser to email apps; the
                // recipient travels in `EXTRA_EMAIL` as a one-element array.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(resources.getString(R.string.support_email)))
                intent.data = Uri.parse("mailto:")
                startActivity(intent)
            }

            // Draws the linked text blue and underlined.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources.getColor(R.color.blue)
                ds.isUnderlineText = true
            }
        }
        // Characters 121..141 of the message open a mail to the support address
        mySpannable?.setSpan(
            myClickableSpan, 121, 141, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding?.yesConfirm?.setOnClickListener {
            dismiss()
        }
    }
}
