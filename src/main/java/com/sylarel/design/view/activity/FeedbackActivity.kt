/*
 * Feedback screen that only wires closing. The back arrow and the view element both finish it with
 * the same slide-down transition used by the other sheet-style screens.
 */
package com.sylarel.design.view.activity

import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import com.sylarel.design.R
import com.elrenia.postermaker.util.AppBaseActivity

class FeedbackActivity : AppBaseActivity(), OnClickListener{

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initController()
    }

    @Override
    override fun initController() {
        findViewById<ImageView>(R.id.ivToolBack).setDebounceClickListener(this)
        // Tapping view is a second way to close the screen, handled the same as the back arrow.
        findViewById<View>(R.id.view).setDebounceClickListener(this)
    }

    @Override
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivToolBack -> onBackPressed()
            R.id.view -> onBackPressed()
        }
    }

    @Override
    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the slide-down animation after finishing, whether the system back button or a tap
        // started it.
        overridePendingTransition(R.anim.slide_out_down, R.anim.slide_in_down)
    }
}
