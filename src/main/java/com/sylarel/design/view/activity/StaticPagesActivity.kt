/*
 * Shows a page in a WebView with a matching toolbar title, chosen by the "url" string extra of the
 * launching intent. The privacy and terms pages load fixed addresses from URLs. Back closes the
 * screen with a slide-down transition and hides the keyboard.
 */
package com.sylarel.design.view.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.sylarel.design.R
import com.sylarel.design.customView.MyTextViewBold
import com.sylarel.design.util.AppBaseActivity
import com.sylarel.design.util.URLs

class StaticPagesActivity : AppBaseActivity(), View.OnClickListener {
    var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_static_pages)
        initController()
    }

    /**
     * The transition override comes after super.onBackPressed, so it applies to this activity's
     * exit.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard()
        overridePendingTransition(R.anim.slide_out_down, R.anim.slide_in_down)
    }

    override fun initController() {
        // A missing extra makes every equals check false, so no branch runs and the title and url
        // keep their defaults.
        if (intent != null) {
            if (intent.getStringExtra("url").equals("privacy")) {
                url = URLs.privacyPolicy
                findViewById<MyTextViewBold>(R.id.tvTitle).setText(getString(R.string.privacy_policy))
            } else if (intent.getStringExtra("url").equals("term")) {
                url = URLs.terms
                findViewById<MyTextViewBold>(R.id.tvTitle).setText(getString(R.string.term_condition))
            } else if (intent.getStringExtra("url").equals("help")) {
                findViewById<MyTextViewBold>(R.id.tvTitle).setText(getString(R.string.help))
            } else if (intent.getStringExtra("url").equals("chat")) {
                findViewById<MyTextViewBold>(R.id.tvTitle).setText(getString(R.string.chat))
            }
        }
        setDebounceClickListener(findViewById<ImageView>(R.id.ivToolBack), this)
        // JavaScript is enabled before loadUrl, so the page's scripts can run from the first load.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.ivToolBack -> onBackPressed()
        }

    }
}
