/*
 * Supplies the pages of a ViewPager, one per entry in three parallel arrays holding an image
 * resource, a title and a body text. instantiateItem inflates a row, fills it from the arrays at
 * the page's index and attaches it to the container. It returns the view itself as the page key,
 * which isViewFromObject matches by identity and destroyItem detaches again.
 */
package com.elrenia.postermaker.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.elrenia.postermaker.R

class HomePageDotIndicator : PagerAdapter() {
    var array: Array<Int> = arrayOf(R.drawable.ic_add,R.drawable.amount_rounded,R.drawable.amount_rounded)
    var arrayTitle: Array<String> = arrayOf("Grow your Business","Build your Brand","Grow your Business")
    var arrayBody: Array<String> = arrayOf("Everything you need to grow online","Custom domain, professional email & much more","Everything you need to grow online")

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val layout: View =
            inflater.inflate(R.layout.row_home_layout, container, false)
        val img = layout.findViewById<View>(R.id.image) as ImageView
        val title = layout.findViewById<View>(R.id.title) as TextView
        val body = layout.findViewById<View>(R.id.body) as TextView

        img.setImageResource(array[position])
        title.setText(arrayTitle[position])
        body.setText(arrayBody[position])
        container.addView(layout)
        return layout
    }

    /**
     * The page count follows only the image array, so arrayTitle and arrayBody must hold at least
     * as many entries or instantiateItem throws on the index.
     */
    override fun getCount(): Int {
        return array!!.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        `object`: Any
    ) {
        container.removeView(`object` as View)
    }
}
