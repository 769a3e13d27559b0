/*
 * Supplies ViewPager2 with six fixed pages and builds a new fragment for each index. In order, the
 * pages are templates, uploads, photos, elements, text and background.
 */
package com.sylarel.design.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.sylarel.design.view.fragment.BackgroundFragment
import com.sylarel.design.view.fragment.ElementsFragment
import com.sylarel.design.view.fragment.PhotosFragment
import com.sylarel.design.view.fragment.TemplatesFragment
import com.sylarel.design.view.fragment.TextFragment
import com.sylarel.design.view.fragment.UploadsFragment

class ViewPagerAdapter(fm: FragmentManager,lifecycle:Lifecycle) : FragmentStateAdapter(fm,lifecycle) {

    override fun getItemCount(): Int {
        // Must match the branches below, so ViewPager2 only asks for positions 0 to 5.
        return 6
    }

    override fun createFragment(position: Int): Fragment {
        var fragment: Fragment? =null
        when (position) {
            0 -> fragment = TemplatesFragment()
            1 -> fragment = UploadsFragment()
            2 -> fragment = PhotosFragment()
            3 -> fragment = ElementsFragment()
            4 -> fragment = TextFragment()
            5 -> fragment = BackgroundFragment()
        }
        // Any position outside 0 to 5 leaves fragment null, and the !! then throws a
        // NullPointerException.
        return fragment!!
    }
}
