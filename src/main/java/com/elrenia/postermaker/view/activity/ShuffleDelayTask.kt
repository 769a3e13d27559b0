/*
 * When the timer fires, this task posts to the UI thread to hide the activity's progress frame and
 * re-enable shuffle. In between, if preview mode is on, it passes the captured image list to the
 * bottom-layer adapter.
 */
package com.elrenia.postermaker.view.activity

import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import java.util.ArrayList
import java.util.TimerTask

class ShuffleDelayTask(private val linearLayout: RelativeLayout,private val activity: NFTDetailActivity, private val localImageList: ArrayList<String>) : TimerTask() {

    override fun run() {
        Log.e(" inside"," after 6s issss")
        linearLayout.post {
            activity.binding?.progressBarFrame?.visibility=View.GONE
            // Only an explicit true triggers the replay. The adapter call is also skipped if
            // nftBottomLayerAdapter is null.
            if (activity.onPreviewEnable == true) {
                activity.nftBottomLayerAdapter?.onPreviewShuffle("shuffleEdit", localImageList)
            }
            activity.binding?.shuffle?.setEnabled(true)
        }
    }
}
