/*
 * Gives subclass activities shared helpers: one tracked loader dialog that the show methods create
 * and hideProgressDialog clears, dialogs returned unshown for the caller, debounced click
 * listeners, navigation with fixed enter and exit animations, keyboard hiding, HTML parsing and a
 * network check. Subclasses must supply initController. The show methods and hideProgressDialog
 * work through the private dialog field. A show call builds a loader only when none is held, and a
 * later call for a different label has no effect until the current loader is hidden.
 * getDeviceCountryCode falls back through SIM, network, locale and a fixed default, and uses
 * getCDMACountryIso for CDMA phones.
 */
package com.elrenia.postermaker.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.elrenia.postermaker.R
import com.elrenia.postermaker.customView.MyButtonSemiBold
import java.lang.reflect.InvocationTargetException
import java.util.Locale

abstract class AppBaseActivity : AppCompatActivity() {
    /**
     * Holds the single loader shared by every show...Dialog method; null means none is held, so
     * the next show call builds one.
     */
    private var dialog: Dialog? = null
    /**
     * Label inside the loader, public so callers can change the progress text while it is up; it
     * points at the label of the last loader built and is not cleared on hide.
     */
    var tvProgress: TextView? = null

    /**
     * Builds the dialog but does not show it, so the caller must call show. Back presses and
     * outside touches are blocked, so within the dialog only the Ok button closes it.
     */
    fun successDialog(message: String): Dialog {
        val dialog = Dialog(this).apply {
            requestWindowFeature(1)
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(0))
            setContentView(R.layout.success_dialog)
            window?.setLayout(-1, -1)
            findViewById<TextView>(R.id.tvMessage).text = message
            findViewById<MyButtonSemiBold>(R.id.btnOk).setOnClickListener {
                dismiss()
            }
        }
        return dialog
    }


    fun checkInternetAvailability(): Boolean {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var result = false

        // Any known network that reports internet capability counts as available
        val allNetworks = connectivityManager.allNetworks
        if (allNetworks.isNotEmpty()) {
            for (network in allNetworks) {
                // A null capabilities object does not compare equal to true, so that network is
                // skipped; the loop checks every network, and an empty list leaves the result
                // false.
                if (connectivityManager.getNetworkCapabilities(network)
                        ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
                ) {
                    result = true
                }
            }
        }
        return result
    }


    /**
     * A member extension, so it can be called only inside this class or its subclasses. The
     * timestamp is a local captured by the lambda, so each call keeps its own window. With the
     * default 1000 ms, a click at 5000 fires and stamps 5000, a click at 5800 is dropped because
     * 5800 is not above 6000, and a click at 6001 fires.
     */
    fun View.setDebounceClickListener(
        listener: View.OnClickListener,
        waitMillis: Long = 1000L
    ) {
        var lastClickTime: Long = 0

        setOnClickListener { view ->
            if (System.currentTimeMillis() > lastClickTime + waitMillis) {
                listener.onClick(view)
                // The stamp is taken after the listener returns, so a slow listener pushes the
                // window later.
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Same idea with a 1500 ms default, timed on elapsedRealtime, which does not jump when the
     * wall clock is changed. If the last fired click stamped 10000, a click at 11499 is dropped
     * and one at 11500 fires, because 1500 is not below 1500.
     */
    fun View.setDebounceClickListener(
        debounceTime: Long = 1500L,
        action: (View) -> Unit
    ) {
        setOnClickListener(object : View.OnClickListener {
            private var lastClicked: Long = 0

            override fun onClick(v: View) {
                if (SystemClock.elapsedRealtime() - lastClicked < debounceTime) {
                    return
                }
                action(v)
                lastClicked = SystemClock.elapsedRealtime()
            }
        })
    }


    /** The same debounced click for callers that pass the view first. */
    fun setDebounceClickListener(view: View, listener: View.OnClickListener) {
        // Resolves to the listener-first extension, so its 1000 ms default applies.
        view.setDebounceClickListener(listener)
    }

    /**
     * Subclasses put their setup here; nothing in this class calls it, so each subclass must call
     * it itself.
     */
    abstract fun initController()

    fun startNextActivity(activityClass: Class<out Activity>) {
        val intent = Intent(this, activityClass)
        startActivity(intent)
        // Set right after startActivity so this transition replaces the default one.
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }
    fun startNextActivityFinish(activityClass: Class<out Activity>) {
        val intent = Intent(this, activityClass)
        // Clear-task with new-task makes the target the only activity in a fresh task, so back
        // from it does not return here; finish then closes this instance as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        this.finish()
    }

    fun startNextActivity(bundle: Bundle?, activityClass: Class<out Activity>) {
        val intent = Intent(this, activityClass)
        // With a null bundle the activity starts with no extras.
        bundle?.let { intent.putExtras(it) }
        startActivity(intent)
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }


    fun makeToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun printLog(tag: String, message: String) {
        // Writes at error level whatever the message is about.
        Log.e(tag, message)
    }

    /**
     * Clears the field only after dismissing a loader that is showing, so the next show call
     * builds a fresh one.
     */
    fun hideProgressDialog() {
        try {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
                dialog = null
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates and shows the loader only when none is held; otherwise the call does nothing.
     * Exceptions from building or showing are printed and not rethrown, so the caller gets no
     * signal if the loader failed to appear.
     */
    fun showProgressDialog() {

        try {
            if (dialog == null) {
                dialog = Dialog(this)
                dialog!!.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
                dialog!!.requestWindowFeature(1)
                dialog!!.setContentView(R.layout.loader)
                dialog!!.setCancelable(false)
                dialog!!.window?.setLayout(-1, -1)
                // Looked up after setContentView so that the label exists; a layout without it
                // leaves tvProgress null, and the ?. text writes in the variants below then do
                // nothing.
                tvProgress = dialog!!.window?.findViewById<TextView>(R.id.tvProgress)
                dialog!!.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    fun showProgressDialogGenerating() {

        try {
            if (dialog == null) {
                dialog = Dialog(this)
                dialog!!.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
                dialog!!.requestWindowFeature(1)
                dialog!!.setContentView(R.layout.loader)
                dialog!!.setCancelable(false)
                dialog!!.window?.setLayout(-1, -1)
                tvProgress = dialog!!.window?.findViewById<TextView>(R.id.tvProgress)
                // The text is applied only when a new loader is built here; if one is already
                // held, its label stays unchanged.
                tvProgress?.text = "Generating..."
                dialog!!.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun showProgressDialogMinting() {

        try {
            if (dialog == null) {
                dialog = Dialog(this)
                dialog!!.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
                dialog!!.requestWindowFeature(1)
                dialog!!.setContentView(R.layout.loader)
                dialog!!.setCancelable(false)
                dialog!!.window?.setLayout(-1, -1)
                tvProgress = dialog!!.window?.findViewById<TextView>(R.id.tvProgress)
                tvProgress?.text = "Minting..."
                dialog!!.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun showProgressUploadingDialog() {

        try {
            if (dialog == null) {
                dialog = Dialog(this)
                dialog!!.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
                dialog!!.requestWindowFeature(1)
                dialog!!.setContentView(R.layout.loader)
                dialog!!.setCancelable(false)
                dialog!!.window?.setLayout(-1, -1)
                tvProgress = dialog!!.window?.findViewById<TextView>(R.id.tvProgress)
                // Taken from string resources, so this label follows the app language, unlike the
                // fixed texts in the two methods above.
                tvProgress?.text = getString(R.string.uploading)
                dialog!!.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun showProgressSavingDialog() {

        try {
            if (dialog == null) {
                dialog = Dialog(this)
                dialog!!.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
                dialog!!.requestWindowFeature(1)
                dialog!!.setContentView(R.layout.loader)
                dialog!!.setCancelable(false)
                dialog!!.window?.setLayout(-1, -1)
                tvProgress = dialog!!.window?.findViewById<TextView>(R.id.tvProgress)
                tvProgress?.text = getString(R.string.saving)
                dialog!!.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun hideKeyboard() {
        // From Android P the content view's window token is used, which works even when no view
        // has focus; before P the focused view's token is used, and with no focus a null token is
        // passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val inputManager: InputMethodManager =
                this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(findViewById<View>(android.R.id.content).windowToken, 0)
        } else {
            val view = this.currentFocus
            val inputMethodManager =
                this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    fun stringToHtml(str: String): Spanned {
        // Android N added the flags parameter and legacy mode keeps the older parsing; older
        // releases use the one-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(str)
        }
    }

    override fun onBackPressed() {
        // The pop animations are set after super so they replace the default for the closing
        // activity.
        super.onBackPressed()
        overridePendingTransition(R.anim.pop_exit, R.anim.pop_enter)

    }

  /**
   * Unlike showProgressDialog, this loader is neither stored in the field nor shown, so
   * hideProgressDialog cannot close it; the caller must show and dismiss it.
   */
  fun showUploadingDialog(context: Context):Dialog{
      val dialog = Dialog(context)
      dialog.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
      dialog.requestWindowFeature(1)
      dialog.setContentView(R.layout.loader)
      dialog.setCancelable(false)
      dialog.window?.setLayout(-1, -1)
      return  dialog
  }

    /**
     * Tries the sources in order and takes the first value that is exactly two characters long:
     * SIM country, then the CDMA mapping or the network country, then the first configured locale,
     * and finally the fixed code. A null or empty value moves on to the next source.
     */
    fun getDeviceCountryCode(context: Context): String {
        var countryCode: String?
        val tm = context.getSystemService(TELEPHONY_SERVICE) as TelephonyManager

        // query first getSimCountryIso()
        countryCode = tm.simCountryIso
        if (countryCode != null && countryCode.length == 2) return countryCode.lowercase(Locale.getDefault())

        // CDMA phones use the operator property mapping; an unmapped code returns null and falls
        // through to the locale.
        countryCode = if (tm.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            getCDMACountryIso()
        } else {
            tm.networkCountryIso
        }
        if (countryCode != null && countryCode.length == 2) return countryCode.uppercase(Locale.getDefault())

        // Android N replaced the single locale with a list, and index 0 is the top preference.
        countryCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0].country
        } else {
            context.resources.configuration.locale.country
        }
        if (countryCode != null && countryCode.length == 2) return countryCode.lowercase(Locale.getDefault())
        return "US"
    }

    /*
    *  Maps the mobile country code of the CDMA home operator to a country code
    * */
    fun getCDMACountryIso(): String? {
        try {
            // SystemProperties is reached through reflection; get is static, so the class object
            // passed to invoke serves only as the receiver, which is ignored.
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)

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

        // Reached after any of the listed exceptions: a missing class or method, a failed call, a
        // null or short property, or non-digits.
        return null
    }
}
