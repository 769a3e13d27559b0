/*
 * Confirms a user through Amplify Auth in one of three ways: an emailed code, a password, or a
 * password reset with a code. Each success ends in insertData, and from there the ViewModalLogin
 * observers, Firebase custom-token sign-in and getUserData store the session in Preferences and
 * finish with result 1. The intent extras status and frmWhere decide which panels, labels and
 * Amplify calls are used. The header title text doubles as screen state for onBackPressed and the
 * verify button. Every button is enabled only through listener rules, which re-run after each
 * field, checkbox or validation change.
 */
package com.elrenia.postermaker.view.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.amplifyframework.auth.cognito.options.AWSCognitoAuthSignInOptions
import com.amplifyframework.auth.cognito.options.AuthFlowType
import com.amplifyframework.auth.options.AuthResendSignUpCodeOptions
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.amplifyframework.core.Amplify
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.VerifyOTPBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.FirebaseAnalyticsLogs
import com.elrenia.postermaker.util.MyValidations
import com.elrenia.postermaker.util.hideSoftKeyboard
import com.elrenia.postermaker.view.model.DeviceCountryCode
import com.elrenia.postermaker.view.model.RegisterResponseModel
import com.elrenia.postermaker.view.viewmodel.ViewModalLogin
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.util.Locale

/**
 * Activity that drives the OTP verification screen. It switches between the OTP login view
 * and the password login view, and its back press handling chooses which of those views to
 * return to.
 *
 * Handles the OTP, password sign-in and reset-password screens from one click listener. Each
 * toggle and resend choice is kept in the fields below.
 *
 * Confirms an emailed code in one of three flows: completing a sign-in, completing a sign-up, or
 * finishing a password reset.
 */
@Suppress("DEPRECATED_IDENTITY_EQUALS")
class VerifyOTPActivity : AppBaseActivity(), View.OnClickListener {
      /**
       * Filled from the "username" extra. It is read only when the resend button calls
       * resendSignUp; a null value is passed on as an empty string.
       */
      var username: String? = null
    /**
     * Set in onCreate before anything else touches the views. Every view access goes through this
     * nullable binding with safe calls, so a call made before inflation changes nothing.
     */
    private var binding: VerifyOTPBinding? = null

    /**
     * Read with toString() on a nullable extra, so a missing "pos" extra becomes the four-letter
     * string "null" rather than null.
     */
    var pos= ""
    /**
     * Filled the same way as pos, so a missing "userType" extra becomes the text "null".
     */
    var userType= ""

    /**
     * Obtained in onCreate. Its LiveData streams drive the login chain: userData feeds
     * loginSuccess, getToken feeds onToken, and the failure streams feed the error observers.
     */
    var viewModelLogin : ViewModalLogin? = null
    //OTP Password flag
    var otpPasswordFlag: Boolean? = true

    //password Show Hide flag Old
    var passwordShowHideFlag: Boolean? = true
    //password Show Hide flag New
    var passwordShowHideFlagNew: Boolean? = true
    //password Show Hide flag Conf
    var passwordShowHideFlagConf: Boolean? = true

    /**
     * Set by checkPasswordValidationsOldUser. Like the two flags below, it starts false, so no
     * rule counts as met until a validation has run.
     */
    var allConditionsTrueOldUser = false
    /**
     * Written only by checkPasswordValidationsNew. withOutTermConditionCheck and
     * withTermConditionCheck read it to enable btnConfirm, and the new-password listeners read it
     * to show or hide passwordPolicyConstBelow.
     */
    var allConditionsTrueNew = false
    /**
     * Written only by checkPasswordValidationsConf. It gates btnConfirm together with
     * allConditionsTrueNew and controls the visibility of passwordPolicyConstOld, the policy panel
     * shown for the confirm field.
     */
    var allConditionsTrueConf = false

    /**
     * Selects the resend action: "1" calls resendOTP(), while "2" and "3" call resendSignUp(). Any
     * other value, including the initial "", makes no resend call.
     * "1" selects the sign-in confirmation path in onVerifyBtnClick.
     */
    var statusConfirmedNotConfirmed: String? = ""

    /**
     * The email from the "phoneOrEmail" extra. It is the Amplify username for signIn and
     * resetPassword, appears in the verification text and in etEmail, becomes the JWT email claim,
     * and seeds the Firestore document.
     */
    private var phoneOrEmail: String? = null



    /**
     * Assigned in authFireStore. getUserData reads this field, not a fresh instance, so it only
     * reaches Firestore after authFireStore has run.
     */
    private var db: FirebaseFirestore? = null
    /**
     * Assigned in authFireStore and used only for the custom-token sign-in there.
     */
    private var mAuth: FirebaseAuth? = null
    /**
     * First set from the device country lookup. getUserData may then replace it with the stored
     * countryCode, and it is written back as both country and countryCode.
     */
    var countryId: String? = null
    /**
     * Derived from countryId by deviceCountryCodeObserver as a display name in the device's
     * default locale.
     */
    var countryName: String? = null
    /**
     * Set from the device lookup, then replaced by the stored ipAddress when the Firestore
     * document has one.
     */
    var ipAddress: String? = null


    /**
     * "login" opens the OTP/password panel. Any other value, including null when the extra is
     * absent, opens the new-password panel under the change-password title.
     */
    var frmWhere: String?= null
    // Set once the token request has been repeated for the current login
    private var tokenRetried = false
    // observe onToken
    private val onToken = Observer<String> {
        // A failure to save is only printed. authFireStore still runs and reads whatever token
        // Preferences then holds.
        try {
            // Stored before authFireStore runs, because authFireStore reads the token back from
            // Preferences instead of taking it as a parameter.
            Preferences.saveData("PREF_ACCESS_TOKEN", it)
        } catch (e: Exception) {
            e.printStackTrace()

        }
        // Starts the Firebase step of the login chain; its success leads to getUserData.
        authFireStore()


    }

    // observer to handle the loginSuccess LiveData
    private val loginSuccess = Observer<RegisterResponseModel.UserData>() {
        // These three values are stored before getToken is called, because the retry in
        // onFailureTokenResponse reads the key and id back from Preferences.
        Preferences.saveData("PREF_SECRET_ACCESS_TOKEN", it.access_token_key)
        Preferences.saveData("PREF_EMAIL", it.email)
        Preferences.saveData("PREF_USER_ID", it.id)


        // Cleared for every new successful login, so each login gets exactly one token retry of
        // its own.
        tokenRetried = false
        // The token arrives through the getToken LiveData and is handled by onToken; failures go
        // to onFailureTokenResponse.
        viewModelLogin?.getToken(this@VerifyOTPActivity, it.access_token_key, it.id)

    }

    // Observer to handle the onFailureTokenResponse LiveData
    private val onFailureTokenResponse = Observer<String> {
        // Retries once with the stored key and id from loginSuccess. A further failure closes
        // the progress dialog and shows a message.
        if (!tokenRetried) {
            // Set before the second request, so a second failure takes the else branch instead of
            // looping.
            tokenRetried = true
            // Same request as in loginSuccess, with the key and id read back from Preferences; a
            // null read is passed on unchanged.
            viewModelLogin?.getToken(this@VerifyOTPActivity,
                Preferences.getData("PREF_SECRET_ACCESS_TOKEN", ""),
                Preferences.getData("PREF_USER_ID", ""))
        } else {
            // The second failure ends the attempt; the screen stays open for another try.
            hideProgressDialog()
            makeToast(resources.getString(R.string.error_try_after_some_time))
        }
    }
    // Observer to handle the onFailure LiveData
    private val onFailure = Observer<String> { it ->
        hideProgressDialog()
        // Shows the view model's failure text as a toast after the progress dialog has closed.
        it.let {
            makeToast(it!!)
        }
    }

    // Observer to handle the onFailureCheckExitUser LiveData
    private val onFailureCheckExitUser = Observer<String> { it ->
        hideProgressDialog()
        // Shows a generic retry message; the failure text from the view model is not displayed.
        makeToast(resources.getString(R.string.error_try_after_some_time))
    }


    // Observer to handle the deviceCountryCode LiveData
    private val deviceCountryCodeObserver = Observer<DeviceCountryCode> { deviceCountryCode ->
        countryId = deviceCountryCode.CountryCode ?: ""
        // A null IP becomes an empty string, so later string templates write "" rather than "null"
        // for a missing address.
        ipAddress = deviceCountryCode?.IP ?: ""
        // A Locale with only a region is built so that the country code can be shown as a name.
        // For example, "US" gives "United States" under an English default locale, and an empty
        // code gives an empty name.
        val loc = Locale("", countryId)
        loc.displayCountry
        // displayCountry follows the device's current default locale, so the same code can yield
        // different names on different devices.
        countryName = loc.displayCountry
    }

    /**
     * The extras are read first, because the panel and label choices below depend on status and
     * frmWhere. The observers are registered before getDeviceCountryCode is requested, and the
     * listeners attached at the end enforce the button-enable rules from then on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The activity itself serves as the context used to get the layout inflater.
        val context: Context? = this@VerifyOTPActivity
        // Inflates the generated binding; every view reference in the class comes from this
        // object.
        binding = VerifyOTPBinding.inflate(LayoutInflater.from(context))
        // The binding's root becomes the screen; binding is non-null at this point, so the safe
        // call always sets content.
        setContentView(binding?.root)

        // Without extras every field keeps its initial value: status "" shows the terms checkbox
        // and frmWhere null opens the new-password panel.
        if (intent.extras != null) {
            // May be null if the extra is missing; later uses turn it into "" or "null" depending
            // on the call site.
            phoneOrEmail = intent.getStringExtra("phoneOrEmail")
            // A missing "pos" extra arrives here as the string "null" through toString().
            pos = intent.extras?.getString("pos").toString()
            // A missing "userType" extra likewise becomes the text "null".
            userType = intent.extras?.getString("userType").toString()
            // Kept only for resendSignUp; null is turned into "" at that call.
            username = intent.getStringExtra("username")
            // getStringExtra returns null for a missing key, replacing the initial "". Null
            // behaves like any non-"1" status in the checks, but the resend selector and the when
            // block below take no branch for it.
            statusConfirmedNotConfirmed = intent.getStringExtra("status")
            // Read once here; it decides the initial panel below and the OTP title in
            // otpCondition.
            frmWhere = intent.getStringExtra("frmWhere")
        }

        // The view model is scoped to this activity, so its LiveData values survive configuration
        // changes.
        viewModelLogin = ViewModelProviders.of(this).get(ViewModalLogin::class.java)
        // The observers below are bound to this activity's lifecycle, so they stop receiving
        // values once it is destroyed.
        viewModelLogin?.userData?.observe(this@VerifyOTPActivity, loginSuccess)
        viewModelLogin?.failure?.observe(this@VerifyOTPActivity, onFailure)
        viewModelLogin?.failureTokenResponse()?.observe(this@VerifyOTPActivity, onFailureTokenResponse)
        viewModelLogin?.failureCheckExitUserObserver()?.observe(this@VerifyOTPActivity, onFailureCheckExitUser)
        viewModelLogin?.getToken?.observe(this@VerifyOTPActivity, onToken)
        viewModelLogin?.deviceCountryCode?.observe(this@VerifyOTPActivity, deviceCountryCodeObserver)
        // Starts the country/IP lookup; its result arrives in deviceCountryCodeObserver and fills
        // countryId, countryName and ipAddress.
        viewModelLogin?.getDeviceCountryCode(this@VerifyOTPActivity)

        // Only "login" opens the OTP screen; the other panel is the set-password flow for changing
        // the password.
        if (frmWhere == "login") {
            binding?.otpScreenConst?.visibility = View.VISIBLE
            binding?.newUserPasswordConst?.visibility = View.GONE
        } else {
            binding?.otpScreenConst?.visibility = View.GONE
            binding?.newUserPasswordConst?.visibility = View.VISIBLE
            // This title is one of the two that make onBackPressed close the activity directly.
            binding?.headerTitleTxt?.text = resources.getString(R.string.change_password)
        }

        // Status "1" is an already confirmed account, so the terms checkboxes and links are hidden
        // on both panels and the button reads sign in. Every other value shows the terms on the
        // OTP panel and labels the button verify.
        if (statusConfirmedNotConfirmed == "1") {
            binding?.checkVerify?.visibility = View.GONE
            binding?.tvTerm?.visibility = View.GONE
            binding?.tvPrivacyPolicy?.visibility = View.GONE
            // The toggle starts in OTP mode, so it offers the password option.
            binding?.verifyOtpLoginPassword?.text = resources.getString(R.string.login_via_password)

            binding?.checkVerifyPassword?.visibility = View.GONE
            binding?.tvTermPassword?.visibility = View.GONE
            binding?.tvPrivacyPolicyPassword?.visibility = View.GONE
            // Status "1" relabels the shared verify button as sign in.
            binding?.txtBtnVerify?.text = resources.getString(R.string.sign_in)

        } else {
            binding?.checkVerify?.visibility = View.VISIBLE
            binding?.tvTerm?.visibility = View.VISIBLE
            binding?.tvPrivacyPolicy?.visibility = View.VISIBLE
            // The password-panel terms views keep their layout visibility on this path.
            binding?.txtBtnVerify?.text = resources.getString(R.string.verify)
        }

        // There is no else branch, so any other status, including null, leaves the toggle's layout
        // visibility unchanged.
        when (statusConfirmedNotConfirmed) {
            "1" -> {
                // Only already confirmed accounts may switch to password login.
                binding?.verifyOtpLoginPassword?.visibility = View.VISIBLE
            }
            "2" -> {
                // Sign-up confirmations ("2" and "3") can only use the emailed code.
                binding?.verifyOtpLoginPassword?.visibility = View.GONE
            }
            "3" -> {
                binding?.verifyOtpLoginPassword?.visibility = View.GONE
            }
        }

        // Builds the clickable "change" link inside the verification prompt.
        verificationCodeSpannableTxt()
        // Builds the clickable forgot-password link that opens the set-password panel.
        generatePasswordSpannableTxt()

        // Resize mode shrinks the window when the keyboard opens, so the button stays above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // The styled part is set through an HTML font tag; the click itself is handled by onClick
        // for the whole TextView, not for the underlined words alone.
        binding?.tvTerm?.text = stringToHtml("By signing up you agree to the <font color='#4385F4'><u>Terms & Conditions</u></font> and acknowledge you've read our")
        // The whole TextView acts as the link; onClick opens the privacy page.
        binding?.tvPrivacyPolicy?.text = stringToHtml("<font color='#4385F4'><u>Privacy Policy</u></font>")

        //Setting Font Style
        val font = Typeface.createFromAsset(assets, "fonts/montserrat_regular.ttf")
        // Only the OTP input layout receives this asset font; the other fields keep their theme
        // font.
        binding?.layoutOtp?.typeface = font

        // Each of these views forwards its clicks to onClick through setDebounceClickListener;
        // onClick tells them apart by view id.
        binding?.tvTerm?.setDebounceClickListener(this)
        binding?.tvPrivacyPolicy?.setDebounceClickListener(this)
        binding?.tvTermPassword?.setDebounceClickListener(this)
        binding?.tvPrivacyPolicyPassword?.setDebounceClickListener(this)
        binding?.txtBtnVerify?.setDebounceClickListener(this)
        binding?.verifyOtpResendTxt?.setDebounceClickListener(this)
        binding?.verifyOtpBack?.setDebounceClickListener(this)
        binding?.verifyOtpEyeImg?.setDebounceClickListener(this)
        binding?.verifyOtpLoginPassword?.setDebounceClickListener(this)

        // The keyboard's Done key submits the OTP under the same rule that enables the button: at
        // least 6 characters, plus the checked terms box when status is not "1". Done is always
        // consumed, even when nothing is submitted; for example, 5 digits do nothing but still
        // return true.
        binding?.edtOtp?.setOnEditorActionListener { v, actionId, _ ->
            val handled: Boolean
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (statusConfirmedNotConfirmed == "1") {
                    if ((binding?.edtOtp?.text?.length ?: 0) >= 6) {
                        onVerifyBtnClick()
                    }
                } else {
                    if (binding?.checkVerify?.isChecked == true) {
                        if ((binding?.edtOtp?.text?.length ?: 0) >= 6) {
                            onVerifyBtnClick()
                        }
                    }
                }
                // Reports the action as handled, so the keyboard's default Done behaviour does not
                // run.
                handled = true
            }
            else {
                // Other IME actions keep their default behaviour.
                handled = false
            }
            handled
        }

        // Re-checks the verify button when the terms box changes. In the "Password" header mode it
        // needs at least 1 password character; otherwise it needs an OTP of at least 6 characters.
        // Unchecking always disables the button.
        binding?.checkVerify?.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (binding?.headerTitleTxt?.text.toString() == "Password") {
                if (isChecked) {
                    if ((binding?.edtPassword?.text?.length ?: 0) >= 1) {
                        // The blue background, clickable and enabled are always set together; the
                        // grey branches set all three back, so look and state match.
                        binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_blue)
                        binding?.txtBtnVerify?.isClickable = true
                        binding?.txtBtnVerify?.isEnabled = true
                    } else {
                        binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
                        binding?.txtBtnVerify?.isClickable = false
                        binding?.txtBtnVerify?.isEnabled = false
                    }
                } else {
                    binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
                    binding?.txtBtnVerify?.isClickable = false
                    binding?.txtBtnVerify?.isEnabled = false
                }
            } else {
                if (isChecked) {
                    if ((binding?.edtOtp?.text?.length ?: 0) >= 6) {
                        binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_blue)
                        binding?.txtBtnVerify?.isClickable = true
                        binding?.txtBtnVerify?.isEnabled = true
                    } else {
                        binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
                        binding?.txtBtnVerify?.isClickable = false
                        binding?.txtBtnVerify?.isEnabled = false
                    }
                } else {
                    binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
                    binding?.txtBtnVerify?.isClickable = false
                    binding?.txtBtnVerify?.isEnabled = false
                }
            }
        }

        // After each OTP edit, re-applies the same rule as the Done key. For example, typing the
        // sixth digit with status "1" turns the button blue; deleting one greys it again.
        binding?.edtOtp?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(qryTxt: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(qryTxt: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(qryTxt: Editable?) {

                if (statusConfirmedNotConfirmed == "1") {
                    if ((binding?.edtOtp?.text?.length ?: 0) >= 6) {
                        binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_blue)
                        binding?.txtBtnVerify?.isClickable = true
                        binding?.txtBtnVerify?.isEnabled = true
                    } else {
                        binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
                        binding?.txtBtnVerify?.isClickable = false
                        binding?.txtBtnVerify?.isEnabled = false
                    }

                } else {

                    if (binding?.checkVerify?.isChecked == true) {
                        if ((binding?.edtOtp?.text?.length ?: 0) >= 6) {
                            binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_blue)
                            binding?.txtBtnVerify?.isClickable = true
                            binding?.txtBtnVerify?.isEnabled = true
                        } else {
                            binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
                            binding?.txtBtnVerify?.isClickable = false
                            binding?.txtBtnVerify?.isEnabled = false
                        }
                    } else {
                        binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
                        binding?.txtBtnVerify?.isClickable = false
                        binding?.txtBtnVerify?.isEnabled = false
                    }
                }
            }
        })

        // Done on the password field starts a password sign-in when it is non-empty, showing the
        // progress dialog before onPasswordClick.
        binding?.edtPassword?.setOnEditorActionListener { v, actionId, _ ->
            val handled: Boolean
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if ((binding?.edtPassword?.text?.length ?: 0) >= 1) {
                    showProgressDialog()
                    onPasswordClick()
                }
                // The action is not reported as handled, so the keyboard's default Done behaviour
                // still runs after the sign-in starts.
                handled = false
            } else {
                handled = false
            }
            handled
        }

        // Keeps the eye icon and the verify button in step with the password field.
        binding?.edtPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(qryTxt: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(qryTxt: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(qryTxt: Editable?) {
                if ((binding?.edtPassword?.text?.length ?: 0) >= 1) {
                    // The icon is turned on only while the text is masked (flag true); when the
                    // text is visible, the crossed-eye icon from onClick stays.
                    if (passwordShowHideFlag == true) {
                        binding?.verifyOtpEyeImg?.setImageResource(R.drawable.ic_eye_new_flow)
                    }
                } else {
                    // Clearing the field resets the toggle: grey icon, masked input type and flag
                    // true, so the next text starts hidden.
                    binding?.verifyOtpEyeImg?.setImageResource(R.drawable.ic_eye_gray_new_flow)
                    binding?.edtPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    binding?.passwordPolicyConst?.visibility = View.GONE
                    passwordShowHideFlag = true
                }

                // Status "1" needs only a non-empty password. Otherwise the terms box must also be
                // checked; unchecked always disables.
                if (statusConfirmedNotConfirmed == "1") {

                    if ((binding?.edtPassword?.text?.length ?: 0) >= 1) {
                        binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_blue)
                        binding?.txtBtnVerify?.isClickable = true
                        binding?.txtBtnVerify?.isEnabled = true
                    } else {
                        binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
                        binding?.txtBtnVerify?.isClickable = false
                        binding?.txtBtnVerify?.isEnabled = false
                    }

                }else {

                    if (binding?.checkVerify?.isChecked == true) {
                        if ((binding?.edtPassword?.text?.length ?: 0) >= 1) {
                            binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_blue)
                            binding?.txtBtnVerify?.isClickable = true
                            binding?.txtBtnVerify?.isEnabled = true
                        } else {
                            binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
                            binding?.txtBtnVerify?.isClickable = false
                            binding?.txtBtnVerify?.isEnabled = false
                        }
                    } else {
                        binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
                        binding?.txtBtnVerify?.isClickable = false
                        binding?.txtBtnVerify?.isEnabled = false
                    }
                }

            }
        })

        // Setting up for new user.
        newUserSetUp()

    }

    /**
     * Switches the shared panel to OTP entry and sets otpPasswordFlag to true, so the next toggle
     * goes to password. It then re-applies the OTP button rule, because the button may still
     * reflect the password field's state.
     */
    private fun otpCondition() {
        if (frmWhere == "login") {
            // Without frmWhere "login" the header is not changed here; it keeps its current title.
            binding?.headerTitleTxt?.text = resources.getString(R.string.otp)
        }

        // The toggle now offers the other mode.
        binding?.verifyOtpLoginPassword?.text = resources.getString(R.string.login_via_password)

        binding?.layoutOtp?.visibility = View.VISIBLE
        binding?.layoutPassword?.visibility = View.GONE
        binding?.verifyOtpEyeImg?.visibility = View.GONE
        // Moves the cursor to the end of any code already typed.
        binding?.edtOtp?.let { it.setSelection(binding?.edtOtp?.text?.length ?: 0) }

        binding?.verifyOtpResendTxt?.visibility = View.VISIBLE

        binding?.verificationCodeText?.visibility = View.VISIBLE
        binding?.otpScreenConst?.visibility = View.VISIBLE
        binding?.newUserPasswordConst?.visibility = View.GONE
        binding?.passwordPolicyConst?.visibility = View.GONE
        binding?.forgotPasswordContent?.visibility = View.GONE

        // Closes the keyboard so that the switched layout is fully visible.
        hideSoftKeyboard(this@VerifyOTPActivity, this@VerifyOTPActivity)

        // The toggle in onClick reads this flag to pick the next mode.
        otpPasswordFlag = true

        // Status "1" ignores the terms box. Otherwise the button is enabled only with the box
        // checked and at least 6 characters, and the early return skips the disabling lines below.
        if (statusConfirmedNotConfirmed == "1") {
            if ((binding?.edtOtp?.text?.length ?: 0) >= 6) {
                binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_blue)
                binding?.txtBtnVerify?.isClickable = true
                binding?.txtBtnVerify?.isEnabled = true
            } else {
                binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
                binding?.txtBtnVerify?.isClickable = false
                binding?.txtBtnVerify?.isEnabled = false
            }
        } else {
            if (binding?.checkVerify?.isChecked == true) {
                if ((binding?.edtOtp?.text?.length ?: 0) >= 6) {
                    binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_blue)
                    binding?.txtBtnVerify?.isClickable = true
                    binding?.txtBtnVerify?.isEnabled = true
                    // Returns here so that the grey state after this block is applied only when
                    // the conditions fail.
                    return
                }
            }
            binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
            binding?.txtBtnVerify?.isClickable = false
            binding?.txtBtnVerify?.isEnabled = false
        }
    }

    /**
     * Switches the shared panel to password entry and sets the "Password" header that onClick and
     * the checkbox listener compare against. It then re-applies the password button rule of at
     * least 1 character, plus a checked terms box unless status is "1".
     */
    private fun passwordCondition() {
        // onBackPressed treats this title, unlike the OTP and change-password titles, as a screen
        // to leave by switching back to OTP.
        binding?.headerTitleTxt?.text = resources.getString(R.string.password)

        binding?.verifyOtpLoginPassword?.text = resources.getString(R.string.login_via_otp)

        binding?.layoutOtp?.visibility = View.GONE
        binding?.layoutPassword?.visibility = View.VISIBLE

        binding?.verifyOtpEyeImg?.visibility = View.VISIBLE
        // Puts the cursor after any password text that was kept from earlier.
        binding?.edtPassword?.let { it.setSelection(binding?.edtPassword?.text?.length ?: 0) }

        binding?.verifyOtpResendTxt?.visibility = View.GONE
        binding?.verificationCodeText?.visibility = View.GONE
        // Hides any earlier invalid-code or invalid-password message when entering password mode.
        binding?.verifyOtpInvalidOtp?.visibility = View.GONE
        binding?.otpScreenConst?.visibility = View.VISIBLE
        // Shows the forgot-password link built by generatePasswordSpannableTxt.
        binding?.forgotPasswordContent?.visibility = View.VISIBLE
        binding?.newUserPasswordConst?.visibility = View.GONE

        hideSoftKeyboard(this@VerifyOTPActivity, this@VerifyOTPActivity)

        // false makes the next toggle tap call otpCondition.
        otpPasswordFlag = false

        if (statusConfirmedNotConfirmed == "1") {
            if ((binding?.edtPassword?.text?.length ?: 0) >= 1) {
                binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_blue)
                binding?.txtBtnVerify?.isClickable = true
                binding?.txtBtnVerify?.isEnabled = true
            } else {
                binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
                binding?.txtBtnVerify?.isClickable = false
                binding?.txtBtnVerify?.isEnabled = false
            }
        } else {
            if (binding?.checkVerify?.isChecked == true) {
                if ((binding?.edtPassword?.text?.length ?: 0) >= 1) {
                    binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_blue)
                    binding?.txtBtnVerify?.isClickable = true
                    binding?.txtBtnVerify?.isEnabled = true
                    // The early return keeps the grey lines below from undoing the enabled state.
                    return
                }
            }
            binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
            binding?.txtBtnVerify?.isClickable = false
            binding?.txtBtnVerify?.isEnabled = false
        }
    }

    /**
     * The header title acts as the screen state. On the OTP or change-password title the activity
     * closes normally. On set-password it returns to password login; on any other title it returns
     * to OTP. For example: OTP, toggle to Password, back gives OTP again, and a second back closes
     * the screen.
     */
    override fun onBackPressed() {
        if (binding?.headerTitleTxt?.text.toString() == resources.getString(R.string.otp) ||
            binding?.headerTitleTxt?.text.toString() == resources.getString(R.string.change_password)
        ) {
            super.onBackPressed()
        } else {
            if (binding?.headerTitleTxt?.text.toString() == resources.getString(R.string.set_password)) {
                // Set-password is reached from the forgot link in password mode, so back returns
                // to that mode.
                passwordCondition()
            } else {
                otpCondition()
            }
        }
    }

    // This part of the VerifyOTPActivity class sets up the
    // views of the new-user flow: it fills and locks the email field, and attaches the
    // text, focus and check listeners for the OTP, password and confirmation fields.
    //
    // Members used here but declared in other parts of this class:
    // var passwordShowHideFlagNew: Boolean?
    // var passwordShowHideFlagConf: Boolean?
    // var allConditionsTrueNew: Boolean
    // var allConditionsTrueConf: Boolean
    // private fun withOutTermConditionCheck()
    // private fun withTermConditionCheck()
    // private fun checkPasswordValidationsNew(editable: Editable?): Boolean
    // private fun checkPasswordValidationsConf(editable: Editable?): Boolean
    // private fun setEmailConditions()
    private fun newUserSetUp() {
        // Shows the account email and locks the field, so the reset is always sent to
        // phoneOrEmail.
        binding?.etEmail?.setText(phoneOrEmail)

        binding?.etEmail?.isFocusable = false
        binding?.etEmail?.isFocusableInTouchMode = false
        // With focus and clicks off, the user cannot edit the email; only code can change its
        // text.
        binding?.etEmail?.isClickable = false

        // Blue hint and outline mark the filled, locked email box.
        binding?.layoutEmail?.setHintTextColor(
            ColorStateList.valueOf(
                resources.getColor(
                    R.color.blue_generate_otp
                )
            )
        )

        // The same colour is used for the outline as for the hint.
        binding?.layoutEmail?.setBoxStrokeColor(resources.getColor(R.color.blue_generate_otp))

        // Each change to the email text re-runs setEmailConditions, which enables or greys the
        // send-code button.
        binding?.etEmail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The email check decides whether the send-code button can be used.
                setEmailConditions()
            }
        })

        // Hides the leading icon once the code field has text, and re-checks the confirm button
        // after each edit.
        binding?.etOTPVerify?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Elvis binds tighter than the comparison, so a null text counts as length 0 and
                // shows the icon.
                if (binding?.etOTPVerify?.text?.length ?: 0 > 0) {
                    binding?.ivOTP?.visibility = View.GONE
                    // The padding values are in pixels: 50 when the icon is hidden, 135 when it is
                    // shown, to make room for it.
                    binding?.etOTPVerify?.setPadding(50, 0, 0, 0)
                } else {
                    binding?.ivOTP?.visibility = View.VISIBLE
                    binding?.etOTPVerify?.setPadding(135, 0, 0, 0)
                }
                // This watcher always uses the rule without the terms checkbox.
                withOutTermConditionCheck()
            }
        })

        // Focus on the code field hides both password-policy panels, so only the focused password
        // field shows its rules.
        binding?.etOTPVerify?.setOnFocusChangeListener { view, b ->
            if (view.isFocused) {
                binding?.passwordPolicyConstOld?.visibility = View.GONE
                binding?.passwordPolicyConstBelow?.visibility = View.GONE
            }
        }

        // Focus on the new password shows its policy panel (passwordPolicyConstBelow) only while a
        // rule still fails. The confirm field's panel is hidden.
        binding?.etNewPasswordVerify?.setOnFocusChangeListener { view, b ->
            if (view.isFocused) {
                binding?.passwordPolicyConstOld?.visibility = View.GONE

                // This reads the field directly, as the text watcher below does.
                if (allConditionsTrueNew) {
                    binding?.passwordPolicyConstBelow?.visibility = View.GONE
                } else {
                    binding?.passwordPolicyConstBelow?.visibility = View.VISIBLE
                }

            }
        }

        // Focus on the confirm field shows its own panel (passwordPolicyConstOld) while its rules
        // fail, and hides the new-password panel.
        binding?.etConPasswordVerify?.setOnFocusChangeListener { view, b ->
            if (view.isFocused) {
                binding?.passwordPolicyConstBelow?.visibility = View.GONE

                if (allConditionsTrueConf) {
                    binding?.passwordPolicyConstOld?.visibility = View.GONE
                } else {
                    binding?.passwordPolicyConstOld?.visibility = View.VISIBLE
                }
            }
        }

        // Validates the new password on every edit, updates its eye icon and policy panel, and
        // re-checks btnConfirm.
        binding?.etNewPasswordVerify?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Must run before the button check below, because it recomputes the
                // allConditionsTrueNew flag that the check reads.
                checkPasswordValidationsNew(s)
                withOutTermConditionCheck()

                // With text present, the confirm field's panel is hidden and this field's panel
                // shows only while a rule fails; the visibility toggle keeps its crossed-eye icon
                // when the text is visible.
                if (binding?.etNewPasswordVerify?.text?.length ?: 0 > 0) {
                    binding?.passwordPolicyConstOld?.visibility = View.GONE

                    if (passwordShowHideFlagNew == true) {
                        binding?.ivShowHideNewPassword?.setImageResource(R.drawable.ic_eye_new_flow)
                    }

                    if (allConditionsTrueNew) {
                        binding?.passwordPolicyConstBelow?.visibility = View.GONE
                    } else {
                        binding?.passwordPolicyConstBelow?.visibility = View.VISIBLE
                    }

                    binding?.ivNewPassword?.visibility = View.GONE
                    binding?.etNewPasswordVerify?.setPadding(50, 0, 0, 0)
                } else {
                    binding?.ivNewPassword?.visibility = View.VISIBLE
                    binding?.etNewPasswordVerify?.setPadding(135, 0, 0, 0)
                    // Emptying the field resets the eye toggle and masking, so the next typing
                    // starts hidden.
                    binding?.ivShowHideNewPassword?.setImageResource(R.drawable.ic_eye_gray_new_flow)

                    binding?.passwordPolicyConstBelow?.visibility = View.GONE

                    binding?.etNewPasswordVerify?.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    // true marks the field as masked for the next eye tap in onClick.
                    passwordShowHideFlagNew = true
                }

            }
        })

        // The eye tap is handled in onClick under ivShowHideNewPassword.
        binding?.ivShowHideNewPassword?.setDebounceClickListener(this)

        // Mirrors the new-password watcher for the confirm field, using allConditionsTrueConf and
        // the panel passwordPolicyConstOld.
        binding?.etConPasswordVerify?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Validation first, then the button check, so that the check sees the updated
                // allConditionsTrueConf.
                checkPasswordValidationsConf(s)
                withOutTermConditionCheck()
                // Typing in this field hides the new password's panel, so only one policy panel
                // shows at a time.
                if (binding?.etConPasswordVerify?.text?.length ?: 0 > 0) {
                    binding?.passwordPolicyConstBelow?.visibility = View.GONE

                    if (passwordShowHideFlagConf == true) {
                        binding?.ivShowHideConfirmPassword?.setImageResource(R.drawable.ic_eye_new_flow)
                    }

                    if (allConditionsTrueConf) {
                        binding?.passwordPolicyConstOld?.visibility = View.GONE
                    } else {
                        binding?.passwordPolicyConstOld?.visibility = View.VISIBLE
                    }

                    binding?.ivConPassword?.visibility = View.GONE
                    binding?.etConPasswordVerify?.setPadding(50, 0, 0, 0)
                } else {
                    binding?.ivConPassword?.visibility = View.VISIBLE
                    binding?.etConPasswordVerify?.setPadding(135, 0, 0, 0)
                    // An empty confirm field resets its eye icon, masking and flag.
                    binding?.ivShowHideConfirmPassword?.setImageResource(R.drawable.ic_eye_gray_new_flow)

                    binding?.passwordPolicyConstOld?.visibility = View.GONE

                    binding?.etConPasswordVerify?.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    passwordShowHideFlagConf = true
                }
            }
        })

        // The terms box on the password panel adds the terms requirement only when status is not
        // "1". The text watchers above always use the check without the terms.
        binding?.checkVerifyPassword?.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (statusConfirmedNotConfirmed == "1") {
                // For confirmed accounts the checkbox is not part of the rule.
                withOutTermConditionCheck()
            } else {
                withTermConditionCheck()
            }
        }

        // The confirm field's eye tap is handled in onClick under ivShowHideConfirmPassword.
        binding?.ivShowHideConfirmPassword?.setDebounceClickListener(this)

        // The send-code tap runs forgetPassword in onClick.
        binding?.tvSendCode?.setDebounceClickListener(this)

        // The confirm tap compares the two passwords and then calls resetPassword.
        binding?.btnConfirm?.setDebounceClickListener(this)
    }

    /**
     * Enables btnConfirm when the code has at least 6 characters and both password fields pass
     * every rule. For example, "123456" with both flags true enables it; "12345" greys it whatever
     * the flags are.
     */
    private fun withOutTermConditionCheck() {
        if ((binding?.etOTPVerify?.text?.length ?: 0) >= 6 && allConditionsTrueNew && allConditionsTrueConf) {
            binding?.btnConfirm?.setBackgroundResource(R.drawable.round_corner_blue)
            binding?.btnConfirm?.isClickable = true
            binding?.btnConfirm?.isEnabled = true
        } else {
            binding?.btnConfirm?.setBackgroundResource(R.drawable.round_corner_less_gray)
            binding?.btnConfirm?.isClickable = false
            binding?.btnConfirm?.isEnabled = false
        }
    }

    /**
     * Same as withOutTermConditionCheck, with the password panel's terms checkbox as a fourth
     * condition.
     */
    private fun withTermConditionCheck() {
        if ((binding?.etOTPVerify?.text?.length ?: 0) >= 6 && allConditionsTrueNew && allConditionsTrueConf && binding?.checkVerifyPassword?.isChecked == true) {
            binding?.btnConfirm?.setBackgroundResource(R.drawable.round_corner_blue)
            binding?.btnConfirm?.isClickable = true
            binding?.btnConfirm?.isEnabled = true
        } else {
            binding?.btnConfirm?.setBackgroundResource(R.drawable.round_corner_less_gray)
            binding?.btnConfirm?.isClickable = false
            binding?.btnConfirm?.isEnabled = false
        }
    }

    /**
     * Checks five rules and paints each rule's label green or red, with a tick or a cross. The
     * result flag starts true and any failing rule clears it, so it ends true only if all five
     * pass. Each regex is used with contains, so it may match anywhere in the text.
     */
    private fun checkPasswordValidationsOldUser(string: Editable?): Boolean {
        // Starts true so that only failed rules need to change it.
        allConditionsTrueOldUser = true

        //region Upper Case Check

        if (string.toString().contains("(?=.*?[A-Z])".toRegex())) {
            binding?.upperCaseTxt?.setTextColor(resources.getColor(R.color.green_color))
            binding?.upperCaseTick?.setImageResource(R.drawable.green_tick_45)
        } else {
            // A failed rule turns its label red with a cross, and also clears the overall flag.
            binding?.upperCaseTxt?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.upperCaseTick?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueOldUser = false
        }
        //endregion


        //region Lower Case Check
        if (string.toString().contains("(?=.*?[a-z])".toRegex())) {
            binding?.lowerCaseTxt?.setTextColor(resources.getColor(R.color.green_color))
            binding?.lowerCaseTick?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.lowerCaseTxt?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.lowerCaseTick?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueOldUser = false
        }
        //endregion


        //region Mandatory Numeric
        if (string.toString().contains("(?=.*?[0-9])".toRegex())) {
            binding?.numericTickTxt?.setTextColor(resources.getColor(R.color.green_color))
            binding?.numericTick?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.numericTickTxt?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.numericTick?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueOldUser = false
        }
        //endregion

        //region special char
        val specialCharsRegex = "(?=.*?[.@#£_&\\-+()/*\"':;!?~`|•√π÷×¶∆€¥$¢^°=\\]{}\\%©®™✓\\[<>])"

        // Passes when at least one of the symbols listed in the class above occurs anywhere in the
        // text.
        if (string.toString().contains(specialCharsRegex.toRegex())) {
            binding?.specialCharacterTickTxt?.setTextColor(resources.getColor(R.color.green_color))
            binding?.specialCharacterTick?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.specialCharacterTickTxt?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.specialCharacterTick?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueOldUser = false
        }
        //endregion

        //region minimum 8 characters check
        if (string.toString().contains(".{8,14}".toRegex())) {
            // contains succeeds on any run of 8 characters, so this rule passes for every text of
            // 8 or more characters; for example, 7 characters fail and 20 pass.
            binding?.eightCharacterTickTxt?.setTextColor(resources.getColor(R.color.green_color))
            binding?.eightCharacterTick?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.eightCharacterTickTxt?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.eightCharacterTick?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueOldUser = false
        }
        //endregion

        return allConditionsTrueOldUser
    }

    /**
     * Same five rules as the old-user check, applied to the new-password field and its "New" label
     * views. The result is stored in allConditionsTrueNew, which the button checks and the focus
     * listeners read. For example, "Abcdef1!" passes all five rules, and "abcdef1!" fails only the
     * uppercase rule.
     */
    private fun checkPasswordValidationsNew(string: Editable?): Boolean {
        // Reset for every validation, so fixing a rule immediately clears its earlier failure.
        allConditionsTrueNew = true

        //region Upper Case Check

        if (string.toString().contains("(?=.*?[A-Z])".toRegex())) {
            binding?.upperCaseTxtNew?.setTextColor(resources.getColor(R.color.green_color))
            binding?.upperCaseTickNew?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.upperCaseTxtNew?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.upperCaseTickNew?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueNew = false
        }

        //endregion

        //region Lower Case Check

        if (string.toString().contains("(?=.*?[a-z])".toRegex())) {
            binding?.lowerCaseTxtNew?.setTextColor(resources.getColor(R.color.green_color))
            binding?.lowerCaseTickNew?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.lowerCaseTxtNew?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.lowerCaseTickNew?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueNew = false
        }

        //endregion

        //region Mandatory Numeric

        if (string.toString().contains("(?=.*?[0-9])".toRegex())) {
            binding?.numericTickTxtNew?.setTextColor(resources.getColor(R.color.green_color))
            binding?.numericTickNew?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.numericTickTxtNew?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.numericTickNew?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueNew = false
        }

        //endregion

        //region special char

        val specialCharsRegex =
            "(?=.*?[.@#£_&\\-+()/*\"':;!?~`|•√π÷×¶∆€¥$¢^°=\\]{}\\%©®™✓\\[<>])"

        // The symbol set is identical to the old-user check, so both fields accept the same
        // special characters.
        if (string.toString().contains(specialCharsRegex.toRegex())) {
            binding?.specialCharacterTickTxtNew?.setTextColor(resources.getColor(R.color.green_color))
            binding?.specialCharacterTickNew?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.specialCharacterTickTxtNew?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.specialCharacterTickNew?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueNew = false
        }

        //endregion

        //region minimum 8 characters check

        if (string.toString().contains(".{8,14}".toRegex())) {
            // A text of 8 characters or more turns this rule green.
            binding?.eightCharacterTickTxtNew?.setTextColor(resources.getColor(R.color.green_color))
            binding?.eightCharacterTickNew?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.eightCharacterTickTxtNew?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.eightCharacterTickNew?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueNew = false
        }

        //endregion

        return allConditionsTrueNew
    }

    /**
     * Same five rules for the confirm field. The results are painted onto the views whose names
     * end in "Old", which belong to the confirm field's panel passwordPolicyConstOld. The overall
     * result is stored in allConditionsTrueConf.
     */
    private fun checkPasswordValidationsConf(charSequence: Editable?): Boolean {
        allConditionsTrueConf = true
        // Each check is independent, so several labels can turn red from one edit.
        if (charSequence.toString().contains("(?=.*?[A-Z])".toRegex())) {
            binding?.upperCaseTxtOld?.setTextColor(resources.getColor(R.color.green_color))
            binding?.upperCaseTickOld?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.upperCaseTxtOld?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.upperCaseTickOld?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueConf = false
        }
        if (charSequence.toString().contains("(?=.*?[a-z])".toRegex())) {
            binding?.lowerCaseTxtOld?.setTextColor(resources.getColor(R.color.green_color))
            binding?.lowerCaseTickOld?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.lowerCaseTxtOld?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.lowerCaseTickOld?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueConf = false
        }
        if (charSequence.toString().contains("(?=.*?[0-9])".toRegex())) {
            binding?.numericTickTxtOld?.setTextColor(resources.getColor(R.color.green_color))
            binding?.numericTickOld?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.numericTickTxtOld?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.numericTickOld?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueConf = false
        }
        // The pattern is written inline here but has the same character class as in the other two
        // checks.
        if (charSequence.toString().contains("(?=.*?[.@#£_&\\-+()/*\"':;!?~`|•√π÷×¶∆€¥$¢^°=\\]{}\\%©®™✓\\[<>])".toRegex())) {
            binding?.specialCharacterTickTxtOld?.setTextColor(resources.getColor(R.color.green_color))
            binding?.specialCharacterTickOld?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.specialCharacterTickTxtOld?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.specialCharacterTickOld?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueConf = false
        }
        if (charSequence.toString().contains(".{8,14}".toRegex())) {
            binding?.eightCharacterTickTxtOld?.setTextColor(resources.getColor(R.color.green_color))
            binding?.eightCharacterTickOld?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.eightCharacterTickTxtOld?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.eightCharacterTickOld?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueConf = false
        }
        // The return value is not used by the watcher; callers rely on the field instead.
        return allConditionsTrueConf
    }

    /**
     * Enables the send-code button when MyValidations.checkEmail accepts the trimmed email text,
     * and greys it otherwise.
     */
    private fun setEmailConditions() {
        if (MyValidations.checkEmail(binding?.etEmail?.text.toString().trim()))
        {
            // Background, clickable and enabled change together, so the look always matches the
            // state.
            binding?.tvSendCode?.setBackgroundResource(R.drawable.round_corner_blue)
            binding?.tvSendCode?.isClickable = true
            binding?.tvSendCode?.isEnabled = true
        }
        else
        {
            binding?.tvSendCode?.setBackgroundResource(R.drawable.round_corner_less_gray)
            binding?.tvSendCode?.isClickable = false
            binding?.tvSendCode?.isEnabled = false
        }
    }

    /**
     * Requests a new code by starting a fresh Amplify sign-in for phoneOrEmail with no password.
     * Success restarts the 60-second resend countdown. On failure, a cause mentioning a locked
     * login shows a red bold message; any other failure shows the generic retry text.
     */
    private fun resendOTP() {



        // The sign-in is started from the UI thread; each callback switches back to it before
        // touching views or dialogs.
        runOnUiThread(Runnable {
            Amplify.Auth.signIn(
                phoneOrEmail,
                null,
                { result ->

                    runOnUiThread {
                        hideProgressDialog()
                        // Each successful resend starts a new countdown that blocks the resend
                        // text again.
                        startTimer()
                        val str1 = resources.getString(R.string.enter_the_verification_code_we_just_sent_you_on_your_email_address)
                        makeToast(str1)
                    }
                },
                { error ->
                    runOnUiThread {
                        hideProgressDialog()

                        // The cause's text is matched against a fixed phrase to pick the lock
                        // message.
                        if (error.cause.toString().contains("login is locked for next")) {
                            Toast.makeText(
                                this,
                                Html.fromHtml(
                                    "<font color='#F44336' ><b>"+getString(R.string.your_login_is_locked_for_next_15_minute_due_3_failed_login_attempts)+"</b></font>"
                                ),
                                Toast.LENGTH_SHORT
                            ).show()
                            // The log text is the same for both error branches.
                            Log.i("AuthQuickstart", "Sign in not complete")

                        } else {
                            Toast.makeText(
                                this,
                                resources.getString(R.string.error_try_after_some_time),
                                Toast.LENGTH_SHORT
                            ).show()
                            Log.i("AuthQuickstart", "Sign in not complete")
                        }


                    }
                }
            )
        })
    }

    /**
     * Blocks resending for 60 seconds with a countdown label updated about once a second, then
     * re-enables it. For example, 45300 ms left shows "45", and 7900 ms shows "07", since seconds
     * under 10 get a leading zero.
     */
    private fun startTimer() {
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Clickable and focusable are set on every tick, so the text stays blocked for the
                // whole countdown.
                binding?.verifyOtpResendTxt?.isClickable = false
                binding?.verifyOtpResendTxt?.isFocusable = false
                // Integer division drops the milliseconds; % 60 keeps the value within 0 to 59.
                val seconds = (millisUntilFinished / 1000).toInt() % 60
                // Declared as Any because one branch is a String and the other an Int; both print
                // the same way in the template.
                val str :Any = if (seconds < 10) "0$seconds" else seconds
                binding?.verifyOtpResendTxt?.text = "${resources.getString(R.string.resend_otp)} in $str Sec"
            }

            /**
             * Restores the plain label and makes the resend text tappable again.
             */
            override fun onFinish() {
                binding?.verifyOtpResendTxt?.isClickable = true
                binding?.verifyOtpResendTxt?.isFocusable = true
                binding?.verifyOtpResendTxt?.text= resources.getString(R.string.resend_otp)
            }
        }.start()
    }
    /**
     * Asks Amplify to resend the sign-up confirmation code for this username. Success restarts the
     * countdown. A failure closes the dialog, but shows a message only when the cause mentions the
     * attempt limit.
     */
    private fun resendSignUp(username: String) {
        Amplify.Auth.resendSignUpCode(
            username,
            AuthResendSignUpCodeOptions.defaults(),
            {
                // Amplify callbacks are switched to the UI thread before the dialog, timer and
                // toast are used.
                runOnUiThread {
                    hideProgressDialog()
                    startTimer()
                    Log.e("resendSignUp", "resendSignUp: " + it)
                    makeToast("Otp resend successfully")
                }

            },
            {
                Log.e("error", "resendSignUp: " + it.cause + "  " + it.localizedMessage)
                runOnUiThread {
                    hideProgressDialog()
                    // The message is chosen by matching text in the cause; other failures close
                    // the dialog without a toast.
                    if (it.cause.toString()
                            .contains("Attempt limit exceeded")
                    ) {
                        Toast.makeText(
                            this,
                            Html.fromHtml(
                                "<font color='#F44336' ><b>" + getString(R.string.attempt_limit_exceeded_please_try_after_some_time) + "</b></font>"
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        )
    }
    /**
     * Builds the prompt from the message, the email and the change label. It makes the span
     * described below a link that closes this screen, returning to the previous one so another
     * email can be used.
     */
    private fun verificationCodeSpannableTxt() {
        // A null phoneOrEmail is inserted as the text "null".
        val ss = SpannableString("${resources.getString(R.string.please_enter_verification_code)} $phoneOrEmail ${resources.getString(R.string.change)}")


        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // finish() ends this activity; no result is set here.
                finish()
            }

            // The link is coloured but not underlined.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.infoBlueColor)
                ds.isUnderlineText = false
            }

        }
        // The clickable range runs from the first "C" through the first "?" of the text
        val ssb = "C"
        // Case-sensitive search for the first capital "C" in the whole composed text.
        val i1 = ss.indexOf(ssb, 0, false)
        val ssb1 = "?"
        // The end index is made inclusive below by adding 1.
        val i2 = ss.indexOf(ssb1, 0, false)
        ss.setSpan(clickableSpan, i1, i2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding?.verificationCodeText?.setText(ss, TextView.BufferType.SPANNABLE)
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the span would
        // not react.
        binding?.verificationCodeText?.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a coloured block from flashing over the link when it is
        // tapped.
        binding?.verificationCodeText?.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Turns part of the new_user_txt resource into a link. Tapping it opens the set-password panel
     * under the set_password title, which onBackPressed uses to return to password login.
     */
    private fun generatePasswordSpannableTxt() {
        val ss = SpannableString(resources.getString(R.string.new_user_txt))
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // The keyboard is closed before the panels are swapped.
                hideSoftKeyboard(this@VerifyOTPActivity, this@VerifyOTPActivity)
                binding?.otpScreenConst?.visibility = View.GONE
                binding?.newUserPasswordConst?.visibility = View.VISIBLE
                // This title is what onBackPressed checks to go back to password mode.
                binding?.headerTitleTxt?.text = resources.getString(R.string.set_password)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.infoBlueColor)
                // Unlike the change link, this link is underlined.
                ds.isUnderlineText = true
            }
        }
        // The span starts at the first "F" in the resource text.
        val firstClickableSpanIndex = ss.indexOf("F")
        // The span ends at the first "d" in the resource text, included through the + 1 below.
        val secondClickableSpanIndex = ss.indexOf("d")
        ss.setSpan(
            clickableSpan1, firstClickableSpanIndex,
            secondClickableSpanIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding?.forgotPasswordContent?.setText(ss, TextView.BufferType.SPANNABLE)
        binding?.forgotPasswordContent?.movementMethod = LinkMovementMethod.getInstance()
        // Zero is a fully transparent colour, so tapping shows no highlight.
        binding?.forgotPasswordContent?.highlightColor = 0
    }

    /**
     * Signs a compact HS512 JWT carrying the email, the login type and a fixed product claim,
     * using the bytes of the stored PREF_LOGINSECRETKEY value as key. It then asks the view model
     * to log in with it. The reply continues in loginSuccess, or in onFailure.
     */
    private fun insertData(email: String, login_type: String) {
        // The key is read from Preferences for each call.
        val privateKey: ByteArray? = Preferences.getData(
            "PREF_LOGINSECRETKEY",
            ""
        )?.toByteArray()
        // compact() produces the dot-separated header.payload.signature string that is sent to the
        // server.
        val base64Url = Jwts.builder()
            .claim("email", email)
            .claim("login_type", login_type)
            .claim("product", "design")
            .signWith(SignatureAlgorithm.HS512, privateKey)
            .compact()
        // The callers close the dialog just before calling here; it is shown again for the server
        // login.
        showProgressDialog()
        viewModelLogin?.login(this, base64Url)
    }

    /**
     * Signs into Firebase with the custom token saved by onToken. Success continues to
     * getUserData. Failure closes the dialog, shows an error and signs out of Amplify globally,
     * which also invalidates the user's tokens on other devices.
     */
    private fun authFireStore() {
        // Stored in the field, because getUserData uses this instance.
        db = FirebaseFirestore.getInstance()
        mAuth = FirebaseAuth.getInstance()


        // A null stored token is passed as an empty string.
        mAuth?.signInWithCustomToken(Preferences.getData("PREF_ACCESS_TOKEN", "") ?: "")?.addOnSuccessListener {
           // Firestore is read only after the Firebase sign-in succeeds.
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

    /**
     * Reads userData/<PREF_USER_ID>. If the document has neither name nor userName, insertUser
     * writes one and calls this method again, and that second pass reads the new document.
     * Otherwise the profile and usage numbers are copied into Preferences and the login statistics
     * are updated; finish() runs only once that update succeeds.
     */
    private fun getUserData(){
        db?.collection("userData")?.document(Preferences.getData("PREF_USER_ID", "") ?: "")?.get()?.addOnSuccessListener {
            // Any exception here, such as a field stored with an unexpected type making an "as"
            // cast fail, leads to the catch below, which signs out.
            try {
                if (it.get("name") == null && it.get("userName") == null) {
                    // The new document's success handler calls getUserData again, so this path
                    // also ends in the else branch.
                    insertUser()
                } else {
                    // name is preferred over userName for the saved display name.
                    if(it.get("name") != null)
                        Preferences.saveData("PREF_NAME", it.get("name") as String)
                    else if(it.get("userName") != null)
                        Preferences.saveData("PREF_NAME", it.get("userName") as String)
                    else
                        Preferences.saveData("PREF_NAME", "${binding?.etEmail?.text}".split("@").getOrNull(0))

                    // Optional fields are saved only when present; otherwise Preferences keeps
                    // whatever it held.
                    if (it.get("userImage") != null) {
                        Preferences.saveData("PREF_USER_PIC", it.get("userImage") as String)
                    }
                    if (it.get("userType") != null) {
                        Preferences.saveData("PREF_USER_TYPE", it.get("userType") as String)
                    }

                    // Missing counters count as zero in the sums below.
                    var totalCapacity = 0L
                    var totalMemoryUsed: Number = 0L
                    var totalPhotoCreated: Number = 0L
                    var loginCount: Number = 0L

                    if (it.get("totalCapacity") != null) {
                        // Firestore returns whole numbers as Long, so this cast matches a capacity
                        // stored as an integer.
                        totalCapacity = it.get("totalCapacity") as Long
                    }

                    // Numeric fields may be stored either as floating point or as integer values
                    if (it.get("totalMemoryUsed") != null) {
                        try {
                            // A fractional value comes back as Double. A whole value fails this
                            // cast and is read as Long in the catch.
                            totalMemoryUsed = it.get("totalMemoryUsed") as Double
                        } catch (e: Exception) {
                            totalMemoryUsed = it.get("totalMemoryUsed") as Long
                        }
                    }

                    if (it.get("totalPhotoCreated") != null) {
                        try {
                            // The same Double-then-Long read as totalMemoryUsed.
                            totalPhotoCreated = it.get("totalPhotoCreated") as Double
                        } catch (e: Exception) {
                            totalPhotoCreated = it.get("totalPhotoCreated") as Long
                        }

                    }

                    if (it.get("loginCount") != null) {
                        try {
                            // Firestore gives whole numbers as Long, so this Int cast fails for
                            // them and the catch reads the Long.
                            loginCount = it.get("loginCount") as Int
                        } catch (e: Exception) {
                            loginCount = it.get("loginCount") as Long
                        }
                    }

                    if (it.get("countryCode") != null) {
                        // Stored values replace those from the device lookup, so the update below
                        // writes back the stored country and IP.
                        countryId = it.get("countryCode") as String
                    }
                    if (it.get("ipAddress") != null) {
                        ipAddress = it.get("ipAddress") as String
                    }
                    // Usage numbers are stored as floats whatever their Firestore type.
                    Preferences.saveData("PREF_TOTAL_CAPACITY", totalCapacity.toFloat())
                    Preferences.saveData("PREF_TOTAL_USED", (totalMemoryUsed).toFloat())
                    Preferences.saveData("PREF_TOTAL_PHOTOS", (totalPhotoCreated).toFloat())
                    // Available space is capacity minus used; for example, 50 and 12.5 give 37.5.
                    Preferences.saveData(
                        "PREF_TOTAL_AVAILABLE",
                        (totalCapacity - totalMemoryUsed.toFloat())
                    )
                    // Marks the user as logged in before the statistics update is sent.
                    Preferences.saveData("PREF_IS_LOGIN", true)
                    hideProgressDialog()
                    // Logs the registration analytics event for every completed login through this
                    // path.
                    FirebaseAnalyticsLogs.logs(this, "Android_registered")
                    // Result code 1 reaches the calling activity when this one finishes.
                    setResult(1)
                    val map: MutableMap<String, Any> = HashMap()
                    // String templates turn a null value into the text "null", so a missing
                    // country or IP is written that way.
                    map["country"] = "$countryId"
                    map["countryCode"] = "$countryId"
                    map["ipAddress"] = "$ipAddress"
                    // Adds one to the stored count; after insertUser has written 0, the first
                    // update stores 1.
                    map["loginCount"] = loginCount.toLong() + 1
                    map["deviceUsed"] = "Android"
                    // The last login time is stored as epoch milliseconds.
                    map["lastLogin"] = System.currentTimeMillis()
                    db?.collection("userData")?.document(Preferences.getData("PREF_USER_ID", "") ?: "")?.update(map)?.addOnSuccessListener {
                        // The screen closes only after the statistics update succeeds.
                        finish()
                    }?.addOnFailureListener { it1 ->
                        printLog("Fail", ">>> $it1")
                        runOnUiThread {
                            hideProgressDialog()
                            // On a failed update the screen stays open with an error, but the
                            // login flag and result code set above remain in place.
                            makeToast(getString(R.string.error))
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure while processing the document ends the session through a global
                // Amplify sign-out.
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
            // A failed read also closes the dialog, shows an error and signs out globally.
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

    /**
     * One handler serves every registered view, dispatching on the view id. Null views and unknown
     * ids fall through without doing anything.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvTerm -> {
                // Both terms links open the same static page, keyed by the "url" extra.
                startActivity(
                    Intent(this, StaticPagesActivity::class.java)
                        .putExtra("url", "term")
                )
                // Slides the static page up over this screen.
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }


            R.id.tvPrivacyPolicy -> {
                startActivity(
                    Intent(this, StaticPagesActivity::class.java)
                        .putExtra("url", "privacy")
                )
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }

            R.id.tvTerm_password -> {
                startActivity(
                    Intent(this, StaticPagesActivity::class.java)
                        .putExtra("url", "term")
                )
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }

            R.id.tvPrivacyPolicy_password -> {
                startActivity(
                    Intent(this, StaticPagesActivity::class.java)
                        .putExtra("url", "privacy")
                )
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }

            R.id.txt_btn_verify -> {

                // The dialog is shown here and again inside onVerifyBtnClick; each flow's
                // callbacks close it.
                showProgressDialog()
                val headerTitle = binding?.headerTitleTxt?.text
                // The header text decides the flow. The literal "Password" sends the tap to
                // password sign-in; any other title confirms the OTP.
                if (headerTitle.toString() == "Password") {
                    onPasswordClick()
                } else {
                    onVerifyBtnClick()
                }

            }

            R.id.verify_otp_resend_txt -> {
                // The dialog is closed by the chosen resend call's callbacks.
                showProgressDialog()
                when (statusConfirmedNotConfirmed) {
                    "1" -> {
                        resendOTP()
                    }

                    "2" -> {
                        // Sign-up codes are resent for the username extra, not for phoneOrEmail.
                        resendSignUp(username ?: "")
                    }

                    "3" -> {
                        resendSignUp(username ?: "")
                    }
                }

            }
            R.id.verify_otp_back -> {
                // Back inside the layout follows the same header-based rules as the system back
                // key.
                onBackPressed()
            }

            R.id.verify_otp_eye_img -> {
                // The toggle does nothing on an empty field, whose watcher has already reset it to
                // masked.
                if (binding?.edtPassword?.text.toString().isNotEmpty()) {
                    // True means the password variation is currently applied by this toggle. The
                    // flag starts true, as the field starts masked, so the first tap shows the text.
                    if (passwordShowHideFlag == true) {
                        binding?.edtPassword?.takeIf { it != null }?.inputType =
                            InputType.TYPE_CLASS_TEXT
                        // The crossed-eye icon marks text that is currently visible.
                        binding?.verifyOtpEyeImg?.setImageResource(R.drawable.ic_eye_cut_new_flow_2)
                        passwordShowHideFlag = false
                    } else {
                        binding?.edtPassword?.takeIf { it != null }?.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        binding?.verifyOtpEyeImg?.setImageResource(R.drawable.ic_eye_new_flow)
                        passwordShowHideFlag = true
                    }
                    // Changing the input type moves the cursor, so it is put back at the end of
                    // the text.
                    binding?.edtPassword?.setSelection(binding?.edtPassword?.text?.length ?: 0)
                }
            }

            R.id.verify_otp_login_password -> {
                // The flag stores the current mode, so each tap switches to the other one.
                if (otpPasswordFlag == true) {
                    passwordCondition()
                } else {
                    otpCondition()
                }
            }

            R.id.tvSendCode -> {
                // Only the connectivity check guards this call; the email comes from phoneOrEmail,
                // not from the edit field.
                if (checkInternetAvailability()) {
                    forgetPassword(phoneOrEmail ?: "")
                } else {
                    makeToast(getString(R.string.no_internet_connection))
                }
            }

            R.id.btnConfirm -> {
                if (checkInternetAvailability()) {
                    // The two texts must be exactly equal, including case and spaces, before the
                    // reset is sent with the code typed in etOTPVerify.
                    if (binding?.etNewPasswordVerify?.text.toString() == binding?.etConPasswordVerify?.text.toString()) {
                        resetPassword(
                            binding?.etNewPasswordVerify?.text.toString(),
                            binding?.etOTPVerify?.text.toString()
                        )
                    } else {
                        makeToast(resources.getString(R.string.con_password_not_match))
                    }

                } else {
                    makeToast(getString(R.string.no_internet_connection))
                }
            }

            R.id.ivShowHideNewPassword -> {
                // Same show/hide toggle as the login password, applied to the new-password field
                // and its own flag.
                if (binding?.etNewPasswordVerify?.text.toString().isNotEmpty()) {
                    if (passwordShowHideFlagNew == true) {
                        binding?.etNewPasswordVerify?.takeIf { it != null }?.inputType =
                            InputType.TYPE_CLASS_TEXT
                        binding?.ivShowHideNewPassword?.setImageResource(R.drawable.ic_eye_cut_new_flow_2)
                        passwordShowHideFlagNew = false
                    } else {
                        binding?.etNewPasswordVerify?.takeIf { it != null }?.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        binding?.ivShowHideNewPassword?.setImageResource(R.drawable.ic_eye_new_flow)
                        passwordShowHideFlagNew = true
                    }
                    binding?.etNewPasswordVerify?.setSelection(
                        binding?.etNewPasswordVerify?.text?.length ?: 0
                    )
                }
            }

            R.id.ivShowHideConfirmPassword -> {
                // Same toggle for the confirm field.
                if (binding?.etConPasswordVerify?.text.toString().isNotEmpty()) {
                    if (passwordShowHideFlagConf == true) {
                        binding?.etConPasswordVerify?.takeIf { it != null }?.inputType =
                            InputType.TYPE_CLASS_TEXT
                        binding?.ivShowHideConfirmPassword?.setImageResource(R.drawable.ic_eye_cut_new_flow_2)
                        passwordShowHideFlagConf = false
                    } else {
                        binding?.etConPasswordVerify?.takeIf { it != null }?.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        binding?.ivShowHideConfirmPassword?.setImageResource(R.drawable.ic_eye_new_flow)
                        passwordShowHideFlagConf = true
                    }
                    binding?.etConPasswordVerify?.setSelection(
                        binding?.etConPasswordVerify?.text?.length ?: 0
                    )
                }
            }
        }

    }

    /**
     * Signs in with phoneOrEmail and the trimmed password, using the USER_PASSWORD_AUTH flow,
     * which sends the password directly to Cognito. A complete sign-in continues to insertData. An
     * incomplete sign-in and an error both show the same red invalid-password state.
     */
    private fun onPasswordClick() {
        runOnUiThread {
            // Selects the plain username-and-password flow for this sign-in call.
            val options = AWSCognitoAuthSignInOptions.builder()
                .authFlowType(AuthFlowType.USER_PASSWORD_AUTH).build()

            // Initiating Sign in
            Amplify.Auth.signIn(phoneOrEmail, binding?.edtPassword?.text.toString().trim(),
                options, {
                    runOnUiThread {
                        hideProgressDialog()
                        // isSignInComplete is false when Cognito needs a further step; that case
                        // is treated the same as a wrong password.
                        if (it.isSignInComplete) {
                            Log.i("AuthQuickstart", "Sign in succeeded")
                            // Continues the login chain with the email as the JWT subject and
                            // "email" as the login type.
                            insertData(phoneOrEmail.toString()
                                .trim(), "email")
                        } else {
                            Log.i("AuthQuickstart", "Sign in not complete")

                            binding?.verifyOtpInvalidOtp?.text =
                                resources.getString(R.string.password_entered_is_invalid_incorrect_try_again)
                            binding?.verifyOtpInvalidOtp?.visibility = View.VISIBLE
                            // Red hint and outline mark the password box as invalid until another
                            // mode switch or edit changes them.
                            binding?.layoutPassword?.setHintTextColor(
                                ColorStateList.valueOf(
                                    resources.getColor(
                                        R.color.red_brick_color
                                    )
                                )
                            )
                            binding?.layoutPassword?.setBoxStrokeColor(
                                resources.getColor(
                                    R.color.red_brick_color
                                )
                            )
                            // The keyboard is closed so that the error message is visible.
                            hideSoftKeyboard(this, this)
                        }
                    }
                },
                {
                    Log.e(
                        "AuthQuickstart",
                        "Failed to sign in ${it.message}"
                    )
                    Log.e(
                        "AuthQuickstart",
                        "Failed to sign in ${it.localizedMessage}"
                    )
                    // The UI work moves to the main thread, since the error callback may arrive on
                    // another thread.
                    runOnUiThread {
                        hideProgressDialog()
                        Log.i("AuthQuickstart", "Sign in not complete")

                        binding?.verifyOtpInvalidOtp?.text =
                            resources.getString(R.string.password_entered_is_invalid_incorrect_try_again)
                        binding?.verifyOtpInvalidOtp?.visibility = View.VISIBLE
                        binding?.layoutPassword?.setHintTextColor(
                            ColorStateList.valueOf(
                                resources.getColor(
                                    R.color.red_brick_color
                                )
                            )
                        )
                        binding?.layoutPassword?.setBoxStrokeColor(
                            resources.getColor(
                                R.color.red_brick_color
                            )
                        )
                        hideSoftKeyboard(this, this)
                    }
                })
        }
    }


    /**
     * Submits the typed code. Status "1" completes a sign-in with confirmSignIn; any other status,
     * including null, confirms a sign-up. Either success continues to insertData; failures mark
     * the OTP box red with the invalid message.
     */
    private fun onVerifyBtnClick() {
        showProgressDialog()
        // "1" means the account is already confirmed, so the code completes a sign-in
        if (statusConfirmedNotConfirmed.equals("1")) {
            // The code completes the sign-in already started for this account.
            Amplify.Auth.confirmSignIn(
                binding?.edtOtp?.text.toString(), { result ->
                    Log.d("AuthQuickstart", "Confirmed signin: " + result.isSignInComplete)
                    // A confirmed but incomplete sign-in is treated like a wrong code.
                    if (result.isSignInComplete) {
                        this.runOnUiThread {
                            hideProgressDialog()
                            // The dialog is closed first; insertData shows it again for the server
                            // login.
                            insertData(phoneOrEmail.toString().trim(), "email")
                        }
                    } else if (!result.isSignInComplete) {
                        this.runOnUiThread {
                            hideProgressDialog()
                            binding?.verifyOtpInvalidOtp?.visibility = View.VISIBLE
                            binding?.layoutOtp?.setHintTextColor(
                                ColorStateList.valueOf(
                                    resources.getColor(
                                        R.color.red_brick_color
                                    )
                                )
                            )
                            binding?.layoutOtp?.setBoxStrokeColor(
                                resources.getColor(
                                    R.color.red_brick_color
                                )
                            )
                            makeToast("There is error signing in...")
                        }
                    }
                }, { error ->
                    Log.d("AuthQuickstart", "Failed to confirm signin", error)
                    this.runOnUiThread {
                        hideProgressDialog()
                        binding?.verifyOtpInvalidOtp?.visibility = View.VISIBLE
                        binding?.layoutOtp?.setHintTextColor(
                            ColorStateList.valueOf(
                                resources.getColor(
                                    R.color.red_brick_color
                                )
                            )
                        )
                        binding?.layoutOtp?.setBoxStrokeColor(
                            resources.getColor(
                                R.color.red_brick_color
                            )
                        )
                        makeToast("There is error signing in...")
                    }
                }
            )
        } else {
            // The sign-up username is the part of phoneOrEmail before the first "@", or the whole
            // value if it has none; null gives "".
            Amplify.Auth.confirmSignUp(
                phoneOrEmail?.split("@")?.get(0)?: "",
                binding?.edtOtp?.text.toString(),
                {
                    // Only a completed sign-up moves on to the app login.
                    if (it.isSignUpComplete) {
                        this.runOnUiThread {
                            hideProgressDialog()
                            insertData(phoneOrEmail.toString().trim(), "email")
                            Log.i("AuthQuickstart", "Confirm signUp succeeded")
                        }
                    } else if (!it.isSignUpComplete) {
                        this.runOnUiThread {
                            hideProgressDialog()
                            binding?.verifyOtpInvalidOtp?.visibility = View.VISIBLE
                            binding?.layoutOtp?.setHintTextColor(
                                ColorStateList.valueOf(
                                    resources.getColor(
                                        R.color.red_brick_color
                                    )
                                )
                            )
                            binding?.layoutOtp?.setBoxStrokeColor(
                                resources.getColor(
                                    R.color.red_brick_color
                                )
                            )
                            makeToast("There is error signing in...")
                        }
                        Log.i("AuthQuickstart", "Confirm sign up not complete")
                    }
                },
                {
                    this.runOnUiThread {
                        hideProgressDialog()
                        binding?.verifyOtpInvalidOtp?.visibility = View.VISIBLE
                        binding?.layoutOtp?.setHintTextColor(
                            ColorStateList.valueOf(
                                resources.getColor(
                                    R.color.red_brick_color
                                )
                            )
                        )

                        binding?.layoutOtp?.setBoxStrokeColor(
                            resources.getColor(
                                R.color.red_brick_color
                            )
                        )
                        makeToast("There is error signing in...")
                    }
                    Log.e("AuthQuickstart", "Failed to confirm sign up", it)
                }
            )
        }
    }

    /**
     * Starts an Amplify password reset for the email. On success it reveals the code, new-password
     * and confirm fields and the confirm button, and greys the locked email. A failure shows
     * Amplify's message.
     */
    private fun forgetPassword(email: String) {
        showProgressDialog()
        Amplify.Auth.resetPassword(email,
            { result ->
                Log.e("AuthQuickstart", "Password reset OK: $result")
                this.runOnUiThread {
                    hideProgressDialog()
                    // These views are revealed only after the reset request succeeds, so
                    // btnConfirm cannot be reached earlier.
                    binding?.layOTP?.visibility = View.VISIBLE
                    binding?.layNewPassword?.visibility = View.VISIBLE
                    binding?.layConPassword?.visibility = View.VISIBLE
                    binding?.btnConfirm?.visibility = View.VISIBLE
                    makeToast(getString(R.string.forget_success_msg))
                    binding?.etEmail?.isFocusable = false
                    binding?.etEmail?.isFocusableInTouchMode = false
                    binding?.etEmail?.isClickable = false
                    // The email icon and text turn grey to mark the email as fixed for this reset.
                    binding?.imageView?.setColorFilter(
                        ContextCompat.getColor(
                            this@VerifyOTPActivity,
                            R.color.disable_text_color
                        ), PorterDuff.Mode.SRC_IN
                    )
                    binding?.etEmail?.setTextColor(
                        ContextCompat.getColor(
                            this@VerifyOTPActivity,
                            R.color.disable_text_color
                        )
                    )
                }
            }, { error ->
                Log.e("AuthQuickstart", "Password reset failed", error)
                hideProgressDialog()
                this.runOnUiThread {
                    // An error without a message shows an empty toast.
                    makeToast(error.localizedMessage ?: "")
                }
            }
        )
    }

    /**
     * Confirms the reset with the new password and the emailed code. Success logs the user in
     * through insertData. Failure shows Amplify's message and marks the code box red.
     */
    private fun resetPassword(newPassword: String, confirmationCode: String) {
        showProgressDialog()
        Amplify.Auth.confirmResetPassword(newPassword,
            confirmationCode,
            {
                Log.i("AuthQuickstart", "New password confirmed")
                hideProgressDialog()
                this.runOnUiThread {
                    // After the new password is accepted, the login chain continues as for the
                    // other flows.
                    makeToast(getString(R.string.password_created))
                    insertData(phoneOrEmail.toString().trim(), "email")
                }
            },
            { error ->
                Log.e("AuthQuickstart", "Failed to confirm password reset", error)
                hideProgressDialog()
                this.runOnUiThread {
                    makeToast(error.localizedMessage)
                    // The reset-code box gets its own invalid message and red outline, separate
                    // from the login OTP box.
                    binding?.verifyOtpInvalidOtpResetPass?.visibility = View.VISIBLE
                    binding?.layoutOneTimePass?.setHintTextColor(
                        ColorStateList.valueOf(
                            resources.getColor(
                                R.color.red_brick_color
                            )
                        )
                    )
                    binding?.layoutOneTimePass?.setBoxStrokeColor(
                        resources.getColor(
                            R.color.red_brick_color
                        )
                    )
                }
            })
    }

    /**
     * Writes a first userData document for PREF_USER_ID with defaults. set() replaces any existing
     * document under that id. Success calls getUserData again, which now finds a name.
     */
    private fun insertUser() {
        val db = FirebaseFirestore.getInstance()
        val sectionNames: MutableMap<String, Any> = HashMap()
        // The name and userName both default to the part of the email before the first "@".
        sectionNames["name"] =
            phoneOrEmail.toString().split("@")[0]
        sectionNames["userName"] =
            phoneOrEmail.toString().split("@")[0]
        sectionNames["email"] = phoneOrEmail.toString()
        sectionNames["clientId"] =
            Preferences.getData("PREF_USER_ID", "") ?: ""
        sectionNames["deviceUsed"] = "Android"
        // A new account starts with a total capacity of 50 and zero usage.
        sectionNames["totalCapacity"] = 50
        sectionNames["totalImageSize"] = 0
        sectionNames["totalMemoryUsed"] = 0
        sectionNames["totalMemoryUsed"] = 0
        sectionNames["totalPhotoCreated"] = 0
        // countryId.toString() writes "null" when the country lookup has not returned.
        sectionNames["country"] = countryId.toString()
        sectionNames["countryCode"] = countryId.toString()
        sectionNames["ipAddress"] = ipAddress.toString()
        // The counters, including the login count, start from zero; the update made by
        // getUserData right after this write counts the first login.
        sectionNames["loginCount"] = 0
        // The sign-up time is stored as epoch milliseconds.
        sectionNames["SignUp_date"] = System.currentTimeMillis()
        // New documents start as "free" users, which getUserData then copies into PREF_USER_TYPE.
        sectionNames["userType"] = "free"
        // The Firebase custom token saved by onToken is kept in the document.
        sectionNames["access_token"] =
            Preferences.getData(
                "PREF_ACCESS_TOKEN",
                ""
            ) ?: ""
        db.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "")
            .set(sectionNames)
            .addOnSuccessListener {
                hideProgressDialog()
                // Re-reads the new document so that the stored-data path saves it to Preferences
                // and finishes the login.
                getUserData()
            }
            .addOnFailureListener { e: Exception ->
                printLog("Fail", ">>> $e")
                runOnUiThread {
                    hideProgressDialog()
                    // The error toast is shown on the main thread; the screen stays open.
                    makeToast(getString(R.string.error))
                }
            }
    }

    /**
     * Left empty; all of this screen's setup is done in onCreate.
     */
    override fun initController() {

    }

}
