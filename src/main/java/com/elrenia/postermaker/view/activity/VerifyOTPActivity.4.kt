package com.elrenia.postermaker.view.activity

import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.VerifyOTPBinding
import com.elrenia.postermaker.util.AppBaseActivity

// This file shows part 4 of 9 of the VerifyOTPActivity class. This part sets up the
// views of the new-user flow: it fills and locks the email field, and attaches the
// text, focus and check listeners for the OTP, password and confirmation fields.
//
// Members used here but declared in other parts:
// fun getPasswordShowHideFlagNew(): Boolean?
// fun setPasswordShowHideFlagNew(passwordShowHideFlagNew: Boolean?)
// fun getPasswordShowHideFlagConf(): Boolean?
// fun setPasswordShowHideFlagConf(passwordShowHideFlagConf: Boolean?)
// fun getAllConditionsTrueNew(): Boolean
// fun getAllConditionsTrueConf(): Boolean
// private fun withOutTermConditionCheck()
// private fun withTermConditionCheck()
// private fun checkPasswordValidationsNew(editable: Editable?): Boolean
// private fun checkPasswordValidationsConf(editable: Editable?): Boolean
// private fun setEmailConditions()
class VerifyOTPActivity : AppBaseActivity(), View.OnClickListener {

    /**
     * Every access goes through ?., so calls made while this is null do nothing.
     */
    private var binding: VerifyOTPBinding? = null

    private var phoneOrEmail: String? = null

    private var statusConfirmedNotConfirmed: String? = null

    /**
     * These are read by the focus listeners to decide whether a policy panel is shown.
     */
    private var allConditionsTrueNew: Boolean = false
    private var allConditionsTrueConf: Boolean = false

    /**
     * This only prepares the new-user views. It fills and locks the email field, then attaches the
     * listeners for the OTP, password, confirmation and checkbox controls.
     */
    private fun newUserSetUp() {
        binding?.etEmail?.setText(phoneOrEmail)

        // All three are turned off so the prefilled address cannot be edited or focused.
        binding?.etEmail?.isFocusable = false
        binding?.etEmail?.isFocusableInTouchMode = false
        binding?.etEmail?.isClickable = false

        binding?.layoutEmail?.setHintTextColor(
            ColorStateList.valueOf(
                resources.getColor(
                    R.color.blue_generate_otp
                )
            )
        )

        binding?.layoutEmail?.setBoxStrokeColor(resources.getColor(R.color.blue_generate_otp))

        // This watcher is attached after the setText call above, so the initial fill does not
        // trigger setEmailConditions.
        binding?.etEmail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                setEmailConditions()
            }
        })

        binding?.etOTPVerify?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The Elvis operator binds tighter than the comparison, so this reads (length ?:
                // 0) > 0, and a missing binding or text counts as empty.
                if (binding?.etOTPVerify?.text?.length ?: 0 > 0) {
                    binding?.ivOTP?.visibility = View.GONE
                    // With text present, the leading icon is hidden and the left padding drops
                    // from 135 to 50 so the text starts where the icon was. Clearing the field
                    // restores both.
                    binding?.etOTPVerify?.setPadding(50, 0, 0, 0)
                } else {
                    binding?.ivOTP?.visibility = View.VISIBLE
                    binding?.etOTPVerify?.setPadding(135, 0, 0, 0)
                }
                withOutTermConditionCheck()
            }
        })

        binding?.etOTPVerify?.setOnFocusChangeListener { view, b ->
            if (view.isFocused) {
                binding?.passwordPolicyConstOld?.visibility = View.GONE
                binding?.passwordPolicyConstBelow?.visibility = View.GONE
            }
        }

        // Each password field owns one policy panel: passwordPolicyConstBelow for the new password
        // and passwordPolicyConstOld for the confirmation. Focusing one field hides the other
        // field's panel. Losing focus changes nothing.
        binding?.etNewPasswordVerify?.setOnFocusChangeListener { view, b ->
            if (view.isFocused) {
                binding?.passwordPolicyConstOld?.visibility = View.GONE

                // This reads the field directly, while the text watcher uses
                // getAllConditionsTrueNew().
                if (allConditionsTrueNew) {
                    binding?.passwordPolicyConstBelow?.visibility = View.GONE
                } else {
                    binding?.passwordPolicyConstBelow?.visibility = View.VISIBLE
                }

            }
        }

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

        binding?.etNewPasswordVerify?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkPasswordValidationsNew(s)
                withOutTermConditionCheck()

                // The confirmation's panel is hidden whenever this field has text. This field's
                // own panel shows only while its conditions are unmet.
                if (binding?.etNewPasswordVerify?.text?.length ?: 0 > 0) {
                    binding?.passwordPolicyConstOld?.visibility = View.GONE

                    // A flag of true means the text is masked. While masked and non-empty, the
                    // active eye icon replaces the gray one.
                    if (getPasswordShowHideFlagNew() == true) {
                        binding?.ivShowHideNewPassword?.setImageResource(R.drawable.ic_eye_new_flow)
                    }

                    if (getAllConditionsTrueNew()) {
                        binding?.passwordPolicyConstBelow?.visibility = View.GONE
                    } else {
                        binding?.passwordPolicyConstBelow?.visibility = View.VISIBLE
                    }

                    binding?.ivNewPassword?.visibility = View.GONE
                    binding?.etNewPasswordVerify?.setPadding(50, 0, 0, 0)
                } else {
                    binding?.ivNewPassword?.visibility = View.VISIBLE
                    binding?.etNewPasswordVerify?.setPadding(135, 0, 0, 0)
                    binding?.ivShowHideNewPassword?.setImageResource(R.drawable.ic_eye_gray_new_flow)

                    binding?.passwordPolicyConstBelow?.visibility = View.GONE

                    // An emptied field goes back to masked input with the flag set to true, so the
                    // next text typed starts hidden.
                    binding?.etNewPasswordVerify?.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    setPasswordShowHideFlagNew(true)
                }

            }
        })

        // Clicks on this and the other controls below go to this activity's onClick.
        binding?.ivShowHideNewPassword?.setDebounceClickListener(this)

        binding?.etConPasswordVerify?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                checkPasswordValidationsConf(s)
                withOutTermConditionCheck()
                // This mirrors the new-password watcher, with the roles of the two panels swapped.
                if (binding?.etConPasswordVerify?.text?.length ?: 0 > 0) {
                    binding?.passwordPolicyConstBelow?.visibility = View.GONE

                    if (getPasswordShowHideFlagConf() == true) {
                        binding?.ivShowHideConfirmPassword?.setImageResource(R.drawable.ic_eye_new_flow)
                    }

                    if (getAllConditionsTrueConf()) {
                        binding?.passwordPolicyConstOld?.visibility = View.GONE
                    } else {
                        binding?.passwordPolicyConstOld?.visibility = View.VISIBLE
                    }

                    binding?.ivConPassword?.visibility = View.GONE
                    binding?.etConPasswordVerify?.setPadding(50, 0, 0, 0)
                } else {
                    binding?.ivConPassword?.visibility = View.VISIBLE
                    binding?.etConPasswordVerify?.setPadding(135, 0, 0, 0)
                    binding?.ivShowHideConfirmPassword?.setImageResource(R.drawable.ic_eye_gray_new_flow)

                    binding?.passwordPolicyConstOld?.visibility = View.GONE

                    binding?.etConPasswordVerify?.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    setPasswordShowHideFlagConf(true)
                }
            }
        })

        // The new checked state is not passed on. With status "1" the terms-free check runs,
        // otherwise the check that includes terms.
        binding?.checkVerifyPassword?.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (statusConfirmedNotConfirmed == "1") {
                withOutTermConditionCheck()
            } else {
                withTermConditionCheck()
            }
        }

        binding?.ivShowHideConfirmPassword?.setDebounceClickListener(this)

        binding?.tvSendCode?.setDebounceClickListener(this)

        binding?.btnConfirm?.setDebounceClickListener(this)
    }

}
