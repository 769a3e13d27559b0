package com.elrenia.postermaker.view.activity

import android.view.View
import androidx.lifecycle.Observer
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.VerifyOTPBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.view.model.DeviceCountryCode
import com.elrenia.postermaker.view.model.RegisterResponseModel
import com.elrenia.postermaker.view.viewmodel.ViewModalLogin
import java.util.Locale

@Suppress("DEPRECATED_IDENTITY_EQUALS")
class VerifyOTPActivity : AppBaseActivity(), View.OnClickListener {
      var username: String? = null
    private var binding: VerifyOTPBinding? = null

    var pos= ""
    var userType= ""

    var viewModelLogin : ViewModalLogin? = null
    //OTP Password flag
    var otpPasswordFlag: Boolean? = true

    //password Show Hide flag Old
    var passwordShowHideFlag: Boolean? = true
    //password Show Hide flag New
    var passwordShowHideFlagNew: Boolean? = true
    //password Show Hide flag Conf
    var passwordShowHideFlagConf: Boolean? = true

    var allConditionsTrueOldUser = false
    var allConditionsTrueNew = false
    var allConditionsTrueConf = false

    var statusConfirmedNotConfirmed: String? = ""

    private var phoneOrEmail: String? = null



    private var db: FirebaseFirestore? = null
    private var mAuth: FirebaseAuth? = null
    var countryId: String? = null
    var countryName: String? = null
    var ipAddress: String? = null


    var frmWhere: String?= null
    // observe onToken
    private val onToken = Observer<String> {
        try {
            Preferences.saveData("PREF_ACCESS_TOKEN", it)
        } catch (e: Exception) {
            e.printStackTrace()

        }
        // Runs even when saving the token throws, because that failure is only logged.
        authFireStore()


    }

    // observer to handle the loginSuccess LiveData
    private val loginSuccess = Observer<RegisterResponseModel.UserData>() {
        // The key and user id are stored before requesting the token because
        // onFailureTokenResponse reads them back from preferences to retry.
        Preferences.saveData("PREF_SECRET_ACCESS_TOKEN", it.access_token_key)
        Preferences.saveData("PREF_EMAIL", it.email)
        Preferences.saveData("PREF_USER_ID", it.id)


        viewModelLogin?.getToken(this@VerifyOTPActivity, it.access_token_key, it.id)

    }

    // Observer to handle the onFailureTokenResponse LiveData
    private val onFailureTokenResponse = Observer<String> {
        // Retries with the stored key and id from loginSuccess. Each failure response sends
        // another request.
        viewModelLogin?.getToken(this@VerifyOTPActivity,
            Preferences.getData("PREF_SECRET_ACCESS_TOKEN", ""),
            Preferences.getData("PREF_USER_ID", ""))
    }
    // Observer to handle the onFailure LiveData
    private val onFailure = Observer<String> { it ->
        hideProgressDialog()
        it.let {
            makeToast(it!!)
        }
    }

    // Observer to handle the onFailureCheckExitUser LiveData
    private val onFailureCheckExitUser = Observer<String> { it ->
        hideProgressDialog()
        // Shows a generic message and ignores the error text received.
        makeToast(resources.getString(R.string.error_try_after_some_time))
    }


    // Observer to handle the deviceCountryCode LiveData
    private val deviceCountryCodeObserver = Observer<DeviceCountryCode> { deviceCountryCode ->
        countryId = deviceCountryCode.countryCode ?: ""
        ipAddress = deviceCountryCode?.getIP() ?: ""
        // An empty or unknown code gives an empty or unchanged display name, in the device's
        // default language.
        val loc = Locale("", countryId)
        loc.displayCountry
        countryName = loc.displayCountry
    }

}
