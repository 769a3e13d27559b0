package com.elrenia.postermaker.util

import android.content.Context
import android.util.Log

import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsLogs {
    /**
     * Logs an analytics event without parameters. Analytics never stops the caller: a failure is
     * only written to the log.
     */
    fun logs(context: Context, eventName: String) {
        try {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, null)
        } catch (e: Exception) {
            Log.w("FirebaseAnalyticsLogs", "event $eventName not logged: " + e.message)
        }
    }
}
