package com.elrenia.postermaker.view.activity

import android.view.View
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.VerifyOTPBinding
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.hideSoftKeyboard

/**
 * Activity that drives the OTP verification screen. It switches between the OTP login view
 * and the password login view, and its back press handling chooses which of those views to
 * return to.
 */
class VerifyOTPActivity : AppBaseActivity(), View.OnClickListener {

    private var binding: VerifyOTPBinding? = null

    private var frmWhere: String? = ""

    private var statusConfirmedNotConfirmed: String = ""
    private var otpPasswordFlag: Boolean? = false

    private fun otpCondition() {
        // The title is switched only for the login flow, so other flows keep whatever header was
        // already shown.
        if (frmWhere == "login") {
            binding?.headerTitleTxt?.text = resources.getString(R.string.otp)
        }

        binding?.verifyOtpLoginPassword?.text = resources.getString(R.string.login_via_password)

        binding?.layoutOtp?.visibility = View.VISIBLE
        binding?.layoutPassword?.visibility = View.GONE
        binding?.verifyOtpEyeImg?.visibility = View.GONE
        // Moves the cursor to the end of any text already typed, so switching views doesn't drop
        // it at the start.
        binding?.edtOtp?.let { it.setSelection(binding?.edtOtp?.text?.length ?: 0) }

        binding?.verifyOtpResendTxt?.visibility = View.VISIBLE

        binding?.verificationCodeText?.visibility = View.VISIBLE
        binding?.otpScreenConst?.visibility = View.VISIBLE
        binding?.newUserPasswordConst?.visibility = View.GONE
        binding?.passwordPolicyConst?.visibility = View.GONE
        binding?.forgotPasswordContent?.visibility = View.GONE

        hideSoftKeyboard(this@VerifyOTPActivity, this@VerifyOTPActivity)

        // True marks OTP mode and false marks password mode.
        otpPasswordFlag = true

        // A status of "1" enables Verify on input length alone, and any other status also requires
        // checkVerify to be ticked.
        if (statusConfirmedNotConfirmed == "1") {
            // At least 6 characters are needed before Verify turns on, so 5 digits keep it gray
            // and disabled.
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
                    // Returning here skips the disable block below, which covers both an unticked
                    // box and a too-short OTP.
                    return
                }
            }
            binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
            binding?.txtBtnVerify?.isClickable = false
            binding?.txtBtnVerify?.isEnabled = false
        }
    }

    private fun passwordCondition() {
        binding?.headerTitleTxt?.text = resources.getString(R.string.password)

        binding?.verifyOtpLoginPassword?.text = resources.getString(R.string.login_via_otp)

        binding?.layoutOtp?.visibility = View.GONE
        binding?.layoutPassword?.visibility = View.VISIBLE

        binding?.verifyOtpEyeImg?.visibility = View.VISIBLE
        binding?.edtPassword?.let { it.setSelection(binding?.edtPassword?.text?.length ?: 0) }

        binding?.verifyOtpResendTxt?.visibility = View.GONE
        binding?.verificationCodeText?.visibility = View.GONE
        // Hides an earlier invalid-OTP message so it doesn't remain after leaving OTP mode.
        binding?.verifyOtpInvalidOtp?.visibility = View.GONE
        binding?.otpScreenConst?.visibility = View.VISIBLE
        binding?.forgotPasswordContent?.visibility = View.VISIBLE
        binding?.newUserPasswordConst?.visibility = View.GONE

        hideSoftKeyboard(this@VerifyOTPActivity, this@VerifyOTPActivity)

        otpPasswordFlag = false

        if (statusConfirmedNotConfirmed == "1") {
            // Any non-empty password enables Verify, unlike the 6-character minimum in OTP mode.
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
                    return
                }
            }
            binding?.txtBtnVerify?.setBackgroundResource(R.drawable.round_corner_less_gray)
            binding?.txtBtnVerify?.isClickable = false
            binding?.txtBtnVerify?.isEnabled = false
        }
    }

    override fun onBackPressed() {
        // The header text doubles as the screen state here: OTP or change-password titles leave
        // the activity, and any other title switches views instead of closing.
        if (binding?.headerTitleTxt?.text.toString() == resources.getString(R.string.otp) ||
            binding?.headerTitleTxt?.text.toString() == resources.getString(R.string.change_password)
        ) {
            super.onBackPressed()
        } else {
            // From the set-password title, back returns to the password login view, and from every
            // other title it returns to the OTP view.
            if (binding?.headerTitleTxt?.text.toString() == resources.getString(R.string.set_password)) {
                passwordCondition()
            } else {
                otpCondition()
            }
        }
    }
}
