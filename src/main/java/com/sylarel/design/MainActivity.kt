package com.sylarel.design

import android.os.Bundle
import com.elrenia.postermaker.util.AppBaseActivity

/** The design editor that a size of "Create new" opens: a blank design page. */
class MainActivity : AppBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_design_editor)
        initController()
    }

    override fun initController() {}
}
