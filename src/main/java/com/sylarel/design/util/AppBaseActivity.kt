/*
 * Abstract activity base that gives subclasses shared helpers: full-screen dialogs built from
 * layout resources, a connectivity check, a click debouncer, navigation and back navigation with
 * custom transitions, keyboard hiding, HTML parsing and a country-code lookup. The only state is
 * the private dialog field. showProgressDialog fills it and hideProgressDialog clears it, so those
 * two are meant to be called as a pair. The other dialog builders return a fresh Dialog that the
 * caller must show and dismiss. getDeviceCountryCode is the only caller of getCDMACountryIso.
 */
package com.sylarel.design.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.sylarel.design.R
import com.sylarel.design.customView.MyButtonSemiBold
import com.sylarel.design.customView.MyTextViewRegular

import java.lang.reflect.InvocationTargetException
import java.util.Locale

abstract class AppBaseActivity :AppCompatActivity(){
    /**
     * Subclasses must implement this, but nothing in this class calls it.
     */
    abstract fun initController()

    /**
     * Loader dialog shared by showProgressDialog and hideProgressDialog; null means no loader is
     * tracked.
     */
    private var dialog: Dialog? = null

    /*
  *  Function to set Custom Success Dialog Like OTP, Password send succeed
  * */
    fun successDialog(message: String): Dialog {
        val dialog = Dialog(this)
        // Android needs window features requested before setContentView, so this call has to stay
        // ahead of it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.success_dialog)
        // Set after setContentView so the window stretches over the whole screen.
        dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.findViewById<MyTextViewRegular>(R.id.tvMessage).text = message
        // Because the dialog is not cancelable, this button is the only way the user can close it.
        dialog.findViewById<MyButtonSemiBold>(R.id.btnOk).setOnClickListener { dialog.dismiss() }
        // Returned unshown; the caller decides when to call show().
        return dialog

    }
    /*
    *  Function to check Internet availability
    * */
    fun checkInternetAvailability(): Boolean {
        val connectivityManager = this.getSystemService(
                Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        var isConnected = false
        // Checks every network, not just the active one; an empty list leaves the result false.
        for (network in connectivityManager.allNetworks) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            // A null capabilities object compares as not true, so that network is skipped.
            if (networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                isConnected = true
            }
        }
        return isConnected
    }
    /*
    *  Function to set Double Click Restrictor
    * */
    fun View.setDebounceClickListener(listener: View.OnClickListener, waitMillis: Long = 1000L) {
        // Each call keeps its own lastClickTime in this closure, so every view gets an independent
        // timer, and starting at 0 lets the first click through.
        var lastClickTime = 0L
        // Example with waitMillis 1000: a click at 5000 runs and then stores the current time, say
        // 5000. A click at 5800 is dropped and one at 6001 runs. Because the time is stored after
        // the listener returns, the wait counts from the end of the listener.
        setOnClickListener { view ->
            if (System.currentTimeMillis() > (lastClickTime + waitMillis)) {
                listener.onClick(view)
                lastClickTime = System.currentTimeMillis()
            }
        }
    }
    /*
    *  Function to move next activity
    * */
    fun startNextActivity(activityClass: Class<out Activity>) {
        startActivity(Intent(this, activityClass))
        // Must follow startActivity so the enter and exit animations apply to this transition.
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }
    /*
    *  Function to move next activity with bundle
    * */
    fun startNextActivity(bundle: Bundle?, activityClass: Class<out Activity>) {
        val intent = Intent(this, activityClass)
        // A null bundle just starts the activity with no extras.
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
        overridePendingTransition(R.anim.enter, R.anim.exit)

    }
    /*
    *  Function for make Toast
    * */
    fun makeToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()

    }
    /*
    *  Function to print logs
    * */
    fun printLog(tag: String, message: String) {
        // Logs at error level whatever the message's severity.
        Log.e(tag, message)

    }
    fun hideProgressDialog() {
        try {
            if (dialog != null) {
                // The field is reset only when the dialog was showing. A loader that was built but
                // is no longer showing stays in the field, and showProgressDialog will then not
                // build another.
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                    dialog = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showProgressDialog() {
        try {
            // Acts only when no loader is tracked, so repeated calls keep one loader rather than
            // stacking them.
            if (dialog == null) {
                dialog = Dialog(this)
                dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Requested before setContentView as Android requires; any exception in this block
                // is printed, not thrown.
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog!!.setContentView(R.layout.loader)
                dialog!!.setCancelable(false)
                dialog!!.window?.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
                dialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    fun hideKeyboard() {
        // On API 28 and up the content view's token is used, so the keyboard can be hidden even
        // when no view holds focus.
        if (Build.VERSION.SDK_INT >= 28) {
            val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(findViewById<View>(android.R.id.content).windowToken, 0)
        } else {
            // Use the currently focused view, if any
            val view = this.currentFocus
            val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // With no focused view, the token passed is null.
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }
    fun stringToHtml(str: String): Spanned {
        // Both branches use legacy parsing: the flagged overload on API 24 and up, and the older
        // single-argument one below that.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(str)
        }
    }
    /*
 *  Function to close activity with animation
 * */
    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the reverse animation applies to the finish that super triggers.
        overridePendingTransition(R.anim.pop_exit, R.anim.pop_enter)
    }
    /*
    *  Function to set Custom Progress Dialog
    * */
    fun showUploadingDialog(context: Context): Dialog {
        // Uses the passed context rather than this activity and is not stored in the dialog field,
        // so hideProgressDialog never dismisses it.
        val dialog = Dialog(context)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.loader)
        dialog.setCancelable(false)
        dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Returned unshown; the caller shows and dismisses it.
        return dialog
    }
    /**
     * Returns a two-letter country code, trying in turn the SIM country, then the CDMA home
     * operator or the network country, then the first configured locale, and finally "US". Each
     * source is accepted only with exactly two characters. SIM and locale results are lowercased,
     * and network and CDMA results uppercased. Example: an empty SIM country and a network country
     * "in" give "IN".
     */
    fun getDeviceCountryCode(context: Context): String {
        var countryCode: String?
        val tm = context.getSystemService(TELEPHONY_SERVICE) as TelephonyManager

        // query first getSimCountryIso()
        countryCode = tm.simCountryIso
        if (countryCode != null && countryCode.length == 2) return countryCode.lowercase(Locale.getDefault())

        countryCode = if (tm.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            getCDMACountryIso()
        } else {
            tm.networkCountryIso
        }
        if (countryCode != null && countryCode.length == 2) return countryCode.uppercase(Locale.getDefault())

        // Locale lists exist from API 24; older versions read the single configuration locale.
        countryCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0].country
        } else {
            context.resources.configuration.locale.country
        }
        // An empty locale country fails the length check and falls through to the default.
        if (countryCode != null && countryCode.length == 2) return countryCode.lowercase(Locale.getDefault())
        return "US"
    }

    /*
    *  Maps the mobile country code of the CDMA home operator to a country code
    * */
    fun getCDMACountryIso(): String? {
        try {
            // Reaches a platform class through reflection and looks up its get method, which takes
            // a property name.
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)

            // The first three characters of the home operator property are parsed as a number and
            // matched below. Example: "3101234" gives 310, which maps to "US". Numbers not listed
            // give null.
            return when ((get.invoke(c, "ro.cdma.home.operator.numeric") as String)
                .substring(0, 3).toInt()) {
                330 -> "PR" //Puerto Rico
                310, 311, 312, 316 -> "US" // United States
                283 -> "AM" // Armenia
                460 -> "CN" // China
                455 -> "MO" // Macau
                619 -> "SL" // Sierra Leone
                450 -> "KR" // South Korea
                634 -> "SD" // Sudan
                434 -> "UZ" // Uzbekistan
                414 -> "MM" // Myanmar (Burma)
                204 -> "NL" // Netherlands
                247 -> "LV" // Latvia
                255 -> "UA" // Ukraine
                232 -> "AT" // Austria
                262 -> "DE" // Germany
                else -> null
            }

        } catch (e: ClassNotFoundException) {
        } catch (e: NoSuchMethodException) {
        } catch (e: IllegalAccessException) {
        } catch (e: InvocationTargetException) {
        } catch (e: NullPointerException) {
        } catch (e: IndexOutOfBoundsException) {
        } catch (e: NumberFormatException) {
        }

        // Reached when any of the caught exceptions occurs, such as a property shorter than three
        // characters or one that is not numeric.
        return null
    }

}
