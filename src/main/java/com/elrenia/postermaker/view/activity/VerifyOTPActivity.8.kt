package com.elrenia.postermaker.view.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.text.InputType
import android.util.Log
import android.view.View
import com.amplifyframework.auth.cognito.options.AWSCognitoAuthSignInOptions
import com.amplifyframework.auth.cognito.options.AuthFlowType
import com.amplifyframework.core.Amplify
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.VerifyOTPBinding
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.hideSoftKeyboard

/**
 * Handles the OTP, password sign-in and reset-password screens from one click listener. Each
 * toggle and resend choice is kept in the fields below.
 */
class VerifyOTPActivity : AppBaseActivity(), View.OnClickListener {
    private var binding: VerifyOTPBinding? = null
    private var phoneOrEmail: String? = ""
    private var username: String? = null
    private var otpPasswordFlag: Boolean? = true
    private var passwordShowHideFlag: Boolean? = false
    private var passwordShowHideFlagNew: Boolean? = false
    private var passwordShowHideFlagConf: Boolean? = false

    /**
     * Selects the resend action: "1" calls resendOTP(), while "2" and "3" call resendSignUp(). Any
     * other value, including the initial "0", makes no resend call.
     */
    private var statusConfirmedNotConfirmed: String? = "0"

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvTerm -> {
                startActivity(
                    Intent(this, StaticPagesActivity::class.java)
                        .putExtra("url", "term")
                )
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

                // onPasswordClick() hides this dialog in both its success and error callbacks.
                showProgressDialog()
                val headerTitle = binding?.headerTitleTxt?.text
                // The flow is chosen by the header label's text, so changing the "Password" string
                // shown in the header also changes which handler runs.
                if (headerTitle.toString() == "Password") {
                    onPasswordClick()
                } else {
                    onVerifyBtnClick()
                }

            }

            R.id.verify_otp_resend_txt -> {
                showProgressDialog()
                when (statusConfirmedNotConfirmed) {
                    "1" -> {
                        resendOTP()
                    }

                    "2" -> {
                        // A null username is passed on as an empty string rather than skipping the
                        // call.
                        resendSignUp(username ?: "")
                    }

                    "3" -> {
                        resendSignUp(username ?: "")
                    }
                }

            }
            R.id.verify_otp_back -> {
                onBackPressed()
            }

            R.id.verify_otp_eye_img -> {
                // The toggle does nothing while the field is empty.
                if (binding?.edtPassword?.text.toString().isNotEmpty()) {
                    // True means the password variation is currently applied by this toggle. The
                    // flag starts false, so the first tap masks the text.
                    if (passwordShowHideFlag == true) {
                        binding?.edtPassword?.takeIf { it != null }?.inputType =
                            InputType.TYPE_CLASS_TEXT
                        binding?.verifyOtpEyeImg?.setImageResource(R.drawable.ic_eye_cut_new_flow_2)
                        passwordShowHideFlag = false
                    } else {
                        binding?.edtPassword?.takeIf { it != null }?.inputType =
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        binding?.verifyOtpEyeImg?.setImageResource(R.drawable.ic_eye_new_flow)
                        passwordShowHideFlag = true
                    }
                    // Changing inputType can move the caret, so it is put back at the end of the
                    // text.
                    binding?.edtPassword?.setSelection(binding?.edtPassword?.text?.length ?: 0)
                }
            }

            R.id.verify_otp_login_password -> {
                // otpPasswordFlag chooses which layout this button switches to: true runs
                // passwordCondition(), false runs otpCondition().
                if (otpPasswordFlag == true) {
                    passwordCondition()
                } else {
                    otpCondition()
                }
            }

            R.id.tvSendCode -> {
                if (checkInternetAvailability()) {
                    forgetPassword(phoneOrEmail ?: "")
                } else {
                    makeToast(getString(R.string.no_internet_connection))
                }
            }

            R.id.btnConfirm -> {
                if (checkInternetAvailability()) {
                    // The reset request is sent only when both fields hold the same text. The code
                    // typed into etOTPVerify goes along with the new password.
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
     * Signs in with phoneOrEmail and the trimmed password, using the USER_PASSWORD_AUTH flow
     * instead of the default SRP flow.
     */
    private fun onPasswordClick() {
        runOnUiThread {
            val options = AWSCognitoAuthSignInOptions.builder()
                .authFlowType(AuthFlowType.USER_PASSWORD_AUTH).build()

            // Initiating Sign in
            Amplify.Auth.signIn(phoneOrEmail, binding?.edtPassword?.text.toString().trim(),
                options, {
                    // Amplify delivers results off the main thread, so view updates are posted
                    // back to the UI thread.
                    runOnUiThread {
                        hideProgressDialog()
                        // An incomplete sign-in means another step is still required. This screen
                        // shows it as an invalid password.
                        if (it.isSignInComplete) {
                            Log.i("AuthQuickstart", "Sign in succeeded")
                            // After a successful sign-in, phoneOrEmail is recorded with the type
                            // "email", even when it holds a phone number.
                            insertData(phoneOrEmail.toString()
                                .trim(), "email")
                        } else {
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
                            // Hides the keyboard so the error message and red field outline stay
                            // visible.
                            hideSoftKeyboard(this, this)
                        }
                    }
                },
                {
                    // A failed sign-in shows the same red error state as an incomplete one, so the
                    // user cannot tell the two apart.
                    Log.e(
                        "AuthQuickstart",
                        "Failed to sign in ${it.message}"
                    )
                    Log.e(
                        "AuthQuickstart",
                        "Failed to sign in ${it.localizedMessage}"
                    )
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

}
