/*
 * Offers two actions for one item, edit metadata or mint, in a bottom sheet built with view
 * binding. The listener and item position come in through the constructor; each button click
 * closes the sheet and reports the position to the matching listener callback.
 */
package com.elrenia.postermaker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.DialogMetadataNewBinding
import com.elrenia.postermaker.listener.GenerateListner

/**
 * Both parameters default, so the system can recreate this class with no arguments, which leaves
 * listner null.
 */
class DialogOptionMint(var listner: GenerateListner? = null, var globalPosition: Int = 0) : BottomSheetDialogFragment(), View.OnClickListener {

    lateinit var binding: DialogMetadataNewBinding
    lateinit var   img_cancel: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (rotation, process restore), the sheet has lost its listener: it closes.
        if (listner == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must be set before init, which reads its buttons.
        binding = DialogMetadataNewBinding.inflate(inflater, container, false)
        init(binding.root);
        return binding.root;
    }

    private fun init(view: View) {
        // Looked up by id rather than through the binding, but from the same root view.
        img_cancel = view.findViewById(R.id.img_cancel);

        binding.btnEditMetaConst.setOnClickListener(this);
        binding.btnMintNow.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
    }

    override fun onClick(p0: View?) {
        // Every click closes the sheet first, so the edit and mint callbacks run after it has been
        // dismissed.
        dialog!!.dismiss();
        when (p0?.id) {
            R.id.img_cancel -> {
                if (dialog != null && dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
            R.id.btn_mint_now -> {
                // The position given at construction tells the listener which item to act on.
                listner?.onMintClick(globalPosition)
            }
            R.id.btn_edit_meta_const -> {
                listner?.oneditClick(globalPosition)
            }
        }
    }

}
