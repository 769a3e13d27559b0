package com.elrenia.postermaker.view.fragment

import com.elrenia.postermaker.R
import com.elrenia.postermaker.util.AppBaseFragment

/**
 * Subscription pager page for extra benefits; everything it shows comes from the layout.
 */
class AdditionalFeatureFragment : AppBaseFragment() {
    /**
     * Method to set layout id to current fragment
     */
    override fun getViewID(): Int {
        return R.layout.additional_benefits_subscribe_pager_ui;
    }

    /**
     * Method to init views; this page has none
     */
    override fun initViews() {


    }

}
