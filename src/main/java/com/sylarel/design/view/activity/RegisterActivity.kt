/*
 * Registers a user either with email and password through the AWS Mobile Client, or with Google
 * sign-in federated into AWS, then moves the new account through a chain of asynchronous steps.
 * Both paths build a signed JWT and pass it to the register view model. Its userData result is
 * stored in Preferences and used to request an access token. That token signs into Firebase with a
 * custom token, after which a user document is written to Firestore and VerifyActivity is opened.
 * Each step starts only from the previous step's LiveData emission or callback, so the observers
 * set up in initController must exist before any click is handled.
 */
package com.sylarel.design.view.activity

import android.app.Activity
import android.content.Intent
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
import com.amazonaws.mobile.client.results.SignUpResult
import com.sylarel.design.R
import com.sylarel.design.prefrence.Preferences
import com.sylarel.design.util.AppBaseActivity
import com.sylarel.design.util.MyValidations
import com.sylarel.design.view.model.RegisterResponseModel
import com.sylarel.design.view.viewmodel.ViewModalRegister
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : AppBaseActivity(), View.OnClickListener {
    // Assigned only inside authFirebase, just before it is used.
    private var mAuth: FirebaseAuth? = null
    var viewModelReg: ViewModalRegister? = null
    var mGoogleSignInClient: GoogleSignInClient? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initController()
    }

    // Runs from onCreate after setContentView, because the synthetic view references used below
    // need the inflated layout. The observers use this activity as lifecycle owner, so they
    // deliver only while it is active.
    override fun initController() {
        viewModelReg = ViewModelProviders.of(this).get(ViewModalRegister::class.java)
        viewModelReg!!.userData.observe(this, onSuccess)
        viewModelReg!!.failure.observe(this, onFailure)
        viewModelReg!!.getToken.observe(this, onToken)
        // The ID token is requested because federatedGoogle passes account.idToken to AWS, and the
        // email because that path asserts account.email is non-null.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(this.getString(R.string.google_client))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        tvTerm.text = this.stringToHtml("By signing up you agree to the <font color='#4385F4'><u>Terms & conditions</u></font>")
        tvPrivacyPolicy.text = this.stringToHtml("& <font color='#4385F4'><u>Privacy policy</u></font>")
        setDebounceClickListener(tvSignIn, this)
        setDebounceClickListener(btnSignUp, this)
        setDebounceClickListener(btnGoogleSignUp, this)
        setDebounceClickListener(tvTerm, this)
        setDebounceClickListener(tvPrivacyPolicy, this)
    }

    var onFailure: Observer<String> = Observer { t -> makeToast(t) }
    var onSuccess: Observer<RegisterResponseModel.UserData> = Observer { data ->
        Preferences.saveData("PREF_USER_TOKEN", data.access_token_key)
        Preferences.saveData("PREF_EMAIL", data.email)
        Preferences.saveData("PREF_USER_ID", data.id)
        Preferences.saveData("PREF_NAME", data.email.split("@")[0])
        viewModelReg!!.getToken(this, data.access_token_key, data.id)
    }
    // The token must be saved before authFirebase runs, because authFirebase and the Firestore
    // write read it back from Preferences rather than taking it as an argument.
    var onToken: Observer<String> = Observer { data ->
        Preferences.saveData("PREF_ACCESS_TOKEN", data)
        authFirebase()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.elrenia.postermaker.R.id.tvSignIn -> onBackPressed()
            com.elrenia.postermaker.R.id.btnSignUp -> {
                hideKeyboard()
                if (checkInternetAvailability()) {
                    // The checks run in order and return at the first failure, so the user sees
                    // one message at a time: email format, then password pattern, then the terms
                    // checkbox.
                    if (!MyValidations.checkEmail(etEmail.text.toString().trim())) {
                        val string = getString(R.string.invalid_email)
                        makeToast(string)
                        return
                    } else if (!MyValidations.checkPassword(etPassword.text.toString().trim())) {
                        val string = getString(R.string.password_pattern)
                        makeToast(string)
                        return
                    } else if (!checkTerm.isChecked) {
                        val string = getString(R.string.accept_term)
                        makeToast(string)
                        return
                    }
                    signUp(etEmail.text.toString().trim(), etPassword.text.toString().trim())
                } else {
                    val string = getString(R.string.no_internet_connection)
                    makeToast(string)
                }
            }
            // The Google path skips the email, password and terms checks.
            com.elrenia.postermaker.R.id.btnGoogleSignUp -> startForResult.launch(mGoogleSignInClient!!.signInIntent)

            com.elrenia.postermaker.R.id.tvTerm -> {
                startActivity(Intent(this, StaticPagesActivity::class.java).putExtra("url", "term"))
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }
            com.elrenia.postermaker.R.id.tvPrivacyPolicy -> {
                startActivity(Intent(this, StaticPagesActivity::class.java).putExtra("url", "privacy"))
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }
        }
    }

    // Registered in a property initializer so the launcher exists before the activity starts, as
    // the Activity Result API requires. A non-OK result, such as the user cancelling, is ignored
    // without any message.
    private val startForResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) { // There are no request codes
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            try {
                val account = task.getResult(ApiException::class.java)
                federatedGoogle(account)
            } catch (e: ApiException) {
                printLog("TAG", ">>> $e")
                makeToast(getString(R.string.error))
            }
        }
    }

    // The AWS callbacks arrive off the main thread, so progress and toast calls are wrapped in
    // runOnUiThread. The "name" attribute uses the same before-"@" rule as onSuccess.
    private fun signUp(email: String, pass: String) {
        showProgressDialog()
        val userAttributes: MutableMap<String, String> = HashMap()
        userAttributes["name"] = email.split("@")[0]
        userAttributes["email"] = email
        AWSMobileClient.getInstance().signUp(email, pass, userAttributes, null, object : Callback<SignUpResult> {
            override fun onResult(signUpResult: SignUpResult) {
                this@RegisterActivity.runOnUiThread {
                    hideProgressDialog()
                    printLog("TAG", "Sign-up callback state: " + signUpResult.confirmationState)
                    // A false confirmationState means the account still awaits verification. Only
                    // this branch continues the chain through insertData. A sign-up confirmed
                    // immediately just shows a toast and stops.
                    if (!signUpResult.confirmationState) {
                        val string = getString(R.string.account_verification)
                        makeToast(string)
                        insertData(email, "email")
                    } else makeToast("Sign-up done.")
                }
            }

            override fun onError(e: Exception) {
                runOnUiThread {
                    hideProgressDialog()
                    // Keeps only the first sentence and restores its period, so "User already
                    // exists. Try again" becomes "User already exists.".
                    makeToast((e.localizedMessage ?: getString(R.string.error)).split(".")[0] + ".")
                }
                printLog("TAG", "Sign-up error $e")
            }
        })
    }
    // Builds a compact HS512-signed JWT with email, login type and product claims. The view model
    // answers through the userData or failure observers, and those drive the next step.
    private fun insertData(email: String, login_type: String) {
        var jwt = Jwts.builder()
            .claim("email", email)
            .claim("login_type", login_type)
            .claim("product", "design")
            .signWith(SignatureAlgorithm.HS512, "YOUR_JWT_SECRET".toByteArray())
            .compact()
        showProgressDialog()
        viewModelReg!!.insert(this,jwt)
    }
    // On success it continues with the no-argument insertData overload. On failure it hides the
    // progress dialog and shows a generic error.
    private fun authFirebase() {
        mAuth = FirebaseAuth.getInstance()
        mAuth!!.signInWithCustomToken(Preferences.getData("PREF_ACCESS_TOKEN", "")!!).addOnSuccessListener { insertData() }.addOnFailureListener { e: Exception ->
            hideProgressDialog()
            printLog("Fail", ">>> $e")
            val string = getString(R.string.error)
            makeToast(string)
        }
    }

    // Writes the user document under the stored user id. set replaces any existing document at
    // that id. New accounts start with status "0", capacity 50, type "free" and loginCount 1.
    private fun insertData() {
        val firestoreLiveStrokes = FirebaseFirestore.getInstance()
        val dataToInsert: MutableMap<String?, Any?> = HashMap()
        dataToInsert["name"] = Preferences.getData("PREF_EMAIL", "")!!.split("@")[0]
        dataToInsert["email"] = Preferences.getData("PREF_EMAIL", "")!!
        dataToInsert["clientId"] = Preferences.getData("PREF_USER_ID", "")!!
        dataToInsert["accountStatus"] = "0"
        dataToInsert["totalCapacity"] = 50
        // The sign-up and last-login times come from two separate clock reads, so they can differ
        // by a few milliseconds.
        val Signup_date = System.currentTimeMillis()
        dataToInsert["SignUp_date"] = Signup_date
        dataToInsert["userType"] = "free"
        val lastLogin = System.currentTimeMillis()
        dataToInsert["lastLogin"] = lastLogin
        dataToInsert["loginCount"] = 1
        dataToInsert["access_token"] = Preferences.getData("PREF_ACCESS_TOKEN", "")!!
        firestoreLiveStrokes.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).set(dataToInsert).addOnSuccessListener {
            hideProgressDialog()
            val bundle = Bundle()
            bundle.putString("email", Preferences.getData("PREF_EMAIL", "")!!)
            // The password is read from the field at this moment. On the Google path this is
            // whatever the field holds, which that path never checks.
            bundle.putString("password", etPassword.text.toString())
            bundle.putString("isLogin", "0")
            startNextActivity(bundle, VerifyActivity::class.java)
        }. addOnFailureListener { e: Exception -> printLog("Fail", ">>> $e");
            hideProgressDialog()
            val string = getString(R.string.error)
            makeToast(string) }
    }

    private fun federatedGoogle(account: GoogleSignInAccount) {
        printLog("TAG", ">>> " + account.id)
        printLog("TAG", ">>> " + account.displayName)
        // Signs into AWS with the Google ID token. On success it continues with the same JWT step
        // as email sign-up, using login type "google".
        AWSMobileClient.getInstance().federatedSignIn(IdentityProvider.GOOGLE.toString(), account.idToken, object : Callback<UserStateDetails?> {
            override fun onResult(userStateDetails: UserStateDetails?) {
                printLog("TAG", "AWS Federated GOOGLE")
                runOnUiThread { insertData(account.email!!, "google") }
            }

            override fun onError(e: Exception) {
                printLog("TAG", "sign-in error GOOGLE  $e")
                // The message is cut at its first period and, unlike signUp, no period is added
                // back.
                runOnUiThread { makeToast(e.localizedMessage!!.split(".")[0]) }
            }
        })
    }
}
