/*
 * Runs a two-step password reset through AWSMobileClient. The user first asks for a confirmation
 * code for an email, then submits the six-digit code with a new password typed twice. onClick
 * routes each tapped view by id, validates the fields and passes them to forgetPassword or
 * resetPassword. Both show a progress dialog, call the client asynchronously, and move back to the
 * main thread to hide the dialog and report the outcome. The send-code button stays disabled while
 * the email is empty, and the email field is locked once a code has been sent. onCreate must set
 * the binding before initController attaches the listeners.
 */
package com.elrenia.postermaker.view.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.ForgotPasswordResult
import com.amazonaws.mobile.client.results.ForgotPasswordState
import com.elrenia.postermaker.R
import com.elrenia.postermaker.customView.MyButtonSemiBold
import com.elrenia.postermaker.databinding.ActivityForgotPasswordBinding
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.MyValidations
import com.elrenia.postermaker.util.setupUI
import com.elrenia.postermaker.util.showSoftKeyboard
import com.elrenia.postermaker.util.hideSoftKeyboard

/*
* Add Forgot Password
* */
class ForgotPasswordActivity : AppBaseActivity(), View.OnClickListener {
    /**
     * Null until onCreate inflates it. Every use goes through a safe call, so with no binding the
     * UI calls simply do nothing.
     */
    private var binding: ActivityForgotPasswordBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgotPasswordBinding.inflate(LayoutInflater.from(this))
        setContentView(binding?.root)

        setupUI(this, findViewById(R.id.forgot_complete_const), this)
        // Must follow the inflate above: while binding is still null, no listener would be
        // attached.
        initController()
    }

    override fun initController() {

        // These views all share this activity as their handler, and onClick tells them apart by
        // view id.
        binding?.layEmail?.setDebounceClickListener(this)
        binding?.tvSendCodeForgotPass?.setDebounceClickListener(this)
        binding?.btnConfirm?.setDebounceClickListener(this)
        binding?.ivShowHidePassword?.setDebounceClickListener(this)
        binding?.ivShowHideConfirmPassword?.setDebounceClickListener(this)

        binding?.etEmail?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Only empty text disables the button. Whitespace alone still enables it, and the
                // tap handler then rejects it through checkEmail.
                binding?.etEmail?.text.toString().run {
                    if (this != "") {
                        binding?.tvSendCodeForgotPass?.setBackgroundResource(R.drawable.rounded_bg_blue)
                        binding?.tvSendCodeForgotPass?.isEnabled = true
                    } else {
                        binding?.tvSendCodeForgotPass?.setBackgroundResource(R.drawable.rounded_bg_light_gray)
                        binding?.tvSendCodeForgotPass?.isEnabled = false
                    }
                }
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int,
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int,
            ) {
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both icons share one toggle that reads only the first icon's drawable, so both icons
            // and both password fields flip together. constantState equality tells which resource
            // is showing, and if neither matches, nothing changes.
            R.id.ivShowHidePassword, R.id.ivShowHideConfirmPassword -> {
                if (binding?.ivShowHidePassword?.drawable?.constantState ==
                    getDrawable(R.drawable.showpassword)?.constantState
                ) {
                    binding?.ivShowHidePassword?.setImageResource(R.drawable.hidepassword)
                    binding?.ivShowHideConfirmPassword?.setImageResource(R.drawable.hidepassword)
                    binding?.etNewPassword?.let { MyValidations.showPassword(it) }
                    binding?.etConPassword?.let { MyValidations.showPassword(it) }
                } else if (binding?.ivShowHidePassword?.drawable?.constantState ==
                    getDrawable(R.drawable.hidepassword)?.constantState
                ) {
                    binding?.ivShowHidePassword?.setImageResource(R.drawable.showpassword)
                    binding?.ivShowHideConfirmPassword?.setImageResource(R.drawable.showpassword)
                    binding?.etNewPassword?.let { MyValidations.hidePassword(it) }
                    binding?.etConPassword?.let { MyValidations.hidePassword(it) }
                }
            }

            R.id.btnConfirm -> {
                hideSoftKeyboard(this, this)
                // Checks run in this order and stop at the first failure with a toast: connection,
                // email, code length, password pattern, then password match.
                if (checkInternetAvailability()) {
                    if (!MyValidations.checkEmail(binding?.etEmail?.text.toString().trim())) {
                        makeToast(getString(R.string.invalid_email))
                    } else if (binding?.etOTP?.text.toString().length != 6) {
                        makeToast(getString(R.string.invalid_verification))
                    } else if (!MyValidations.checkPassword(
                            binding?.etNewPassword?.text.toString().trim()
                        )
                    ) {
                        makeToast(getString(R.string.password_pattern))
                    } else if (binding?.etNewPassword?.text.toString()
                            .trim() != binding?.etConPassword?.text.toString().trim()
                    ) {
                        makeToast(getString(R.string.con_password_not_match))
                    } else resetPassword(binding?.etNewPassword?.text.toString(), binding?.etOTP?.text.toString())
                } else makeToast(getString(R.string.no_internet_connection))
            }

            // View binding camel-cases this id, so this is the tvSendCodeForgotPass view. Unlike
            // confirm, this path makes no connection check first.
            R.id.tvSendCode_forgot_pass -> {
                hideSoftKeyboard(this, this)
                if (!MyValidations.checkEmail(binding?.etEmail?.text.toString().trim())) {
                    makeToast(getString(R.string.invalid_email))
                } else forgetPassword(binding?.etEmail?.text.toString().trim())
            }

            R.id.layEmail -> {
                // Tapping the surrounding layout raises the keyboard and moves focus into the
                // email field.
                binding?.layEmail.let {
                    if (it != null) {
                        showSoftKeyboard(this, it)
                        binding?.etEmail?.requestFocus()
                    }
                }
            }
        }
    }

    // The send-code and confirm steps above handed their input to nothing: these two calls come
    // from the older copy of this screen (com.sylarel.design.view.activity.ForgotPasswordActivity).
    private fun forgetPassword(email: String) {
        // Shown before the async call; each callback path hides it again.
        showProgressDialog()
        AWSMobileClient.getInstance().forgotPassword(email, object : Callback<ForgotPasswordResult> {
            override fun onResult(result: ForgotPasswordResult) {
                // The result may arrive off the main thread, so view and toast work is posted back
                // to it.
                runOnUiThread {
                    hideProgressDialog()
                    printLog("TAG", "forgot password state: " + result.state)
                    when (result.state) {
                        // Any other state is only logged, and the user sees no message.
                        ForgotPasswordState.CONFIRMATION_CODE -> {
                            makeToast(getString(R.string.forget_success_msg))
                            // confirmForgotPassword takes no email: it applies to the user of this call
                            binding?.etEmail?.isFocusable = false
                            // Locking the field keeps the email from changing after the code was
                            // sent to it, and the grey text marks it as fixed.
                            binding?.etEmail?.isFocusableInTouchMode = false
                            binding?.etEmail?.isClickable = false
                            binding?.etEmail?.setTextColor(ContextCompat.getColor(this@ForgotPasswordActivity, R.color.disable_text_color))
                        }
                        else -> printLog("TAG", "un-supported forgot password state")
                    }
                }
            }

            override fun onError(e: Exception) {
                runOnUiThread {
                    hideProgressDialog()
                    // Keeps only the text before the first period, so "Username not found.
                    // (Service...)" becomes "Username not found".
                    makeToast((e.localizedMessage ?: e.toString()).split(".")[0])
                    printLog("TAG", "Forgot password error " + e)
                }
            }
        })
    }

    private fun resetPassword(newPassword: String, confirmationCode: String) {
        showProgressDialog()
        AWSMobileClient.getInstance().confirmForgotPassword(newPassword, confirmationCode, object : Callback<ForgotPasswordResult> {
            override fun onResult(result: ForgotPasswordResult) {
                runOnUiThread {
                    hideProgressDialog()
                    printLog("TAG", "forgot password state: " + result.state)
                    when (result.state) {
                        ForgotPasswordState.DONE -> {
                            // The OK button returns through onBackPressed, leaving this screen
                            // after a successful reset.
                            successDialog(getString(R.string.password_updated)).apply {
                                show()
                                findViewById<MyButtonSemiBold>(R.id.btnOk).setOnClickListener { _ ->
                                    this@ForgotPasswordActivity.onBackPressed()
                                }
                            }
                        }
                        else -> printLog("TAG", "un-supported forgot password state")
                    }
                }
            }

            override fun onError(e: Exception) {
                runOnUiThread {
                    hideProgressDialog()
                    makeToast((e.localizedMessage ?: e.toString()).split(".")[0])
                    printLog("TAG", "Forgot password error " + e)
                }
            }
        })
    }
}
