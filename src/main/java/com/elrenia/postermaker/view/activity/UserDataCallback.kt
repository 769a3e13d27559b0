/*
 * When invoked, closes the verification activity; unless pos is "NFT", it first opens
 * NFTCreatorActivity and finishes the whole affinity stack instead.
 */
package com.elrenia.postermaker.view.activity

import android.content.Intent

class UserDataCallback(private val activity: VerifyOTPActivity) : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        if (activity.pos == "NFT"){
            activity.finish()
        } else {
            val intent = Intent(activity, NFTCreatorActivity::class.java)
            activity.startActivity(intent)
            activity.setResult(0)
            activity.finishAffinity()
        }
    }

}
