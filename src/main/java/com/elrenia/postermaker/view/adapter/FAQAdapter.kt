/*
 * Shows a list of question-and-answer cards, with each question rendered as HTML text and each
 * answer loaded into a WebView, and lets a tap on a card open or close its answer panel.
 * onBindViewHolder reads the entry at the bound position, fills in the question, sets up the
 * WebView and loads the answer, then sets the panel's visibility and arrow icon from the entry's
 * isExpand flag. The card's click listener flips that flag on the list entry itself and asks
 * RecyclerView to rebind the row, so the expand state lives in the list between binds.
 */
package com.elrenia.postermaker.view.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.elrenia.postermaker.R
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.view.model.FAQModelNFT

class FAQAdapter(
    var context: AppBaseActivity,
    private var faq_list: ArrayList<FAQModelNFT>?
) : RecyclerView.Adapter<FAQAdapter.FAQViewHolder>() {

    /**
     * Looks up the five row views once for each inflated row, so later binds can reuse them
     * without searching the layout again.
     */
    class FAQViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var question_txt: TextView = itemView.findViewById(R.id.question_txt)
        var answer_webView: WebView = itemView.findViewById(R.id.answer_webView)
        var expand_view: ConstraintLayout = itemView.findViewById(R.id.expand_view)
        var ivAccountForeword: ImageView = itemView.findViewById(R.id.ivAccountForeword)
        var card_layout_material: MaterialCardView = itemView.findViewById(R.id.card_layout_material)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FAQViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.faq_section_item, parent, false)
        return FAQViewHolder(view)
    }

    override fun onBindViewHolder(holder: FAQViewHolder, position: Int) {
        // getOrNull gives null for a position outside the list, and the question then falls back
        // to an empty string.
        val faqModel = faq_list?.getOrNull(position)
        holder.question_txt.text=context.stringToHtml(faqModel?.question?:"")


        // Links that try to open a new window are handed to an external viewer
        holder.answer_webView.webChromeClient=object : WebChromeClient(){
            // Acts only on window requests from a user gesture and reads the link from the
            // WebView's hit-test result. Only http or https links are passed to an ACTION_VIEW
            // intent in the browsable category. Every path returns false, so the WebView itself
            // never opens a child window.
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                if (!isUserGesture) return false
                val hitTestResult: WebView.HitTestResult = view.hitTestResult
                val data = hitTestResult.extra ?: return false
                val uri = Uri.parse(data)
                val scheme = uri.scheme
                // A link with no scheme makes both comparisons false, so it is ignored.
                if (!"http".equals(scheme, ignoreCase = true) && !"https".equals(scheme, ignoreCase = true)) {
                    return false
                }
                val context: Context = view.context
                val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                context.startActivity(browserIntent)
                return false
            }
        }
        // setSupportMultipleWindows(true) is the setting that sends window-opening links to
        // onCreateWindow above. All of these settings are applied again on every bind.
        holder.answer_webView.apply {
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.domStorageEnabled = true
            isHorizontalScrollBarEnabled = true
            isHorizontalFadingEdgeEnabled = true
            // LOAD_CACHE_ELSE_NETWORK uses cached resources, even expired ones, before it goes to
            // the network.
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            settings.builtInZoomControls = false
            settings.loadsImagesAutomatically = true
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            isScrollbarFadingEnabled = true
            settings.setSupportMultipleWindows(true)
        }

        // The prepended style shrinks images to the WebView's width while keeping their aspect
        // ratio. A missing answer loads only the style.
        holder.answer_webView.loadDataWithBaseURL(null,"<style>img{display: inline;height: auto;max-width: 100%;}</style>"+(faqModel?.answer?:""),"text/html","UTF-8",null)
        // A null entry or a false flag keeps the answer hidden.
        holder.expand_view.visibility=if (faqModel?.isExpand==true) View.VISIBLE else View.GONE
        // The down arrow marks a collapsed card and the up arrow an expanded one.
        if(!faqModel?.isExpand!!) {
            holder.ivAccountForeword.setImageResource(R.drawable.ic_keyboard_arrow_down_24)
        }
        else{
            holder.ivAccountForeword.setImageResource(R.drawable.ic_baseline_keyboard_arrow_up_24)
        }

        // Toggles the flag stored in the list entry, then rebinds the position captured at bind
        // time so the visibility and arrow update together.
        holder.card_layout_material.setOnClickListener {
            faqModel.isExpand=!faqModel.isExpand!!
            notifyItemChanged(position)
        }

    }

    override fun getItemCount(): Int {
        return faq_list?.size ?: 0
    }
}
