package com.elrenia.postermaker.view.fragment

import com.elrenia.postermaker.R
import com.elrenia.postermaker.util.AppBaseFragment

class EditorFeatureFragment : AppBaseFragment() {
    /**
     * Method to set layout id to current fragment
     */
    override fun getViewID(): Int {
        // Layout for the editor-features page of the subscription pager.
        return R.layout.editor_feature_subscribe_pager_ui;
    }

    /**
     * Method to init views; this page has none
     */
    override fun initViews() {}

}
