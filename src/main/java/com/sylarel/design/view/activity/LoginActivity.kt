/*
 * Signs a user in, either with email and password through AWSMobileClient or with Google through
 * an activity-result launcher whose ID token is federated into AWS. Both paths converge on
 * insertData, which signs the email and login type into a JWT and passes it to the view model. The
 * view model's LiveData then drives a chain: loginSuccess stores user fields and asks for a token,
 * onToken stores it and signs into Firebase with it, and getUserData caches the Firestore profile
 * and storage figures in Preferences before opening NFTCreatorActivity. A failure after AWS
 * sign-in hides the progress dialog, shows a toast and, except in the view model's onFailure path,
 * signs out of AWS.
 */
package com.sylarel.design.view.activity

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.IdentityProvider
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.client.results.SignInResult
import com.amazonaws.mobile.client.results.SignInState
import com.sylarel.design.R
import com.sylarel.design.prefrence.Preferences
import com.sylarel.design.util.AppBaseActivity
import com.sylarel.design.util.MyValidations
import com.sylarel.design.view.model.RegisterResponseModel
import com.sylarel.design.view.viewmodel.ViewModalLogin
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppBaseActivity(), View.OnClickListener {

    // Created in initController and dereferenced with !! everywhere, so nothing may touch it
    // before initController runs.
    var viewModelLogin: ViewModalLogin? = null
    // Only dismissed, by the ivForgetClose and tvForgetSignIn branches of onClick; it exists once
    // initController has run.
    private var mDialog: Dialog? = null

    // Both Firebase handles stay null until authFireStore assigns them, and getUserData relies on
    // db being set there first.
    private var db: FirebaseFirestore? = null
    private var mAuth: FirebaseAuth? = null

    // Needed by the Google button branch, which launches its sign-in intent.
    var mGoogleSignInClient: GoogleSignInClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initController()
    }

    // Observers are attached before the click listeners, so a login started from any button
    // already has its LiveData chain in place.
    override fun initController() {
        mDialog = Dialog(this)
        viewModelLogin = ViewModelProviders.of(this).get(ViewModalLogin::class.java)
        viewModelLogin!!.getUserData().observe(this, loginSuccess)
        viewModelLogin!!.getFailure().observe(this, onFailure)
        viewModelLogin!!.getGetToken().observe(this, onToken)
        // Requesting the ID token makes account.idToken available for the federated AWS sign-in.
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_client))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)

        // Clicks go through the debounce helper, so rapid repeated taps do not start several
        // sign-ins.
        setDebounceClickListener(btnSignIn, this)
        setDebounceClickListener(tvSignUp, this)
        setDebounceClickListener(tvForgetPassword, this)
        setDebounceClickListener(btnGoogleLogin, this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.elrenia.postermaker.R.id.btnSignIn -> {
                hideKeyboard()
                // Checks run in order (network, email, password), and the first that fails shows
                // its own toast and stops; AWS is only called when all pass.
                if (checkInternetAvailability()) {
                    if (!MyValidations.checkEmail(etEmail.text.toString().trim())) {
                        makeToast(getString(R.string.invalid_email))
                        return
                    }
                    if (!MyValidations.checkPassword(etPassword.text.toString().trim())) {
                        makeToast(getString(R.string.password_pattern))
                        return
                    }
                    signIn(etEmail.text.toString().trim(), etPassword.text.toString().trim())
                } else {
                    makeToast(getString(R.string.no_internet_connection))
                }
            }

            com.elrenia.postermaker.R.id.tvSignUp -> {
                startNextActivity(RegisterActivity::class.java)
            }

            com.elrenia.postermaker.R.id.tvForgetPassword -> {
                startNextActivity(ForgotPasswordActivity::class.java)
            }

            com.elrenia.postermaker.R.id.btnGoogleLogin -> {
                // The result comes back in startForResult, not in onClick.
                startForResult.launch(mGoogleSignInClient!!.signInIntent)
            }

            R.id.ivForgetClose -> {
                mDialog!!.dismiss()
            }

            R.id.tvForgetSignIn -> {
                mDialog!!.dismiss()
            }

        }
    }

    // The AWS callbacks may arrive off the main thread, so both wrap their UI work in
    // runOnUiThread.
    private fun signIn(email: String, password: String) {
        showProgressDialog()
        AWSMobileClient.getInstance().signIn(email, password, null, object :
            Callback<SignInResult> {
            override fun onResult(signInResult: SignInResult) {
                runOnUiThread {
                    hideProgressDialog()
                    printLog("TAG", "Sign-in callback state: ${signInResult.signInState}")
                    when (signInResult.signInState) {

                        SignInState.DONE -> {
                            // The email is read again from the text field rather than taken from
                            // the parameter, with login type "email".
                            insertData(etEmail.text.toString().trim(), "email")
                        }

                        SignInState.SMS_MFA -> {
                            makeToast("Please confirm sign-in with SMS.")
                        }

                        SignInState.NEW_PASSWORD_REQUIRED -> {
                            makeToast("Please confirm sign-in with new password.")
                        }

                        else -> {
                            // Any state other than DONE, SMS_MFA or NEW_PASSWORD_REQUIRED only
                            // reports the state name and stops here.
                            makeToast("Unsupported sign-in confirmation: ${signInResult.signInState}")
                        }
                    }

                }
            }

            override fun onError(e: Exception) {
                runOnUiThread {
                    hideProgressDialog()
                    printLog("TAG", "Sign-in error $e")
                    // Only the text before the first period is used: a message "A. B" gives "A",
                    // which is matched against the unconfirmed-user text or shown as the toast.
                    val message = e.message!!
                    val data = message.split(".")
                   if(data[0] == "User is not confirmed"){
                       val bundle = Bundle()
                       bundle.putString("email", email)
                       bundle.putString("password", password)
                       bundle.putString("isLogin", "1")
                       // The unconfirmed user goes to VerifyActivity with the credentials and
                       // isLogin "1" instead of finishing the login here.
                       startNextActivity(bundle, VerifyActivity::class.java)
                   }else{
                       makeToast(data[0])
                   }
                }
            }
        })
    }

    // Ends the chain when the view model reports an error, hiding the dialog shown by insertData.
    var onFailure = Observer<String> {
        hideProgressDialog()
        makeToast(it)
    }

    // The token is stored first because authFireStore reads it back from Preferences, not from
    // this value.
    var onToken = Observer<String> {
        Preferences.saveData("PREF_ACCESS_TOKEN", it)
        authFireStore()
    }

    // PREF_USER_ID and PREF_EMAIL saved here are read later by getUserData, and the access key and
    // id are then passed on to request the token for onToken.
    var loginSuccess = Observer<RegisterResponseModel.UserData> {
        Preferences.saveData("PREF_USER_TOKEN", it.access_token_key)
        Preferences.saveData("PREF_EMAIL", it.email)
        Preferences.saveData("PREF_USER_ID", it.id)
        viewModelLogin!!.getToken(this, it.access_token_key, it.id)
    }

    // Signs the login claims into a JWT and sends it to the login endpoint
    private fun insertData(email: String, loginType: String) {
        // The JWT carries three claims (email, login_type, product) and is signed with HS512
        // before being sent.
        val jwtToken = Jwts.builder()
            .claim("email", email)
            .claim("login_type", loginType)
            .claim("product", "design")
            .signWith(SignatureAlgorithm.HS512, "JWT_SIGNING_KEY_PLACEHOLDER".toByteArray())
            .compact()
        // This progress dialog stays up through the whole LiveData and Firebase chain until
        // getUserData or a failure handler hides it.
        showProgressDialog()
        viewModelLogin!!.login(this, jwtToken)
    }

    // Signs into Firebase with the stored custom token, and only on success reads the user
    // document; on failure the AWS session is ended too.
    fun authFireStore() {
        db = FirebaseFirestore.getInstance()
        mAuth = FirebaseAuth.getInstance()
        mAuth!!.signInWithCustomToken(Preferences.getData("PREF_ACCESS_TOKEN", "")!!)
            .addOnSuccessListener {
                getUserData()
            }.addOnFailureListener {
                hideProgressDialog()
                makeToast(getString(R.string.error))
                AWSMobileClient.getInstance().signOut()
            }
    }

    private fun getUserData() {
        // The document id is the user id stored by loginSuccess.
        val docRef: DocumentReference = db!!.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!)
        docRef.get().addOnSuccessListener {
                try {
                   if (it.get("userName") != null){
                       Preferences.saveData("PREF_NAME", it.get("userName") as String)
                   }else{
                       val data =  Preferences.getData("PREF_EMAIL", "")!!.split("@")
                       Preferences.saveData("PREF_NAME", data[0])
                   }
                   if (it.get("userImage") != null){
                       Preferences.saveData("PREF_USER_PIC", it.get("userImage") as String)
                   }
                    // A missing capacity counts as 0, and any numeric type is accepted through
                    // Number.
                    var tc = if (it.get("totalCapacity") != null){
                        it.get("totalCapacity") as Number
                    }else{
                        0L
                    }
                    // Firestore may return numeric fields as either Double or Long
                    var tcu = if (it.get("totalMemoryUsed") != null){
                        // The Double cast is tried first; if it throws, the value is read as Long,
                        // and a value that is neither lands in the outer catch.
                        try {
                            it.get("totalMemoryUsed") as Double
                        }catch (e:Exception){
                            it.get("totalMemoryUsed") as Long
                        }
                    }else{
                        0L
                    }
                    val tp =  if (it.get("totalPhotoCreated") != null){
                        try {
                            it.get("totalPhotoCreated") as Double
                        }catch (e:Exception){
                            it.get("totalPhotoCreated") as Long
                        }
                    }else{
                        0L
                    }
                    // The password field's text is hashed and cached alongside the account
                    // figures.
                    Preferences.saveData("PREF_C_P", MyValidations.hashPassword(etPassword.text.toString()))
                    Preferences.saveData("PREF_TOTAL_CAPACITY", tc.toFloat())
                    Preferences.saveData("PREF_TOTAL_USED", tcu.toFloat())
                    Preferences.saveData("PREF_TOTAL_PHOTOS", tp.toFloat())
                    // Available storage is capacity minus used, e.g. 100 and 30 give 70.
                    val available = tc.toFloat() - tcu.toFloat()
                    Preferences.saveData("PREF_TOTAL_AVAILABLE", available)
                    // The logged-in flag is written only after every other value has been stored.
                    Preferences.saveData("PREF_IS_LOGIN", true)
                    hideProgressDialog()
                    startNextActivity(NFTCreatorActivity::class.java)
                    // finishAffinity clears the task's stack, so Back does not return to this
                    // login screen.
                    finishAffinity()
                }catch (e:Exception){
                    hideProgressDialog()
                    printLog("Exception", ">>> $e")
                    makeToast(getString(R.string.error))
                    AWSMobileClient.getInstance().signOut()
                }
        }.addOnFailureListener {
            hideProgressDialog()
            printLog("Fail", ">>> $it")
            makeToast(getString(R.string.error))
            AWSMobileClient.getInstance().signOut()
        }
    }

    // Registered as a property initializer so the launcher exists before the activity starts;
    // results other than RESULT_OK are ignored with no message.
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                val task: Task<GoogleSignInAccount> =
                    GoogleSignIn.getSignedInAccountFromIntent(intent)
                try {
                    // getResult throws ApiException when Google sign-in failed, which is reported
                    // as a generic error.
                    val account = task.getResult(
                        ApiException::class.java
                    )
                    federatedGoogle(account)
                } catch (e: ApiException) {
                    printLog("TAG", ">>> $e")
                    makeToast(getString(R.string.error))
                }
            }
        }

    private fun federatedGoogle(account: GoogleSignInAccount) {
        printLog("TAG", ">>> ${account.id}")
        printLog("TAG", ">>> ${account.displayName}")

        // The Google ID token is passed to AWS as a federated identity; on success the flow
        // continues with the account email and login type "google".
        AWSMobileClient.getInstance().federatedSignIn(IdentityProvider.GOOGLE.toString(), account.idToken,
            object : Callback<UserStateDetails> {
                override fun onResult(userStateDetails: UserStateDetails?) {
                    runOnUiThread {
                        printLog("TAG", "AWS Federated GOOGLE")
                        insertData(account.email!!, "google")
                    }
                }

                override fun onError(e: Exception) {
                    // The AWS sign-out happens before switching to the UI thread, and the toast
                    // shows only the text before the first period of the error message.
                    AWSMobileClient.getInstance().signOut()
                    runOnUiThread {
                        printLog("TAG", "sign-in error GOOGLE  $e")
                        makeToast(e.localizedMessage!!.split(".")[0])
                    }
                }
            })
    }
}
