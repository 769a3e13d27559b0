package com.elrenia.postermaker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elrenia.postermaker.R

/**
 * Bottom sheet with tips on the generated collection; its text is part of the layout. The cancel
 * icon closes it.
 */
class DialogTips : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_info, container, false)
        view.findViewById<View>(R.id.img_cancel)?.setOnClickListener { dismiss() }
        return view
    }
}
