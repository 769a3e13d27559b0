package com.elrenia.postermaker.view.activity

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.amplifyframework.core.Amplify
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.VerifyOTPBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.FirebaseAnalyticsLogs
import com.elrenia.postermaker.util.hideSoftKeyboard
import com.elrenia.postermaker.view.model.RegisterResponseModel
import com.elrenia.postermaker.view.viewmodel.ViewModalLogin
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

class VerifyOTPActivity : AppBaseActivity(), View.OnClickListener {
    private var binding: VerifyOTPBinding? = null
    private var viewModelLogin: ViewModalLogin? = null
    private var db: FirebaseFirestore? = null
    private var mAuth: FirebaseAuth? = null
    lateinit var loginSuccess: Observer<RegisterResponseModel.UserData>
    lateinit var onToken: Observer<String>
    lateinit var onFailure: Observer<String>
    lateinit var onFailureTokenResponse: Observer<String>
    lateinit var onFailureCheckExitUser: Observer<String>


    private fun generatePasswordSpannableTxt() {
        val ss = SpannableString(resources.getString(R.string.new_user_txt))
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(textView: View) {
                hideSoftKeyboard(this@VerifyOTPActivity, this@VerifyOTPActivity)
                binding?.otpScreenConst?.visibility = View.GONE
                binding?.newUserPasswordConst?.visibility = View.VISIBLE
                binding?.headerTitleTxt?.text = resources.getString(R.string.set_password)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.infoBlueColor)
                ds.isUnderlineText = true
            }
        }
        val firstClickableSpanIndex = ss.indexOf("F")
        val secondClickableSpanIndex = ss.indexOf("d")
        ss.setSpan(
            clickableSpan1, firstClickableSpanIndex,
            secondClickableSpanIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding?.forgotPasswordContent?.setText(ss, TextView.BufferType.SPANNABLE)
        binding?.forgotPasswordContent?.movementMethod = LinkMovementMethod.getInstance()
        binding?.forgotPasswordContent?.highlightColor = 0
    }

    private fun insertData(email: String, login_type: String) {
        val privateKey: ByteArray? = Preferences.getData(
            "PREF_LOGINSECRETKEY",
            ""
        )?.toByteArray()
        val base64Url = Jwts.builder()
            .claim("email", email)
            .claim("login_type", login_type)
            .claim("product", "design")
            .signWith(SignatureAlgorithm.HS512, privateKey)
            .compact()
        showProgressDialog()
        viewModelLogin?.login(this, base64Url)
    }

    private fun authFireStore() {
        db = FirebaseFirestore.getInstance()
        mAuth = FirebaseAuth.getInstance()


        mAuth?.signInWithCustomToken(Preferences.getData("PREF_ACCESS_TOKEN", "") ?: "")?.addOnSuccessListener {
           getUserData()
        }?.addOnFailureListener {
            hideProgressDialog()
            makeToast(getString(R.string.error))
            val options = AuthSignOutOptions.builder()
                .globalSignOut(true)
                .build()
            Amplify.Auth.signOut(
                options,
                { Log.i("AuthQuickstart", "Signed out successfully") },
                { error ->
                    Log.e(
                        "AuthQuickstart",
                        "Sign out failed",
                        error
                    )
                });
        }


    }

    private fun getUserData(){
        db?.collection("userData")?.document(Preferences.getData("PREF_USER_ID", "") ?: "")?.get()?.addOnSuccessListener {
            try {
                if (it.get("name") == null && it.get("userName") == null) {
                    insertUser()
                } else {
                    if(it.get("userName") != null)
                        Preferences.saveData("PREF_NAME", it.get("userName") as String)
                    else if(it.get("name") != null)
                        Preferences.saveData("PREF_NAME", it.get("name") as String)
                    else
                        Preferences.saveData("PREF_NAME", "${binding?.etEmail?.text}".split("@").getOrNull(0))

                    if (it.get("userImage") != null) {
                        Preferences.saveData("PREF_USER_PIC", it.get("userImage") as String)
                    }
                    if (it.get("userType") != null) {
                        Preferences.saveData("PREF_USER_TYPE", it.get("userType") as String)
                    }

                    var totalCapacity = 0L
                    var totalMemoryUsed: Number = 0L
                    var totalPhotoCreated: Number = 0L
                    var loginCount: Number = 0L

                    if (it.get("totalCapacity") != null) {
                        totalCapacity = it.get("totalCapacity") as Long
                    }

                    // Numeric fields may be stored either as floating point or as integer values
                    if (it.get("totalMemoryUsed") != null) {
                        try {
                            totalMemoryUsed = it.get("totalMemoryUsed") as Double
                        } catch (e: Exception) {
                            totalMemoryUsed = it.get("totalMemoryUsed") as Long
                        }
                    }

                    if (it.get("totalPhotoCreated") != null) {
                        try {
                            totalPhotoCreated = it.get("totalPhotoCreated") as Double
                        } catch (e: Exception) {
                            totalPhotoCreated = it.get("totalPhotoCreated") as Long
                        }

                    }

                    if (it.get("loginCount") != null) {
                        try {
                            loginCount = it.get("loginCount") as Int
                        } catch (e: Exception) {
                            loginCount = it.get("loginCount") as Long
                        }
                    }

                    if (it.get("countryCode") != null) {
                        countryId = it.get("countryCode") as String
                    }
                    if (it.get("ipAddress") != null) {
                        ipAddress = it.get("ipAddress") as String
                    }
                    Preferences.saveData("PREF_TOTAL_CAPACITY", totalCapacity.toFloat())
                    Preferences.saveData("PREF_TOTAL_USED", (totalMemoryUsed).toFloat())
                    Preferences.saveData("PREF_TOTAL_PHOTOS", (totalPhotoCreated).toFloat())
                    Preferences.saveData(
                        "PREF_TOTAL_AVAILABLE",
                        (totalCapacity - totalMemoryUsed.toFloat())
                    )
                    Preferences.saveData("PREF_IS_LOGIN", true)
                    hideProgressDialog()
                    FirebaseAnalyticsLogs.logs(this, "Android_registered")
                    setResult(1)
                    val map: MutableMap<String, Any> = HashMap()
                    map["country"] = "$countryId"
                    map["countryCode"] = "$countryId"
                    map["ipAddress"] = "$ipAddress"
                    map["loginCount"] = loginCount
                    map["deviceUsed"] = "Android"
                    map["lastLogin"] = System.currentTimeMillis()
                    db?.collection("userData")?.document(Preferences.getData("PREF_USER_ID", "") ?: "")?.update(map)?.addOnSuccessListener {
                        finish()
                    }?.addOnFailureListener { it1 ->
                        printLog("Fail", ">>> $it1")
                        runOnUiThread {
                            hideProgressDialog()
                            makeToast(getString(R.string.error))
                        }
                    }
                }
            } catch (e: Exception) {
                hideProgressDialog()
                printLog("Exception", ">>> $e")
                val options = AuthSignOutOptions.builder()
                    .globalSignOut(true)
                    .build()
                Amplify.Auth.signOut(
                    options,
                    { Log.i("AuthQuickstart", "Signed out successfully") },
                    { error ->
                        Log.e(
                            "AuthQuickstart",
                            "Sign out failed",
                            error
                        )
                    });
            }
        }?.addOnFailureListener {
            hideProgressDialog()
            printLog("Fail", ">>> $it")
            makeToast(getString(R.string.error))
            val options = AuthSignOutOptions.builder()
                .globalSignOut(true)
                .build()
            Amplify.Auth.signOut(
                options,
                { Log.i("AuthQuickstart", "Signed out successfully") },
                { error ->
                    Log.e(
                        "AuthQuickstart",
                        "Sign out failed",
                        error
                    )
                });
        }
    }

}
