/*
 * Runs the screen where a user types a six-digit sign-up code and, once AWS confirms it, finishes
 * logging them in. A tap on Verify calls confirmSignUp, then signIn with the intent's password,
 * then builds a signed JWT for the view model's login call. The login result triggers a token
 * request, and that token signs the user into Firebase Auth. The Firestore "userData" document is
 * then read into Preferences before the app opens NFTCreatorActivity. One progress dialog stays up
 * across this whole chain and is hidden only at the end or at the step that fails.
 */
package com.elrenia.postermaker.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignInResult
import com.amazonaws.mobile.client.results.SignInState
import com.amazonaws.mobile.client.results.SignUpResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityVerifyBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.MyValidations
import com.elrenia.postermaker.view.model.RegisterResponseModel
import com.elrenia.postermaker.view.viewmodel.ViewModalLogin
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

/**
 * The debounce click listeners route both buttons to onClick, and the six TextWatchers in
 * initController control whether the Verify button is enabled.
 */
class VerifyActivity : AppBaseActivity(), View.OnClickListener {

    /**
     * Set in onCreate before initController runs, because every watcher and click path below reads
     * views through it.
     */
    private var binding: ActivityVerifyBinding? = null
    /**
     * Its three LiveData streams (userData, getToken, failure) drive the steps after the AWS
     * sign-in.
     */
    var viewModelLogin: ViewModalLogin? = null
    var email: String = ""
    /**
     * Kept in memory so signIn can reuse it after the code is confirmed, and later passed to
     * hashPassword for PREF_C_P.
     */
    var password: String = ""
    /**
     * Compared only against "1", which makes the screen send a fresh code on entry.
     */
    var isLogin: String = ""
    /**
     * Assigned in authFireStore and read by getUserData, which runs only from authFireStore's
     * success listener, so it is set by then.
     */
    private var db: FirebaseFirestore? = null
    private var mAuth: FirebaseAuth? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerifyBinding.inflate(LayoutInflater.from(this))
        // The layout must be attached before initController, which registers listeners on the
        // inflated views.
        setContentView(binding!!.root)
        initController()
    }

    override fun initController() {
        // Calling toString on a missing extra gives the text "null", not an empty string, so these
        // fields are never Kotlin null.
        email = intent?.getStringExtra("email").toString()
        password = intent?.getStringExtra("password").toString()
        isLogin = intent?.getStringExtra("isLogin").toString()

        // The Observer fields are initialized when the activity is constructed, so they already
        // exist when they are registered here.
        viewModelLogin = ViewModelProviders.of(this)[ViewModalLogin::class.java]
        viewModelLogin?.userData?.observe(this, loginSuccess)
        viewModelLogin?.failure?.observe(this, onFailure)
        viewModelLogin?.getToken?.observe(this, onToken)

        // With "1" the code is resent right away and the progress dialog shows until resendSignUp
        // answers.
        if (isLogin == "1") {
            resendVerification(email)
        }

        binding?.tvVerify?.setDebounceClickListener(this)
        binding?.tvResend?.setDebounceClickListener(this)

        // Each code box enables the verify button once all six digits are filled
        // and moves focus forward on input or back when cleared.
        binding?.et1?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (
                    binding?.et1?.text.toString().length == 1 &&
                    binding?.et2?.text.toString().length == 1 &&
                    binding?.et3?.text.toString().length == 1 &&
                    binding?.et4?.text.toString().length == 1 &&
                    binding?.et5?.text.toString().length == 1 &&
                    binding?.et6?.text.toString().length == 1
                ) {
                    binding?.tvVerify?.setBackgroundResource(R.drawable.rounded_bg_blue)
                    binding?.tvVerify?.isEnabled = true
                } else {
                    binding?.tvVerify?.setBackgroundResource(R.drawable.rounded_bg_light_gray)
                    binding?.tvVerify?.isEnabled = false
                }

                // After a digit is typed here, focus moves to et2. If the box is cleared, focus
                // stays on et1 because there is no earlier box.
                if (binding?.et1?.text.toString().length == 1) {
                    binding?.et2?.requestFocus()
                } else {
                    binding?.et1?.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })

        binding?.et2?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (
                    binding?.et1?.text.toString().length == 1 &&
                    binding?.et2?.text.toString().length == 1 &&
                    binding?.et3?.text.toString().length == 1 &&
                    binding?.et4?.text.toString().length == 1 &&
                    binding?.et5?.text.toString().length == 1 &&
                    binding?.et6?.text.toString().length == 1
                ) {
                    binding?.tvVerify?.setBackgroundResource(R.drawable.rounded_bg_blue)
                    binding?.tvVerify?.isEnabled = true
                } else {
                    binding?.tvVerify?.setBackgroundResource(R.drawable.rounded_bg_light_gray)
                    binding?.tvVerify?.isEnabled = false
                }

                // Typing moves focus to et3. Deleting this digit sends focus back to et1, so
                // backspacing walks left one box per watcher.
                if (binding?.et2?.text.toString().length == 1) {
                    binding?.et3?.requestFocus()
                } else {
                    binding?.et1?.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })

        binding?.et3?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (
                    binding?.et1?.text.toString().length == 1 &&
                    binding?.et2?.text.toString().length == 1 &&
                    binding?.et3?.text.toString().length == 1 &&
                    binding?.et4?.text.toString().length == 1 &&
                    binding?.et5?.text.toString().length == 1 &&
                    binding?.et6?.text.toString().length == 1
                ) {
                    binding?.tvVerify?.setBackgroundResource(R.drawable.rounded_bg_blue)
                    binding?.tvVerify?.isEnabled = true
                } else {
                    binding?.tvVerify?.setBackgroundResource(R.drawable.rounded_bg_light_gray)
                    binding?.tvVerify?.isEnabled = false
                }

                // This follows the same pattern: filled goes forward to et4, cleared goes back to
                // et2.
                if (binding?.et3?.text.toString().length == 1) {
                    binding?.et4?.requestFocus()
                } else {
                    binding?.et2?.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        binding?.et4?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (
                    binding?.et1?.text.toString().length == 1 &&
                    binding?.et2?.text.toString().length == 1 &&
                    binding?.et3?.text.toString().length == 1 &&
                    binding?.et4?.text.toString().length == 1 &&
                    binding?.et5?.text.toString().length == 1 &&
                    binding?.et6?.text.toString().length == 1
                ) {
                    binding?.tvVerify?.setBackgroundResource(R.drawable.rounded_bg_blue)
                    binding?.tvVerify?.isEnabled = true
                } else {
                    binding?.tvVerify?.setBackgroundResource(R.drawable.rounded_bg_light_gray)
                    binding?.tvVerify?.isEnabled = false
                }

                // Filled goes forward to et4's successor et5, cleared goes back to et3.
                if (binding?.et4?.text.toString().length == 1) {
                    binding?.et5?.requestFocus()
                } else {
                    binding?.et3?.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        binding?.et5?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (
                    binding?.et1?.text.toString().length == 1 &&
                    binding?.et2?.text.toString().length == 1 &&
                    binding?.et3?.text.toString().length == 1 &&
                    binding?.et4?.text.toString().length == 1 &&
                    binding?.et5?.text.toString().length == 1 &&
                    binding?.et6?.text.toString().length == 1
                ) {
                    binding?.tvVerify?.setBackgroundResource(R.drawable.rounded_bg_blue)
                    binding?.tvVerify?.isEnabled = true
                } else {
                    binding?.tvVerify?.setBackgroundResource(R.drawable.rounded_bg_light_gray)
                    binding?.tvVerify?.isEnabled = false
                }

                // Filled goes forward to et6, cleared goes back to et4.
                if (binding?.et5?.text.toString().length == 1) {
                    binding?.et6?.requestFocus()
                } else {
                    binding?.et4?.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        binding?.et6?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // As the last box, this watcher never moves focus forward. It only decides whether
                // Verify turns on.
                if (binding?.et6?.text.toString().length == 1) {
                    // The name says email, but this is the joined code from all six boxes. For
                    // example, "1"+"2"+"3"+"4"+"5"+"6" gives "123456", which has length 6.
                    val email1 =
                        binding?.et1?.text.toString() + binding?.et2?.text.toString() + binding?.et3?.text.toString() + binding?.et4?.text.toString() + binding?.et5?.text.toString() + binding?.et6?.text.toString()
                    // If an earlier box is still empty, the joined length is under 6. It returns
                    // here and leaves the button as the last watcher set it.
                    if (email1.length != 6) {
                        return
                    } else {
                        binding?.tvVerify?.setBackgroundResource(R.drawable.rounded_bg_blue)
                        binding?.tvVerify?.isEnabled = true
                    }
                } else {
                    binding?.tvVerify?.setBackgroundResource(R.drawable.rounded_bg_light_gray)
                    binding?.tvVerify?.isEnabled = false
                    // Clearing the last digit disables Verify and moves focus back to et5.
                    binding?.et5?.requestFocus()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * The progress dialog opened here stays visible through signIn and the rest of the chain,
     * unless a step's failure path hides it.
     */
    private fun verifyAccount(email: String, confirmation: String) {
        showProgressDialog()
        AWSMobileClient.getInstance()
            ?.confirmSignUp(email, confirmation, object : Callback<SignUpResult> {
                override fun onResult(signUpResult: SignUpResult) {
                    runOnUiThread {
                        // Only a confirmed result continues to signIn, using the password taken
                        // from the intent.
                        if (signUpResult.confirmationState) {
                            signIn(email, password)
                        }
                    }
                }

                // AWS answers off the main thread, so UI work is posted to the UI thread before
                // the toast.
                override fun onError(e: Exception) {
                    runOnUiThread {
                        hideProgressDialog()
                        // Only the text before the first period is shown. For example, "Invalid
                        // code. (Service: X)" becomes "Invalid code". A null message shows an
                        // empty toast.
                        makeToast((e.localizedMessage?.split("."))?.get(0) ?: "")
                    }
                }
            })

    }

    /**
     * Runs after the code is confirmed. It signs in with the same email and password so the login
     * JWT can be issued for a signed-in AWS user.
     */
    private fun signIn(user: String, pass: String) {
        AWSMobileClient.getInstance()
            ?.signIn(user, pass, null, object : Callback<SignInResult> {
                override fun onResult(signInResult: SignInResult) {
                    runOnUiThread {
                        // The dialog is kept up only for DONE, because insertData continues the
                        // chain. Every other state ends here with a toast.
                        if (signInResult.signInState != SignInState.DONE) hideProgressDialog()
                        when (signInResult.signInState) {
                            SignInState.DONE -> insertData(user)
                            SignInState.SMS_MFA -> makeToast("Please confirm sign-in with SMS.")
                            SignInState.NEW_PASSWORD_REQUIRED -> makeToast("Please confirm sign-in with new password.")
                            else -> makeToast("Unsupported sign-in confirmation: " + signInResult.signInState)
                        }
                    }
                }

                // This uses e.message rather than localizedMessage and trims it at the first
                // period in the same way.
                override fun onError(e: Exception) {
                    runOnUiThread {
                        hideProgressDialog()

                        ((e.message?.split("."))?.get(0) ?: "").let { it1 -> makeToast(it1) }
                    }
                }
            })
    }

    /**
     * Builds a compact JWS with three claims (email, login_type "email", product "design"). It is
     * HS512-signed with the bytes of the key stored under PREF_LOGINSECRETKEY, and the key
     * defaults to empty when missing.
     */
    private fun insertData(email: String) {
        val jws1 = Jwts.builder()
            .claim("email", email)
            .claim("login_type", "email")!!.claim("product", "design")!!
            .signWith(
                SignatureAlgorithm.HS512, Preferences.getData(
                    "PREF_LOGINSECRETKEY",
                    ""
                )?.toByteArray()
            )!!.compact()
        // The result arrives through the loginSuccess or onFailure observers registered in
        // initController.
        viewModelLogin?.login(this, jws1)
    }

    /**
     * First step after the server login. It stores the access token key, email and user id, and
     * the id later selects the Firestore document in getUserData.
     */
    var loginSuccess = Observer<RegisterResponseModel.UserData> { loginData ->
        Preferences.saveData("PREF_SECRET_ACCESS_TOKEN", loginData.access_token_key)
        Preferences.saveData("PREF_EMAIL", loginData.email)
        Preferences.saveData("PREF_USER_ID", loginData.id)

        // Requests the token that onToken receives. That token is separate from access_token_key,
        // which is saved above.
        viewModelLogin?.getToken(this, loginData.access_token_key, loginData.id)

    }

    /**
     * Any view-model failure ends the chain here, closing the dialog that was opened in
     * verifyAccount.
     */
    var onFailure = Observer<String> { fail ->
        hideProgressDialog()
        makeToast(fail)
    }

    var onToken = Observer<String> { token ->
        Preferences.saveData("PREF_ACCESS_TOKEN", token)
        authFireStore()
    }

    /**
     * Signs into Firebase Auth with the saved custom token. On failure it signs out of AWS so the
     * earlier AWS sign-in does not stay active without app data.
     */
    fun authFireStore() {
        db = FirebaseFirestore.getInstance()
        mAuth = FirebaseAuth.getInstance()
        // A missing preference becomes an empty token string, which goes through the failure
        // listener like any other rejected token.
        mAuth?.signInWithCustomToken(Preferences.getData("PREF_ACCESS_TOKEN", "") ?: "")
            ?.addOnSuccessListener {
                getUserData()
            }?.addOnFailureListener {
                hideProgressDialog()
                makeToast(getString(R.string.error))
                AWSMobileClient.getInstance().signOut()
            }
    }

    /**
     * Reads the document at userData/<PREF_USER_ID> and copies profile and storage figures into
     * Preferences. Any cast error is caught, reported, and followed by an AWS sign-out.
     */
    private fun getUserData() {
        val docRef =
            db?.collection("userData")?.document(Preferences.getData("PREF_USER_ID", "") ?: "")

        docRef?.get()?.addOnSuccessListener { document ->
            try {
                // When there is no stored name, the part of the email before "@" is used. For
                // example, name@host saves "name".
                if (document.get("name") != null) Preferences.saveData(
                    "PREF_NAME",
                    document.get("name") as String
                )
                else Preferences.saveData("PREF_NAME", email.split("@")[0])

                // No default is written when there is no image, so PREF_USER_PIC keeps whatever
                // value it held before.
                if (document.get("userImage") != null) Preferences.saveData(
                    "PREF_USER_PIC",
                    document.get("userImage") as String
                )

                // A missing capacity counts as 0, and a non-Long value throws into the outer
                // catch.
                val tCapacity: Long = if (document.get("totalCapacity") != null) {
                    document.get("totalCapacity") as Long
                } else {
                    0L
                }
                // The field may come back as either Long or Double. The Long cast is tried first,
                // and the ClassCastException falls back to Double.
                val tUsed: Number = if (document.get("totalMemoryUsed") != null) {
                    try {
                        document.get("totalMemoryUsed") as Long

                    } catch (e: Exception) {
                        document.get("totalMemoryUsed") as Double
                    }
                } else {
                    0L
                }
                // Read the same way as totalMemoryUsed, defaulting to 0 when the field is absent.
                val tPhotos: Number = if (document.get("totalPhotoCreated") != null) {
                    try {
                        document.get("totalPhotoCreated") as Long
                    } catch (e: Exception) {
                        document.get("totalPhotoCreated") as Double
                    }
                } else {
                    0L
                }

                // Stores the result of hashPassword on the intent's password, not the password
                // itself.
                Preferences.saveData("PREF_C_P", MyValidations.hashPassword(password))
                Preferences.saveData("PREF_TOTAL_CAPACITY", tCapacity.toFloat())
                Preferences.saveData("PREF_TOTAL_USED", tUsed.toFloat())
                Preferences.saveData("PREF_TOTAL_PHOTOS", tPhotos.toFloat())
                // The available amount is derived rather than read. For example, a capacity of 100
                // with 25.5 used stores 74.5.
                Preferences.saveData(
                    "PREF_TOTAL_AVAILABLE",
                    tCapacity.toFloat() - tUsed.toFloat()
                )
                // This flag is set only after every field above has been saved without an
                // exception.
                Preferences.saveData("PREF_IS_LOGIN", true)

                hideProgressDialog()
                startNextActivity(NFTCreatorActivity::class.java)
                // Closes this activity and the ones below it in the task, so Back does not return
                // to the verify or login screens.
                finishAffinity()

            } catch (e: Exception) {
                // The failure path mirrors authFireStore's: hide the dialog, show a generic error,
                // and sign out of AWS.
                hideProgressDialog()
                printLog("Exception", ">>> $e")
                makeToast(getString(R.string.error))
                AWSMobileClient.getInstance().signOut()
            }

        }?.addOnFailureListener { exception ->
            hideProgressDialog()
            printLog("Fail", ">>> $exception")
            makeToast(getString(R.string.error))
            AWSMobileClient.getInstance().signOut()
        }
    }

    /**
     * Both buttons check connectivity first, so no AWS call is made while offline.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvVerify -> {
                if (checkInternetAvailability()) {
                    val code =
                        binding?.et1?.text.toString() + binding?.et2?.text.toString() + binding?.et3?.text.toString() + binding?.et4?.text.toString() + binding?.et5?.text.toString() + binding?.et6?.text.toString()
                    // The length check repeats the watchers' rule, because a click can arrive
                    // while a box is empty.
                    if (code.length == 6) {
                        verifyAccount(email, code)
                    } else {
                        makeToast(getString(R.string.invalid_verification))
                    }
                } else {
                    makeToast(getString(R.string.no_internet_connection))
                }
            }

            R.id.tvResend -> {
                if (checkInternetAvailability()) {
                    resendVerification(email)
                } else {
                    makeToast(getString(R.string.no_internet_connection))
                }
            }
        }
    }

    /**
     * Asks AWS to send a new code to userName. It opens its own progress dialog, which is closed
     * on both the result and the error path.
     */
    private fun resendVerification(userName: String) {
        showProgressDialog()
        AWSMobileClient.getInstance()?.resendSignUp(userName, null, object :
            Callback<SignUpResult> {
            override fun onResult(signUpResult: SignUpResult) {
                runOnUiThread {
                    hideProgressDialog()
                    printLog("TAG", "Sign-up callback state: " + signUpResult.confirmationState)
                    // A false state means the account is still unconfirmed, so the toast tells the
                    // user to check for the new code.
                    if (!signUpResult.confirmationState) {
                        makeToast(getString(R.string.account_verification))
                    }
                }
            }

            override fun onError(e: Exception) {
                runOnUiThread {
                    hideProgressDialog()
                    makeToast((e.localizedMessage?.split("."))?.get(0) ?: "")
                }
                // This log runs on the callback thread, outside the UI-thread block, so it may be
                // written before the toast appears.
                printLog("TAG", "Sign-up error $e")
            }
        })
    }
}
