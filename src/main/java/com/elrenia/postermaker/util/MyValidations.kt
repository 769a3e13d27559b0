package com.elrenia.postermaker.util

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.widget.EditText

object MyValidations {
    private val upperCase = Regex("[A-Z]")
    private val lowerCase = Regex("[a-z]")
    private val digit = Regex("[0-9]")
    private val specialChar = Regex("[.@#£_&\\-+()/*\"':;!?~`|•√π÷×¶∆€¥\$¢^°=\\]{}%©®™✓\\[<>]")

    fun checkEmail(email: String): Boolean {
        return email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * The sign-up password rules: at least 8 characters with an upper-case letter, a lower-case
     * letter, a digit and a special character.
     */
    fun checkPassword(password: String): Boolean {
        return password.length >= 8 &&
                upperCase.containsMatchIn(password) &&
                lowerCase.containsMatchIn(password) &&
                digit.containsMatchIn(password) &&
                specialChar.containsMatchIn(password)
    }

    /**
     * Shows the field's text in clear; the cursor stays at the end.
     */
    fun showPassword(editText: EditText) {
        editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        editText.setSelection(editText.text?.length ?: 0)
    }

    fun hidePassword(editText: EditText) {
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
        editText.setSelection(editText.text?.length ?: 0)
    }
}
