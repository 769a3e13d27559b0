package com.elrenia.postermaker.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.VerifyOTPBinding
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.AppSettings
import com.elrenia.postermaker.view.model.DeviceCountryCode
import com.elrenia.postermaker.view.model.RegisterResponseModel
import com.elrenia.postermaker.view.viewmodel.ViewModalLogin
import java.util.TimeZone

class VerifyOTPActivity : AppBaseActivity(), View.OnClickListener {
    private var binding: VerifyOTPBinding? = null

    private var viewModelLogin: ViewModalLogin? = null

    private var frmWhere: String? = null
    private var phoneOrEmail: String? = null

    private var pos: String? = ""
    private var userType: String? = ""
    private var username: String? = null
    private var statusConfirmedNotConfirmed: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context: Context? = this@VerifyOTPActivity
        binding = VerifyOTPBinding.inflate(LayoutInflater.from(context))
        setContentView(binding?.root)

        if (intent.extras != null) {
            phoneOrEmail = intent.getStringExtra("phoneOrEmail")
            // toString() on a null extra yields the text "null", not null or "". With extras
            // present but "pos" missing, pos becomes "null".
            pos = intent.extras?.getString("pos").toString()
            userType = intent.extras?.getString("userType").toString()
            username = intent.getStringExtra("username")
            statusConfirmedNotConfirmed = intent.getStringExtra("status")
            frmWhere = intent.getStringExtra("frmWhere")
        }

        // The observers are property initializers, so they already exist when onCreate registers
        // them. They are attached before the country-code request so its result is handled by
        // deviceCountryCodeObserver.
        viewModelLogin = ViewModelProviders.of(this).get(ViewModalLogin::class.java)
        viewModelLogin?.userData?.observe(this@VerifyOTPActivity, loginSuccess)
        viewModelLogin?.failure?.observe(this@VerifyOTPActivity, onFailure)
        viewModelLogin?.failureTokenResponse()?.observe(this@VerifyOTPActivity, onFailureTokenResponse)
        viewModelLogin?.failureCheckExitUserObserver()?.observe(this@VerifyOTPActivity, onFailureCheckExitUser)
        viewModelLogin?.getToken?.observe(this@VerifyOTPActivity, onToken)
        viewModelLogin?.deviceCountryCode?.observe(this@VerifyOTPActivity, deviceCountryCodeObserver)
        viewModelLogin?.getDeviceCountryCode(this@VerifyOTPActivity)

        // Only frmWhere == "login" shows the OTP form. Any other value, including a missing extra,
        // opens the password form under the change-password title.
        if (frmWhere == "login") {
            binding?.otpScreenConst?.visibility = View.VISIBLE
            binding?.newUserPasswordConst?.visibility = View.GONE
        } else {
            binding?.otpScreenConst?.visibility = View.GONE
            binding?.newUserPasswordConst?.visibility = View.VISIBLE
            binding?.headerTitleTxt?.text = resources.getString(R.string.change_password)
        }

        // Status "1" is treated as an already confirmed account. The terms checkbox and links are
        // hidden, so the button depends on input length alone. Any other value, null included,
        // keeps the checkbox as a required step.
        if (statusConfirmedNotConfirmed == "1") {
            binding?.checkVerify?.visibility = View.GONE
            binding?.tvTerm?.visibility = View.GONE
            binding?.tvPrivacyPolicy?.visibility = View.GONE
            binding?.verifyOtpLoginPassword?.text = resources.getString(R.string.login_via_password)

            binding?.checkVerifyPassword?.visibility = View.GONE
            binding?.tvTermPassword?.visibility = View.GONE
            binding?.tvPrivacyPolicyPassword?.visibility = View.GONE
            binding?.txtBtnVerify?.text = resources.getString(R.string.sign_in)

        } else {
            binding?.checkVerify?.visibility = View.VISIBLE
            binding?.tvTerm?.visibility = View.VISIBLE
            binding?.tvPrivacyPolicy?.visibility = View.VISIBLE
            binding?.txtBtnVerify?.text = resources.getString(R.string.verify)
        }

        // Only "1" shows the login-via-password link. "2" and "3" hide it, and any other value
        // leaves the visibility set in the layout.
        when (statusConfirmedNotConfirmed) {
            "1" -> {
                binding?.verifyOtpLoginPassword?.visibility = View.VISIBLE
            }
            "2" -> {
                binding?.verifyOtpLoginPassword?.visibility = View.GONE
            }
            "3" -> {
                binding?.verifyOtpLoginPassword?.visibility = View.GONE
            }
        }

        verificationCodeSpannableTxt()
        generatePasswordSpannableTxt()

        // Resizes the window for the keyboard so the input fields and button remain reachable.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        binding?.tvTerm?.text = stringToHtml("By signing up you agree to the <font color='#4385F4'><u>Terms & Conditions</u></font> and acknowledge you've read our")
        binding?.tvPrivacyPolicy?.text = stringToHtml("<font color='#4385F4'><u>Privacy Policy</u></font>")

        //Setting Font Style
        val font = Typeface.createFromAsset(assets, "fonts/montserrat_regular.ttf")
        // Only layoutOtp gets the Montserrat font; the other views keep their layout fonts.
        binding?.layoutOtp?.typeface = font

        // Debounced listeners keep a rapid double tap from triggering verify or resend twice.
        binding?.tvTerm?.setDebounceClickListener(this)
        binding?.tvPrivacyPolicy?.setDebounceClickListener(this)
        binding?.tvTermPassword?.setDebounceClickListener(this)
        binding?.tvPrivacyPolicyPassword?.setDebounceClickListener(this)
        binding?.txtBtnVerify?.setDebounceClickListener(this)
        binding?.verifyOtpResendTxt?.setDebounceClickListener(this)
        binding?.verifyOtpBack?.setDebounceClickListener(this)
        binding?.verifyOtpEyeImg?.setDebounceClickListener(this)
        binding?.verifyOtpLoginPassword?.setDebounceClickListener(this)

        // DONE is consumed (returns true) even when the code is shorter than six characters or the
        // terms box is unchecked. In that case no verification is sent.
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
                handled = true
            }
            else {
                handled = false
            }
            handled
        }

        // The password branch applies only when the header text reads exactly "Password"; any
        // other header falls back to the OTP rule of at least six characters. Unchecking always
        // disables the button.
        binding?.checkVerify?.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (binding?.headerTitleTxt?.text.toString() == "Password") {
                if (isChecked) {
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

        binding?.edtOtp?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(qryTxt: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(qryTxt: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            // Keeps the button's background, clickable and enabled states in step. It is enabled
            // only for six or more characters, plus a checked box when the status is not "1".
            override fun afterTextChanged(qryTxt: Editable?) {

                if (getStatusConfirmedNotConfirmed() == "1") {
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

        binding?.edtPassword?.setOnEditorActionListener { v, actionId, _ ->
            val handled: Boolean
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if ((binding?.edtPassword?.text?.length ?: 0) >= 1) {
                    showProgressDialog()
                    onPasswordClick()
                }
                // Returning false even after DONE lets the IME's default action still run. When
                // the field is empty, DONE does nothing beyond that default.
                handled = false
            } else {
                handled = false
            }
            handled
        }

        binding?.edtPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(qryTxt: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(qryTxt: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            // Clearing the field resets it to masked password input, hides the policy panel and
            // sets the show/hide flag back to true. The next typed character then shows the active
            // eye icon again.
            override fun afterTextChanged(qryTxt: Editable?) {
                if ((binding?.edtPassword?.text?.length ?: 0) >= 1) {
                    if (getPasswordShowHideFlag() == true) {
                        binding?.verifyOtpEyeImg?.setImageResource(R.drawable.ic_eye_new_flow)
                    }
                } else {
                    binding?.verifyOtpEyeImg?.setImageResource(R.drawable.ic_eye_gray_new_flow)
                    binding?.edtPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    binding?.passwordPolicyConst?.visibility = View.GONE
                    setPasswordShowHideFlag(true)
                }

                // Same enabling rule as the OTP watcher, but one character is enough for a
                // password.
                if (getStatusConfirmedNotConfirmed() == "1") {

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
     * Runs on the main thread each time the view model publishes a country code. Up to Android N
     * the reported country is used as is; later versions refine it with the default time zone.
     */
    private var deviceCountryCodeObserver: Observer<DeviceCountryCode?> = Observer { countryCode ->
        countryCodeStr = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            countryCode?.country!!
        } else {
            // Resolve the country ISO with the default time zone
            val tZone = TimeZone.getDefault()
            getDefaultCountryISO(countryCode?.country!!, tZone)
        }
    }

    /**
     * Failures from these two sources are observed but produce no dialog dismissal or message.
     */
    private var onFailureCheckExitUser: Observer<String> =
        Observer {
        }

    private var onFailureTokenResponse: Observer<String> =
        Observer {
        }

    private var loginSuccess: Observer<RegisterResponseModel.UserData> =
        Observer {
            if (statusConfirmedNotConfirmed == "1") {
                dismissProgressDialog()

                AppSettings.setEncodedUserData(this@VerifyOTPActivity, dataEnc = it.data_enc.toString())

                AppSettings.setDecodedUdrId(this@VerifyOTPActivity, it.udr_id?.toInt()!!)
                AppSettings.setDecodedEmail(this@VerifyOTPActivity, it.email.toString())
                AppSettings.setDecodedPassword(this@VerifyOTPActivity, it.usr_fl.toString())
                AppSettings.setDecodedActiveStatus(this@VerifyOTPActivity, it.status?.toInt()!!)
                AppSettings.updateIsLoggedIn(this@VerifyOTPActivity, true)
                // A null preference throws here and is caught, so setFirstPrefSel is skipped. The
                // null case is routed to PreferenceActivity below.
                try {
                    AppSettings.setFirstPrefSel(this@VerifyOTPActivity, it.preference!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (it.preference != null) {
                    // finishAffinity clears every activity of this task, so Back cannot return to
                    // the login or OTP screens after signing in.
                    Intent(this@VerifyOTPActivity, MainActivity::class.java).also { redrct ->
                        startActivity(redrct)
                        this@VerifyOTPActivity.finishAffinity()
                    }
                } else {
                    Intent(this@VerifyOTPActivity, PreferenceActivity::class.java).also { prf ->
                        startActivity(prf)
                        this@VerifyOTPActivity.finishAffinity()
                    }
                }

            } else {
                dismissProgressDialog()
                Intent(this@VerifyOTPActivity, CreatePasswordActivity::class.java).also { cp ->
                    cp.putExtra("email", phoneOrEmail)
                    startActivity(cp)
                    this.finishAffinity()
                }
            }
        }

    /**
     * Every failure closes the progress dialog before showing the message. That keeps a dialog
     * opened by onPasswordClick or verify from staying on screen.
     */
    private var onFailure: Observer<String> = Observer { errorMessage ->
        dismissProgressDialog()
        showToast(this, toastMsg = "$errorMessage")
    }

    /**
     * A null token leaves any previously stored access token unchanged. The dialog is closed
     * either way.
     */
    private var onToken: Observer<String?> = Observer { token ->
        dismissProgressDialog()
        if (token != null) {
            AppSettings.setAccessToken(this, accesstoken = token)
        }
    }

}
