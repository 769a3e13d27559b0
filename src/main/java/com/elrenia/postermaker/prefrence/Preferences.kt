package com.elrenia.postermaker.prefrence

import android.content.Context
import android.content.SharedPreferences

/**
 * App-wide key/value store over one SharedPreferences file. init must run once at app start,
 * before any read or write.
 */
object Preferences {
    private const val PREF_FILE = "design_preferences"
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
    }

    fun saveData(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun saveData(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun saveData(key: String, value: Float) {
        preferences.edit().putFloat(key, value).apply()
    }

    /**
     * Same as saveData for a String value.
     */
    fun setData(key: String, value: String?) {
        saveData(key, value)
    }

    /**
     * Returns defaultValue when the key is absent; a stored null also reads as defaultValue.
     */
    fun getData(key: String, defaultValue: String?): String? {
        return preferences.getString(key, defaultValue)
    }

    fun getData(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun getData(key: String, defaultValue: Float): Float {
        return preferences.getFloat(key, defaultValue)
    }
}
