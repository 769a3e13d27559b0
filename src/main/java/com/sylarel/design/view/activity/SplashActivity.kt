/*
 * Acts as the launch gate. It initializes the AWS mobile client and, from the user state reported
 * to its callback, stores the login flag in Preferences and opens either the creator screen or the
 * login screen. Any state other than signed in, and any initialization error, ends on the login
 * screen.
 */
package com.sylarel.design.view.activity

import android.os.Bundle
import android.util.Log
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserState
import com.amazonaws.mobile.client.UserStateDetails
import com.sylarel.design.R
import com.elrenia.postermaker.view.activity.LoginActivity
import com.elrenia.postermaker.view.activity.NFTCreatorActivity
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity

class SplashActivity : AppBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initController()
    }

    override fun initController() {
        initializeAWS()
    }

    private fun initializeAWS() {
        AWSMobileClient.getInstance().initialize(
            applicationContext,
            object : Callback<UserStateDetails> {
                override fun onResult(userStateDetails: UserStateDetails) {

                    // Every branch ends with finishAffinity, which removes this screen and any
                    // activities below it in the task, so pressing back does not return here.
                    when (userStateDetails.userState!!) {

                        UserState.SIGNED_IN -> {
                            Preferences.saveData("PREF_IS_LOGIN", true)
                            startNextActivity(NFTCreatorActivity::class.java)
                            finishAffinity()
                        }
                        // For a signed-out user, the login flag is cleared and the stored access
                        // token is overwritten before the login screen opens.
                        UserState.SIGNED_OUT -> {
                            Preferences.saveData("PREF_IS_LOGIN", false)
                            Preferences.saveData(
                                "PREF_ACCESS_TOKEN",
                                "YOUR_ACCESS_TOKEN"
                            )
                            startNextActivity(LoginActivity::class.java)
                            finishAffinity()
                        }
                        UserState.SIGNED_OUT_USER_POOLS_TOKENS_INVALID -> {
                            // These states call signOut and then open the login
                            // screen.
                            AWSMobileClient.getInstance().signOut()
                            startNextActivity(LoginActivity::class.java)
                            finishAffinity()
                        }
                        // This gets the same handling as the user-pool case above. Each
                        // invalid-token or unknown state ends any remaining session before showing
                        // login.
                        UserState.SIGNED_OUT_FEDERATED_TOKENS_INVALID -> {
                            AWSMobileClient.getInstance().signOut()
                            startNextActivity(LoginActivity::class.java)
                            finishAffinity()
                        }
                        UserState.UNKNOWN -> {
                            AWSMobileClient.getInstance().signOut()
                            startNextActivity(LoginActivity::class.java)
                            finishAffinity()
                        }
                    }

                }

                // An initialization failure is only logged. The login flag and token keep their
                // old values, and the user is sent to login.
                override fun onError(e: Exception) {
                    Log.e("TAG", "Initialization error. " + e)
                    startNextActivity(LoginActivity::class.java)
                    finishAffinity()
                }

            })
    }

}
