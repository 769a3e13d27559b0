/*
 * Signs a user in with email and password or with a Google account, then walks a chain of steps
 * before the session counts as logged in. A successful AWSMobileClient sign-in leads to
 * insertData, which sends a signed JWT to viewModelLogin.login. The loginSuccess observer saves
 * the returned keys and requests a token, onToken stores it and calls authFireStore, and
 * getUserData caches the Firestore profile and storage figures, then leaves the screen. Steps hand
 * values on through Preferences keys, so each key must be saved before the next step reads it. The
 * pos value taken from the launching intent decides where the screen goes once everything
 * succeeds.
 */
package com.elrenia.postermaker.view.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.client.results.SignInResult
import com.amazonaws.mobile.client.results.SignInState
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityLoginBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.MyValidations
import com.elrenia.postermaker.util.hideSoftKeyboard
import com.elrenia.postermaker.util.setupUI
import com.elrenia.postermaker.util.showSoftKeyboard
import com.elrenia.postermaker.view.model.RegisterResponseModel
import com.elrenia.postermaker.view.viewmodel.ViewModalLogin
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

class LoginActivity : AppBaseActivity(), View.OnClickListener {

    private var binding: ActivityLoginBinding? = null
    private var mDialog: Dialog? = null
    var viewModelLogin: ViewModalLogin? = null
    /**
     * Read once in initController; when no "pos" extra is present, toString on the null result
     * makes this the text "null", which falls into the last branch of the navigation in
     * getUserData.
     */
    var pos=""

    /**
     * Both Firebase handles stay null until authFireStore assigns them, so getUserData must only
     * run after authFireStore has set db.
     */
    private var mAuth: FirebaseAuth? = null
    private var db: FirebaseFirestore? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(LayoutInflater.from(this))
        setContentView(binding?.root)
        val mainLayout = findViewById<View>(R.id.login_complete_const)
        setupUI(this, mainLayout, this)
        // Observers and listeners are wired here, before any click can start a sign-in whose
        // results come back through them.
        initController()
    }

    override fun initController() {
        pos= intent.extras?.getString("pos").toString()
        mDialog = Dialog(this)
        viewModelLogin = ViewModelProviders.of(this).get(
            ViewModalLogin::class.java
        )
        // The three observers form the backend part of the chain: userData leads to loginSuccess,
        // getToken leads to onToken, and failure leads to onFailure. Because they are bound to
        // this activity's lifecycle, they only fire while it is active.
        viewModelLogin?.userData?.observe(this, loginSuccess)
        viewModelLogin?.failure?.observe(this, onFailure)
        viewModelLogin?.getToken?.observe(this,onToken)
        // requestIdToken is what fills account.idToken, which federatedGoogle hands to
        // AWSMobileClient; without it that token would be null.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_client))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)


        // Every listed view routes its clicks to onClick, which branches on the view id.
        binding?.layEmail?.setDebounceClickListener(this)
        binding?.layPassword?.setDebounceClickListener(this)
        binding?.btnSignIn?.setDebounceClickListener(this)
        binding?.tvSignUp?.setDebounceClickListener(this)
        binding?.tvForgetPassword?.setDebounceClickListener(this)
        binding?.btnGoogleLogin?.setDebounceClickListener(this)
        binding?.ivShowHidePassword?.setDebounceClickListener(this)
        binding?.etEmail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The sign-in button is enabled only when both fields are non-empty, for example "a"
            // and "" leaves it gray and disabled. The same check sits in both watchers so that
            // editing either field re-evaluates it.
            override fun afterTextChanged(s: Editable?) {
                if (binding?.etEmail?.text.toString() != "" && binding?.etPassword?.text.toString() != "") {
                    binding?.btnSignIn?.setBackgroundResource(R.drawable.rounded_bg_blue)
                    binding?.btnSignIn?.isEnabled = true
                } else {
                    binding?.btnSignIn?.setBackgroundResource(R.drawable.rounded_bg_light_gray)
                    binding?.btnSignIn?.isEnabled = false
                }
            }
        })
        binding?.etPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Mirrors the email watcher so that typing a password after the email, or the
                // reverse, both enable the button.
                if (binding?.etEmail?.text.toString() != "" && binding?.etPassword?.text.toString() != "") {
                    binding?.btnSignIn?.setBackgroundResource(R.drawable.rounded_bg_blue)
                    binding?.btnSignIn?.isEnabled = true
                } else {
                    binding?.btnSignIn?.setBackgroundResource(R.drawable.rounded_bg_light_gray)
                    binding?.btnSignIn?.isEnabled = false
                }
            }
        })


    }
    /**
     * The ViewModel's login result lands here; access_token_key and id are stored first, then
     * passed to getToken, whose answer arrives at onToken.
     */
    var loginSuccess = Observer<RegisterResponseModel.UserData> { successData ->
        run {
            Preferences.saveData("PREF_SECRET_ACCESS_TOKEN", successData.access_token_key)
            Preferences.saveData("PREF_EMAIL", successData.email)
            Preferences.saveData("PREF_USER_ID", successData.id)
            viewModelLogin?.let { it1 -> it1.getToken(this,successData.access_token_key,successData.id) }
        }


    }

    /**
     * PREF_ACCESS_TOKEN must be saved before authFireStore runs, because authFireStore reads it
     * back as the Firebase custom token.
     */
    var onToken=Observer<String>{tokenSuccess->
        run {
            Preferences.saveData("PREF_ACCESS_TOKEN", tokenSuccess)

            authFireStore()
        }
    }

    /**
     * Hides the progress dialog that insertData showed and shows the ViewModel's message.
     */
    var onFailure = Observer<String> { failureString ->
        run {
            hideProgressDialog()
            makeToast(failureString)
        }

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.layEmail -> {
                binding?.layEmail?.let {
                    showSoftKeyboard(this, it)
                    binding?.etEmail?.requestFocus()
                }
            }
            R.id.layPassword -> {
                binding?.layPassword?.let {
                    showSoftKeyboard(this, it)
                    binding?.etPassword?.requestFocus()
                }
            }
            // Checks run in order: connectivity, then email, then password. The first failure
            // shows its message and returns, so only one error shows at a time. The error text is
            // hidden first to clear any earlier message.
            R.id.btnSignIn -> {
                binding?.tvErrorMsg?.visibility = View.GONE
                hideSoftKeyboard(this, this)
                if (checkInternetAvailability()) {
                    if (!MyValidations.checkEmail(binding?.etEmail?.text.toString().trim())) {
                        binding?.tvErrorMsg?.visibility = View.VISIBLE
                        binding?.tvErrorMsg?.text = getString(R.string.invalid_email)
                        return
                    }
                    if (!MyValidations.checkPassword(binding?.etPassword?.text.toString().trim())) {
                        binding?.tvErrorMsg?.visibility = View.VISIBLE
                        binding?.tvErrorMsg?.text = getString(R.string.password_pattern)
                        return
                    }
                    // Passes the same trimmed values that were just validated.
                    signIn(binding?.etEmail?.text.toString().trim(),binding?.etPassword?.text.toString().trim())
                } else {
                    binding?.tvErrorMsg?.visibility = View.VISIBLE
                    binding?.tvErrorMsg?.text = getString(R.string.no_internet_connection)
                }
            }
            R.id.tvSignUp -> {
                startNextActivity(RegisterActivity::class.java)
            }
            R.id.ivShowHidePassword -> {
                // Tells which icon is showing by comparing drawable constant states. The show icon
                // switches the field to plain text and the hide icon switches it back to password
                // input. The selection call keeps the cursor at the end of the text after the
                // input type changes.
                if (binding?.ivShowHidePassword?.drawable?.constantState == getDrawable(R.drawable.showpassword)?.constantState) {
                    binding?.etPassword?.inputType =
                        (InputType.TYPE_CLASS_TEXT)
                    binding?.ivShowHidePassword?.setImageResource(R.drawable.hidepassword)
                    binding?.etPassword?.setSelection(binding?.etPassword?.text?.length ?: 0)
                } else if (binding?.ivShowHidePassword?.drawable?.constantState == getDrawable(R.drawable.hidepassword)?.constantState) {
                    binding?.etPassword?.inputType =
                        (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    binding?.ivShowHidePassword?.setImageResource(R.drawable.showpassword)
                    binding?.etPassword?.setSelection(binding?.etPassword?.text?.length ?: 0)
                }
            }
            R.id.ivForgetClose -> {
                mDialog?.dismiss()
            }
            R.id.tvForgetSignIn -> {
                mDialog?.dismiss()
            }
            R.id.tvForgetPassword -> {
                startNextActivity(ForgotPasswordActivity::class.java)
            }
            R.id.btnGoogleLogin -> {
                // The Google account picker's result is delivered to startForResult.
                startForResult.launch(mGoogleSignInClient?.signInIntent)
            }
            else -> {}
        }
    }
    var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires. Results other than RESULT_OK are ignored.
     */
    private val startForResult =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                val data: Intent? = activityResult.data
                // getResult throws ApiException when the Google sign-in failed, which the catch
                // turns into a log entry and an error toast.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // Google sign-in succeeded, continue with the AWS federated sign-in
                    val account = task.getResult(ApiException::class.java)

                    federatedGoogle(account)
                } catch (e: ApiException) {
                    printLog("TAG", ">>> " + e)
                    makeToast(getString(R.string.error))
                }
            }
        }
    /**
     * Only SignInState.DONE continues the chain, through insertData with login type "email"; the
     * other states just show a toast. The callbacks switch to the UI thread with runOnUiThread
     * before touching views.
     */
    private fun signIn(username: String, password: String) {
        showProgressDialog()
        try {
            AWSMobileClient.getInstance().signIn(
                username,
                password,
                null,
                object : Callback<SignInResult> {
                    override fun onResult(signInResult: SignInResult) {
                    // Check signInResult.getSignInState() for the sign-in state.
                    runOnUiThread {
                        hideProgressDialog()
                        printLog(
                            "TAG",
                            "Sign-in callback state: " + signInResult.signInState
                        )
                        when (signInResult.signInState) {
                            SignInState.DONE -> {
                                // Re-reads and trims the email field instead of using the username
                                // parameter.
                                insertData(binding?.etEmail?.text.toString().trim(),"email")
                            }
                            SignInState.SMS_MFA -> makeToast("Please confirm sign-in with SMS.")
                            SignInState.NEW_PASSWORD_REQUIRED -> makeToast("Please confirm sign-in with new password.")
                            else -> makeToast("Unsupported sign-in confirmation: " + signInResult.signInState)
                        }
                    }
                }

                override fun onError(e: Exception) {
                    runOnUiThread {
                        hideProgressDialog()
                        printLog("TAG", "Sign-in error " + e)
                        // The first sentence of the error message identifies the failure
                        val manageError=e.message?.split(".")
                        if (manageError?.getOrNull(0).equals("User is not confirmed")){
                            val bundle = Bundle()
                            bundle.putString("email", username)
                            bundle.putString("password", password)
                            bundle.putString("isLogin", "1")
                            startNextActivity(bundle, VerifyActivity::class.java)
                        }else{
                            // These two branches use contains rather than equals, so extra text
                            // around the phrase in the first sentence still matches.
                            if (manageError?.getOrNull(0)?.contains("Password attempts exceeded") == true){
                                binding?.tvErrorMsg?.visibility=View.VISIBLE
                                binding?.tvErrorMsg?.text=getString(R.string.password_attempt_exceed)
                            }else if (manageError?.getOrNull(0)?.contains("PreAuthentication failed with error") == true){
                                binding?.tvErrorMsg?.visibility=View.VISIBLE
                                binding?.tvErrorMsg?.text=getString(R.string.account_locked_15_min)
                            }else{
                                binding?.tvErrorMsg?.visibility=View.VISIBLE
                                // Any other error shows its first sentence as is, or an empty
                                // string when the exception has no message.
                                binding?.tvErrorMsg?.text=manageError?.getOrNull(0)?:""
                            }
                        }
                    }

                }
            })
    } catch (e: java.lang.Exception) {
        // Catches only exceptions thrown while starting the sign-in call; errors reported later
        // arrive through onError.
        e.printStackTrace()
    }
}
    /**
     * Builds a JWT with the claims email, login_type and product "design", signs it with HS512
     * using the bytes of the PREF_LOGINSECRETKEY preference, and sends the compact string to
     * viewModelLogin.login. Both the email and Google flows pass through here.
     */
    private fun insertData(email: String,loginType:String) {
        val jwts =
            Jwts.builder()
                .claim("email", email)
                .claim("login_type", loginType)
                .claim("product", "design")
        val finalJwts = jwts.signWith(
            SignatureAlgorithm.HS512,
            Preferences.getData("PREF_LOGINSECRETKEY", "")?.toByteArray()
        ).compact()
        // The dialog shown here is hidden by onFailure, by the Firebase failure handler, or at the
        // end of getUserData.
        showProgressDialog()
        viewModelLogin?.login(this,finalJwts)
    }

    /**
     * When Firebase already has a current user, the custom-token sign-in is skipped and the
     * profile is read directly. Otherwise the stored PREF_ACCESS_TOKEN is exchanged first.
     */
    private fun authFireStore() {
        db = FirebaseFirestore.getInstance()

        mAuth = FirebaseAuth.getInstance()
        val currentUser: FirebaseUser? = mAuth?.currentUser
        if (currentUser == null) {
            Log.e(" already", " authenticated user")
            mAuth?.signInWithCustomToken(Preferences.getData("PREF_ACCESS_TOKEN","") ?: "")?.addOnSuccessListener {
                getUserData()
            }?.addOnFailureListener {
                // A failed Firebase sign-in also signs out of AWSMobileClient, so the AWS session
                // is ended along with the aborted login.
                hideProgressDialog()
                makeToast(getString(R.string.error))
                AWSMobileClient.getInstance().signOut()
            }
        } else {
            getUserData()
        }
    }

    /**
     * Reads the document userData/<PREF_USER_ID> and copies profile and storage fields into
     * Preferences. Any cast or other exception inside the success handler lands in the catch,
     * which shows an error and signs out of AWSMobileClient.
     */
    private fun getUserData() {
        db?.collection("userData")
            ?.document(Preferences.getData("PREF_USER_ID", "") ?: "")
            ?.get()
            ?.addOnSuccessListener {
                try{
                    if (it.get("name") != null) {
                        Preferences.saveData("PREF_NAME", it?.get("name") as String)
                    }else{
                        // Without a stored name, the part of the entered email before the first
                        // "@" is used.
                        Preferences.saveData("PREF_NAME", binding?.etEmail?.text.toString().split("@").getOrNull(0))
                    }
                    if (it.get("userImage") != null) {
                        Preferences.saveData("PREF_USER_PIC", it?.get("userImage") as String)
                    }

                    if (it.get("userType") != null) {
                        Preferences.saveData("PREF_USER_TYPE", it?.get("userType") as String)
                    }


                    // totalCapacity is cast straight to Long; a value stored as any other type
                    // throws and ends in the catch below.
                    val total_capacity: Long = if (it.get("totalCapacity") != null) {
                        it?.get("totalCapacity") as Long
                    } else {
                        0
                    }
                    // Numeric fields may come back as Double or Long. The Double cast is tried
                    // first and Long on failure, and a missing field counts as 0.
                    val total_Memory_Used: Number = if(it.get("totalMemoryUsed") != null){
                        try{
                            it?.get("totalMemoryUsed") as Double
                        }catch (e:Exception){
                            it?.get("totalMemoryUsed") as Long
                        }
                    } else {
                        0L
                    }
                    val total_Photo_Created: Number = if(it.get("totalPhotoCreated") != null){
                        try{
                            it?.get("totalPhotoCreated") as Double
                        }catch (e:Exception){
                            it?.get("totalPhotoCreated") as Long
                        }
                    } else {
                        0L
                    }
                    // Saves the result of MyValidations.hashPassword applied to the current
                    // password field text.
                    Preferences.saveData("PREF_C_P", MyValidations.hashPassword(binding?.etPassword?.text.toString()))
                    Preferences.saveData("PREF_TOTAL_CAPACITY", (total_capacity.toFloat()))
                    Preferences.saveData("PREF_TOTAL_USED", (total_Memory_Used.toFloat()))
                    Preferences.saveData("PREF_TOTAL_PHOTOS", (total_Photo_Created.toFloat()))
                    // Available space is capacity minus used, both as floats; for example 1000 and
                    // 250.5 give 749.5.
                    Preferences.saveData("PREF_TOTAL_AVAILABLE", (total_capacity.toFloat() - total_Memory_Used.toFloat()))

                    // PREF_IS_LOGIN is set only after every other value above has been saved.
                    Preferences.saveData("PREF_IS_LOGIN", true)
                    hideProgressDialog()
                    // A pos of "mainActivity" or "NFT" just finishes, returning to the caller. Any
                    // other value, including the "null" text, goes on to NFTCreatorActivity.
                    if (pos == "mainActivity") {
                        finish()
                    } else if (pos == "NFT")
                        finish()
                    else { // opened by the splash (no "pos"): on to the hub as VerifyActivity does
                        startNextActivity(NFTCreatorActivity::class.java)
                        // finishAffinity clears the activities below this one from the task, so
                        // back does not return to the login flow.
                        finishAffinity()
                    }
                }catch (e:Exception){
                    hideProgressDialog()
                    printLog("Exception", ">>> $e")
                    makeToast(getString(R.string.error))
                    AWSMobileClient.getInstance().signOut()
                }
            }?.addOnFailureListener {
                // A failed Firestore read is handled like a Firebase sign-in failure: hide the
                // dialog, show an error and sign out of AWSMobileClient.
                hideProgressDialog()
                printLog("Fail", ">>> ${it.toString()}")
                makeToast(getString(R.string.error))
                AWSMobileClient.getInstance().signOut()
            }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Hands the Google id token to AWSMobileClient under the provider name "Google". On success
     * the chain continues on the UI thread through insertData with login type "google", using an
     * empty email when the account has none. On error it only signs out and logs, and the chain
     * stops there.
     */
    private fun federatedGoogle(account: GoogleSignInAccount) {
        printLog("TAG", ">>> " + account.id)
        printLog("TAG", ">>> " + account.displayName)
        printLog("TAG", ">>> " + account.account)
        AWSMobileClient.getInstance().federatedSignIn(
            "Google",
            account.idToken,
            object : Callback<UserStateDetails?> {
                override fun onResult(userStateDetails: UserStateDetails?) {
                    printLog("TAG", "AWS Federated GOOGLE")
                    runOnUiThread { insertData(account.email ?: "","google") }

                }

                override fun onError(e: Exception) {
                    AWSMobileClient.getInstance().signOut()
                    printLog("TAG", "sign-in error GOOGLE  $e")
                }
            })
    }
}
