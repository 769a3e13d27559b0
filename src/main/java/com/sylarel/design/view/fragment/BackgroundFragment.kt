/*
 * Builds the background picker: two horizontal colour strips and a two-column grid of pattern
 * images. initViews fills an eleven-entry hex palette, copies the same entries into the gradient
 * list, and collects file names from the assets "pattern" folder. Each list goes to its own
 * adapter. Each colour strip gets a touch listener so that horizontal swipes stay with the strip
 * instead of being taken by an enclosing scrolling parent.
 */
package com.sylarel.design.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylarel.design.R
import com.elrenia.postermaker.util.AppBaseFragment
import com.sylarel.design.view.adapter.BackgroundColorAdapter
import com.sylarel.design.view.adapter.GradientColorAdapter
import com.sylarel.design.view.adapter.PatternAdapter
import com.sylarel.design.view.model.ColorModel

class BackgroundFragment : AppBaseFragment() {
    /**
     * The lists are fields that initViews only appends to, so calling initViews twice on the same
     * instance would show every entry twice.
     */
    private val backgroundColour: ArrayList<ColorModel> = ArrayList()
    private val gradientColour: ArrayList<ColorModel> = ArrayList()
    private val imageList: ArrayList<String> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_background, container, false)
    }
    override fun getViewID(): Int {
        return R.layout.fragment_background
    }

    override fun initViews() {
        backgroundColour.add(ColorModel("#FFFFFF"))
        backgroundColour.add(ColorModel("#d0021b"))
        backgroundColour.add(ColorModel("#f5a623"))
        backgroundColour.add(ColorModel("#f8e71c"))
        backgroundColour.add(ColorModel("#8b572a"))
        backgroundColour.add(ColorModel("#b8e986"))
        backgroundColour.add(ColorModel("#417505"))
        backgroundColour.add(ColorModel("#4a90e2"))
        backgroundColour.add(ColorModel("#50e3ca"))
        backgroundColour.add(ColorModel("#000000"))
        backgroundColour.add(ColorModel("#ffffff"))

        // addAll copies references, so both lists hold the same ColorModel objects and a change to
        // one entry shows in both strips.
        gradientColour.addAll(backgroundColour)

        // AssetManager.list returns names relative to "pattern", not full paths; a null result
        // makes the !! below throw.
        val list = requireActivity().assets?.list("pattern")
        imageList.addAll(list!!)

        requireView().findViewById<RecyclerView>(R.id.rvBackgroundColor).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Turns off nested scrolling, so this strip's scrolling is not passed up to a scrolling
        // parent.
        requireView().findViewById<RecyclerView>(R.id.rvBackgroundColor)
            .isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rvBackgroundColor).adapter =
            BackgroundColorAdapter(requireActivity(), backgroundColour)

        requireView().findViewById<RecyclerView>(R.id.rvBackgroundColor)
            .addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                }

                // On each ACTION_DOWN, asks the parent not to intercept the rest of the gesture.
                // Returning false lets the RecyclerView handle the touch itself. The request ends
                // when the gesture ends, which is why it is made again on every new touch.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    if (e.action == MotionEvent.ACTION_DOWN) {
                        requireView().findViewById<RecyclerView>(R.id.rvBackgroundColor)
                            .getParent().requestDisallowInterceptTouchEvent(true)
                    }
                    return false
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                }
            })

        requireView().findViewById<RecyclerView>(R.id.rvGradientColor).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvGradientColor).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rvGradientColor).adapter =
            GradientColorAdapter(requireActivity(), gradientColour)
        requireView().findViewById<RecyclerView>(R.id.rvGradientColor).addOnItemTouchListener(
            object : RecyclerView.OnItemTouchListener {
                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                }

                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    if (e.action == MotionEvent.ACTION_DOWN) {
                        requireView().findViewById<RecyclerView>(R.id.rvGradientColor)
                            .getParent().requestDisallowInterceptTouchEvent(true)
                    }
                    return false
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                }
            })

        // Two columns, so the pattern grid fills row by row: names 0 and 1 in the first row, 2 and
        // 3 in the next.
        requireView().findViewById<RecyclerView>(R.id.rvPatterns).layoutManager =
            GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rvPatterns).adapter =
            PatternAdapter(requireActivity(), imageList)
    }
}
