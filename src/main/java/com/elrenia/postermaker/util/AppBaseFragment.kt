/*
 * Gives subclass fragments much the same helpers as the activity base: a tracked loader, dialogs
 * returned unshown for the caller, debounced clicks, animated navigation, keyboard hiding, HTML
 * parsing and a network check, all reaching the host through requireActivity. Subclasses provide a
 * layout id, which onCreateView inflates and keeps, and initViews, which runs on every start. The
 * loader lives in the private dialog field, so showProgressDialog builds one only when none is
 * held, and hideProgressDialog clears it. Calls through requireActivity throw once the fragment is
 * detached.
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
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.elrenia.postermaker.R
import com.elrenia.postermaker.customView.MyButtonSemiBold
import com.elrenia.postermaker.customView.MyTextViewRegular

abstract class AppBaseFragment : Fragment() {
    private var dialog: Dialog? = null
    /**
     * The inflated root, assigned in onCreateView; because it is lateinit, reading it before then
     * throws.
     */
    private lateinit var v: View

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val x = getViewID()
        // The root is inflated with no parent and returned; the fragment manager then attaches it
        // to the container.
        v = inflater.inflate(x, null)
        return v
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so it runs again each time the fragment comes
        // back, and subclass setup must allow repeats.
        initViews()
    }
    abstract fun getViewID(): Int
    abstract fun initViews()

    fun printLog(tag: String, message: String) {
        Log.e(tag, message)
    }

    /**
     * Clears the field only after dismissing a loader that is showing, so the next show call
     * builds a fresh one.
     */
    fun  hideProgressDialog() {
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
      * Same all-networks scan as the activity helper; it needs an attached fragment because of
      * requireActivity.
      */
     fun checkInternetAvailability(): Boolean {
        val connectivityManager =
            requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var result = false

        // Any known network that reports internet capability counts as available
        val allNetworks = connectivityManager.allNetworks
        if (allNetworks.isNotEmpty()) {
            for (network in allNetworks) {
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
     * Builds the loader from the given context, and only when none is held; this version sets no
     * label.
     */
    fun showProgressDialog(context: Context) {

        try {
            if (dialog == null) {
                dialog = Dialog(context)
                dialog!!.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
                dialog!!.requestWindowFeature(1)
                dialog!!.setContentView(R.layout.loader)
                dialog!!.setCancelable(false)
                dialog!!.window?.setLayout(-1, -1)
                dialog!!.show()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Neither tracked nor shown; the caller owns showing and dismissing it.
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
     * The captured timestamp gives each view its own window, 1000 ms by default, stamped after the
     * listener runs.
     */
    fun View.setDebounceClickListener(
        listener: View.OnClickListener,
        waitMillis: Long = 1000L
    ) {
        var lastClickTime: Long = 0

        setOnClickListener { view ->
            if (System.currentTimeMillis() > lastClickTime + waitMillis) {
                listener.onClick(view)
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    /** The same debounced click for callers that pass the view first. */
    fun setDebounceClickListener(view: View, listener: View.OnClickListener) {
        // Picks the listener-first extension with its default wait.
        view.setDebounceClickListener(listener)
    }

    /** Not cancelable; the close icon and "No" dismiss it, the caller wires "Yes". */
    fun confirmDialog(message: String): Dialog {
        // Built on the host activity and returned unshown, so the caller must call show.
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(1)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog.setContentView(R.layout.confirm_dialog)
        dialog.window?.setLayout(-1, -1)
        dialog.findViewById<MyTextViewRegular>(R.id.tvConMessage).text = message
        dialog.findViewById<ImageView>(R.id.ivDeleteClose).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<MyButtonSemiBold>(R.id.btnNo).setOnClickListener { dialog.dismiss() }
        return dialog
    }

    fun startNextActivity(activityClass: Class<out Activity>) {
        val intent = Intent(requireActivity(), activityClass)
        startActivity(intent)
        // Set on the host activity right after starting, since a fragment has no transition
        // override of its own.
        requireActivity().overridePendingTransition(R.anim.enter, R.anim.exit)

    }

    fun makeToast(message: String) {
        Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG).show()
    }

    fun startNextActivity(bundle: Bundle?, activityClass: Class<out Activity>) {
        val intent = Intent(requireActivity(), activityClass)
        // With a null bundle the activity starts with no extras.
        bundle?.let { intent.putExtras(it) }
        startActivity(intent)
        requireActivity().overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    /**
     * Same token choice as the activity version, and each branch writes its progress to the error
     * log.
     */
    fun hideKeyboard() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            printLog("keyboard", "pie")
            val inputManager: InputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                requireActivity().findViewById<View>(android.R.id.content).windowToken,
                0
            )

            printLog("keyboard", "pie complete")

        } else {
            printLog("keyboard", "not pie")
            val view = requireActivity().currentFocus
            val inputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    fun stringToHtml(str: String): Spanned {
        // From Android N, legacy mode keeps the older parsing; earlier releases use the
        // one-argument call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(str)
        }
    }
}
