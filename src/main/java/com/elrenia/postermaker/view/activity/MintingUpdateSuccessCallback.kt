/*
 * Ignores its Void? argument and writes one debug log line tagged with the activity's TAG.
 */
package com.elrenia.postermaker.view.activity

import android.util.Log

class MintingUpdateSuccessCallback(private val activity: MintingActivity) : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        Log.d(activity.TAG, "callGenerateFunction: meter_log_updated")
    }
}
