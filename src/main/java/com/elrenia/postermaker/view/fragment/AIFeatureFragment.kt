package com.elrenia.postermaker.view.fragment

import com.elrenia.postermaker.R
import com.elrenia.postermaker.util.AppBaseFragment

/**
 * Subscription pager page for AI features; only the layout is supplied here.
 */
class AIFeatureFragment : AppBaseFragment() {
    /**
     * Method to set layout id to current fragment
     */
    override fun getViewID(): Int {
        return R.layout.ai_feature_subscribe_pager_ui;
    }

    /**
     * Method to init views; this page has none
     */
    override fun initViews() {
    }

}
