/*
 * Registers a user by e-mail or by Google account and sends them on to code verification. The
 * e-mail path creates an Amplify Auth user, then starts an Amplify sign-in whose success or
 * failure both lead to VerifyOTPActivity. The Google path runs as a chain of callbacks. The Google
 * sign-in result goes to an AWSMobileClient federated sign-in, then a signed JWT goes to the
 * register view model. Its userData observer stores the profile and asks for a token. The token
 * observer signs in to Firebase, writes a Firestore user record and opens the verification
 * screens.
 */
package com.elrenia.postermaker.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.auth.result.AuthSignUpResult
import com.amplifyframework.core.Amplify
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityRegisterBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.MyValidations
import com.elrenia.postermaker.util.getEncrypted
import com.elrenia.postermaker.view.model.NFTLayer
import com.elrenia.postermaker.view.model.RegisterResponseModel
import com.elrenia.postermaker.view.viewmodel.ViewModalRegister
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm

class RegisterActivity : AppBaseActivity(), View.OnClickListener {
    private var binding: ActivityRegisterBinding? = null
    /**
     * cat_name, tag, isNew and detailList are read from the launching intent and later forwarded
     * to VerifyActivity; isNew stays true when the intent has no extras, but becomes false if
     * extras exist without "isNew".
     */
    var cat_name = ""
    private var mAuth: FirebaseAuth? = null
    /**
     * Only assigned when the intent has extras; it is read in insertData() only when cat_name is
     * non-empty, which can only happen on that same path.
     */
    lateinit var detailList: ArrayList<NFTLayer>
    var tag = ""
    var isNew = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(LayoutInflater.from(this))
        setContentView(binding?.root)
        initController()
    }

    var viewModelReg: ViewModalRegister? = null
    override fun initController() {
        if (intent.extras != null) {
            tag = intent.getStringExtra("tag") ?: ""
            cat_name = intent.getStringExtra("cat_name") ?: ""
            isNew = intent.getBooleanExtra("isNew", false)
            // When any extra is present, "data" must hold an ArrayList<NFTLayer>, since casting a
            // missing value to the non-null type throws.
            detailList = intent.getSerializableExtra("data") as ArrayList<NFTLayer>
        }
        // The three observers wire the Google chain together: userData feeds onSuccess, getToken
        // feeds onToken, and failure shows a toast.
        viewModelReg = ViewModelProviders.of(this).get(ViewModalRegister::class.java)
        viewModelReg?.userData?.observe(this, onSuccess)
        viewModelReg?.failure?.observe(this, onFailure)
        viewModelReg?.getToken?.observe(this, onToken)
        // The ID token is requested for the configured client id because federatedGoogle() passes
        // account.idToken on to AWS.
        val gsio = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_client))
            .requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gsio)
        binding?.tvTerm?.text =
            stringToHtml("By signing up you agree to the <font color='#4385F4'><u>Terms & Conditions</u></font>")
        binding?.tvPrivacyPolicy?.text =
            stringToHtml("& <font color='#4385F4'><u>Privacy Policy</u></font>")
        // All six tappable views share this activity as listener and are dispatched by id in
        // onClick().
        binding?.tvSignIn?.let { setDebounceClickListener(it, this) }
        binding?.btnSignUp?.let { setDebounceClickListener(it, this) }
        binding?.btnGoogleSignUp?.let { setDebounceClickListener(it, this) }
        binding?.tvTerm?.let { setDebounceClickListener(it, this) }
        binding?.tvPrivacyPolicy?.let { setDebounceClickListener(it, this) }
        binding?.ivShowHidePassword?.let { setDebounceClickListener(it, this) }
    }

    var mGoogleSignInClient: GoogleSignInClient? = null
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvSignIn -> {
                onBackPressed()
            }

            R.id.btnSignUp -> {
                hideKeyboard()
                if (checkInternetAvailability()) {
                    // Checks run in order (network, e-mail format, terms box), and only the first
                    // failing one shows its toast.
                    if (!MyValidations.checkEmail("${binding?.etEmail?.text}".trim())) {
                        makeToast(getString(R.string.invalid_email))
                    } else if (!binding?.checkTerm?.isChecked!!) {
                        makeToast(getString(R.string.accept_term))
                    } else {
                        // The password handed to signUp comes from getEncrypted(), not from the
                        // etPassword field.
                        val pass = getEncrypted()
                        signUp(
                            "email",
                            pass, "${binding?.etEmail?.text}".trim()
                        )

                    }
                } else {
                    makeToast(getString(R.string.no_internet_connection))
                }
            }

            R.id.ivShowHidePassword -> {
                // Drawables loaded from the same resource share a ConstantState, so comparing them
                // tells which icon is showing. Example: with showpassword visible, the field
                // becomes plain text and the icon flips to hidepassword.
                if (binding?.ivShowHidePassword?.drawable?.constantState == getDrawable(R.drawable.showpassword)?.constantState) {
                    binding?.etPassword?.inputType = InputType.TYPE_CLASS_TEXT
                    binding?.ivShowHidePassword?.setImageResource(R.drawable.hidepassword)
                    // Changing inputType moves the cursor, so it is put back at the end of the
                    // typed text.
                    binding?.etPassword?.setSelection(binding?.etPassword?.text?.length ?: 0)
                } else if (binding?.ivShowHidePassword?.drawable?.constantState == getDrawable(R.drawable.hidepassword)?.constantState) {
                    binding?.etPassword?.inputType =
                        (InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
                    binding?.ivShowHidePassword?.setImageResource(R.drawable.showpassword)
                    binding?.etPassword?.setSelection(binding?.etPassword?.text?.length ?: 0)
                }
            }

            R.id.btnGoogleSignUp -> {
                // The result of the Google account picker arrives in startForResult.
                startForResult.launch(mGoogleSignInClient?.signInIntent)
            }

            R.id.tvTerm -> {
                // StaticPagesActivity is told which page to show through the "url" extra, "term"
                // here and "privacy" for the privacy link.
                startActivity(
                    Intent(this, StaticPagesActivity::class.java).putExtra("url", "term")
                )
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }

            R.id.tvPrivacyPolicy -> {
                startActivity(
                    Intent(this, StaticPagesActivity::class.java).putExtra("url", "privacy")
                )
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }
        }
    }

    /**
     * First link after insert in the Google chain. It stores the returned user, then asks for a
     * token, whose reply goes to onToken.
     */
    var onSuccess = Observer<RegisterResponseModel.UserData> {
        Preferences.saveData("PREF_USER_TOKEN", it.access_token_key)
        Preferences.saveData("PREF_EMAIL", it.email)
        Preferences.saveData("PREF_USER_ID", it.id)
        Preferences.saveData("PREF_NAME", "${binding?.etEmail?.text}".split("@")[0])
        // The same access_token_key is saved under both the user token and secret token keys.
        Preferences.saveData("PREF_SECRET_ACCESS_TOKEN", it.access_token_key)
        viewModelReg?.getToken(this, it.access_token_key, it.id)
    }
    var onFailure = Observer<String> { msg: String ->
        makeToast(msg)
    }

    // Signs up with the e-mail's local part as username, then signs in to start verification
    private fun signUp(loginType: String, password: String, email: Any) {
        showProgressDialog()
        val attrs: MutableList<AuthUserAttribute> = ArrayList()
        attrs.add(
            AuthUserAttribute(
                AuthUserAttributeKey.email(), email.toString()
            )
        )
        attrs.add(
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:language"), "en"
            )
        )
        attrs.add(
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:websitefrom"), "builder_android"
            )
        )
        attrs.add(
            AuthUserAttribute(
                AuthUserAttributeKey.custom("custom:verified_user"), "yes"
            )
        )
        // The user is created with four attributes: the e-mail plus three custom values fixed for
        // this app.
        Amplify.Auth.signUp(
            email.toString().split("@")[0],
            password, // the generated password passed in
            AuthSignUpOptions.builder().userAttributes(attrs).build(),
            { result: AuthSignUpResult? ->
                Log.d("AuthQuickStart success", "Result: $result")
                // Amplify callbacks are not on the main thread, so each step hops to it before
                // touching dialogs, toasts or activities.
                runOnUiThread {
                    Amplify.Auth.signIn(
                        email.toString(), null,
                        { result1: AuthSignInResult ->
                            runOnUiThread {
                                hideProgressDialog()
                                // Both outcomes open VerifyOTPActivity with the same extras, so
                                // completion only changes what is logged.
                                if (result1.isSignInComplete) {
                                    Log.i("AuthQuickstart", "Sign in succeeded")
                                    val intent = Intent(this, VerifyOTPActivity::class.java)
                                    intent.putExtra("phoneOrEmail", email.toString())
                                    intent.putExtra("frmWhere", "login") // VerifyOTPActivity shows its code form only for "login" (else its password form)
                                    startActivity(intent)
                                } else {
                                    val intent = Intent(this, VerifyOTPActivity::class.java)
                                    intent.putExtra("phoneOrEmail", email.toString())
                                    intent.putExtra("frmWhere", "login")
                                    startActivity(intent)
                                    Log.i("AuthQuickstart", "Sign in not complete")
                                }
                            }
                        },
                        { error: AuthException ->
                            Log.e("AuthQuickstart", "Failed to sign in", error)
                            runOnUiThread {
                                makeToast("Error sign in${error.message}")
                                hideProgressDialog()
                            }
                        })
                }
            },
            { error: AuthException ->
                Log.d("AuthQuickStart error", "Result: " + error.localizedMessage)
                // A failed sign-up (for example, an existing user) still attempts sign-in with the
                // same e-mail, so a returning user also reaches verification.
                runOnUiThread {
                    Amplify.Auth.signIn(
                        email.toString(), null,
                        { result: AuthSignInResult ->
                            runOnUiThread {
                                hideProgressDialog()
                                if (result.isSignInComplete) {
                                    Log.i("AuthQuickstart", "Sign in succeeded")
                                    val intent = Intent(this, VerifyOTPActivity::class.java)
                                    intent.putExtra("phoneOrEmail", email.toString())
                                    intent.putExtra("frmWhere", "login")
                                    startActivity(intent)
                                } else {
                                    val intent = Intent(this, VerifyOTPActivity::class.java)
                                    intent.putExtra("phoneOrEmail", email.toString())
                                    intent.putExtra("frmWhere", "login")
                                    startActivity(intent)
                                    // Only this branch, an incomplete sign-in after a failed
                                    // sign-up, shows the account verification hint.
                                    makeToast(getString(R.string.account_verification))
                                    Log.i("AuthQuickstart", "Sign in not complete")
                                }
                            }
                        },
                        { error: AuthException ->
                            Log.e("AuthQuickstart", "Failed to sign in", error)
                            runOnUiThread {
                                hideProgressDialog()
                                Log.e("AuthQuickstart", "Failed to sign in" + error.message)
                                makeToast("Error Sign in" + error.message)
                            }
                        })
                }
            })
    }

    private fun insertData(email: String, login_type: String) {
        // Builds a compact JWT with email, login_type and a fixed product claim, signed with HS512
        // using the bytes of the stored login secret key; the view model sends it on through
        // insert().
        val jwt = Jwts.builder()
            .claim("email", email)
            .claim("login_type", login_type)
            .claim("product", "design")
            .signWith(SignatureAlgorithm.HS512, Preferences.getData("PREF_LOGINSECRETKEY", "")?.toByteArray()).compact()
        // The dialog shown here stays up until authFirebase or the Firestore write in insertData()
        // hides it.
        showProgressDialog()
        viewModelReg?.insert(this, jwt)
    }

    private val startForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            try {
                val account = task.getResult(ApiException::class.java)
                federatedGoogle(account)
            } catch (e: ApiException) {
                // A Google sign-in ApiException is only logged; the user sees no message.
                printLog("TAG", ">>> " + e)
            }
        }
    }


    private fun federatedGoogle(account: GoogleSignInAccount) {
        printLog("TAG", ">>> idToken received: " + (account.idToken != null))
        printLog("TAG", ">>> " + account.id)
        printLog("TAG", ">>> " + account.displayName)
        binding?.etEmail?.setText(account.email) // the chain below reads the e-mail from this field
        // Exchanges the Google ID token for an AWS federated session. Only on success does the
        // chain continue to insertData with login type "google".
        AWSMobileClient.getInstance().federatedSignIn("Google", account.idToken, object : Callback<UserStateDetails?> {
            override fun onResult(userStateDetails: UserStateDetails?) {
                insertData(account.email ?: "", "google")
            }

            override fun onError(e: Exception) {
                // The AWS client is signed out on error before the failure is reported.
                AWSMobileClient.getInstance().signOut()
                printLog("TAG", "sign-in error GOOGLE  $e")
                runOnUiThread { makeToast(getString(R.string.error)) }
            }
        })
    }

    private fun authFirebase() {
        mAuth = FirebaseAuth.getInstance()
        // Uses the token that onToken stored just before calling this, so the save must come
        // first.
        mAuth?.signInWithCustomToken(Preferences.getData("PREF_ACCESS_TOKEN", "") ?: "")
            ?.addOnSuccessListener {
                insertData()
            }?.addOnFailureListener {
                hideProgressDialog()
                printLog("Fail", ">>> $it")
                makeToast(getString(R.string.error))
            }

    }

    /**
     * Final link of the Google chain (the no-argument overload, unlike the JWT one). It writes the
     * user's document into the "userData" collection, keyed by the user id saved in onSuccess.
     */
    private fun insertData() {
        val fireStore = FirebaseFirestore.getInstance()
        val data: MutableMap<String, Any> = HashMap()
        data["name"] = "${binding?.etEmail?.text}".split("@")[0]
        data["email"] = "${binding?.etEmail?.text}"
        data["clientId"] = Preferences.getData("PREF_USER_ID", "") ?: ""
        // New records start with accountStatus "0", 50 as totalCapacity, the "free" user type and
        // loginCount 1, with both timestamps in epoch milliseconds.
        data["accountStatus"] = "0"
        data["totalCapacity"] = 50
        data["SignUp_date"] = System.currentTimeMillis()
        data["userType"] = "free"
        data["lastLogin"] = System.currentTimeMillis()
        data["loginCount"] = 1
        data["access_token"] = Preferences.getData("PREF_ACCESS_TOKEN", "") ?: ""
        // set() replaces any existing document with this id rather than merging into it.
        fireStore.collection("userData").document(Preferences.getData("PREF_USER_ID", "") ?: "")
            .set(data).addOnSuccessListener {
                hideProgressDialog()
                val bundle = Bundle()
                bundle.putString("email", "${binding?.etEmail?.text}")
                bundle.putString("password", "${binding?.etPassword?.text}")
                bundle.putString("isLogin", "0")
                // Two screens are started on success: VerifyOTPActivity first, then
                // VerifyActivity.
                val intent = Intent(this, VerifyOTPActivity::class.java)
                intent.putExtra("phoneOrEmail", "${binding?.etEmail?.text}")
                startActivity(intent)
                // With no category from the launching intent, VerifyActivity gets only the e-mail,
                // password and isLogin bundle. Otherwise the category, tag, isNew and layer list
                // are forwarded as well.
                if (cat_name.isEmpty()) startNextActivity(bundle, VerifyActivity::class.java)
                else startActivity(
                    Intent(this, VerifyActivity::class.java).putExtra("cat_name", cat_name)
                        .putExtra(
                            "isNew", isNew
                        ).putExtra("tag", tag).putExtra("cat_name", cat_name).putExtra("data", detailList)
                        .putExtra("email", "${binding?.etEmail?.text}")
                        .putExtra("password", "${binding?.etPassword?.text}").putExtra("isLogin", "0")
                )
            }.addOnFailureListener { e: Exception ->
                printLog("Fail", ">>> $e")
                hideProgressDialog()
                makeToast(getString(R.string.error))
            }
    }


    /**
     * Second link of the Google chain. It stores the token as PREF_ACCESS_TOKEN, which
     * authFirebase and the Firestore record both read.
     */
    var onToken = Observer<String> {
        Preferences.saveData("PREF_ACCESS_TOKEN", it)
        authFirebase()
    }


}
