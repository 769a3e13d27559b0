package com.sylarel.design

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Watches PaymentSubscribe's payment page for the addresses its order names: a success address
 * (the trial or try-now success page) finishes the screen with RESULT_OK and action "success",
 * which the older GenerateNFT waits for; the cancel address finishes it with RESULT_CANCELED.
 */
class DecryptWebViewClient(private val activity: PaymentSubscribe) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        if (!finishOn(activity, url)) super.onPageStarted(view, url, favicon)
    }

    companion object {
        /** Finishes [activity] when [url] is one of its success or cancel addresses; says whether it did. */
        fun finishOn(activity: PaymentSubscribe, url: String?): Boolean {
            val address = url ?: return false
            when {
                address.startsWith(activity.trialUrl) && activity.trialUrl.isNotEmpty() ||
                    address.startsWith("https://studio.shop.example/payment-success?type=tryNow") ->
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("action", "success"))
                address.startsWith("https://studio.shop.example/payment-success?type=cancel") ->
                    activity.setResult(Activity.RESULT_CANCELED)
                else -> return false
            }
            activity.finish()
            return true
        }
    }
}
