package com.elrenia.postermaker.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.elrenia.postermaker.R

import java.security.SecureRandom

// Helpers shared by screens that do not extend AppBaseActivity, mainly dialogs and bottom sheets.

/**
 * Every view of the tree except an EditText hides the keyboard when touched. Views inside a
 * ViewGroup are handled recursively.
 */
@SuppressLint("ClickableViewAccessibility")
fun setupUI(context: Context, view: View, activity: Activity) {
    if (view !is EditText) {
        view.setOnTouchListener { _, _ ->
            hideSoftKeyboard(context, activity)
            false
        }
    }
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            setupUI(context, view.getChildAt(i), activity)
        }
    }
}

/**
 * Hides the keyboard of the activity's window, whichever view has focus.
 */
fun hideSoftKeyboard(context: Context, activity: Activity) {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    val view = activity.currentFocus ?: activity.window?.decorView ?: return
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Focuses the view and opens the keyboard for it.
 */
fun showSoftKeyboard(context: Context, view: View) {
    view.requestFocus()
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Logs an analytics event; context is used when given, otherwise activity.
 */
fun logs(context: Context?, activity: Context, eventName: String) {
    FirebaseAnalyticsLogs.logs(context ?: activity, eventName)
}

/**
 * A price with two decimals, as PriceUtil.roundOffDecimal; e.g. 4.5 → "4.50".
 */
fun roundOffDecimal(context: Context?, number: Double): String {
    return PriceUtil.roundOffDecimal(number)
}

/**
 * Makes the sheet as tall as the screen and opens it fully. Call it once the dialog is shown,
 * when the sheet view exists.
 */
fun setupFullHeight(bottomSheetDialog: BottomSheetDialog, context: Context) {
    val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(
        com.google.android.material.R.id.design_bottom_sheet
    ) ?: return
    val layoutParams = bottomSheet.layoutParams
    layoutParams.height = context.resources.displayMetrics.heightPixels
    bottomSheet.layoutParams = layoutParams
    BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
}

/**
 * True when any known network reports the internet capability; the connectivity service is
 * read from activity when given, otherwise from context.
 */
fun checkInternetAvailability(context: Context, activity: Context?): Boolean {
    val connectivityManager = (activity ?: context)
        .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    for (network in connectivityManager.allNetworks) {
        if (connectivityManager.getNetworkCapabilities(network)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        ) {
            return true
        }
    }
    return false
}

/**
 * The loader shown by showProgressDialog; one at a time, as in AppBaseActivity.
 */
private var progressDialog: Dialog? = null

/**
 * Shows the full-screen loader over context's window. A loader already showing is kept; nothing
 * is shown when activity is an Activity that is finishing.
 */
fun showProgressDialog(context: Context, activity: Context) {
    if ((activity as? Activity)?.isFinishing == true) return
    try {
        if (progressDialog?.isShowing == true) return
        val dialog = Dialog(context)
        dialog.requestWindowFeature(1)
        dialog.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog.setContentView(R.layout.loader)
        dialog.setCancelable(false)
        dialog.window?.setLayout(-1, -1)
        dialog.show()
        progressDialog = dialog
    } catch (e: Exception) {
        Log.e("showProgressDialog", "loader not shown: " + e.message)
    }
}

/**
 * Dismisses the loader shown by showProgressDialog, if any.
 */
fun hideProgressDialog(context: Context) {
    try {
        progressDialog?.let { if (it.isShowing) it.dismiss() }
    } catch (e: Exception) {
        Log.e("hideProgressDialog", "loader not dismissed: " + e.message)
    } finally {
        progressDialog = null
    }
}

/**
 * A random 12-character password that passes MyValidations.checkPassword, for accounts that
 * sign in by email code and never type one.
 */
fun getEncrypted(): String {
    val random = SecureRandom()
    val upper = "ABCDEFGHJKLMNPQRSTUVWXYZ"
    val lower = "abcdefghijkmnopqrstuvwxyz"
    val digits = "23456789"
    val special = "@#_&-+!?"
    val all = upper + lower + digits + special
    val chars = mutableListOf(
        upper[random.nextInt(upper.length)],
        lower[random.nextInt(lower.length)],
        digits[random.nextInt(digits.length)],
        special[random.nextInt(special.length)]
    )
    while (chars.size < 12) {
        chars.add(all[random.nextInt(all.length)])
    }
    chars.shuffle(random)
    return chars.joinToString("")
}

private val blockCharacterSet = "~#^-|$%&*!.,+?/~`|•√π÷×¶∆£¢€¥^°={}\\%©®™✓[]>*@'')(_*"

/**
 * Returning "" drops the inserted text, and null keeps it. A single typed character is dropped
 * when it occurs in blockCharacterSet; longer input is dropped only when it appears in that
 * string as a whole.
 */
val filter = InputFilter { source, start, end, dest, dstart, dend ->
    if (source != null && blockCharacterSet.contains("" + source.toString())) {
        ""
    } else {
        null
    }
}

/**
 * Any surrogate character (which covers most emoji) or other-symbol character rejects the
 * whole insertion. Otherwise only letters, digits and space characters are kept, and spans are
 * copied when something was removed.
 */
var emoji_filter: InputFilter = InputFilter { source, start, end, dest, dstart, dend ->
    var keepOriginal = true
    val sb = StringBuilder(end - start)
    for (index in start until end) {
        val type = Character.getType(source[index])
        if (type == Character.SURROGATE.toInt()) {
            return@InputFilter ""
        } else if (type == Character.OTHER_SYMBOL.toInt()) {
            return@InputFilter ""
        }
        val c = source[index]
        if (isCharAllowed(c)) sb.append(c) else keepOriginal = false
    }
    if (keepOriginal) null else {
        if (source is Spanned) {
            val sp = SpannableString(sb)
            TextUtils.copySpansFrom(source, start, sb.length, null,
                sp, 0)
            sp
        } else {
            sb
        }
    }
}

private fun isCharAllowed(c: Char): Boolean {
    return Character.isLetterOrDigit(c) || Character.isSpaceChar(c)
}
