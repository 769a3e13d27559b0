/*
 * Lets a user sign in or register by email, either with a one-time code or with a password. It
 * looks up the account status through ViewModalLogin and then picks one of three Amplify Auth
 * paths: sign-in, resending the sign-up code, or sign-up. The code paths end by opening
 * VerifyOTPActivity. The password path goes on in a chain of steps: a signed JWT goes to the view
 * model's login; the loginSuccess observer stores the user ids and asks for a token; onToken
 * stores that token and signs in to Firebase with it; the user's Firestore profile is then copied
 * into Preferences before NFTCreatorActivity opens. Fields such as statusConfirmedNotConfirmed,
 * username, userStatus and loginViaPassword are set by clicks and the status lookup, and later
 * callbacks read them. Failures in the Firebase steps also sign the user out of Amplify globally.
 */
package com.elrenia.postermaker.view.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.cognito.options.AWSCognitoAuthSignInOptions
import com.amplifyframework.auth.cognito.options.AuthFlowType
import com.amplifyframework.auth.options.AuthResendSignUpCodeOptions
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.core.Amplify
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.GenerateOtpBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.MyValidations
import com.elrenia.postermaker.util.getEncrypted
import com.elrenia.postermaker.util.hideSoftKeyboard
import com.elrenia.postermaker.util.logs
import com.elrenia.postermaker.view.model.CountryModel
import com.elrenia.postermaker.view.model.RegisterResponseModel
import com.elrenia.postermaker.view.model.UserStatusModel
import com.elrenia.postermaker.view.viewmodel.ViewModalLogin
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

class GenerateOTPActivity : AppBaseActivity() {
    /**
     * Set in onCreate. Every view access goes through safe calls, so a callback that runs while
     * this is null skips its view updates rather than throwing.
     */
    private var binding: GenerateOtpBinding? = null
    /**
     * Its userData, failure and getToken streams drive the password login chain through the
     * observers registered in onCreate.
     */
    var viewModelLogin: ViewModalLogin? = null
    var imageList: List<String> = ArrayList()
    private val countryModelList: List<CountryModel> = ArrayList()
    /**
     * Stays "oldUser" in this code, and the email watcher acts only when it equals "oldUser".
     */
    var user_type: String = "oldUser"
    /**
     * Created when the activity is constructed, and created again in authFireStore before the
     * profile read.
     */
    private var db: FirebaseFirestore? = FirebaseFirestore.getInstance()
    lateinit var gson: Gson
    /**
     * Read from the launching intent's "pos" extra. It is passed on as "pos" to VerifyOTPActivity
     * and as "frmWhere" to NFTCreatorActivity.
     */
    var pos = ""
    /**
     * Set by updateClick, either to the Username from the lookup or to the part of the email
     * before the first '@'. It is sent to VerifyOTPActivity and used for resending the code.
     */
    var username: String? = null

    /**
     * True while the password field is masked. The eye button and the password watcher both flip
     * it and read it.
     */
    var passwordShowHideFlag: Boolean? = true
    /**
     * False means the one-time-code flow. The "login via password" button sets it to true, and no
     * code here sets it back. It selects the sign-in method in updateClick and the password in
     * signUp.
     */
    var loginViaPassword: Boolean? = false

    var mBottomSheetDialog: BottomSheetDialog? = null

    var userType = ""
    private var mAuth: FirebaseAuth? = null
    /**
     * Starts as "1" and is overwritten by each status lookup. It is forwarded to VerifyOTPActivity
     * as the "status" extra.
     */
    var statusConfirmedNotConfirmed: String? = "1"
    /**
     * Raw UserStatus from the last lookup. signIn's error handler checks it for
     * "EXTERNAL_PROVIDER" to fall back to sign-up.
     */
    var userStatus = ""

    /**
     * Handles the view model's failure stream by closing the progress dialog and showing the
     * message.
     */
    private val onFailure = Observer<String> { t ->
        hideProgressDialog()
        makeToast(t)
    }

    override fun initController() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GenerateOtpBinding.inflate(LayoutInflater.from(this@GenerateOTPActivity))
        val view = binding?.root
        setContentView(view)
        // Scoping the view model to this activity lets it and its LiveData outlive configuration
        // changes.
        viewModelLogin = ViewModelProviders.of(this@GenerateOTPActivity).get(ViewModalLogin::class.java)
        // These observers must be in place before insertData calls login. Otherwise the login
        // result and the token that continue the chain would not be acted on.
        viewModelLogin?.userData?.observe(this@GenerateOTPActivity, loginSuccess)
        viewModelLogin?.failure?.observe(this@GenerateOTPActivity, onFailure)
        viewModelLogin?.getToken?.observe(this@GenerateOTPActivity, onToken)

        initialize()
        // If "pos" is missing from the extras, getString gives null and toString() turns it into
        // the text "null".
        if (intent.extras != null) {
            val bundle = intent.extras
            pos = bundle?.getString("pos").toString()
        }

        // Applies the bundled font to the email input layout only.
        val typeface = Typeface.createFromAsset(assets, "fonts/montserrat_regular.ttf")
        binding?.inputEmailLayout?.typeface = typeface

        binding?.apply {
            // Switches the screen to password mode by hiding this button and showing the password
            // field and its eye icon.
            loginViaPassword.setDebounceClickListener {
                this@GenerateOTPActivity.loginViaPassword = true

                loginViaPassword.setVisibility(View.GONE)
                layoutPasswordGenerate.setVisibility(View.VISIBLE)
                eyeImgGenerate.setVisibility(View.VISIBLE)
            }

            edtEmail.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(p0: Editable?) {
                    // In code mode a valid email alone enables the button. In password mode the
                    // button also needs at least one password character. For example, a valid
                    // email with an empty password keeps the button gray and disabled.
                    if (user_type == "oldUser" && this@GenerateOTPActivity.loginViaPassword == false) {
                        setEmailConditions()
                    } else if (user_type == "oldUser" && this@GenerateOTPActivity.loginViaPassword == true) {
                        if ((edtPasswordGenerate.getText()?.length ?: 0) >= 1 && MyValidations.checkEmail(edtEmail.getText().toString().trim())) {
                            txtButtonGetOtp.setBackgroundResource(R.drawable.round_corner_blue)
                            txtButtonGetOtp.setClickable(true)
                            txtButtonGetOtp.setEnabled(true)
                        } else {
                            txtButtonGetOtp.setBackgroundResource(R.drawable.round_corner_less_gray)
                            txtButtonGetOtp.setClickable(false)
                            txtButtonGetOtp.setEnabled(false)
                        }
                    }
                }
            })
            //edit text on Done Click
            edtEmail.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done submits only a valid email. It returns true either way, so the editor
                    // action counts as handled even when nothing is sent.
                    if (MyValidations.checkEmail(edtEmail.text.toString().trim())) {
                        showProgressDialog()
                        updateClick()
                    }
                    return@setOnEditorActionListener true
                }
                false
            }
        }

        binding?.edtPasswordGenerate?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // A non-empty, still-masked password shows the active eye icon. Clearing the field
                // resets masking, the gray icon and the flag, so the field always goes back to
                // hidden once empty.
                if ((binding?.edtPasswordGenerate?.getText()?.length ?: 0) >= 1) {
                    if (passwordShowHideFlag == true) {
                        binding?.eyeImgGenerate?.setImageResource(R.drawable.ic_eye_new_flow)
                    }
                } else {
                    binding?.eyeImgGenerate?.setImageResource(R.drawable.ic_eye_gray_new_flow)
                    binding?.edtPasswordGenerate?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    passwordShowHideFlag = true
                }
                // Uses the same rule as the email watcher's password branch, so the button state
                // is recomputed whichever of the two fields changes.
                if ((binding?.edtPasswordGenerate?.getText()?.length ?: 0) >= 1
                    && MyValidations.checkEmail(binding?.edtEmail?.getText().toString().trim())) {
                    binding?.txtButtonGetOtp?.setBackgroundResource(R.drawable.round_corner_blue)
                    binding?.txtButtonGetOtp?.setClickable(true)
                    binding?.txtButtonGetOtp?.setEnabled(true)
                } else {
                    binding?.txtButtonGetOtp?.setBackgroundResource(R.drawable.round_corner_less_gray)
                    binding?.txtButtonGetOtp?.setClickable(false)
                    binding?.txtButtonGetOtp?.setEnabled(false)
                }
            }

        })

        // Toggles between plain-text and password input types, but only when the field holds text.
        binding?.eyeImgGenerate?.setDebounceClickListener {
            val str: String = binding?.edtPasswordGenerate?.getText().toString()
            val nos = str.length
            if (nos > 0) {
                if (passwordShowHideFlag == true) {
                    binding?.edtPasswordGenerate?.setInputType(InputType.TYPE_CLASS_TEXT)
                    binding?.eyeImgGenerate?.setImageResource(R.drawable.ic_eye_cut_new_flow_2)
                    passwordShowHideFlag = false
                } else {
                    binding?.edtPasswordGenerate?.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
                    binding?.eyeImgGenerate?.setImageResource(R.drawable.ic_eye_new_flow)
                    passwordShowHideFlag = true
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                binding?.edtPasswordGenerate?.setSelection(binding?.edtPasswordGenerate?.text?.length ?: 0)
            }
        }

        binding?.txtButtonGetOtp?.setDebounceClickListener {
            // Only checks that the field is not empty. The watchers keep the button disabled until
            // the email passes MyValidations.checkEmail.
            if (binding?.edtEmail?.text.toString().length > 0) {
                showProgressDialog()
                updateClick()
            }
        }
    }

    private fun updateClick() {
        // Asks the view model for the account status of the typed email. The observer below then
        // picks the auth path.
        val statusObserver = viewModelLogin?.getStatusObserver(this, binding?.edtEmail?.getText().toString())
        statusObserver?.observe(this, Observer<UserStatusModel> { userStatusModel ->
            if (userStatusModel.status == 200) {
                if (userStatusModel.userData?.isEmpty() == true) {
                    statusConfirmedNotConfirmed = "3"
                    username = binding?.edtEmail?.getText().toString().split("@")[0]
                } else {
                    // The first record's fields are used. getOrNull(0) gives null, and so an empty
                    // status, if the list has no entries.
                    userStatus = userStatusModel.userData?.getOrNull(0)?.UserStatus ?: ""

                    Log.e("userName", "Data: " + userStatusModel.userData?.getOrNull(0)?.Username)
                    username = userStatusModel.userData?.getOrNull(0)?.Username

                    Log.e("userName", "Data: " + userStatusModel.userData?.getOrNull(0)?.Username)
                    username = userStatusModel.userData?.getOrNull(0)?.Username
                    // Only CONFIRMED and UNCONFIRMED set the code. Any other status, such as
                    // EXTERNAL_PROVIDER, keeps the value from the previous lookup or the initial
                    // "1", which sends it down the sign-in path.
                    if (userStatusModel.userData?.getOrNull(0)?.UserStatus.equals("CONFIRMED")) {
                        statusConfirmedNotConfirmed = "1"
                    } else if (userStatusModel.userData?.getOrNull(0)?.UserStatus.equals("UNCONFIRMED")) {
                        statusConfirmedNotConfirmed = "2"
                    }
                }
            } else {
                statusConfirmedNotConfirmed = "3"
                username = binding?.edtEmail?.getText().toString().split("@")[0]
            }
            // "1": confirmed user, "2": unconfirmed user, "3": new user
            when (statusConfirmedNotConfirmed) {
                "1" -> {
                    // For confirmed users, password mode tries a direct password sign-in and code
                    // mode starts the code sign-in.
                    if (loginViaPassword == true) signInWithPassword(binding?.edtEmail?.getText().toString())
                    else signIn(binding?.edtEmail?.getText().toString())
                }
                "2" -> {
                    // Unconfirmed users get a new sign-up code, sent to the username from the
                    // lookup.
                    resendSignUp(username)
                }
                "3" -> {
                    // New users are registered with the typed email. The progress dialog stays
                    // open until signUp's callbacks close it.
                    signUp(binding?.edtEmail?.getText().toString())
                }
            }
        })
    }

    private fun resendSignUp(username: String?) {

        // Amplify reports results through callbacks, so both handlers switch to the UI thread
        // before touching views or starting activities.
        Amplify.Auth.resendSignUpCode(
            username ?: "",
            AuthResendSignUpCodeOptions.defaults(), { data ->

                runOnUiThread {
                    hideProgressDialog()
                    Log.e(" resendSignUp", "resendSignUp: " + data)
                    // Uses the same extras as getUserDataOTP, with "frmWhere" set to "login". A
                    // result code of 1 from that screen closes this one too.
                    val intent = Intent(this@GenerateOTPActivity, VerifyOTPActivity::class.java)
                    intent.putExtra("phoneOrEmail", binding?.edtEmail?.text.toString().trim())
                    intent.putExtra("pos", pos)
                    intent.putExtra("username", username)
                    intent.putExtra("status", statusConfirmedNotConfirmed)
                    intent.putExtra("frmWhere", "login")
                    startActivityForResult(intent, 0)
                }
            }, { error ->
                Log.e("error", "resendSignUp: " + error.cause + "  " + error.localizedMessage)
                runOnUiThread {
                    hideProgressDialog()

                    // Only the attempt-limit error shows a red, bold toast. Any other resend
                    // failure just closes the dialog.
                    if (error.cause.toString().contains("Attempt limit exceeded")) {
                        Toast.makeText(this@GenerateOTPActivity, Html.fromHtml("<font color='#F44336' ><b>${getString(R.string.attempt_limit_exceeded_please_try_after_some_time)}</b></font>"), Toast.LENGTH_LONG).show()
                    }
                }
            }
        )
    }

    private fun signIn(value: Any) {
        runOnUiThread {
            // Signs in with the email as the username and no password. Complete and incomplete
            // results both go on to VerifyOTPActivity, where the code step carries on.
            Amplify.Auth.signIn(
                value.toString(),
                null, { result ->
                    runOnUiThread {
                        hideProgressDialog()
                        if (result.isSignInComplete) {
                            Log.i("AuthQuickstart", "Sign in succeeded")

                            getUserDataOTP()
                        } else {
                            getUserDataOTP()
                        }
                    }
                }, { error ->
                    Log.e("AuthQuickstart", "Failed to sign in " + error.message)
                    Log.e("AuthQuickstart", "Failed to sign in " + error.localizedMessage)
                    runOnUiThread {
                        hideProgressDialog()
                        // Errors are sorted by matching their message text. "User not found" for
                        // an EXTERNAL_PROVIDER account falls back to sign-up, a lock message shows
                        // a red toast, and everything else shows the generic retry message.
                        if (error.message?.contains("User not found in the system.") == true) {
                            if (userStatus == "EXTERNAL_PROVIDER") {
                                // Set before signUp so that VerifyOTPActivity receives status "3"
                                // for this account.
                                statusConfirmedNotConfirmed = "3"
                                signUp(value.toString())
                            } else {
                                Toast.makeText(this@GenerateOTPActivity, resources.getString(R.string.error_try_after_some_time), Toast.LENGTH_SHORT).show()
                                Log.i("AuthQuickstart", "Sign in not complete")
                            }
                        } else if (error.cause.toString().contains("login is locked for next")) {
                            Toast.makeText(this@GenerateOTPActivity, Html.fromHtml("<font color='#F44336' ><b>${getString(R.string.your_login_is_locked_for_next_15_minute_due_3_failed_login_attempts)}</b></font>"), Toast.LENGTH_SHORT).show()
                            Log.i("AuthQuickstart", "Sign in not complete")
                        } else {
                            Toast.makeText(this@GenerateOTPActivity, resources.getString(R.string.error_try_after_some_time), Toast.LENGTH_SHORT).show()
                            Log.i("AuthQuickstart", "Sign in not complete")
                        }
                    }
                }
            )
        }
    }

    private fun signInWithPassword(value: Any) {
        runOnUiThread {
            // USER_PASSWORD_AUTH sends the typed password straight to Amplify sign-in.
            val options = AWSCognitoAuthSignInOptions.builder()
                .authFlowType(AuthFlowType.USER_PASSWORD_AUTH)
                .build()

            Amplify.Auth.signIn(
                value.toString(),
                binding?.edtPasswordGenerate?.getText().toString(), options,
                { result ->
                    runOnUiThread {
                        hideProgressDialog()
                        if (result.isSignInComplete) {
                            Log.i("AuthQuickstart", "Sign in succeeded")

                            // On a complete sign-in, the backend login step runs with login_type
                            // "email" and starts the JWT, token and Firestore chain.
                            insertData(value.toString(), "email")
                        } else {
                            // An incomplete sign-in is shown as a wrong password: a red hint and
                            // box stroke, a visible error label, and the keyboard hidden.
                            binding?.invalidPassword?.visibility = View.VISIBLE
                            binding?.layoutPasswordGenerate?.setHintTextColor(ColorStateList.valueOf(resources.getColor(R.color.red_brick_color)))
                            binding?.layoutPasswordGenerate?.setBoxStrokeColor(resources.getColor(R.color.red_brick_color))
                            hideSoftKeyboard(this, this)
                        }
                    }
                },
                { error ->
                    Log.e("AuthQuickstart", "Failed to sign in " + error.message)
                    Log.e("AuthQuickstart", "Failed to sign in " + error.localizedMessage)
                    runOnUiThread {
                        hideProgressDialog()
                        // Shows the Amplify message, then checks Firestore to decide whether to
                        // show the invalid-password state as well.
                        makeToast(error.message ?: "")

                        getUserDataPasswordFail()

                        Log.i("AuthQuickstart", "Sign in not complete")

                    }
                }
            )
        }
    }


    /**
     * Saves the token first because authFireStore reads it back from Preferences for the Firebase
     * custom-token sign-in.
     */
    var onToken = Observer<String> { t ->
        Preferences.saveData("PREF_ACCESS_TOKEN", t)

        authFireStore()
    }

    private fun signUp(value: Any) {
        // The email plus three custom attributes are sent with the registration.
        val userAttributes: MutableList<AuthUserAttribute> = java.util.ArrayList()
        userAttributes.add(AuthUserAttribute(AuthUserAttributeKey.email(), value.toString()))
        userAttributes.add(AuthUserAttribute(AuthUserAttributeKey.custom("custom:language"), "en"))
        userAttributes.add(AuthUserAttribute(AuthUserAttributeKey.custom("custom:websitefrom"), "builder_android"))
        userAttributes.add(AuthUserAttribute(AuthUserAttributeKey.custom("custom:verified_user"), "yes"))
        // Password mode registers with the typed password. Code mode uses the value from
        // getEncrypted() instead.
        val password = if (loginViaPassword == true) {
            binding?.edtPasswordGenerate?.getText().toString().trim()
        } else getEncrypted()
        // The Amplify username is the text before the first '@' of the value.
        Amplify.Auth.signUp(
            value.toString().split("@")[0], password,
            AuthSignUpOptions.builder().userAttributes(userAttributes).build(), { result ->
                runOnUiThread {
                    hideProgressDialog()

                    // A successful sign-up moves to VerifyOTPActivity with the current status
                    // code, which is "3" on this path.
                    getUserDataOTP()
                }

            }, (
                    { error ->
                        Log.d("AuthQuickStart error", "Result: " + error.localizedMessage)
                        runOnUiThread {
                            hideProgressDialog()
                            Toast.makeText(this@GenerateOTPActivity, resources.getString(R.string.error_try_after_some_time), Toast.LENGTH_SHORT).show()
                        }
                    })
        )
    }

    private fun getUserDataPasswordFail() {
        // Looks for userData documents whose email field matches the typed email. Each match that
        // has a name field shows the invalid-password state. No match only writes a log entry.
        val documentReference = db?.collection("userData")
        documentReference?.whereEqualTo("email", binding?.edtEmail?.getText().toString())?.get()
            ?.addOnSuccessListener { documents ->
                if (!documents.isEmpty) {
                    for (document1 in documents) {
                        if (document1.data["name"] != null) {
                            binding?.invalidPassword?.visibility = View.VISIBLE
                            binding?.layoutPasswordGenerate?.setHintTextColor(ColorStateList.valueOf(resources.getColor(R.color.red_brick_color)))
                            binding?.layoutPasswordGenerate?.setBoxStrokeColor(resources.getColor(R.color.red_brick_color))
                            hideSoftKeyboard(this@GenerateOTPActivity, this)
                            Log.e(" chk", " User exist ")
                        } else {
                            Log.e(" chk", " User doesn't exist ")
                        }
                    }
                } else {
                    Log.e(" chk", " User doesn't exist ")
                }
            }?.addOnFailureListener {
                // When the query itself fails, the Amplify session is ended on all devices.
                Log.e(" chk", " User doesn't exist ")
                val options = AuthSignOutOptions.builder()
                    .globalSignOut(true)
                    .build()
                Amplify.Auth.signOut(
                    options,
                    { Log.i("AuthQuickstart", "Signed out successfully") },
                    { error -> Log.e("AuthQuickstart", "Sign out failed", error) }
                )
            }
    }

    /**
     * Opens the code verification screen, carrying the email, origin, username and status code
     * collected so far.
     */
    private fun getUserDataOTP() {
        val intent = Intent(this@GenerateOTPActivity, VerifyOTPActivity::class.java)
        intent.putExtra("phoneOrEmail", binding?.edtEmail?.text.toString().trim())
        intent.putExtra("pos", pos)
        intent.putExtra("username", username)
        intent.putExtra("status", statusConfirmedNotConfirmed)
        intent.putExtra("frmWhere", "login")
        // Request code 0. onActivityResult reacts only to the result code, not the request code.
        startActivityForResult(intent, 0)
    }

    private fun insertData(email: String, login_type: String) {
        // Builds a compact JWT with the email, the login type and a fixed product claim. It is
        // signed with HS512 using the bytes of the key stored under PREF_LOGINSECRETKEY.
        val jwtToken = Jwts.builder()
            .claim("email", email)
            .claim("login_type", login_type)
            .claim("product", "design")
            .signWith(SignatureAlgorithm.HS512, Preferences.getData("PREF_LOGINSECRETKEY", "")?.toByteArray())
            .compact()

        showProgressDialog()
        // The dialog stays up. The result arrives through the userData or failure observers
        // registered in onCreate.
        viewModelLogin?.login(this@GenerateOTPActivity, jwtToken)

    }

    /**
     * Stores the access key, email and id from the login response, then requests the token that
     * onToken handles. The PREF_USER_ID saved here later picks the Firestore document.
     */
    var loginSuccess = Observer<RegisterResponseModel.UserData> { t ->
        Preferences.saveData("PREF_SECRET_ACCESS_TOKEN", t.access_token_key)
        Preferences.saveData("PREF_EMAIL", t.email)
        Preferences.saveData("PREF_USER_ID", t.id)
        viewModelLogin?.getToken(this@GenerateOTPActivity, t.access_token_key, t.id)
    }

    private fun authFireStore() {
        // Gets fresh Firebase instances before signing in with the custom token that onToken just
        // saved.
        db = FirebaseFirestore.getInstance()
        mAuth = FirebaseAuth.getInstance()
        if (mAuth != null) {
            val task = mAuth?.signInWithCustomToken(Preferences.getData("PREF_ACCESS_TOKEN", "") ?: "")

            task?.addOnSuccessListener {
                // Only after a successful Firebase sign-in is the user's profile document read.
                getUserDataPassword()
            }?.addOnFailureListener { e ->
                hideProgressDialog()

                printLog("Fail", " authFireStore >>> " + e)
                makeToast(getString(R.string.error))

                // A failed Firebase sign-in ends the Amplify session globally, so the user is not
                // left signed in to Amplify after the app login has failed.
                val options = AuthSignOutOptions.builder()
                    .globalSignOut(true)
                    .build()
                Amplify.Auth.signOut(
                    options,
                    { Log.i("AuthQuickstart", "Signed out successfully") },
                    { error -> Log.e("AuthQuickstart", "Sign out failed", error) }
                )
            }
        }
    }

    private fun getUserDataPassword() {
        val documentReference = db?.collection("userData")
        // The document id is the user id that loginSuccess saved.
        val doc = documentReference?.document(Preferences.getData("PREF_USER_ID", "") ?: "")
        doc?.get()?.addOnSuccessListener { document ->
            try {
                if (document.exists()) {

                    // Without a stored name, the text before the first '@' of the typed email is
                    // used as the display name.
                    if (document.get("name") != null) {
                        Preferences.saveData("PREF_NAME", document.get("name") as String)
                    } else {
                        Preferences.saveData("PREF_NAME", binding?.edtEmail?.getText().toString().split("@").getOrNull(0))
                    }
                    if (document.get("userImage") != null) {
                        Preferences.saveData("PREF_USER_PIC", document.get("userImage") as String)
                    }
                    if (document.get("userType") != null) {
                        Preferences.saveData("PREF_USER_TYPE", document.get("userType") as String)
                    }
                    // totalCapacity must be a Long. Any other type throws, and the catch below
                    // reports an error and signs out.
                    val oldMemory: Long = if (document.get("totalCapacity") != null) {
                        document.get("totalCapacity") as Long
                    } else {
                        0L
                    }

                    // stored either as a Double or as a Long
                    val oldPhotosUsed: Number = if (document.get("totalMemoryUsed") != null) {
                        try {
                            document.get("totalMemoryUsed") as Double
                        } catch (e: Exception) {
                            document.get("totalMemoryUsed") as Long
                        }
                    } else {
                        0L
                    }

                    val totalPhotosCreated: Number = if (document.get("totalPhotoCreated") != null) {
                        try {
                            document.get("totalPhotoCreated") as Double
                        } catch (e: Exception) {
                            document.get("totalPhotoCreated") as Long
                        }
                    } else {
                        0L
                    }

                    // Counters are stored as floats. Available space is capacity minus used; for
                    // example, a capacity of 100 with 37.5 used stores 62.5.
                    Preferences.saveData("PREF_TOTAL_CAPACITY", oldMemory.toFloat())
                    Preferences.saveData("PREF_TOTAL_USED", oldPhotosUsed.toFloat())
                    Preferences.saveData("PREF_TOTAL_PHOTOS", totalPhotosCreated.toFloat())
                    Preferences.saveData("PREF_TOTAL_AVAILABLE",
                        oldMemory.toFloat() - oldPhotosUsed.toFloat())

                    // Marks the session as logged in before leaving this screen.
                    Preferences.saveData("PREF_IS_LOGIN", true)
                    hideProgressDialog()
                    logs(this, this@GenerateOTPActivity, "Android_registered")

                    // Opens the main screen with the original "pos" as "frmWhere". finishAffinity
                    // then removes this activity and the ones below it in the task.
                    val intent = Intent(this@GenerateOTPActivity, NFTCreatorActivity::class.java)
                    intent.putExtra("frmWhere", pos)
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                    startActivity(intent)
                    finishAffinity()
                } else {
                    // A missing profile document shows an error but does not sign out, unlike the
                    // exception and failure paths.
                    hideProgressDialog()
                    makeToast(getString(R.string.error))
                }
            } catch (e: Exception) {
                // Any error while reading or casting fields closes the dialog, shows an error and
                // signs out of Amplify globally.
                hideProgressDialog()
                printLog("Exception", ">>> " + e)
                makeToast(getString(R.string.error))
                val options = AuthSignOutOptions.builder()
                    .globalSignOut(true)
                    .build()
                Amplify.Auth.signOut(
                    options,
                    { Log.i("AuthQuickstart", "Signed out successfully") },
                    { error -> Log.e("AuthQuickstart", "Sign out failed", error) }
                )
            }
        }?.addOnFailureListener { e ->
            hideProgressDialog()
            printLog("Fail", ">>> " + e)
            makeToast(getString(R.string.error))
            val options = AuthSignOutOptions.builder()
                .globalSignOut(true)
                .build()
            Amplify.Auth.signOut(
                options,
                { Log.i("AuthQuickstart", "Signed out successfully") },
                { error -> Log.e("AuthQuickstart", "Sign out failed", error) }
            )
        }
    }

    /**
     * In code mode, the email watcher enables the button only for addresses that pass
     * MyValidations.checkEmail.
     */
    private fun setEmailConditions() {

        if (MyValidations.checkEmail(binding?.edtEmail?.getText().toString().trim())) {
            binding?.txtButtonGetOtp?.setBackgroundResource(R.drawable.round_corner_blue)
            binding?.txtButtonGetOtp?.setClickable(true)
            binding?.txtButtonGetOtp?.setEnabled(true)
        } else {
            binding?.txtButtonGetOtp?.setBackgroundResource(R.drawable.round_corner_less_gray)
            binding?.txtButtonGetOtp?.setClickable(false)
            binding?.txtButtonGetOtp?.setEnabled(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 1 from VerifyOTPActivity closes this screen as well. Any other result
        // leaves it open so the user can retry.
        if (resultCode == 1) {
            finish()
        }
    }

    private fun initialize() {

    }
}
