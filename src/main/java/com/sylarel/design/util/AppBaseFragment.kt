/*
 * Abstract fragment base that inflates the layout named by getViewID and calls initViews on every
 * start. It also offers helpers like the activity base: loader, success, confirm and uploading
 * dialogs, a connectivity check, a click debouncer, navigation with transitions, toasts, keyboard
 * hiding and HTML parsing. Most helpers go through requireActivity, so they work only while the
 * fragment is attached. The private dialog field is shared by showProgressDialog and
 * hideProgressDialog, which should be paired.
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
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.sylarel.design.R
import com.sylarel.design.customView.MyButtonSemiBold
import com.sylarel.design.customView.MyTextViewRegular

abstract class AppBaseFragment : Fragment() {
    /**
     * Holds the inflated root; it is set in onCreateView and not read anywhere else here.
     */
    private lateinit var v: View
    /**
     * Loader tracked between showProgressDialog and hideProgressDialog; null means none is
     * tracked.
     */
    private var dialog: Dialog?=null

    abstract fun initViews()
    /**
     * Layout resource id that onCreateView inflates.
     */
    abstract fun getViewID(): Int

    override fun onCreateView(
            inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // No parent is passed, so the root is inflated unattached and the fragment system adds it
        // to the container.
        v = inflater.inflate(getViewID(), null)
        return v
    }
    override fun onStart() {
        super.onStart()
        // Runs on each onStart, so initViews repeats whenever the fragment becomes started again,
        // for example after returning from another activity. Setup in it must tolerate running
        // more than once.
        initViews()
    }
    /*
 *  Function to print logs
 * */
    fun printLog(tag: String, message: String) {
        Log.e(tag, message)

    }

    fun hideProgressDialog() {
        try {
            if (dialog != null) {
                // The field is cleared only when the dialog was showing. A tracked loader that is
                // no longer visible stops showProgressDialog from making a new one.
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                    dialog = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    *   Function to check network availablity
    * */
    fun checkInternetAvailability(): Boolean {
        // requireActivity throws if the fragment is detached. Any network with internet capability
        // makes the result true, and no networks gives false.
        val connectivityManager = requireActivity().getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        var isConnected = false
        for (network in connectivityManager.allNetworks) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            if (networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                isConnected = true
            }
        }
        return isConnected
    }

    /*
    *  Function to set Custom Success Dialog Like OTP, Password send succeed
    * */
    fun successDialog(message: String): Dialog {
        // Built on the host activity and returned unshown. It is not cancelable, so the OK button
        // is the only way to close it.
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.success_dialog)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        dialog.findViewById<MyTextViewRegular>(R.id.tvMessage).text = message
        dialog.findViewById<MyButtonSemiBold>(R.id.btnOk).setOnClickListener { dialog.dismiss() }
        return dialog
    }

    fun confirmDialog(message: String): Dialog {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.confirm_dialog)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.findViewById<MyTextViewRegular>(R.id.tvConMessage).text = message
        // The close icon and the No button only dismiss; the caller has to wire any confirming
        // action on the returned dialog before showing it.
        dialog.findViewById<ImageView>(R.id.ivDeleteClose).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<MyButtonSemiBold>(R.id.btnNo).setOnClickListener { dialog.dismiss() }
        return dialog
    }

    fun showProgressDialog(context: Context) {
        try {
            // Builds and shows a loader only when none is tracked, so repeated calls keep one;
            // failures are printed, not thrown.
            if (dialog == null) {
                dialog = Dialog(context)

                dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Window features must be requested before setContentView.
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

    /**
     * Not stored in the dialog field, so hideProgressDialog leaves it alone; the caller shows and
     * dismisses it.
     */
    fun showUploadingDialog(context: Context): Dialog {
        val dialog = Dialog(context)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.loader)
        dialog.setCancelable(false)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return dialog
    }
    /*
    *  Function to set Double Click Restrictor
    * */
    fun View.setDebounceClickListener(listener: View.OnClickListener, waitMillis: Long = 1000L) {
        // The timer lives in this closure, one per view. With the default 1000 ms, a click 800 ms
        // after the last accepted one is dropped.
        var lastClickTime = 0L
        setOnClickListener { view ->
            if (System.currentTimeMillis() > (lastClickTime + waitMillis)) {
                listener.onClick(view)
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    fun startNextActivity(activityClass: Class<out Activity>) {
        startActivity(Intent(requireActivity(), activityClass))
        // Applied on the host activity right after the start, so this transition uses the enter
        // and exit animations.
        requireActivity().overridePendingTransition(R.anim.enter, R.anim.exit)
    }
    /*
    *  Function for make Toast
    * */
    fun makeToast(message: String) {
        // Shows a long toast on the host activity; it throws if the fragment is detached.
        Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show()

    }

    fun startNextActivity(bundle: Bundle?, activityClass: Class<out Activity>) {
        val intent = Intent(requireActivity(), activityClass)
        if (bundle != null) intent.putExtras(bundle)
        startActivity(intent)
        requireActivity().overridePendingTransition(R.anim.enter, R.anim.exit)

    }
    fun hideKeyboard() {
        // From API 28 the content view's token hides the keyboard even without focus; below that
        // the focused view's token is used. The log calls only record which branch ran.
        if (Build.VERSION.SDK_INT >= 28) {
            printLog("keyboard","pie")
            val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireActivity().findViewById<View>(android.R.id.content).windowToken, 0)
            printLog("keyboard","pie complete")

        } else {
            printLog("keyboard","not pie")
            // Use the currently focused view, if any
            val view = requireActivity().currentFocus
            val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }
    fun stringToHtml(str: String): Spanned {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Both branches use legacy parsing: the flagged overload from API 24 and the older
            // overload below it.
            Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(str)
        }
    }

}
