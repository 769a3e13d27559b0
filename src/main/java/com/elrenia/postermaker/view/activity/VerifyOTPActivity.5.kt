package com.elrenia.postermaker.view.activity

import android.text.Editable
import android.view.View
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.VerifyOTPBinding
import com.elrenia.postermaker.util.AppBaseActivity

class VerifyOTPActivity : AppBaseActivity(), View.OnClickListener {
    var binding: VerifyOTPBinding? = null

    /**
     * Read by both button gates together with allConditionsTrueNew.
     */
    private var allConditionsTrueConf = false
    private var allConditionsTrueNew = false

    private var allConditionsTrueOldUser = false

    /**
     * Enables the confirm button only when the OTP field holds at least 6 characters and both
     * password flags are true. The flags are read, not recomputed, so the validation methods must
     * run first for the button to reflect current input. Background, clickable and enabled always
     * change together.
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
     * Same gate as withOutTermConditionCheck, and the terms checkbox must also be ticked.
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
     * Applies the same five rules as checkPasswordValidationsNew to the unsuffixed views and
     * stores the result in allConditionsTrueOldUser. A null Editable is checked as the text
     * "null", so only the lower-case rule passes for it.
     */
    private fun checkPasswordValidationsOldUser(string: Editable?): Boolean {
        allConditionsTrueOldUser = true

        //region Upper Case Check

        if (string.toString().contains("(?=.*?[A-Z])".toRegex())) {
            binding?.upperCaseTxt?.setTextColor(resources.getColor(R.color.green_color))
            binding?.upperCaseTick?.setImageResource(R.drawable.green_tick_45)
        } else {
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

        // Space is not in this set, so a password whose only symbol is a space fails this rule.
        // The letter and digit rules above accept only ASCII A-Z, a-z and 0-9.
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
     * Re-runs all five rules on every call and repaints each indicator, so the result is true only
     * when every rule passes. The length rule calls contains() on ".{8,14}", which finds any run
     * of 8 to 14 characters, so any text of 8 or more characters passes; a 20-character password
     * also gets the tick.
     */
    private fun checkPasswordValidationsNew(string: Editable?): Boolean {
        // Starts true and is only cleared by a failing rule, so no rule is skipped and every
        // indicator updates even after an earlier failure.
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
}
