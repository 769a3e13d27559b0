package com.elrenia.postermaker.view.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.amplifyframework.auth.options.AuthResendSignUpCodeOptions
import com.amplifyframework.core.Amplify
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.VerifyOTPBinding
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.MyValidations

class VerifyOTPActivity : AppBaseActivity(), View.OnClickListener {
    private var binding: VerifyOTPBinding? = null
    private var phoneOrEmail: String? = ""
    private var allConditionsTrueConf = false

    private fun checkPasswordValidationsConf(charSequence: Editable?): Boolean {
        // Starts true and every failed rule clears it, so all rows are repainted on each call and
        // the result is true only when all five pass.
        allConditionsTrueConf = true
        // The lookahead is used with contains(), so the rule passes when at least one character
        // from the class appears anywhere, e.g. "abC" passes the upper-case row.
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
        if (charSequence.toString().contains("(?=.*?[.@#£_&\\-+()/*\"':;!?~`|•√π÷×¶∆€¥$¢^°=\\]{}\\%©®™✓\\[<>])".toRegex())) {
            binding?.specialCharacterTickTxtOld?.setTextColor(resources.getColor(R.color.green_color))
            binding?.specialCharacterTickOld?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.specialCharacterTickTxtOld?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.specialCharacterTickOld?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueConf = false
        }
        // contains() matches any run of 8 characters, so this row passes for any text of 8 or more
        // characters, including longer than 14.
        if (charSequence.toString().contains(".{8,14}".toRegex())) {
            binding?.eightCharacterTickTxtOld?.setTextColor(resources.getColor(R.color.green_color))
            binding?.eightCharacterTickOld?.setImageResource(R.drawable.green_tick_45)
        } else {
            binding?.eightCharacterTickTxtOld?.setTextColor(resources.getColor(R.color.red_invalid_text_color))
            binding?.eightCharacterTickOld?.setImageResource(R.drawable.ic_cross_new_flow)
            allConditionsTrueConf = false
        }
        return allConditionsTrueConf
    }

    private fun setEmailConditions() {
        // Both isClickable and isEnabled follow the email check, so the send button works only for
        // an address that passes it.
        if (MyValidations.checkEmail(binding?.etEmail?.text.toString().trim()))
        {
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

    private fun resendOTP() {



        runOnUiThread(Runnable {
            // Sign-in is called with only phoneOrEmail and a null password; a successful result
            // restarts the countdown.
            Amplify.Auth.signIn(
                phoneOrEmail,
                null,
                { result ->

                    runOnUiThread {
                        hideProgressDialog()
                        startTimer()
                        val str1 = resources.getString(R.string.enter_the_verification_code_we_just_sent_you_on_your_email_address)
                        makeToast(str1)
                    }
                },
                { error ->
                    runOnUiThread {
                        hideProgressDialog()

                        // The lock case is detected by matching text in the error cause; any other
                        // failure shows the generic retry message.
                        if (error.cause.toString().contains("login is locked for next")) {
                            Toast.makeText(
                                this,
                                Html.fromHtml(
                                    "<font color='#F44336' ><b>"+getString(R.string.your_login_is_locked_for_next_15_minute_due_3_failed_login_attempts)+"</b></font>"
                                ),
                                Toast.LENGTH_SHORT
                            ).show()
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

    private fun startTimer() {
        object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The resend link stays disabled while the countdown runs and is re-enabled only
                // in onFinish.
                binding?.verifyOtpResendTxt?.isClickable = false
                binding?.verifyOtpResendTxt?.isFocusable = false
                // With 60000 ms and 1 s ticks, seconds runs from 59 down; e.g. 5400 ms left gives
                // 5, shown as "05".
                val seconds = (millisUntilFinished / 1000).toInt() % 60
                val str :Any = if (seconds < 10) "0$seconds" else seconds
                binding?.verifyOtpResendTxt?.text = "${resources.getString(R.string.resend_otp)} in $str Sec"
            }

            override fun onFinish() {
                binding?.verifyOtpResendTxt?.isClickable = true
                binding?.verifyOtpResendTxt?.isFocusable = true
                binding?.verifyOtpResendTxt?.text= resources.getString(R.string.resend_otp)
            }
        }.start()
    }
    private fun resendSignUp(username: String) {
        Amplify.Auth.resendSignUpCode(
            username,
            AuthResendSignUpCodeOptions.defaults(),
            {
                // The results touch views and the dialog, so each one is posted to the UI thread.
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
                    // Only the attempt-limit failure shows a message; any other error just closes
                    // the progress dialog.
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
    private fun verificationCodeSpannableTxt() {
        val ss = SpannableString("${resources.getString(R.string.please_enter_verification_code)} $phoneOrEmail ${resources.getString(R.string.change)}")


        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Closing this screen returns to the previous one, where the phone or email can be
                // changed.
                finish()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.infoBlueColor)
                ds.isUnderlineText = false
            }

        }
        // The clickable range runs from the first "C" through the first "?" of the text
        val ssb = "C"
        // Both indexOf calls find the first match anywhere in the text, so the span only covers
        // the change link if no "C" appears earlier in the prompt or in phoneOrEmail. Both
        // characters must be present with "?" after "C"; a missing one gives -1 and an invalid
        // span range.
        val i1 = ss.indexOf(ssb, 0, false)
        val ssb1 = "?"
        val i2 = ss.indexOf(ssb1, 0, false)
        ss.setSpan(clickableSpan, i1, i2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding?.verificationCodeText?.setText(ss, TextView.BufferType.SPANNABLE)
        binding?.verificationCodeText?.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the link from flashing a background colour when tapped.
        binding?.verificationCodeText?.setHighlightColor(Color.TRANSPARENT);
    }
}
