/*
 * Lists the file names in the assets folder "text" and shows them in a two-column grid through a
 * TextAdapter. It inflates fragment_text first, then fills imageList, then binds the grid onto
 * that layout's view.
 */
package com.sylarel.design.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylarel.design.R
import com.elrenia.postermaker.util.AppBaseFragment
import com.sylarel.design.view.adapter.TextAdapter

class TextFragment : AppBaseFragment() {
    private var imageList = ArrayList<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater
            .inflate(R.layout.fragment_text, container, false)
    }

    override fun initViews() {
        // A null listing throws at the next line, so the grid is never bound.
        val list = requireActivity().assets.list("text")
        imageList.addAll(list!!)

        // The view!! calls throw unless onCreateView has already returned the layout.
        view!!.findViewById<RecyclerView>(R.id.rvSuggested).layoutManager = GridLayoutManager(context, 2)
        view!!.findViewById<RecyclerView>(R.id.rvSuggested).adapter =
            TextAdapter(
                requireActivity(),
                imageList
            )
    }

    override fun getViewID(): Int {
        return R.layout.fragment_text
    }
}
