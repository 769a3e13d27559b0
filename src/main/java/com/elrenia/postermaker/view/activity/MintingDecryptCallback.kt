/*
 * Ignores its Void? argument and only logs one debug line under the activity's TAG.
 */
package com.elrenia.postermaker.view.activity

import android.util.Log

class MintingDecryptCallback(private val activity: MintingActivity) : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        Log.d(activity.TAG, "callGenerateFunction: meter_log_updated")
    }
}
