package com.elrenia.postermaker.util

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.util.Patterns
import android.widget.EditText
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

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

    /**
     * What the app keeps of a password for the "same as the current one" check: "salt:hash", a
     * salted PBKDF2 hash, never the password itself.
     */
    fun hashPassword(password: String, salt: ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }): String {
        val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 10000, 256)).encoded
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    fun matchesPassword(password: String, stored: String?): Boolean = stored?.contains(":") == true &&
            hashPassword(password, Base64.decode(stored.substringBefore(":"), Base64.NO_WRAP)) == stored
}
