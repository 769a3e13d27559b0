package com.elrenia.postermaker.view.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elrenia.postermaker.R
import com.elrenia.postermaker.util.AppBaseActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shown after the own-NFT editor saves a project. It shows what the caller passes: the project's
 * thumbnail ("THUMBNAIL_URL"), its name ("PROJECT_NAME") and the save time in milliseconds
 * ("TIME"). Back closes it.
 */
class AfterfinalsaveunityDetail : AppBaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_afterfinalsaveunity_detail)
        initController()
    }

    override fun initController() {
        val thumbnailUrl = intent.getStringExtra("THUMBNAIL_URL")
        val projectName = intent.getStringExtra("PROJECT_NAME")
        val time = intent.getLongExtra("TIME", 0L)

        findViewById<TextView>(R.id.tv_project_name).text = projectName
        // Without a time the line stays empty.
        if (time > 0L) {
            findViewById<TextView>(R.id.tv_time).text =
                SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(time))
        }
        // An empty or failing thumbnail URL leaves the placeholder.
        Glide.with(this)
            .load(thumbnailUrl)
            .placeholder(R.drawable.ic_place)
            .error(R.drawable.ic_place)
            .into(findViewById<ImageView>(R.id.iv_thumbnail))

        findViewById<ImageView>(R.id.iv_back).setDebounceClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> onBackPressed()
        }
    }
}
