package com.sylarel.design.view.fragment

import com.elrenia.postermaker.util.AppBaseFragment
import com.sylarel.design.R

/** The dashboard's "Photo editor" tab: shows the tab, no editor. */
class PhotoEditorFragment : AppBaseFragment() {
    override fun getViewID(): Int = R.layout.fragment_photo_editor

    override fun initViews() {}
}
