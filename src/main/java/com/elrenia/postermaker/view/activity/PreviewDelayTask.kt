/*
 * When the timer fires, this task hides the NFTDetailActivity progress frame and re-enables its
 * shuffle control. The work is posted through the layout so it runs on the UI thread, not the
 * timer thread.
 */
package com.elrenia.postermaker.view.activity

import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import java.util.TimerTask

class PreviewDelayTask(private val linearLayout: RelativeLayout, private val activity: NFTDetailActivity) :
    TimerTask() {
    override fun run() {
        Log.e(" inside"," after 6s issss")
        linearLayout.post {
            activity.binding?.progressBarFrame?.visibility=View.GONE
            activity.binding?.shuffle?.setEnabled(true)
        }
    }
}
