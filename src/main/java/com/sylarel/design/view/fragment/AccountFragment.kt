/*
 * Shows the signed-in user's account screen and sends each tap to a dialog or another screen.
 * initViews attaches the click handlers and then fills the header from Preferences through
 * setUserInfo. onClick then branches on the tapped view's id. The branches open help, chat or
 * feedback screens, an account bottom sheet, a logout confirmation, or a full-screen plan dialog
 * that leads to a second pricing dialog. Name, email, picture URL and storage figures are only
 * read from Preferences here, while logout writes the login flag and picture URL back.
 */
package com.sylarel.design.view.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.amazonaws.mobile.client.AWSMobileClient
import com.sylarel.design.R
import com.elrenia.postermaker.customView.MyButtonSemiBold
import com.elrenia.postermaker.customView.MyTextViewBold
import com.elrenia.postermaker.customView.MyTextViewRegular
import com.elrenia.postermaker.customView.MyTextViewSemiBold
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseFragment
import com.elrenia.postermaker.view.activity.ChangePasswordActivity
import com.sylarel.design.view.activity.DeleteAccountActivity
import com.sylarel.design.view.activity.FeedbackActivity
import com.elrenia.postermaker.view.activity.LoginActivity
import com.elrenia.postermaker.view.activity.MyProfileActivity
import com.elrenia.postermaker.view.activity.StaticPagesActivity
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Implements View.OnClickListener itself, so every registered control in initViews shares the
 * single onClick below.
 */
class AccountFragment : AppBaseFragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun getViewID(): Int {
        return R.layout.fragment_account
    }

    /**
     * Uses requireView(), which throws if there is no view yet, so this must run only after the
     * fragment's view exists.
     */
    override fun initViews() {
        setDebounceClickListener(requireView().findViewById(R.id.ivAccountForeword), this)
        setDebounceClickListener(requireView().findViewById(R.id.ivHelpForeword), this)
        setDebounceClickListener(requireView().findViewById(R.id.ivChatForeword), this)
        setDebounceClickListener(requireView().findViewById(R.id.ivFeedbackForeword), this)
        setDebounceClickListener(requireView().findViewById(R.id.ivLogoutForeword), this)
        setDebounceClickListener(requireView().findViewById(R.id.btnUpgrade), this)
        // setUserInfo runs after the listeners are set, so its text change on btnUpgrade does not
        // affect the click registration.
        setUserInfo()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            R.id.ivAccountForeword -> {
                accountDialog()
            }
            R.id.ivHelpForeword -> {
                // The help and chat branches open the same StaticPagesActivity and differ only in
                // the "url" extra, "help" or "chat".
                startActivity(
                    Intent(requireActivity(), StaticPagesActivity::class.java)
                        .putExtra("url", "help")
                )
                requireActivity().overridePendingTransition(
                    R.anim.slide_in_up,
                    R.anim.slide_out_up
                )
            }
            R.id.ivChatForeword -> {
                startActivity(
                    Intent(requireActivity(), StaticPagesActivity::class.java)
                        .putExtra("url", "chat")
                )
                requireActivity().overridePendingTransition(
                    R.anim.slide_in_up,
                    R.anim.slide_out_up
                )
            }
            R.id.ivFeedbackForeword -> {
                startActivity(
                    Intent(requireActivity(), FeedbackActivity::class.java)
                )
                requireActivity().overridePendingTransition(
                    R.anim.slide_in_up,
                    R.anim.slide_out_up
                )
            }
            // The logout work is attached only to the confirm dialog's yes button, so dismissing
            // the dialog any other way leaves the user signed in.
            R.id.ivLogoutForeword -> {
                val dialog = confirmDialog(getString(R.string.logout_account))
                dialog.findViewById<MyButtonSemiBold>(R.id.btnYes).setOnClickListener {
                    dialog.dismiss()
                    // Clearing the login flag and picture URL before signing out of
                    // AWSMobileClient keeps stored state showing logged out even if sign-out does
                    // not finish.
                    Preferences.saveData("PREF_IS_LOGIN", false)
                    Preferences.saveData("PREF_USER_PIC", "")
                    AWSMobileClient.getInstance().signOut()
                    startNextActivity(LoginActivity::class.java)
                    // finishAffinity closes this activity and those below it in the task, so Back
                    // cannot return to the signed-in screens from LoginActivity.
                    requireActivity().finishAffinity()
                }
                dialog.show()
            }
            R.id.btnUpgrade -> {
                val dialog = Dialog(requireActivity())
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // The dialog is not cancelable, so Back and outside taps do nothing and only the
                // close icon or the free-trial button dismisses it.
                dialog.setCancelable(false)
                // A ColorDrawable of colour 0 is fully transparent, so only the layout's own
                // background shows inside the full-screen window.
                dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
                dialog.setContentView(R.layout.dialog_plan)
                dialog.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                dialog.findViewById<ImageView>(R.id.ivUpgradeCloseOp).setOnClickListener {
                    dialog.dismiss()
                }
                // The pricing dialog is opened before this one is dismissed, and both are separate
                // Dialog objects, so dismissing this one leaves the new one showing.
                dialog.findViewById<MyButtonSemiBold>(R.id.btnGetFreeTrial).setOnClickListener {
                    shopPlanDialog()
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
    }

    /**
     * Builds a bottom sheet with the user's picture, name and email, plus links to profile,
     * password change and account deletion; every link dismisses the sheet.
     */
    private fun accountDialog() {
        val dialog =
            BottomSheetDialog(requireActivity(), R.style.CustomBottomSheetDialogTheme)
        val sheetView: View = layoutInflater.inflate(
            R.layout.account_dialog,
            null
        )
        dialog.setContentView(sheetView)
        // The picture loads only when a URL is stored; with an empty string the layout's own image
        // stays, and a failed load shows the same blue user icon as the placeholder.
        if (Preferences.getData("PREF_USER_PIC", "")!!.isNotEmpty()) {
            Glide.with(requireActivity()).load(Preferences.getData("PREF_USER_PIC", ""))
                .circleCrop().placeholder(R.drawable.ic_user_blue)
                .error(R.drawable.ic_user_blue).into(dialog.findViewById<ImageView>(R.id.ivDialogProfile)!!)
        }
        // Dialog.findViewById is nullable here, hence the !!; a missing id in account_dialog would
        // crash with a null-pointer error.
        dialog.findViewById<MyTextViewBold>(R.id.tvDialogUserName)!!.text =
            Preferences.getData("PREF_NAME", "")
        dialog.findViewById<MyTextViewRegular>(R.id.tvDialogEmail)!!.text =
            Preferences.getData("PREF_EMAIL", "")

        sheetView.findViewById<MyTextViewSemiBold>(R.id.tvMyProfile)
            .setOnClickListener {
                startActivity(Intent(requireActivity(), MyProfileActivity::class.java))
                requireActivity().overridePendingTransition(
                    R.anim.slide_in_up,
                    R.anim.slide_out_up
                )
                dialog.dismiss()
            }
        sheetView.findViewById<MyTextViewSemiBold>(R.id.tvChangePassword)
            .setOnClickListener {
                startActivity(
                    Intent(
                        requireActivity(),
                        ChangePasswordActivity::class.java
                    )
                )
                requireActivity().overridePendingTransition(
                    R.anim.slide_in_up,
                    R.anim.slide_out_up
                )
                dialog.dismiss()
            }
        sheetView.findViewById<MyTextViewSemiBold>(R.id.tvDelete)
            .setOnClickListener {
                // The sheet is dismissed right after the confirmation is shown, so cancelling the
                // confirmation returns to this screen rather than to the sheet.
                val dialog1 = confirmDialog(getString(R.string.are_your_delete_your_account))
                dialog1.findViewById<MyButtonSemiBold>(R.id.btnYes).setOnClickListener {
                    startNextActivity(DeleteAccountActivity::class.java)
                    requireActivity().overridePendingTransition(
                        R.anim.slide_in_up,
                        R.anim.slide_out_up
                    )
                    dialog1.dismiss()
                }
                dialog1.show()
                dialog.dismiss()
            }
        dialog.show()
    }

    /**
     * Shows the pricing dialog as non-cancelable and full screen; both the close icon and a tap on
     * the plan area only dismiss it.
     */
    private fun shopPlanDialog() {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog.setContentView(R.layout.dialog_amount)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.findViewById<ImageView>(R.id.ivAmountCloseOp).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<ConstraintLayout>(R.id.layPlan).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Public, so it can be called again to refresh the header after Preferences change.
     */
    fun setUserInfo() {
        if (Preferences.getData("PREF_USER_PIC", "")!!.isNotEmpty()) {
            Glide.with(requireActivity()).load(Preferences.getData("PREF_USER_PIC", ""))
                .circleCrop().placeholder(R.drawable.ic_user_blue).error(R.drawable.ic_user_blue)
                .into(requireView().findViewById(R.id.ivProfile))
        }
        requireView().findViewById<MyTextViewBold>(R.id.tvUserName).text =
            Preferences.getData("PREF_NAME", "")
        requireView().findViewById<MyTextViewRegular>(R.id.tvEmail).text =
            Preferences.getData("PREF_EMAIL", "")
        // The stored floats are truncated, not rounded, so 12.9 used of 100.0 reads "12 MB out of
        // 100 MB"; with nothing stored both read 0.
        requireView().findViewById<MyTextViewRegular>(R.id.tvUsed).text =
            "You almost used ${Preferences.getData("PREF_TOTAL_USED", 0f)
                .toInt()} MB out of ${Preferences.getData("PREF_TOTAL_CAPACITY", 0f)
                .toInt()} MB."
        requireView().findViewById<MyTextViewRegular>(R.id.btnUpgrade).text = stringToHtml("If you want more space just <font color='#000000'><u>upgrade</u></font> your plan")
    }
}
