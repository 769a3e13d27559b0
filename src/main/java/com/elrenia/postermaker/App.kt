package com.elrenia.postermaker

import android.app.Application

import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.URLs

import localstub.amplify.LocalAuthPlugin

/**
 * The app's start: sets up the stores and clients the screens read before any screen opens.
 * Amplify Auth runs through the local sign-in stand-in (stubs/).
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Preferences.init(this)
        Preferences.saveData("PREF_LOGINSECRETKEY", getString(R.string.login_secret_key))
        URLs.init(this)
        LocalAuthPlugin.install(this)
    }
}
