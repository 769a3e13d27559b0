/*
 * Runs the screen where a new account enters its six-digit sign-up code and, once confirmed, is
 * carried all the way to a logged-in state. The entered code goes to AWSMobileClient confirmSignUp
 * and then signIn. A successful sign-in leads to a signed JWT for the view model's login, then a
 * token fetch, then a Firebase custom-token sign-in and a Firestore read of the user's document.
 * Each step starts the next from its callback or LiveData observer, with results cached in
 * Preferences along the way. One progress dialog stays up across the whole chain and is hidden
 * only on a failure or at the final hand-off.
 */
package com.sylarel.design.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignInResult
import com.amazonaws.mobile.client.results.SignInState
import com.amazonaws.mobile.client.results.SignUpResult
import com.sylarel.design.R
import com.sylarel.design.prefrence.Preferences
import com.sylarel.design.util.AppBaseActivity
import com.sylarel.design.util.MyValidations
import com.sylarel.design.view.model.RegisterResponseModel
import com.sylarel.design.view.viewmodel.ViewModalLogin
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import kotlinx.android.synthetic.main.activity_verify.*

class VerifyActivity : AppBaseActivity(), View.OnClickListener {

    // Assigned only in authFireStore, so getUserData must never run before that method or this
    // lateinit access throws.
    private lateinit var db : FirebaseFirestore
    private lateinit var mAuth: FirebaseAuth
    // Created in initController, and every later use forces it with !!, so it is only touched
    // after onCreate.
    var viewModelLogin: ViewModalLogin? = null
    // Filled from intent extras; a missing extra becomes the four-character text "null", because
    // toString on a null String? yields that.
    var email: String = ""
    // Kept for the sign-in after confirmation and later stored only as a hash.
    var password: String = ""
    // The value "1" makes the screen request a fresh code as soon as it opens.
    var isLogin: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify)
        initController()
    }

    // The observers passed here are property initializers, which already hold values by the time
    // onCreate runs, so observe never receives null.
    override fun initController() {
        email = intent?.getStringExtra("email").toString()
        password = intent?.getStringExtra("password").toString()
        isLogin = intent?.getStringExtra("isLogin").toString()
        viewModelLogin = ViewModelProviders.of(this).get(ViewModalLogin::class.java)
        viewModelLogin!!.userData.observe(this, loginSuccess)
        viewModelLogin!!.failure.observe(this, onFailure)
        viewModelLogin!!.getToken.observe(this, onToken)
        // Only "1" triggers the automatic resend; any other value, including "null", waits for the
        // user.
        if (isLogin=="1"){
            resendVerification(email)
        }
        tvVerify.setDebounceClickListener(this)
        tvResend.setDebounceClickListener(this)
        // Each digit box moves focus forward once it holds one character and backward when it is
        // cleared, giving single-digit entry across et1 to et6.
        et1.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et1.text.toString().length == 1) {
                    et2.requestFocus()
                } else {
                    et1.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        et2.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et2.text.toString().length == 1) {
                    et3.requestFocus()
                } else {
                    et1.requestFocus()
                }
            }

            // Typing into a later box while an earlier one is empty sends focus back to the first
            // empty box, so digits fill from the left.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (et1.text.toString().isEmpty()) {
                    et1.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        et3.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et3.text.toString().length == 1) {
                    et4.requestFocus()
                } else {
                    et2.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (et1.text.toString().isEmpty()) {
                    et1.requestFocus()
                } else if (et2.text.toString().isEmpty()) {
                    et2.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        et4.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et4.text.toString().length == 1) {
                    et5.requestFocus()
                } else {
                    et3.requestFocus()
                }
            }

            // Walks the boxes in order and focuses the first empty one; et4 itself is included in
            // the check.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (et1.text.toString().isEmpty()) {
                    et1.requestFocus()
                } else if (et2.text.toString().isEmpty()) {
                    et2.requestFocus()
                } else if (et3.text.toString().isEmpty()) {
                    et3.requestFocus()
                } else if (et4.text.toString().isEmpty()) {
                    et4.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        et5.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et5.text.toString().length == 1) {
                    et6.requestFocus()
                } else {
                    et4.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (et1.text.toString().isEmpty()) {
                    et1.requestFocus()
                } else if (et2.text.toString().isEmpty()) {
                    et2.requestFocus()
                } else if (et3.text.toString().isEmpty()) {
                    et3.requestFocus()
                } else if (et4.text.toString().isEmpty()) {
                    et4.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        et6.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (et6.text.toString().length == 1) {
                    // Concatenates the boxes in order; for example "1","2","3","4","5","6" gives
                    // "123456", which has length 6 and submits without a button press.
                    var verification = et1.text.toString() + et2.text.toString() + et3.text.toString() + et4.text.toString() + et5.text.toString() + et6.text.toString()
                    // If any box is still empty, the length is below 6 and nothing is sent.
                    if (verification.length == 6)
                        verifyAccount(email, verification)
                } else {
                    // Clearing the last box steps focus back to et5.
                    et5.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (et1.text.toString().isEmpty()) {
                    et1.requestFocus()
                } else if (et2.text.toString().isEmpty()) {
                    et2.requestFocus()
                } else if (et3.text.toString().isEmpty()) {
                    et3.requestFocus()
                } else if (et4.text.toString().isEmpty()) {
                    et4.requestFocus()
                } else if (et5.text.toString().isEmpty()) {
                    et5.requestFocus()
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    // Shows the progress dialog and leaves it up on success, since signIn and the later steps keep
    // using it.
    private fun verifyAccount(email: String, verificationCode: String) {
        showProgressDialog()
        AWSMobileClient.getInstance().confirmSignUp(email, verificationCode,
            object : Callback<SignUpResult> {
                override fun onResult(signUpResult: SignUpResult) {
                    // AWSMobileClient callbacks may arrive off the main thread, so all UI work is
                    // posted with runOnUiThread.
                    runOnUiThread {
                    if (signUpResult.confirmationState) {
                       signIn(email, password)
                    }
                    }
                }

                override fun onError(e: Exception) {
                    runOnUiThread {
                    hideProgressDialog()
                    // Only the text before the first period is shown; for example "Invalid code.
                    // Try again" becomes "Invalid code".
                    makeToast(e.localizedMessage!!.split(".")[0])
                    }
                }
            })
    }

    // Uses the password taken from the intent, so confirmation and sign-in happen without a second
    // prompt.
    private fun signIn(email: String, password: String) {
        AWSMobileClient.getInstance().signIn(email, password, null,
            object : Callback<SignInResult> {
                override fun onResult(signInResult: SignInResult) {
                    runOnUiThread {
                    // Hides the dialog for every state except DONE, which keeps it up for the
                    // login chain that follows.
                    if (signInResult.signInState != SignInState.DONE) hideProgressDialog()
                    when (signInResult.signInState) {
                        SignInState.DONE -> {
                            insertData(email)
                        }
                        SignInState.SMS_MFA -> makeToast(
                            "Please confirm sign-in with SMS."
                        )
                        SignInState.NEW_PASSWORD_REQUIRED -> makeToast(
                            "Please confirm sign-in with new password."
                        )
                        else -> makeToast(
                            "Unsupported sign-in confirmation: "
                                    + signInResult.signInState
                        )
                    }
                    }
                }

                override fun onError(e: Exception) {
                    runOnUiThread {
                    hideProgressDialog()
                    makeToast(e.message!!.split(".")[0])
                    }
                }
            })
    }

    // Builds a compact JWT with email, login_type and product claims, signs it with HS512, and
    // hands the string to the view model's login, whose result arrives through loginSuccess or
    // onFailure.
    private fun insertData(email: String) {
        var jwtBuilder = Jwts.builder()!!
        jwtBuilder.claim("email", email)
        jwtBuilder.claim("login_type", "email")
        jwtBuilder.claim("product", "design")
        val commonJwttoken = jwtBuilder.signWith(SignatureAlgorithm.HS512, "YOUR_JWT_SIGNING_SECRET".toByteArray()).compact()
        viewModelLogin!!.login(this, commonJwttoken)
    }

    // The stored user id later selects the Firestore document, and the access key with the id
    // drives getToken, whose result comes back through onToken.
    var loginSuccess: Observer<RegisterResponseModel.UserData> = Observer {
        Preferences.saveData("PREF_USER_TOKEN", it.access_token_key)
        Preferences.saveData("PREF_EMAIL", it.email)
        Preferences.saveData("PREF_USER_ID", it.id)
        viewModelLogin!!.getToken(this, it.access_token_key,it.id)
    }
    // Ends the chain for any failure the view model reports by closing the dialog and showing its
    // message.
    var onFailure: Observer<String> = Observer {
        hideProgressDialog()
        makeToast(it)
    }
    // The token must be saved before authFireStore runs, because that method reads it back from
    // Preferences.
    var onToken: Observer<String> = Observer {
        Preferences.saveData("PREF_ACCESS_TOKEN", it)
        authFireStore()
    }
    // On any failure to sign in with the custom token, the AWS session is also signed out, so the
    // user is not left half logged in.
    fun authFireStore() {
        db = FirebaseFirestore.getInstance()
        mAuth = FirebaseAuth.getInstance()
        mAuth.signInWithCustomToken(
            Preferences.getData("PREF_ACCESS_TOKEN", "")!!
        )
            .addOnSuccessListener {
                getUserData()
            }
            .addOnFailureListener {
                hideProgressDialog()
                makeToast(getString(R.string.error))
                AWSMobileClient.getInstance().signOut()
            }
    }

    private fun getUserData() {
        var totalCapacity: Long
        var totalMemoryUsed: Number
        var totalPhotos: Number
        // The document id is the user id saved in loginSuccess.
        val docRef = db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!)
        docRef.get()
            .addOnSuccessListener { document ->
                try {
                    if (document.get("name") != null) {
                        Preferences.saveData("PREF_NAME", document.get("name") as String)
                    } else {
                        // With no stored name, the display name falls back to the part of the
                        // email before the first "@".
                        Preferences.saveData("PREF_NAME", email.split("@")[0])
                    }
                    if (document.get("userImage") != null) {
                        val imageUrl = document.get("userImage") as String
                        Preferences.saveData("PREF_USER_PIC", imageUrl)
                    }

                    if (document.get("totalCapacity") != null) {
                        // A non-Long value here throws a ClassCastException, which the surrounding
                        // catch turns into the error toast and sign-out.
                        totalCapacity = document.get("totalCapacity") as Long
                    } else {
                        totalCapacity = 0.toLong()
                    }
                    // Firestore may hold these numbers as either Double or Long
                    if (document.get("totalMemoryUsed") != null) {
                        // The Double cast is tried first; if it throws, the Long cast is used, and
                        // if that also fails the outer catch handles it.
                        totalMemoryUsed = try {
                            document.get("totalMemoryUsed") as Double
                        } catch (exe: Exception) {
                            document.get("totalMemoryUsed") as Long
                        }
                    } else {
                        totalMemoryUsed = 0.toLong()
                    }
                    if (document.get("totalPhotoCreated") != null) {
                        totalPhotos = try {
                            document.get("totalPhotoCreated") as Double
                        } catch (exe: Exception) {
                            document.get("totalPhotoCreated") as Long
                        }
                    } else {
                        totalPhotos = 0.toLong()
                    }
                    // Only a hash of the password is stored, never the plain text.
                    Preferences.saveData("PREF_C_P", MyValidations.hashPassword(password))
                    Preferences.saveData("PREF_TOTAL_CAPACITY", totalCapacity.toFloat())
                    Preferences.saveData("PREF_TOTAL_USED", totalMemoryUsed.toFloat())
                    Preferences.saveData("PREF_TOTAL_PHOTOS", totalPhotos.toFloat())
                    // Available space is capacity minus used; for example a capacity of 100 and
                    // usage of 30.5 stores 69.5.
                    Preferences.saveData(
                        "PREF_TOTAL_AVAILABLE",
                        totalCapacity.toFloat() - totalMemoryUsed.toFloat()
                    )
                    Preferences.saveData("PREF_IS_LOGIN", true)
                    hideProgressDialog()
                    // Clearing every activity in the task with finishAffinity means back cannot
                    // return to the sign-up screens.
                    startNextActivity(NFTCreatorActivity::class.java)
                    finishAffinity()
                } catch (e: Exception) {
                    hideProgressDialog()
                    printLog("Exception", ">>> " + e)
                    makeToast(getString(R.string.error))
                    AWSMobileClient.getInstance().signOut()
                }
            }
            .addOnFailureListener {
                hideProgressDialog()
                printLog("Fail", ">>> " + it)
                makeToast(getString(R.string.error))
                AWSMobileClient.getInstance().signOut()
            }
    }

    // The buttons repeat the automatic submit with a connectivity check first, and show an
    // invalid-code message when fewer than six characters are entered.
    override fun onClick(view: View?) {
        when(view?.id)
        {
            com.elrenia.postermaker.R.id.tvVerify ->
            {
                if (checkInternetAvailability())
                {
                    var verification = et1.text.toString()+et2.text.toString()+et3.text.toString()+et4.text.toString()+et5.text.toString()+et6.text.toString()
                    if (verification.length==6)
                        verifyAccount(email,verification)
                    else
                        makeToast(getString(R.string.invalid_verification))
                }
                else
                {
                    makeToast(getString(R.string.no_internet_connection))
                }
            }
            com.elrenia.postermaker.R.id.tvResend ->
            {
                if (checkInternetAvailability())
                {
                    resendVerification(email)
                }
                else
                {
                    makeToast(getString(R.string.no_internet_connection))
                }
            }
        }
    }

    // A result whose confirmationState is false means the account is still unconfirmed, and the
    // user is told to check for the new code.
    private fun resendVerification(userName: String) {
        showProgressDialog()
        AWSMobileClient.getInstance().resendSignUp(userName, null,
            object : Callback<SignUpResult> {
                override fun onResult(signUpResult: SignUpResult) {
                    runOnUiThread {
                    hideProgressDialog()
                    printLog("TAG", "Sign-up callback state: " + signUpResult.confirmationState)
                    if (!signUpResult.confirmationState) {
                        makeToast(getString(R.string.account_verification))
                    }
                    }
                }

                override fun onError(e: Exception) {
                    runOnUiThread {
                    hideProgressDialog()
                    makeToast(e.localizedMessage!!.split(".")[0])
                    }
                    // The log call sits outside runOnUiThread, so it runs on whichever thread
                    // delivered the error.
                    printLog("TAG", "Sign-up error $e")
                }
            })
    }

}
