/*
 * Shows the custom size screen. It sets the title, wires the back arrow and fills a spinner with
 * four unit choices in a fixed order.
 */
package com.sylarel.design.view.activity

import android.view.View
import android.view.View.OnClickListener
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.os.Bundle
import com.sylarel.design.R
import com.elrenia.postermaker.customView.MyTextViewBold
import com.elrenia.postermaker.util.AppBaseActivity

class CustomSizeActivity : AppBaseActivity(), OnClickListener {
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_size)
        initController()
    }

    @Override
    override fun initController() {
        findViewById<MyTextViewBold>(R.id.tvTitle).text = getString(R.string.custom_size)
        findViewById<ImageView>(R.id.ivToolBack).setDebounceClickListener(this)

        // The spinner shows the units in the order they are added; this class attaches no
        // selection listener, so the chosen unit is not read here.
        val list: MutableList<String> = ArrayList()
        list.add("px")
        list.add("dp")
        list.add("mm")
        list.add("cm")

// Create adapter
        val adapter =  ArrayAdapter(this, android.R.layout.simple_spinner_item, list)
        // The closed spinner uses simple_spinner_item and the open list uses the dropdown layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        findViewById<Spinner>(R.id.spinner).setAdapter(adapter)
    }

    @Override
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivToolBack -> {
                // Unlike the other screens, this one keeps the default back transition.
                onBackPressed()
            }
        }
    }
}
