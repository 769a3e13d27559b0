/*
 * Runs a two-step password reset against AWSMobileClient. The send-code tap checks the email and
 * asks for a reset code. When the result state is CONFIRMATION_CODE, the code, new-password and
 * confirm fields appear and the email field is locked. The confirm tap then checks every input and
 * submits the new password with the code. Both requests report back through callbacks that update
 * the UI inside runOnUiThread and close the progress dialog shown before the request.
 */
package com.sylarel.design.view.activity

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.ForgotPasswordResult
import com.amazonaws.mobile.client.results.ForgotPasswordState
import com.sylarel.design.R
import com.sylarel.design.customView.MyButtonSemiBold
import com.sylarel.design.customView.MyTextViewBold
import com.sylarel.design.util.AppBaseActivity
import com.sylarel.design.util.MyValidations
import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : AppBaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        // Runs after setContentView because initController uses the synthetic views from that
        // layout.
        initController()
    }

    override fun initController() {
        // Both buttons go through the debounced listener, so rapid repeat taps do not fire
        // duplicate requests.
        setDebounceClickListener(tvSendCode,this)
        setDebounceClickListener(btnConfirm,this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Asks for a reset code for the trimmed email. Unlike the confirm path, this path does
            // no internet check, so a failed request only shows up through onError.
            com.elrenia.postermaker.R.id.tvSendCode -> {
                hideKeyboard()
                if (!MyValidations.checkEmail(etEmail.text.toString().trim())) {
                    makeToast(getString(R.string.invalid_email))
                    return
                }
                forgetPassword(etEmail.text.toString().trim())
            }
            com.elrenia.postermaker.R.id.btnConfirm -> {
                hideKeyboard()
                // The checks run in a fixed order and each one returns early. The user sees only
                // the first failing message: network, then email, code length, password pattern
                // and confirmation match.
                if (!checkInternetAvailability()) {
                    makeToast(getString(R.string.no_internet_connection))
                    return
                }
                if (!MyValidations.checkEmail(etEmail.text.toString().trim())) {
                    makeToast(getString(R.string.invalid_email))
                    return
                }
                // Only the length is checked and the text is not trimmed, so a code of "12345 "
                // also passes as six characters.
                if (etOTP.text.toString().length != 6) {
                    makeToast(getString(R.string.invalid_verification))
                    return
                }
                if (!MyValidations.checkPassword(etNewPassword.text.toString().trim())) {
                    makeToast(getString(R.string.password_pattern))
                    return
                }
                // Both passwords are compared after trimming, so "abc1 " and "abc1" count as a
                // match.
                if (etNewPassword.text.toString().trim() != etConPassword.text.toString().trim()) {
                    makeToast(getString(R.string.con_password_not_match))
                    return
                }
                // Neither the email nor the username is passed here. The shown code makes
                // btnConfirm visible only in the CONFIRMATION_CODE branch of forgetPassword.
                resetPassword(etNewPassword.text.toString().trim(),etOTP.text.toString())
            }
        }
    }

    private fun forgetPassword(email:String){
        showProgressDialog()
        AWSMobileClient.getInstance().forgotPassword(email, object : Callback<ForgotPasswordResult> {
            override fun onResult(result: ForgotPasswordResult) {
                runOnUiThread {
                    hideProgressDialog()
                    printLog("TAG", "forgot password state: " + result.state)
                    // CONFIRMATION_CODE is the only state handled. Any other state is just logged
                    // and the form stays as it was.
                    when (result.state) {
                        ForgotPasswordState.CONFIRMATION_CODE -> {
                            layOTP.visibility = View.VISIBLE
                            layNewPassword.visibility = View.VISIBLE
                            layConPassword.visibility = View.VISIBLE
                            btnConfirm.visibility = View.VISIBLE
                            tvSendCode.visibility = View.GONE
                            makeToast(getString(R.string.forget_success_msg))
                            // The email field is made read-only and greyed out, so the address
                            // cannot be edited once a code has been sent for it.
                            etEmail.isFocusable = false
                            etEmail.isFocusableInTouchMode = false
                            etEmail.isClickable = false
                            imageView.setColorFilter(
                                ContextCompat.getColor(this@ForgotPasswordActivity, R.color.disable_text_color),
                                PorterDuff.Mode.SRC_IN
                            )
                            etEmail.setTextColor(ContextCompat.getColor(this@ForgotPasswordActivity, R.color.disable_text_color))

                        }
                        else -> {
                            printLog("TAG", "un-supported forgot password state")
                        }
                    }
                }
            }
            override fun onError(e: Exception) {
                runOnUiThread {
                    hideProgressDialog()
                    // Shows only the text before the first period. For example, "Limit exceeded.
                    // Try later" is shown as "Limit exceeded".
                    makeToast(e.localizedMessage!!.split(".")[0])
                    printLog("TAG", "Forgot password error " + e)
                }
            }
        })


    }

    private fun resetPassword(newPassword:String,confirmationCode: String){
        showProgressDialog()
        // Submits the trimmed new password with the entered code, using the same callback result
        // type as the request step.
        AWSMobileClient.getInstance().confirmForgotPassword(newPassword, confirmationCode, object : Callback<ForgotPasswordResult> {
            override fun onResult(result: ForgotPasswordResult) {
                runOnUiThread {
                    hideProgressDialog()
                    printLog("TAG", "forgot password state: " + result.state)
                    // DONE is the only state handled. Any other state is just logged, and the
                    // progress dialog has already been closed.
                    when (result.state) {
                        ForgotPasswordState.DONE -> {
                            successDialog(getString(R.string.password_updated)).apply {
                                show()
                                findViewById<MyTextViewBold>(R.id.tvDialogTitle).visibility = View.VISIBLE
                                // Pressing OK runs the activity's back action and leaves the reset
                                // screen.
                                findViewById<MyButtonSemiBold>(R.id.btnOk).setOnClickListener {_ ->
                                    this@ForgotPasswordActivity.onBackPressed()
                                }
                            }
                        }
                        else -> {
                            printLog("TAG", "un-supported forgot password state")
                        }
                    }
                }
            }
            override fun onError(e: Exception) {
                runOnUiThread {
                    hideProgressDialog()
                    makeToast(e.localizedMessage!!.split(".")[0])
                    printLog("TAG", "Forgot password error " + e)
                }
            }
        })
    }
}
