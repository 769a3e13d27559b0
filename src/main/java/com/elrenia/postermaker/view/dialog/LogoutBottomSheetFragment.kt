/*
 * Confirmation bottom sheet that shows the caller's `msg`. The yes button reports to the listener
 * with `onClickModel("", 0)` and then closes. The close icon and the no button only dismiss.
 */
package com.elrenia.postermaker.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrenia.postermaker.databinding.LogoutConfirmPopupBinding
import com.elrenia.postermaker.view.interfaces.ModelClickListener

class LogoutBottomSheetFragment(
    var listener: ModelClickListener? = null,
    var msg: String = ""
): BottomSheetDialogFragment(){

    private var binding : LogoutConfirmPopupBinding?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (rotation, process restore), the sheet has lost its listener: it closes.
        if (listener == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LogoutConfirmPopupBinding.inflate(inflater,container,false)
        initViews()
        return binding?.root
    }

    private fun initViews(){

        // The text comes straight from the constructor argument, so a recreated sheet would not
        // have it.
        binding?.changesLostTxt?.text = msg

        binding?.closeImg?.setOnClickListener {
            dismiss()
        }

        binding?.noConfirm?.setOnClickListener {
            dismiss()
        }

        // The listener is called before `dismiss`. With a null listener the button only closes the
        // sheet.
        binding?.yesConfirm?.setOnClickListener {
            listener?.onClickModel("",0)
            dismiss()
        }
    }
}
