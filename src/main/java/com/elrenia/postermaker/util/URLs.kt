package com.elrenia.postermaker.util

import android.content.Context

import com.elrenia.postermaker.R

/**
 * Addresses of the pages the app's backend serves. All derive from the string resource
 * backend_url, which init reads; init must run once at app start.
 */
object URLs {
    var baseUrl: String = ""
        private set

    fun init(context: Context) {
        baseUrl = context.getString(R.string.backend_url)
    }

    val privacyPolicy: String
        get() = baseUrl + "privacy-policy"

    val terms: String
        get() = baseUrl + "terms"
}
