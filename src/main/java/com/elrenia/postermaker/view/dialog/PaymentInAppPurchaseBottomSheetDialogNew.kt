/*
 * Shows a full-height bottom sheet that sells a subscription through Google Play Billing, then
 * reports the purchase to a backend through an encrypt, checkout and decrypt round trip. When the
 * view is created, it asks ViewPaymentModel for the device country. That answer picks the plan
 * fields, and only then is the BillingClient built and connected; after that the plan's SKU price
 * is loaded and the content replaces the shimmer. The subscribe button launches the Play purchase
 * flow, and purchased but unacknowledged purchases go to updateOnServer, whose request passes
 * through three LiveData observers in turn. The listener hears "onCancel" on close and
 * "onSubscribe" on a success status.
 */
package com.elrenia.postermaker.view.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.MarginPageTransformer

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.DesignProSubscribeDialogNewBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.FirebaseLogs
import com.elrenia.postermaker.util.checkInternetAvailability
import com.elrenia.postermaker.util.hideProgressDialog
import com.elrenia.postermaker.util.logs
import com.elrenia.postermaker.util.roundOffDecimal
import com.elrenia.postermaker.util.setupFullHeight
import com.elrenia.postermaker.util.showProgressDialog
import com.elrenia.postermaker.view.fragment.AIFeatureFragment
import com.elrenia.postermaker.view.fragment.AdditionalFeatureFragment
import com.elrenia.postermaker.view.fragment.EditorFeatureFragment
import com.elrenia.postermaker.view.interfaces.HomeScreenCalling
import com.elrenia.postermaker.view.model.DeviceCountryCode
import com.elrenia.postermaker.view.model.PaypalModel
import com.elrenia.postermaker.view.viewmodel.ViewPaymentModel

import java.util.Locale

/**
 * The listener receives callSeeAll("onCancel") when the sheet is closed or cancelled and
 * callSeeAll("onSubscribe") after the backend reports success.
 */
class PaymentInAppPurchaseBottomSheetDialogNew(
    var listener: HomeScreenCalling? = null,
    var type: String = ""
) : BottomSheetDialogFragment() {

    var TAG: String = "PaymentInAppPurchaseBottomSheetDialogNew"
    var planId: String? = ""
    var planName: String? = ""
    var planPrice: String? = ""
    var currencyCode: String? = ""
    var planPeriod: String? = ""
    /**
     * Country code from the country API; settingUpData turns an empty value into "US" and then
     * uses it to choose the plan.
     */
    var locale: String = ""
    var currencyCodeString: String = ""
    /**
     * Sent to the server as paymentType; settingUpData sets it to "pay" or "trial" to match the
     * chosen plan.
     */
    var paymentType: String = "trial"
    var countryName: String = ""
    var trialDays: String = "0"
    var trialUrl: String = ""

    private val blockCharacterSet = "~#^-|$%&*!"

    var currenryIap: String = "USD"
    /**
     * Price of the loaded SKU as text, written by getPaymentInfo and sent as netAmount by
     * updateOnServer; the "USD" start value stays until a SKU result arrives.
     */
    var netAmount: String = "USD"
    /**
     * The purchase token and order id are set by handlePurchase just before updateOnServer reads
     * them; they are sent as customerId and transactionId.
     */
    var purchaseToken: String = ""
    var transactionId: String = ""
    /**
     * Play product id of the plan, set by settingUpData; while it is empty, getPaymentInfo and
     * subscribe show a toast instead of querying.
     */
    var subsId: String = ""
    /**
     * Built only in deviceCountryCodeObserver, so until the country answer arrives every
     * billingClient?. call in this class does nothing.
     */
    var billingClient: BillingClient? = null
    var binding: DesignProSubscribeDialogNewBinding? = null
    /**
     * Kept from onCreateDialog, which runs before onCreateView, so initController and
     * onViewCreated can reach the dialog and its behavior.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
    var paymentModel: ViewPaymentModel? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (rotation, process restore), the sheet has lost its listener: it closes.
        if (listener == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding =
            DesignProSubscribeDialogNewBinding.inflate(inflater, container, false)
        initController()

        return binding?.root
    }


    /**
     * Wires the UI and the request chain; runs from onCreateView and returns at once when no
     * activity is attached, leaving the pager, observers and button unset.
     */
    private fun initController() {
        val pagerAdapterFragment = activity?.let { PagerAdapterBackgroundFragment(it) } ?: return
        binding?.pagerSubscribe?.setPageTransformer(MarginPageTransformer(10))
        binding?.pagerSubscribe?.adapter = pagerAdapterFragment
        // One tab per pager page, kept in sync by the mediator; the empty configure lambda gives
        // the tabs no text or icon.
        binding?.intoTabLayout?.let { tabRL ->
            binding?.pagerSubscribe?.let { pagerTab ->
                TabLayoutMediator(
                    tabRL,
                    pagerTab
                ) { tab, position -> }.attach()
            }
        }

        // The shimmer stays until getPaymentInfo receives SKU details and swaps it for the payment
        // content.
        binding?.paymentShimmer?.visibility = View.VISIBLE
        binding?.paymentShimmer?.startShimmer()

        binding?.subscribeCloseImg?.setOnClickListener {
            listener?.callSeeAll("onCancel")
            dismiss()
        }
        // A cancel (back press or touch outside) reports "onCancel" just as the close icon does,
        // but here the dialog closes itself.
        bottomSheetDialog?.setOnCancelListener {
            listener?.callSeeAll("onCancel")
        }

        // The three request observers use the fragment as owner, while the country observer uses
        // viewLifecycleOwner and so stops with the view.
        paymentModel = ViewModelProviders.of(this)[ViewPaymentModel::class.java]
        paymentModel?.let {
            it.encryptionData?.observe(this, encrypted)
        }
        paymentModel?.let {
            it.decryptedData?.observe(this, decrypt)
        }
        paymentModel?.let {
            it.checkOutData?.observe(this, checkOutData)
        }
        paymentModel?.let {
            it.deviceCountryCode?.observe(viewLifecycleOwner, deviceCountryCodeObserver)
        }
        // Starts the flow, with the answer arriving at deviceCountryCodeObserver. With no context
        // the method returns here, before the subscribe button's listener below is set.
        paymentModel?.getDeviceCountryCode(context ?: return)


        binding?.designProSubscribeNowPopup?.setOnClickListener {
            // Without a connection only a toast shows; with one, subscribe uses the subsId chosen
            // for the country.
            if (context?.let { checkInternetAvailability(it, context) } == true) {
                subscribe(subsId)
            } else {
                Toast.makeText(
                    context, getString(R.string.no_internet_connection), Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Runs on each country answer: it stores the code, picks the plan, then builds a new
     * BillingClient that sends purchase results to purchasesUpdatedListener.
     */
    private var deviceCountryCodeObserver =
        Observer<DeviceCountryCode> { countryData ->
            Log.e(" country", " code frm api issssss " + countryData.CountryCode)
            locale = countryData.CountryCode ?: ""
            settingUpData()
            activity?.let {
                billingClient = BillingClient.newBuilder(it)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build()
                // The connection is asynchronous; only an OK setup with internet available loads
                // the plan price, and a disconnect is only logged, with no reconnect.
                billingClient?.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(p0: BillingResult) {
                        if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                            Log.d(TAG, "onBillingSetupFinished: Connected")
                            if (context?.let { checkInternetAvailability(it, context) } == true) {
                                // settingUpData runs again with the same locale, so the plan
                                // fields come out unchanged before subsId is queried.
                                settingUpData()
                                getPaymentInfo(subsId)
                            } else {
                                Toast.makeText(
                                    context, R.string.no_internet_connection, Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }

                    override fun onBillingServiceDisconnected() {
                        Log.e(TAG, "onBillingSetupFinished: DISCONNECTED")
                    }
                })
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turning fit-to-contents off and setting the expanded state makes the sheet open at its
        // expanded height instead of peeking.
        bottomSheetDialog?.behavior?.let { behavior ->
            behavior.isFitToContents = false
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The height setup runs once the dialog is shown, on the shown dialog; without a context
        // the step is skipped.
        bottomSheetDialog?.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            context?.let { setupFullHeight(d, it) } ?: return@setOnShowListener
        }
        return bottomSheetDialog as BottomSheetDialog
    }


    /**
     * Feature pages shown in the sheet's pager; the adapter is tied to the activity and creates a
     * page per position.
     */
    inner class PagerAdapterBackgroundFragment(fm: FragmentActivity) :
        FragmentStateAdapter(fm) {
        override fun getItemCount(): Int {
            return 3
        }

        override fun createFragment(position: Int): Fragment {
            // getItemCount limits positions to 0 to 2; else returns the first page for any other
            // index.
            return when (position) {
                0 -> {
                    AIFeatureFragment()
                }
                1 -> {
                    EditorFeatureFragment()
                }
                2 -> {
                    AdditionalFeatureFragment()
                }
                else -> {
                    AIFeatureFragment()
                }
            }
        }
    }


    /**
     * Maps locale to the plan fields that getPaymentInfo, subscribe and updateOnServer read.
     * Example: an empty locale becomes "US", displayCountry names it in the default display
     * locale, and the else branch sets subsId "design_pro", trialDays "7", paymentType "trial" and
     * planPeriod "monthly".
     */
    fun settingUpData() {
        if (locale.isEmpty()) {
            locale = "US"
        }
        val loc = Locale("", locale)
        loc.displayCountry
        countryName = loc.displayCountry
        Log.d(TAG, "onCreate: $countryName")
        // India gets the yearly paid plan, every other country a monthly plan with a trial
        when (locale) {
            "IN", "in", "india", "INDIA" -> {
                trialDays = "0"
                paymentType = "pay"
                trialUrl =
                    "https://checkout.vendor.example/payment/paypal-success?type=pay"
                subsId = "design_pro_india"
                planPeriod = "yearly"
            }
            else -> {
                paymentType = "trial"
                trialDays = "7"
                trialUrl =
                    "https://checkout.vendor.example/payment/paypal-success?type=trial"
                subsId = "design_pro"
                planPeriod = "monthly"
            }
        }
    }

    /**
     * Receives every purchase-flow result from the BillingClient; only an OK result with a
     * non-null list reaches handlePurchase, once per purchase.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                ThreadUtils.runOnUiThread {

                }
            }
        }


    /**
     * Builds the transaction from the stored plan, price and purchase fields and sends it for
     * encryption; the progress dialog posted here is hidden later by the checkOutData or decrypt
     * observer.
     */
    private fun updateOnServer() {
        ThreadUtils.runOnUiThread {
            context?.let {
                showProgressDialog(
                    it,
                    context ?: return@runOnUiThread
                )
            }
        }
        // Both ids come from the clock: at 123456 ms, orderId is 1234 (sent as "design_1234") and
        // productId is "123456".
        val orderId = System.currentTimeMillis() / 100
        val productId = System.currentTimeMillis().toString()
        val transaction = JsonObject()
        // The stored email goes under three keys and the stored user id under one, each read with
        // "" passed as the default.
        transaction.addProperty("emailId", Preferences.getData("PREF_EMAIL",""))
        transaction.addProperty("email", Preferences.getData("PREF_EMAIL",""))
        transaction.addProperty("payerEmail", Preferences.getData("PREF_EMAIL",""))
        transaction.addProperty("userId", Preferences.getData("PREF_USER_ID", ""))
        transaction.addProperty("netAmount", netAmount)
        transaction.addProperty("countryCode", locale)
        transaction.addProperty("currencyCode", currencyCode)
        transaction.addProperty("currency", currencyCode)
        transaction.addProperty("country", locale)
        transaction.addProperty("originalCountryCode", locale)
        transaction.addProperty("planId", "5")
        transaction.addProperty("planPeriod", planPeriod)
        transaction.addProperty("productName", "design")
        transaction.addProperty("trialDays", trialDays)
        transaction.addProperty("subscriptionType", "subscription")
        transaction.addProperty("productId", productId)
        transaction.addProperty("orderId", "design_$orderId")
        transaction.addProperty("paymentMethod", "inApp-Android")
        transaction.addProperty("method", "updatePaymentInApp")
        transaction.addProperty("paymentType", paymentType)
        transaction.addProperty("paymentSource", "mobile-Android")
        transaction.addProperty("customerId", purchaseToken)
        transaction.addProperty("transactionId", transactionId)
        transaction.addProperty("subscriptionId", subsId)
        transaction.addProperty("extraData", "com.elrenia.postermaker")

        // Request shape: {"action":"encrypt","string":<transaction>}; the reply arrives at the
        // encrypted observer.
        val de = JsonObject()
        de.addProperty("action", "encrypt")
        de.add("string", transaction)

        paymentModel?.getEncryption(context ?: return, de)
    }

    /**
     * Second step: forwards the encrypted value to the checkout call, whose reply arrives at
     * checkOutData. Gson's toString gives the element's JSON text, so a string value is passed
     * with its quotes.
     */
    var encrypted =
        Observer<JsonObject> { json ->
            paymentModel?.getCheckOutApi(
                context ?: return@Observer,
                json.get("string").toString()
            )
        }

    /**
     * Last step: parses the decrypted reply as PaypalModel. Only status "success" logs the event,
     * shows a toast, tells the listener "onSubscribe" and dismisses; any other status leaves the
     * sheet open.
     */
    private var decrypt =
        Observer<JsonObject> { json ->
            context?.let { hideProgressDialog(it) }
            val human: PaypalModel
            Log.d("decrypt_value", json.toString())
            human = Gson().fromJson(json, PaypalModel::class.java)
            if (human.status.equals("success")) {
                logs(context, context ?: return@Observer, FirebaseLogs.paymentSuccessfulAndroidNftIAP)
                Toast.makeText(
                    context,
                    getString(R.string.you_are_subscribed_successfully),
                    Toast.LENGTH_LONG
                )
                    .show()
                context?.let { hideProgressDialog(it) }
                listener?.callSeeAll("onSubscribe")
                dismiss()
            }


        }

    /**
     * Third step: wraps the checkout reply in a decrypt request, whose result arrives at decrypt.
     */
    private var checkOutData =
        Observer<String> { t ->
            context?.let { hideProgressDialog(it) }
            Log.d("encrypted_data", t)

            val de = JsonObject()
            de.addProperty("string", t)
            de.addProperty("action", "decrypt")
            paymentModel?.getDecryption(context ?: return@Observer, de)

        }


    /**
     * Sends two SKU detail queries for pID. Both callbacks write currencyCode, currenryIap and
     * netAmount from the first SKU, and only the first callback reveals the payment content. An
     * empty pID gives a toast instead of a query.
     */
    fun getPaymentInfo(pID: String) {
        if (pID.isNotEmpty()) {
            val skuList: MutableList<String> = ArrayList()
            skuList.add(pID)
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            billingClient?.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                Log.e(TAG, "onSkuDetailsResponse: Up" + billingResult.responseCode + billingResult.debugMessage)
                if (skuDetailsList != null && skuDetailsList.getOrNull(0) != null) {
                    Log.d(TAG, "onSkuDetailsResponse: ${billingResult.responseCode}${billingResult.debugMessage}")
                    // Converts micros to units as a Double, so 4990000 gives 4.99, which
                    // roundOffDecimal then formats; a missing SKU value gives 0.0.
                    val productPrice = skuDetailsList.getOrNull(0)?.originalPriceAmountMicros?.div(
                        1E06
                    ) ?: 0.0
                    currencyCode = skuDetailsList.getOrNull(0)?.priceCurrencyCode ?: ""
                    currenryIap = skuDetailsList.getOrNull(0)?.priceCurrencyCode ?: ""
                    netAmount = roundOffDecimal(context, productPrice)
                    // If no activity is attached, the block returns at the logs call, before any
                    // view changes.
                    ThreadUtils.runOnUiThread {
                        logs(context, activity ?: return@runOnUiThread, "Android_payment_page")
                        binding?.paymentShimmer?.visibility = View.GONE
                        binding?.paymentShimmer?.stopShimmer()
                        binding?.paymentInAppPurchaseConst?.visibility = View.VISIBLE

                        if (currenryIap == "INR") {

                        } else {

                        }
                    }
                }
            }

        } else {
            Toast.makeText(context, "Product Id Empty", Toast.LENGTH_LONG).show()
        }

        if (pID.isNotEmpty()) {
            val skuList: MutableList<String> = ArrayList()
            skuList.add(pID)
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)

            billingClient?.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                Log.d(TAG, "onSkuDetailsResponse: 2$skuDetailsList")
                if (skuDetailsList != null && skuDetailsList.getOrNull(0) != null) {
                    currencyCode = skuDetailsList.getOrNull(0)?.priceCurrencyCode ?: ""
                    currenryIap = skuDetailsList.getOrNull(0)?.priceCurrencyCode ?: ""
                    // Long division drops the fraction: 4990000 micros gives "4", and a null SKU
                    // value gives "null".
                    netAmount =
                        (skuDetailsList.getOrNull(0)?.originalPriceAmountMicros?.div(1000000)).toString()
                    ThreadUtils.runOnUiThread {
                        val runnable = Runnable { }
                    }
                }

            }
        } else {
            Toast.makeText(context, "Product Id Empty", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Fetches the SKU details for productId again and launches the Play purchase dialog; the
     * outcome is not read here but arrives through purchasesUpdatedListener.
     */
    fun subscribe(productId: String) {
        if (productId.isNotEmpty()) {
            val skuList: MutableList<String> = ArrayList()
            skuList.add(productId)
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            billingClient?.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                // Process the result.
                if (skuDetailsList != null && skuDetailsList.getOrNull(0) != null) {
                    val productPrice = (skuDetailsList.getOrNull(0)?.originalPriceAmountMicros?.div(1000000)).toString()
                    Log.d(
                        TAG,
                        "onSkuDetailsResponse: ${billingResult.responseCode}${billingResult.debugMessage}"
                    )
                    // The !! holds because the check above proved the first SKU non-null; without
                    // an activity the lambda returns before launching.
                    val flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.getOrNull(0)!!).build()
                    billingClient?.launchBillingFlow(activity ?: return@querySkuDetailsAsync, flowParams)
                        ?.responseCode

                }

            }
        } else {
            Toast.makeText(context, "Product Id Empty", Toast.LENGTH_LONG).show()
        }
        Log.d(TAG, "subscribe: ProductId........$productId")
    }


    /**
     * Asks for confirmation before leaving: No only closes the alert, while Yes logs
     * "Android_payment_exit" and dismisses the sheet without calling the listener.
     */
    fun onBackGoes() {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.label_alert))
            .setMessage("Are you sure you want to exit?")
            .setNegativeButton("No", null)
            .setPositiveButton(
                "Yes",
                DialogInterface.OnClickListener { dialog: DialogInterface?, _: Int ->
                    dialog?.dismiss()
                    logs(context, context ?: return@OnClickListener, "Android_payment_exit")
                    dismiss()
                }).create().show()
    }

    /**
     * Only completed purchases that are not yet acknowledged go to the server; pending ones
     * (allowed by enablePendingPurchases) and acknowledged ones are skipped. A null orderId is
     * sent as an empty transactionId.
     */
    private fun handlePurchase(purchases: Purchase) {
        Log.e(TAG, "handlePurchase_kim: ${purchases.orderId}  ${purchases.purchaseToken} ")
        if (purchases.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchases.isAcknowledged) {
                purchaseToken = purchases.purchaseToken
                transactionId = purchases.orderId ?: ""
                updateOnServer()
            }
        }
    }
}
