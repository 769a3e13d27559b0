/*
 * Lets a signed-in user change their password through AWSMobileClient after checking the form
 * locally. Tapping update first needs a network connection, then runs four checks in order, and
 * the first one that fails shows its toast. If all pass, changePassword sends the old and new
 * passwords to the AWS client. The result comes back through a callback, and its UI work is
 * wrapped in runOnUiThread. On success the value stored under "PREF_C_P" is replaced with a hash
 * of the new password, so the next change is checked against it.
 */
package com.sylarel.design.view.activity

import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.sylarel.design.R
import com.sylarel.design.customView.MyButtonSemiBold
import com.sylarel.design.customView.MyEditTextRegular
import com.sylarel.design.prefrence.Preferences
import com.sylarel.design.util.AppBaseActivity
import com.sylarel.design.util.MyValidations

class ChangePasswordActivity : AppBaseActivity(), OnClickListener{

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        initController()
    }

    @Override
    override fun initController() {
        findViewById<ImageView>(R.id.ivToolBack).setDebounceClickListener(this)
        findViewById<MyButtonSemiBold>(R.id.btnUpdate).setDebounceClickListener(this)
    }

    @Override
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivToolBack -> onBackPressed()
            R.id.view -> onBackPressed()
            R.id.btnUpdate -> {
                hideKeyboard()
                if (checkInternetAvailability()) {
                    // The old password only has to be non-empty here; whether it is correct is
                    // decided by the AWS call.
                    if (findViewById<MyEditTextRegular>(R.id.etOldPassword).text.toString().isEmpty()) {
                        makeToast(getString(R.string.invalid_password))
                    } else if (!MyValidations.checkPassword(findViewById<MyEditTextRegular>(R.id.etNewPassword).text.toString().trim())) {
                        makeToast(getString(R.string.password_pattern))
                    } else if (MyValidations.matchesPassword(findViewById<MyEditTextRegular>(R.id.etNewPassword).text.toString(), Preferences.getData("PREF_C_P", ""))) {
                        makeToast(getString(R.string.current_password_same_old))
                    } else if (findViewById<MyEditTextRegular>(R.id.etConPassword).text.toString().trim() != findViewById<MyEditTextRegular>(R.id.etNewPassword).text.toString().trim()) {
                        makeToast(getString(R.string.con_password_not_match))
                    } else {
                        changePassword()
                    }
                } else {
                    makeToast(getString(R.string.no_internet_connection))
                }
            }
        }
    }

    private fun changePassword() {
        // The progress dialog stays up until one of the two callbacks hides it.
        showProgressDialog()
        AWSMobileClient.getInstance().changePassword(
            findViewById<MyEditTextRegular>(R.id.etOldPassword).text.toString().trim(),
            findViewById<MyEditTextRegular>(R.id.etNewPassword).text.toString().trim(),
            object : Callback<Void> {
                override fun onResult(result: Void?) {
                    runOnUiThread {
                        // Stores a hash of the new password rather than the text itself; the
                        // same-as-current check reads it back through matchesPassword.
                        Preferences.saveData("PREF_C_P", MyValidations.hashPassword(findViewById<MyEditTextRegular>(R.id.etConPassword).text.toString()))
                        hideProgressDialog()
                        printLog("ChangePas", ">>> $result")
                        val dialog = successDialog(getString(R.string.change_password))
                        dialog.show()
                        val btnOk = dialog.findViewById<MyButtonSemiBold>(R.id.btnOk)
                        // Leaving the screen waits for the user to press OK, which dismisses the
                        // dialog and runs the animated back navigation.
                        btnOk.setOnClickListener {
                            dialog.dismiss()
                            onBackPressed()
                        }
                    }
                }

                override fun onError(e: Exception?) {
                    runOnUiThread {
                        hideProgressDialog()
                        printLog("ChangePas", ">>> $e")
                        // Shows only the text before the first period. For example, "Incorrect
                        // password. Try again" becomes "Incorrect password". A null exception
                        // shows "null".
                        makeToast((e?.localizedMessage ?: e.toString()).split(".")[0])
                    }
                }
            })
    }

    @Override
    override fun onBackPressed() {
        super.onBackPressed()
        // The success dialog's OK button also returns through here, so the slide-down animation
        // plays on both exits.
        overridePendingTransition(R.anim.slide_out_down, R.anim.slide_in_down)
    }
}
