/*
 * Shows file names from the assets "raw" folder in a 7-column grid. While the search field is
 * empty, the names come in windows of 200; while it has text, they are filtered by substring.
 * initViews lists the assets, creates the ElementAdapter with this fragment as its
 * BottomReachedListener, and passes the first window to it. Each text change clears the adapter
 * and then passes in either the matches or a window reset to 0..200. onBottomReached only moves
 * the window forward while no search is active.
 */
package com.sylarel.design.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylarel.design.R
import com.elrenia.postermaker.customView.MyEditTextRegular
import com.elrenia.postermaker.util.AppBaseFragment
import com.sylarel.design.view.adapter.ElementAdapter
import com.elrenia.postermaker.view.interfaces.BottomReachedListener
import java.util.Locale

class ElementsFragment : AppBaseFragment(), BottomReachedListener {
    override fun getViewID(): Int {
        return R.layout.fragment_elements
    }

    lateinit var mAdapter: ElementAdapter
    private var imageList = ArrayList<String>()

    /**
     * bottomPosition and endPosition bound the current slice as a half-open range [bottomPosition,
     * endPosition) of imageList.
     */
    private var bottomPosition = 0
    private var endPosition = 200

    private var isSearch = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_elements, container, false)
    }

    override fun initViews() {
        // assets.list returns names relative to "raw", not full paths; the !! throws if it returns
        // null.
        imageList.addAll(requireActivity().assets.list("raw")!!)

        requireView().findViewById<RecyclerView>(R.id.rvElement).layoutManager =
            GridLayoutManager(context, 7)

        mAdapter = ElementAdapter(requireActivity(), ArrayList(), this)
        requireView().findViewById<RecyclerView>(R.id.rvElement).adapter = mAdapter

        // subList needs imageList to hold at least endPosition entries, which is 200 on this first
        // call.
        mAdapter.updateList(ArrayList(imageList.subList(bottomPosition, endPosition)))

        requireView().findViewById<MyEditTextRegular>(R.id.etSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                mAdapter.clearList()

                if (text.isNotEmpty()) {
                    isSearch = true
                    // Only the query is lowercased, not the names. For example, "Star" becomes
                    // "star", which matches "star_1.png" but not "Star.png".
                    val list = imageList.filter {
                        it.contains(text.toString().lowercase(Locale.getDefault()))
                    } as ArrayList<String>

                    // Hiding the grid when nothing matches leaves an empty area instead of a blank
                    // list.
                    if (list.isEmpty()) requireView().findViewById<RecyclerView>(R.id.rvElement).visibility =
                        View.GONE
                    else requireView().findViewById<RecyclerView>(R.id.rvElement).visibility =
                        View.VISIBLE

                    mAdapter.updateList(list)
                }
                else {
                    isSearch = false
                    requireView().findViewById<RecyclerView>(R.id.rvElement).visibility =
                        View.VISIBLE
                    // Restarting at the first window keeps later onBottomReached calls consistent
                    // with what the adapter now holds.
                    bottomPosition = 0
                    endPosition = 200
                    mAdapter.updateList(ArrayList(imageList.subList(bottomPosition, endPosition)))
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
    }

    // Loads the next page of up to 200 elements when not searching
    override fun onBottomReached() {
        // Search results are not paged, so reaching the bottom during a search does nothing.
        if (!isSearch) {
            bottomPosition = endPosition
            // With 450 names, the windows go 0..200, 200..400, then 400..450. After that,
            // bottomPosition equals endPosition and each further call passes an empty slice.
            if ((endPosition + 200) >= imageList.size) endPosition = imageList.size
            else endPosition += 200
            printLog("endPosition", ">>> $endPosition")

            mAdapter.updateList(ArrayList(imageList.subList(bottomPosition, endPosition)))
        }
    }
}
