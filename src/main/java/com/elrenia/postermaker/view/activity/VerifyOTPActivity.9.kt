package com.elrenia.postermaker.view.activity

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.amplifyframework.core.Amplify
import com.google.firebase.firestore.FirebaseFirestore
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.VerifyOTPBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity

/**
 * Confirms an emailed code in one of three flows: completing a sign-in, completing a sign-up, or
 * finishing a password reset.
 */
class VerifyOTPActivity : AppBaseActivity(), View.OnClickListener {

    private var binding: VerifyOTPBinding? = null
    private var phoneOrEmail: String? = null
    private var countryId: String? = null
    private var ipAddress: String? = null
    /**
     * "1" selects the sign-in confirmation path in onVerifyBtnClick.
     */
    private var statusConfirmedNotConfirmed: String? = null


    /**
     * Any status other than "1", including null, takes the sign-up branch, because Kotlin's equals
     * on a null String returns false.
     */
    private fun onVerifyBtnClick() {
        showProgressDialog()
        // "1" means the account is already confirmed, so the code completes a sign-in
        if (statusConfirmedNotConfirmed.equals("1")) {
            // Amplify delivers these callbacks off the main thread, so every view change and toast
            // below is wrapped in runOnUiThread.
            Amplify.Auth.confirmSignIn(
                binding?.edtOtp?.text.toString(), { result ->
                    Log.d("AuthQuickstart", "Confirmed signin: " + result.isSignInComplete)
                    if (result.isSignInComplete) {
                        this.runOnUiThread {
                            hideProgressDialog()
                            insertData(phoneOrEmail.toString().trim(), "email")
                        }
                    } else if (!result.isSignInComplete) {
                        this.runOnUiThread {
                            hideProgressDialog()
                            // A rejected code shows the invalid-code message and turns the field
                            // hint and outline red. Each failure branch in this method repeats the
                            // same steps.
                            binding?.verifyOtpInvalidOtp?.visibility = View.VISIBLE
                            binding?.layoutOtp?.setHintTextColor(
                                ColorStateList.valueOf(
                                    resources.getColor(
                                        R.color.red_brick_color
                                    )
                                )
                            )
                            binding?.layoutOtp?.setBoxStrokeColor(
                                resources.getColor(
                                    R.color.red_brick_color
                                )
                            )
                            makeToast("There is error signing in...")
                        }
                    }
                }, { error ->
                    Log.d("AuthQuickstart", "Failed to confirm signin", error)
                    this.runOnUiThread {
                        hideProgressDialog()
                        binding?.verifyOtpInvalidOtp?.visibility = View.VISIBLE
                        binding?.layoutOtp?.setHintTextColor(
                            ColorStateList.valueOf(
                                resources.getColor(
                                    R.color.red_brick_color
                                )
                            )
                        )
                        binding?.layoutOtp?.setBoxStrokeColor(
                            resources.getColor(
                                R.color.red_brick_color
                            )
                        )
                        makeToast("There is error signing in...")
                    }
                }
            )
        } else {
            // The user name sent for confirmation is the text before the first "@", so "user@host"
            // confirms "user". Input without "@" is sent whole, and a null phoneOrEmail sends "".
            Amplify.Auth.confirmSignUp(
                phoneOrEmail?.split("@")?.get(0)?: "",
                binding?.edtOtp?.text.toString(),
                {
                    if (it.isSignUpComplete) {
                        this.runOnUiThread {
                            hideProgressDialog()
                            insertData(phoneOrEmail.toString().trim(), "email")
                            Log.i("AuthQuickstart", "Confirm signUp succeeded")
                        }
                    } else if (!it.isSignUpComplete) {
                        this.runOnUiThread {
                            hideProgressDialog()
                            binding?.verifyOtpInvalidOtp?.visibility = View.VISIBLE
                            binding?.layoutOtp?.setHintTextColor(
                                ColorStateList.valueOf(
                                    resources.getColor(
                                        R.color.red_brick_color
                                    )
                                )
                            )
                            binding?.layoutOtp?.setBoxStrokeColor(
                                resources.getColor(
                                    R.color.red_brick_color
                                )
                            )
                            makeToast("There is error signing in...")
                        }
                        Log.i("AuthQuickstart", "Confirm sign up not complete")
                    }
                },
                {
                    this.runOnUiThread {
                        hideProgressDialog()
                        binding?.verifyOtpInvalidOtp?.visibility = View.VISIBLE
                        binding?.layoutOtp?.setHintTextColor(
                            ColorStateList.valueOf(
                                resources.getColor(
                                    R.color.red_brick_color
                                )
                            )
                        )

                        binding?.layoutOtp?.setBoxStrokeColor(
                            resources.getColor(
                                R.color.red_brick_color
                            )
                        )
                        makeToast("There is error signing in...")
                    }
                    Log.e("AuthQuickstart", "Failed to confirm sign up", it)
                }
            )
        }
    }

    /**
     * Starts a password reset for the given address. On success the screen switches to code and
     * new-password entry.
     */
    private fun forgetPassword(email: String) {
        showProgressDialog()
        Amplify.Auth.resetPassword(email,
            { result ->
                Log.e("AuthQuickstart", "Password reset OK: $result")
                this.runOnUiThread {
                    hideProgressDialog()
                    // The code and new-password fields and the confirm button appear only after
                    // the reset request succeeds.
                    binding?.layOTP?.visibility = View.VISIBLE
                    binding?.layNewPassword?.visibility = View.VISIBLE
                    binding?.layConPassword?.visibility = View.VISIBLE
                    binding?.btnConfirm?.visibility = View.VISIBLE
                    makeToast(getString(R.string.forget_success_msg))
                    // The email field is locked once the reset code has been sent, so the address
                    // cannot change between requesting and confirming the code.
                    binding?.etEmail?.isFocusable = false
                    binding?.etEmail?.isFocusableInTouchMode = false
                    binding?.etEmail?.isClickable = false
                    binding?.imageView?.setColorFilter(
                        ContextCompat.getColor(
                            this@VerifyOTPActivity,
                            R.color.disable_text_color
                        ), PorterDuff.Mode.SRC_IN
                    )
                    binding?.etEmail?.setTextColor(
                        ContextCompat.getColor(
                            this@VerifyOTPActivity,
                            R.color.disable_text_color
                        )
                    )
                }
            }, { error ->
                Log.e("AuthQuickstart", "Password reset failed", error)
                hideProgressDialog()
                this.runOnUiThread {
                    makeToast(error.localizedMessage ?: "")
                }
            }
        )
    }

    /**
     * Completes a password reset with the emailed code. On success it continues with the same
     * insertData call used by the other flows.
     */
    private fun resetPassword(newPassword: String, confirmationCode: String) {
        showProgressDialog()
        Amplify.Auth.confirmResetPassword(newPassword,
            confirmationCode,
            {
                Log.i("AuthQuickstart", "New password confirmed")
                hideProgressDialog()
                this.runOnUiThread {
                    makeToast(getString(R.string.password_created))
                    insertData(phoneOrEmail.toString().trim(), "email")
                }
            },
            { error ->
                Log.e("AuthQuickstart", "Failed to confirm password reset", error)
                hideProgressDialog()
                this.runOnUiThread {
                    makeToast(error.localizedMessage)
                    // The reset screen has its own invalid-code view and field, separate from the
                    // sign-in and sign-up code field.
                    binding?.verifyOtpInvalidOtpResetPass?.visibility = View.VISIBLE
                    binding?.layoutOneTimePass?.setHintTextColor(
                        ColorStateList.valueOf(
                            resources.getColor(
                                R.color.red_brick_color
                            )
                        )
                    )
                    binding?.layoutOneTimePass?.setBoxStrokeColor(
                        resources.getColor(
                            R.color.red_brick_color
                        )
                    )
                }
            })
    }

    /**
     * Writes the initial profile for a newly confirmed user, keyed by the stored user id.
     */
    private fun insertUser() {
        val db = FirebaseFirestore.getInstance()
        val sectionNames: MutableMap<String, Any> = HashMap()
        // name and userName both start as the part of the address before the first "@".
        sectionNames["name"] =
            phoneOrEmail.toString().split("@")[0]
        sectionNames["userName"] =
            phoneOrEmail.toString().split("@")[0]
        sectionNames["email"] = phoneOrEmail.toString()
        sectionNames["clientId"] =
            Preferences.getData("PREF_USER_ID", "") ?: ""
        sectionNames["deviceUsed"] = "Android"
        sectionNames["totalCapacity"] = 50
        sectionNames["totalImageSize"] = 0
        sectionNames["totalMemoryUsed"] = 0
        sectionNames["totalMemoryUsed"] = 0
        sectionNames["totalPhotoCreated"] = 0
        sectionNames["country"] = countryId.toString()
        sectionNames["countryCode"] = countryId.toString()
        sectionNames["ipAddress"] = ipAddress.toString()
        // The counters start from zero and the login count from one for this first write.
        sectionNames["loginCount"] = 1
        // Sign-up time is stored as epoch milliseconds from the device clock.
        sectionNames["SignUp_date"] = System.currentTimeMillis()
        sectionNames["userType"] = "free"
        sectionNames["access_token"] =
            Preferences.getData(
                "PREF_ACCESS_TOKEN",
                ""
            ) ?: ""
        // The document id is the same PREF_USER_ID stored as clientId, and set() without merge
        // options replaces any existing document with this map.
        db.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "")
            .set(sectionNames)
            .addOnSuccessListener {
                hideProgressDialog()
                getUserData()
            }
            .addOnFailureListener { e: Exception ->
                printLog("Fail", ">>> $e")
                runOnUiThread {
                    hideProgressDialog()
                    makeToast(getString(R.string.error))
                }
            }
    }

    override fun initController() {

    }

}
