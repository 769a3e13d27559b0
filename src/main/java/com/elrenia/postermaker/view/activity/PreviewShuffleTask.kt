/*
 * When the timer fires, this task hands UI work to the layout's thread through post. That work
 * hides the progress frame and re-enables shuffle. If preview is on, it also asks the bottom
 * adapter to shuffle localImageList.
 */
package com.elrenia.postermaker.view.activity

import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import java.util.TimerTask

class PreviewShuffleTask(private val layout: RelativeLayout, private val nft: GenerateOwnNft, private val localImageList: ArrayList<String>) : TimerTask() {
    override fun run() {
        Log.e(" inside", " after 6s issss")
        layout.post {
            nft.binding?.progressBarFrame?.visibility = View.GONE
            nft.binding?.shuffle?.isEnabled = true

            if (nft.onPreviewEnable == true) {
                nft.nftBottomLayerAdapter?.onPreviewShuffle("shuffleEdit", localImageList)
            }
        }

    }
}
