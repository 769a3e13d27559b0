/*
 * Collects the current, new and confirm passwords, checks them on the device, and submits the
 * change through Amplify Auth. initController sends every icon and button click to onClick and
 * adds three identical text watchers that keep the update button disabled while any field is
 * empty. Pressing update runs a connectivity check and then the validations in a fixed order. Only
 * when every check passes does changePassword show a progress dialog and call updatePassword. On
 * success, the hash of the confirm text is stored under "PREF_C_P", which the next change compares
 * against, and the OK button opens GenerateOTPActivity; on failure, the first sentence of the
 * error is shown as a toast.
 */
package com.elrenia.postermaker.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.amplifyframework.core.Amplify
import com.elrenia.postermaker.R
import com.elrenia.postermaker.customView.MyButtonSemiBold
import com.elrenia.postermaker.databinding.ActivityChangePasswordBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.MyValidations
import com.elrenia.postermaker.util.hideSoftKeyboard
import com.elrenia.postermaker.util.setupUI

class ChangePasswordActivity : AppBaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate before initController runs; later code mostly uses safe calls, but the
     * show/hide branches and onCreate use `!!`, so it must stay non-null while the screen is live.
     */
    var binding: ActivityChangePasswordBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangePasswordBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)

        // Looked up only after setContentView, since before that the view is not in the hierarchy
        // and findViewById returns null.
        val view = findViewById<View>(R.id.change_pass_complete_const)
        setupUI(this, view, this@ChangePasswordActivity)
        initController()
    }

    override fun initController() {
        binding?.apply {
            ivToolBack.setDebounceClickListener(this@ChangePasswordActivity)
            btnUpdate.setDebounceClickListener(this@ChangePasswordActivity)
            ivShowHidePassword.setDebounceClickListener(this@ChangePasswordActivity)
            ivShowHideConfirmPassword.setDebounceClickListener(this@ChangePasswordActivity)
            ivShowHideNewPasswordDesign.setDebounceClickListener(this@ChangePasswordActivity)
        }

        // The update button is enabled only while all three fields are filled
        binding?.etOldPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The text is compared without trimming, so a field holding only spaces counts as
                // filled and can enable the button.
                if (binding?.etOldPassword?.text.toString() == ""
                    || binding?.etNewPassword?.text.toString() == ""
                    || binding?.etConfirmPassword?.text.toString() == ""
                ) {
                    binding?.btnUpdate?.setBackgroundResource(R.drawable.rounded_bg_light_gray)
                    binding?.btnUpdate?.isEnabled = false
                } else {
                    binding?.btnUpdate?.setBackgroundResource(R.drawable.rounded_bg_blue)
                    binding?.btnUpdate?.isEnabled = true
                }
            }
        })
        // This watcher repeats the same three-field rule as the others, so any change to the
        // enabling condition must be made in all three watchers.
        binding?.etNewPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (binding?.etOldPassword?.text.toString() == "" || binding?.etNewPassword?.text.toString() == ""
                    || binding?.etConfirmPassword?.text.toString() == ""
                ) {
                    binding?.btnUpdate?.setBackgroundResource(R.drawable.rounded_bg_light_gray)
                    binding?.btnUpdate?.isEnabled = false
                } else {
                    binding?.btnUpdate?.setBackgroundResource(R.drawable.rounded_bg_blue)
                    binding?.btnUpdate?.isEnabled = true
                }
            }
        })
        binding?.etConfirmPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (binding?.etOldPassword?.text.toString() == ""
                    || binding?.etNewPassword?.text.toString() == ""
                    || binding?.etConfirmPassword?.text.toString() == ""
                ) {
                    binding?.btnUpdate?.setBackgroundResource(R.drawable.rounded_bg_light_gray)
                    binding?.btnUpdate?.isEnabled = false
                } else {
                    binding?.btnUpdate?.setBackgroundResource(R.drawable.rounded_bg_blue)
                    binding?.btnUpdate?.isEnabled = true
                }
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivToolBack, R.id.view -> {
                onBackPressed()
            }

            R.id.btnUpdate -> {
                hideSoftKeyboard(this@ChangePasswordActivity, this@ChangePasswordActivity)
                // Connectivity is checked before any field, so when offline only the no-internet
                // toast appears, whatever the fields hold.
                if (checkInternetAvailability()) {
                    // The current password is only checked for being non-empty; its format is left
                    // to the server. Only the first failing check produces a toast.
                    if (binding?.etOldPassword?.text.toString()
                            .length == 0
                    ) {
                        makeToast(getString(R.string.invalid_password))
                    }
                    else if (!MyValidations.checkPassword(binding?.etNewPassword?.text.toString().trim())) {
                        makeToast(getString(R.string.password_pattern))
                    } else if (MyValidations.matchesPassword(binding?.etNewPassword?.text.toString(), Preferences.getData(
                            "PREF_C_P", ""
                        ))
                    ) {
                        // Reached when MyValidations.matchesPassword reports that the new password
                        // matches the value stored under "PREF_C_P"; until a change succeeds, the
                        // default passed here is an empty string.
                        makeToast(getString(R.string.current_password_same_old))
                    } else if (binding?.etConfirmPassword?.text.toString().trim() != binding?.etNewPassword?.text.toString().trim()) {                        makeToast(getString(R.string.con_password_not_match))
                    } else {
                        // Reached only when the trimmed confirm and new texts are equal, so "abc1
                        // " and "abc1" count as matching.
                        changePassword()
                    }
                } else {
                    val makeToast = getString(R.string.no_internet_connection)
                    makeToast(makeToast)
                }

            }



            // The icon currently shown decides whether the password is revealed or hidden
            R.id.ivShowHidePassword -> {
                // A tap on the icon while the field is empty returns early and leaves both the
                // icon and the input type unchanged.
                if (binding?.etOldPassword?.text.toString() == "") {
                    return
                }
                // Drawables loaded from the same resource share a ConstantState, so this
                // comparison tells which icon is showing; if neither matches, the tap does
                // nothing.
                if (binding?.ivShowHidePassword?.drawable?.constantState == getDrawable(
                        R.drawable.showpassword
                    )?.constantState
                ) {
                    MyValidations.showPassword(binding!!.etOldPassword)
                    binding?.ivShowHidePassword?.setImageResource(R.drawable.hidepassword)
                } else if (binding?.ivShowHidePassword?.drawable?.constantState == getDrawable(
                        R.drawable.hidepassword
                    )?.constantState
                ) {
                    MyValidations.hidePassword(binding!!.etOldPassword)
                    binding?.ivShowHidePassword?.setImageResource(R.drawable.showpassword)
                }
            }

            R.id.ivShowHideNewPassword_design -> {

                // Same toggle as for the current password, applied to the new-password field and
                // its own icon.
                if (binding?.etNewPassword?.text.toString() == "") {
                    return
                }
                if (binding?.ivShowHideNewPasswordDesign?.drawable?.constantState == getDrawable(
                        R.drawable.showpassword
                    )?.constantState
                ) {
                    MyValidations.showPassword(binding!!.etNewPassword)
                    binding?.ivShowHideNewPasswordDesign?.setImageResource(R.drawable.hidepassword)
                } else if (binding?.ivShowHideNewPasswordDesign?.drawable?.constantState == getDrawable(
                        R.drawable.hidepassword
                    )?.constantState
                ) {
                    MyValidations.hidePassword(binding!!.etNewPassword)
                    binding?.ivShowHideNewPasswordDesign?.setImageResource(R.drawable.showpassword)
                }

            }

            R.id.ivShowHideConfirmPassword -> {

                // Same toggle for the confirm field; each field tracks its visibility only through
                // its own icon.
                if (binding?.etConfirmPassword?.text.toString() == "") {
                    return
                }
                if (binding?.ivShowHideConfirmPassword?.drawable?.constantState == getDrawable(
                        R.drawable.showpassword
                    )?.constantState
                ) {
                    MyValidations.showPassword(binding!!.etConfirmPassword)
                    binding?.ivShowHideConfirmPassword?.setImageResource(R.drawable.hidepassword)
                } else if (binding?.ivShowHideConfirmPassword?.drawable?.constantState == getDrawable(
                        R.drawable.hidepassword
                    )?.constantState
                ) {
                    MyValidations.hidePassword(binding!!.etConfirmPassword)
                    binding?.ivShowHideConfirmPassword?.setImageResource(R.drawable.showpassword)
                }

            }
        }

    }

    /**
     * Called only from the update branch after every validation has passed.
     */
    private fun changePassword() {

        showProgressDialog()
        // Sends the trimmed current and new passwords; the first lambda is the success callback
        // and the second the error callback.
        Amplify.Auth.updatePassword(
            binding?.etOldPassword?.text.toString().trim(),
            binding?.etNewPassword?.text.toString().trim(),
            {
                // The callbacks may arrive off the main thread, so all view and dialog work is
                // posted with runOnUiThread.
                runOnUiThread {
                    Log.e("AuthQuickstart", "Updated password successfully")
                    // The stored value comes from the confirm field rather than the new field;
                    // validation has already ensured the two are equal after trimming.
                    var new_password = binding?.etConfirmPassword?.text
                    Preferences.saveData("PREF_C_P", MyValidations.hashPassword(new_password.toString()))
                    hideProgressDialog()
                    printLog("ChangePas", ">>> Updated password successfully")
                    // The dialog is shown before findViewById, because a Dialog's content view is
                    // only created once it is shown.
                    val dialog = successDialog(getString(R.string.change_password))
                    dialog.show()
                    val btnok: MyButtonSemiBold = dialog.findViewById(R.id.btnOk)
                    btnok.setOnClickListener { view ->
                        dialog.dismiss()
                        startActivity(Intent(this, GenerateOTPActivity::class.java))
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
                        // Finishes this screen after GenerateOTPActivity starts, so going back
                        // from there does not return here.
                        onBackPressed()
                    }
                }
            },
            {
                runOnUiThread {
                    Log.e("AuthQuickstart", "Password update failed", it.cause)
                    hideProgressDialog()
                    printLog("ChangePas", ">>> " + it.cause)
                    // Keeps the text before the first period, for example "Incorrect password. Try
                    // again" becomes "Incorrect password"; a null message gives an empty toast.
                    val msg = it.localizedMessage?.split(".")?.getOrNull(0) ?: ""
                    makeToast(msg)
                }
            }
        )
    }


    /**
     * Plays the slide-down pair to reverse the slide-up used when screens are opened from here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_out_down, R.anim.slide_in_down)
    }
}
