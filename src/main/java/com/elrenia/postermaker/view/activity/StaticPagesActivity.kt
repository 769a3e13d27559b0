/*
 * Hosts several static screens in one activity, chosen by the "url" extra. Privacy and terms load
 * a fixed URL into a WebView, chat loads a widget page under the app's base URL, and help fetches
 * an FAQ list through ViewModelNft and shows it in a RecyclerView. onCreate inflates the layout
 * and obtains the view model before initController, which needs both. For web pages a shimmer runs
 * until the WebChromeClient reports full progress, and for help a separate shimmer runs until
 * faqListObserver receives the list. Leaving by the back icon or by system back hides the keyboard
 * and plays a slide-down transition.
 */
package com.elrenia.postermaker.view.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityStaticPagesBinding
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.URLs
import com.elrenia.postermaker.util.hideSoftKeyboard
import com.elrenia.postermaker.view.adapter.FAQAdapter
import com.elrenia.postermaker.view.model.FAQModelNFT
import com.elrenia.postermaker.view.viewmodel.ViewModelNft

class StaticPagesActivity : AppBaseActivity(), View.OnClickListener {
    var binding: ActivityStaticPagesBinding? = null
    /**
     * Set only for the privacy, term and chat extras, and read both by loadUrl and by the
     * wide-viewport setting below.
     */
    var urlOutSide = ""
    var faqAdapter: FAQAdapter? = null
    var viewModelNft: ViewModelNft? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStaticPagesBinding.inflate(LayoutInflater.from(this))
        setContentView(binding?.root)
        // The view model is scoped to this activity and must exist before initController calls
        // getFAQList on it.
        viewModelNft = ViewModelProviders.of(this)[ViewModelNft::class.java]
        initController()
    }

    override fun initController() {
        val bundle = intent
        if (bundle != null) {
            // Kotlin's == is null-safe, so a missing or unknown extra matches no branch and leaves
            // the title, visibility and URL as the layout and field defaults set them.
            if (bundle.getStringExtra("url") == "privacy") {
                urlOutSide = URLs.privacyPolicy
                binding?.tvTitle?.text = getString(R.string.privacy_policy)
                binding?.webView?.visibility = View.VISIBLE
                binding?.faqRecycler?.visibility = View.GONE
                binding?.webViewShimmer?.visibility = View.VISIBLE
                binding?.webViewShimmer?.startShimmer()
            } else if (bundle.getStringExtra("url") == "term") {
                urlOutSide = URLs.terms
                binding?.tvTitle?.text = getString(R.string.term_condition)
                binding?.webView?.visibility = View.VISIBLE
                binding?.faqRecycler?.visibility = View.GONE
                binding?.webViewShimmer?.visibility = View.VISIBLE
                binding?.webViewShimmer?.startShimmer()
            } else if (bundle.getStringExtra("url") == "help") {
                binding?.tvTitle?.text = getString(R.string.help)
                binding?.webView?.visibility = View.GONE
                binding?.faqRecycler?.visibility = View.VISIBLE
                // The layout manager is attached only here because the recycler stays hidden in
                // every other branch.
                binding?.faqRecycler?.layoutManager = LinearLayoutManager(this)
                binding?.loadingShimmer?.visibility = View.VISIBLE
                binding?.loadingShimmer?.startShimmer()
                // With this activity as lifecycle owner, faqListObserver receives updates only
                // while the activity is active.
                viewModelNft?.getFAQList(this)?.observe(this, faqListObserver)
            } else if (bundle.getStringExtra("url") == "chat") {
                urlOutSide = URLs.baseUrl + "widget/mobilebuild.html?cid=YOUR_CHAT_WIDGET_ID"
                binding?.tvTitle?.text = getString(R.string.chat)
                binding?.webView?.visibility = View.VISIBLE
                binding?.faqRecycler?.visibility = View.GONE
                binding?.webViewShimmer?.visibility = View.VISIBLE
                binding?.webViewShimmer?.startShimmer()
            }
        }
        binding?.ivToolBack?.setDebounceClickListener(this)
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        binding?.webView?.webViewClient = WebViewClient()
        binding?.webView?.webChromeClient = object: WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress runs from 0 to 100, and only the final value hides the shimmer, so a
                // page that stalls at, say, 80 keeps the placeholder showing.
                if (newProgress == 100) {
                    binding?.webViewShimmer?.visibility = View.GONE
                    binding?.webViewShimmer?.stopShimmer()
                }
            }

        }
        binding?.webView?.apply {
            loadUrl(urlOutSide)
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.loadWithOverviewMode = true
            settings.domStorageEnabled = true
            // A cached copy is served when one exists, even if expired, and the network is used
            // only otherwise.
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            settings.builtInZoomControls = false
            settings.loadsImagesAutomatically = true
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            // Wide viewport stays off for pages served from the app's own server
            settings.useWideViewPort = !urlOutSide.contains(URLs.baseUrl)

            // With multiple windows unsupported, links that request a new window load in this same
            // WebView.
            settings.setSupportMultipleWindows(false)
        }
    }

    /**
     * Each emission builds a new FAQAdapter from the whole list and replaces the previous one, so
     * a second emission redraws the list rather than appending to it.
     */
    val faqListObserver = Observer<ArrayList<FAQModelNFT>> { t ->
        binding?.loadingShimmer?.visibility = View.GONE
        binding?.loadingShimmer?.stopShimmer()
        faqAdapter = FAQAdapter(this, t)
        binding?.faqRecycler?.adapter = (faqAdapter)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivToolBack -> {
                // Routed through onBackPressed so the back icon gets the same keyboard hiding and
                // exit animation as the system back button.
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes the activity first, and the transition set right after
        // applies to that exit.
        super.onBackPressed()
        hideSoftKeyboard(this, this)
        overridePendingTransition(R.anim.slide_out_down, R.anim.slide_in_down)
    }
}
