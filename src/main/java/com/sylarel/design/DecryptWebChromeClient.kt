package com.sylarel.design

import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Keeps PaymentSubscribe's progress dialog up while the payment page loads, and, once a page has
 * loaded, finishes the screen on its success or cancel address as DecryptWebViewClient does.
 */
class DecryptWebChromeClient(private val activity: PaymentSubscribe) : WebChromeClient() {

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress < 100) {
            activity.showProgressDialog()
        } else {
            activity.hideProgressDialog()
            DecryptWebViewClient.finishOn(activity, view?.url)
        }
    }
}
