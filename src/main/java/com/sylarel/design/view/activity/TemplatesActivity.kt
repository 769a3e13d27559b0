/*
 * Hosts six tabbed pages. A ViewPager2 driven by ViewPagerAdapter holds the pages, and a
 * TabLayoutMediator keeps the tab strip in step with the pager and names each tab. The close icon
 * and the down handle both leave through onBackPressed, which plays a pop-down animation.
 */
package com.sylarel.design.view.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.sylarel.design.R
import com.elrenia.postermaker.util.AppBaseActivity
import com.sylarel.design.view.adapter.ViewPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class TemplatesActivity : AppBaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_templates)
        initController()
    }


    override fun initController() {
        val adapter = ViewPagerAdapter(supportFragmentManager, lifecycle)
        findViewById<ViewPager2>(R.id.viewPager).adapter = adapter
        // Turning off save-from-parent keeps the pager out of the parent layout's automatic saving
        // and restoring of view state.
        findViewById<ViewPager2>(R.id.viewPager).isSaveFromParentEnabled = false
        // The mediator calls this lambda once for each tab. Positions 0 through 5 get titles, and
        // any later position is left without text. attach must run before the tabs are created and
        // linked to the pager.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tabLayout),
            findViewById<ViewPager2>(R.id.viewPager)
        ) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = getString(R.string.templates)
                }
                1 -> {
                    tab.text = getString(R.string.uploads)
                }
                2 -> {
                    tab.text = getString(R.string.photos)
                }
                3 -> {
                    tab.text = getString(R.string.elements)
                }
                4 -> {
                    tab.text = getString(R.string.text)
                }
                5 -> {
                    tab.text = getString(R.string.background)
                }
            }
        }.attach()
        setDebounceClickListener(findViewById<ImageView>(R.id.icCloseBottom), this)
        setDebounceClickListener(findViewById<View>(R.id.viewDown), this)

    }

    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.icCloseBottom -> onBackPressed()
            R.id.viewDown -> onBackPressed()

        }

    }

    /**
     * Both close controls end here, so every exit from this screen plays the same pop-down
     * transition after super.onBackPressed.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.pop_down_exit,
            R.anim.pop_down_enter
        )
    }
}
