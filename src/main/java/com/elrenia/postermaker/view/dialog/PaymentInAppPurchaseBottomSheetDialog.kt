/*
 * Sells one Play subscription from a bottom sheet and reports each completed purchase to a server.
 * After inflation, initController asks the view model for the device country. That answer picks
 * the plan in settingUpData, then opens a BillingClient whose successful connection triggers the
 * price lookup that replaces the loading shimmer. A tap starts the Play purchase flow, and an
 * unacknowledged purchase flows through updateOnServer and then the encrypt, checkout and decrypt
 * observers in that order. These steps share state only through the mutable fields, so
 * settingUpData must run before any product query, because subsId starts empty.
 */
package com.elrenia.postermaker.view.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.DesignProDialogBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.FirebaseLogs
import com.elrenia.postermaker.util.checkInternetAvailability
import com.elrenia.postermaker.util.hideProgressDialog
import com.elrenia.postermaker.util.logs
import com.elrenia.postermaker.util.roundOffDecimal
import com.elrenia.postermaker.util.showProgressDialog
import com.elrenia.postermaker.util.svgimage.UtilsJ
import com.elrenia.postermaker.view.interfaces.HomeScreenCalling
import com.elrenia.postermaker.view.model.DeviceCountryCode
import com.elrenia.postermaker.view.model.PaypalModel
import com.elrenia.postermaker.view.viewmodel.ViewPaymentModel

import java.util.Locale

/**
 * listener receives the strings "onCancel" and "onSubscribe" through callSeeAll. type picks the
 * title: "exhausted" and "free" get their own text, and any other value leaves the layout's title.
 */
class PaymentInAppPurchaseBottomSheetDialog(var listener: HomeScreenCalling? = null, var type: String = ""): BottomSheetDialogFragment(){
    /**
     * Assigned in onCreateDialog, which a DialogFragment runs before onCreateView, so
     * initController can attach its cancel listener to it.
     */
    var bottomSheetDialog:BottomSheetDialog?=null

    var TAG = "PaymentInAppPurchaseBottomSheetDialog"

    private var binding: DesignProDialogBinding? = null

    var billingClient: BillingClient? = null

    private val blockCharacterSet = "~#^-|$%&*!"
    var planId: String? = ""
    var planName: String? = ""
    var planPrice: String? = ""

    /**
     * Chosen in settingUpData ("yearly" or "monthly"), shown in the INR price line and sent to the
     * server as planPeriod.
     */
    var planPeriod: String? = ""
    /**
     * Taken from the Play product's priceCurrencyCode and sent to the server under both
     * currencyCode and currency.
     */
    var currencyCode: String? = ""
    var paymentModel: ViewPaymentModel? = null
    /**
     * Country code from the view model's country lookup. settingUpData replaces an empty value
     * with "US" before using it.
     */
    var locale: String = ""
    var currencyCodeString: String = ""
    /**
     * "pay" for the India plan, "trial" for every other country, and sent to the server as
     * paymentType.
     */
    var paymentType: String = "trial"
    var countryName = ""
    var trialDays = "0"
    var trialUrl = ""
    /**
     * Play product id used by every product query and by subscribe. It stays empty until
     * settingUpData runs, and an empty id only produces the "Product Id Empty" toast.
     */
    var subsId: String = ""
    /**
     * Decides which price sentence is shown: "INR" gets the buy-now text and any other currency
     * gets the trial text.
     */
    var currenryIap = "USD"
    /**
     * Replaced by the price of each product query. Both queries in getPaymentInfo write it, so
     * whichever answers last leaves the value that updateOnServer sends.
     */
    var netAmount = "USD"
    /**
     * Filled by handlePurchase just before updateOnServer, which sends it as customerId.
     */
    var purchaseToken = ""
    /**
     * The Play order id, or "" when Play gives none, sent as transactionId.
     */
    var transactionId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (rotation, process restore), the sheet has lost its listener: it closes.
        if (listener == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // All later uses of binding are null-safe, so code running after the view is gone changes
        // nothing on screen.
        binding = DesignProDialogBinding.inflate(inflater, container, false)

        // Runs after inflation because it writes to views in binding.
        initController()

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Keeps the created dialog so initController can reach it.
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog


        return bottomSheetDialog as BottomSheetDialog
    }

    /**
     * Sets the title, starts the shimmer, subscribes to the view model's streams, requests the
     * country code and wires the purchase button. If context is null, it returns before the button
     * gets its click listener.
     */
    private fun initController() {
        // Runs when the sheet is cancelled, for example by back or an outside tap, and tells the
        // listener "onCancel".
        bottomSheetDialog?.setOnCancelListener(DialogInterface.OnCancelListener {
            listener?.callSeeAll("onCancel")
        })

        // The shimmer stays until the first product query in getPaymentInfo hides it and reveals
        // the plan layout.
        binding?.paymentShimmer?.visibility = View.VISIBLE

        binding?.paymentShimmer?.startShimmer()

        if (type == "exhausted") {
            binding?.title?.setText(
                Html.fromHtml(
                    "<b>You have exhausted 4 projects limit.</b><small><font color=\"#000000\">" +
                            " Please subscribe to Design Pro (Premium Plan)</font></small>"
                )
            )
        } else if (type == "free") {
            binding?.title?.setText(
                Html.fromHtml(
                    "<b>" + activity?.resources?.getString(R.string.subscribe_now_and_access_all_features_of_appy_pie_design) + "</b>"
                )
            )
        }


        // The view model is scoped to this fragment, so its streams live as long as the sheet.
        paymentModel = ViewModelProviders.of(this)[ViewPaymentModel::class.java]

        // The three payment streams form one chain, encrypt then checkout then decrypt, each
        // answered by the observer of the same name below.
        paymentModel?.encryptionData?.observe(this, encrypted)
        paymentModel?.decryptedData?.observe(
            this, decrypt
        )
        paymentModel?.checkOutData?.observe(
            this, checkOutData
        )

        // This stream is observed with the view's lifecycle, since its handler updates views and
        // starts billing.
        paymentModel?.deviceCountryCode?.observe(
            viewLifecycleOwner, deviceCountryCodeObserver
        )

        // Its answer arrives in deviceCountryCodeObserver, which drives all billing setup.
        paymentModel?.getDeviceCountryCode(context ?: return)

        // Uses whatever subsId is current. Before the country answer arrives it is empty, and the
        // tap only shows a toast.
        binding?.linearProgress?.setOnClickListener {
            if (context?.let { checkInternetAvailability(it, context) } == true) {
                subscribe(subsId)
            } else {
                Toast.makeText(
                    context,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }


    }

    /**
     * Each emission stores the country, runs settingUpData, and then builds and connects a new
     * BillingClient. settingUpData runs before the connection so that subsId is already set when
     * the setup callback asks for prices.
     */
    private var deviceCountryCodeObserver = Observer { code: DeviceCountryCode ->
        Log.e(" country", " code frm api issssss " + code.CountryCode)
        locale = code.CountryCode ?: ""

        settingUpData()


        // Without an attached activity no client is built and the observer stops here.
        val builder = activity?.let {
            BillingClient.newBuilder(it)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()
        } ?: return@Observer
        billingClient = builder

        // The connection is asynchronous, and only an OK setup result leads on to the price query.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onBillingSetupFinished: Connected")

                    if (context?.let { checkInternetAvailability(it, context) } == true) {
                        settingUpData()
                        // Loads the price for the plan chosen by settingUpData.
                        getPaymentInfo(subsId)

                    } else {
                        Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show()
                    }

                }
            }

            // A lost connection is only logged; nothing here reconnects, so later queries depend
            // on the client still being connected.
            override fun onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingSetupFinished: DISCONNECTED")
            }
        })
    }

    // India gets a paid yearly plan, every other country a monthly plan with a trial.
    fun settingUpData() {

        // An empty code is treated as "US", so a failed country lookup falls into the trial plan.
        if (locale.isEmpty()) {
            locale = "US"
        }
        // A country-only Locale, whose display name is given in the device's default language.
        val locale1 = Locale("", locale)
        locale1.displayCountry
        countryName = locale1.displayCountry
        Log.d(TAG, "onCreate: $countryName")

        // Only these four spellings select the India plan. "In", for example, falls through to the
        // monthly trial.
        if (locale == "IN" || locale == "in" || locale == "india" || locale == "INDIA") {
            paymentType = "pay"
            trialDays = "0"
            trialUrl = "https://checkout.shop-sample.example/payment/paypal-success?type=pay"
            subsId = "design_pro_india"
            planPeriod = "yearly"


        } else {
            paymentType = "trial"
            trialDays = "7"
            trialUrl = "https://checkout.shop-sample.example/payment/paypal-success?type=trial"
            subsId = "design_pro"
            planPeriod = "monthly"

        }

    }


    /**
     * Last step of the server chain. It maps the decrypted JSON onto PaypalModel, and only status
     * "success" finishes the purchase; any other status just hides the progress dialog.
     */
    var decrypt =
        Observer { stringStringHashMap: JsonObject ->
            context?.let { hideProgressDialog(it) }
            Log.d(
                "decrypt_value",
                stringStringHashMap.toString()
            )
            val paypalModel = Gson().fromJson(
                stringStringHashMap,
                PaypalModel::class.java
            )
            if (paypalModel.status.equals("success")
            ) {
                // A null context returns from the observer here, so the toast, the "onSubscribe"
                // call and the dismiss are skipped.
                logs(
                    context,
                    context ?: return@Observer, FirebaseLogs.paymentSuccessfulAndroidNftIAP
                )

                Toast.makeText(context, "You are subscribed successfully", Toast.LENGTH_LONG)
                    .show()
                binding?.paymentWebDesign?.stopLoading()
                context?.let { hideProgressDialog(it) }
                // Tells the host the purchase is done before the sheet closes itself.
                listener?.callSeeAll("onSubscribe")
                dismiss()

            }
        }
    /**
     * Receives the checkout API's encrypted reply and sends it back to the view model under action
     * "decrypt". The result arrives in decrypt.
     */
    var checkOutData =
        Observer { s: String ->
            context?.let { hideProgressDialog(it) }
            Log.d("encrypted_data", s)
            val `object` = JsonObject()
            `object`.addProperty("string", s)
            `object`.addProperty("action", "decrypt")
            paymentModel?.getDecryption(context ?: return@Observer, `object`)
        }
    /**
     * Receives the encrypted payload built by updateOnServer and posts it to the checkout API.
     * Gson's toString() gives the element's JSON text, so a string value is passed with its
     * quotes.
     */
    var encrypted =
        Observer { jsonObject: JsonObject ->

            paymentModel?.getCheckOutApi(
                context ?: return@Observer, jsonObject.get("string").toString()
            )
        }
    /**
     * Play reports purchase results here, not to launchBillingFlow in subscribe. An OK result with
     * purchases sends each one to handlePurchase, a user cancel restores the purchase buttons on
     * the UI thread, and other codes do nothing.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, list ->

            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (purchase in list) {
                    handlePurchase(purchase)


                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {

                ThreadUtils.runOnUiThread {

                    binding?.progressDesign?.visibility = View.GONE
                    binding?.proceedDesign?.visibility = View.VISIBLE
                    binding?.moneyBack30Txt?.visibility = View.VISIBLE
                }

            } else {
                ThreadUtils.runOnUiThread {
                }
            }
        }

    /**
     * Builds the purchase record, wraps it for encryption and starts the encrypt-checkout-decrypt
     * chain. It is reached from the billing callback, so the progress dialog is posted to the UI
     * thread.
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

        // Milliseconds divided by 100. For example, 1234567 ms gives 12345 and an orderId of
        // "design_12345".
        val time = (System.currentTimeMillis() / 100)
        // Full millisecond timestamp, sent as productId.
        val s = System.currentTimeMillis().toString()

        val s1 = time.toString()
        val `object` = JsonObject()
        // The stored email goes under three keys (emailId, email, payerEmail), and the stored user
        // id under userId.
        `object`.addProperty(
            "emailId",
            Preferences.getData("PREF_EMAIL", "")
        )
        `object`.addProperty(
            "email",
            Preferences.getData("PREF_EMAIL", "")
        )
        `object`.addProperty(
            "payerEmail",
            Preferences.getData("PREF_EMAIL", "")
        )
        `object`.addProperty(
            "userId",
            Preferences.getData("PREF_USER_ID", "")
        )
        `object`.addProperty("netAmount", netAmount)
        `object`.addProperty(
            "countryCode",
            locale
        )
        `object`.addProperty("currencyCode", currencyCode)
        `object`.addProperty("currency", currencyCode)
        `object`.addProperty("country", locale)
        `object`.addProperty(
            "originalCountryCode",
            locale
        )
        // planId is always the constant "5", whatever plan was chosen.
        `object`.addProperty("planId", "5")
        `object`.addProperty("planPeriod", planPeriod)
        `object`.addProperty("productName", "design")
        `object`.addProperty("trialDays", trialDays)
        `object`.addProperty("subscriptionType", "subscription")
        `object`.addProperty("productId", s)
        `object`.addProperty("orderId", "design_$time")
        `object`.addProperty(
            "paymentMethod",
            "inApp-Android"
        )
        `object`.addProperty("method", "updatePaymentInApp")
        `object`.addProperty("paymentType", paymentType)
        `object`.addProperty(
            "paymentSource",
            "mobile-Android"
        )

        // The Play purchase token is sent under the key customerId.
        `object`.addProperty("customerId", purchaseToken)
        `object`.addProperty("transactionId", transactionId)
        `object`.addProperty("subscriptionId", subsId)
        `object`.addProperty(
            "extraData",
            "com.elrenia.postermaker"
        )
        // The final body is {"action":"encrypt","string":{...purchase fields}}.
        val `object2` = JsonObject()
        `object2`.addProperty("action", "encrypt")
        `object2`.add("string", `object`)
        // A null context returns here and no request is sent. The progress dialog posted above
        // stays open.
        paymentModel?.getEncryption(context ?: return, `object2`)
    }

    /**
     * Sends two identical product queries, and each one writes currencyCode, currenryIap and
     * netAmount when it answers. Only the first query hides the shimmer and shows the layout. The
     * first query keeps the fraction of the price, while the second cuts it to whole units:
     * 4,990,000 micros gives 4.99 passed to roundOffDecimal in the first, but "4" in the second.
     */
    fun getPaymentInfo(productId: String) {
        if (productId.isNotEmpty()) {
            val skuList: MutableList<String?> =
                ArrayList<String?>()
            skuList.add(productId)
            val params =
                SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            billingClient?.querySkuDetailsAsync(
                params.build()
            ) { billingResult, skuDetailsList ->
                Log.e(
                    TAG,
                    "onSkuDetailsResponse: Up" + billingResult.responseCode + billingResult.debugMessage
                )
                // An empty or null product list means no price, so the proceed button and
                // money-back text are shown instead.
                if (skuDetailsList != null && skuDetailsList.getOrNull(0) != null) {
                    Log.d(
                        TAG,
                        "onSkuDetailsResponse: " + billingResult.responseCode + billingResult.debugMessage
                    )

                    // Play prices come in micros, so dividing by 1,000,000 gives the price in
                    // currency units.
                    val i = skuDetailsList.getOrNull(0)?.originalPriceAmountMicros
                    var b = 0.0
                    b = i?.div(1000000.0) ?: 0.0
                    currencyCode = skuDetailsList.getOrNull(0)?.priceCurrencyCode ?: ""
                    currenryIap = skuDetailsList.getOrNull(0)?.priceCurrencyCode ?: ""
                    netAmount = roundOffDecimal(context, b)

                    // The query callback may run off the main thread, so view changes are posted
                    // to the UI thread.
                    ThreadUtils.runOnUiThread {

                        logs(context, activity ?: return@runOnUiThread, "Android_payment_page")

                        binding?.paymentShimmer?.visibility = View.GONE

                        binding?.paymentShimmer?.stopShimmer()
                        binding?.designProDialogCompleteConst?.visibility = View.VISIBLE


                        // The INR text uses planPeriod. The other text has "7 days" and "/monthly"
                        // fixed in the string.
                        if (currenryIap == "INR") {
                            binding?.buyNowPriceImg?.visibility = View.VISIBLE
                            binding?.paymentInfoDesign?.setText(
                                "Buy Now " + UtilsJ.getCurrencySymbol(
                                    this@PaymentInAppPurchaseBottomSheetDialog.currencyCode
                                ) + " " + this@PaymentInAppPurchaseBottomSheetDialog.netAmount + "/" + this@PaymentInAppPurchaseBottomSheetDialog.planPeriod + ". Cancel anytime"
                            )
                        } else {
                            binding?.buyNowPriceImg?.visibility = View.VISIBLE
                            binding?.paymentInfoDesign?.setText(
                                "Try 7 days free, then " + UtilsJ.getCurrencySymbol(
                                    this@PaymentInAppPurchaseBottomSheetDialog.currencyCode
                                ) + this@PaymentInAppPurchaseBottomSheetDialog.netAmount + "/monthly. Cancel anytime"
                            )
                        }


                    }
                } else {
                    binding?.progressDesign?.visibility = View.GONE
                    binding?.proceedDesign?.visibility = View.VISIBLE
                    binding?.moneyBack30Txt?.visibility = View.VISIBLE
                }
            }
        } else {
            Toast.makeText(context, "Product Id Empty", Toast.LENGTH_LONG).show()
        }
        if (productId.isNotEmpty()) {
            val skuList: MutableList<String?> = ArrayList<String?>()
            skuList.add(productId)
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            billingClient?.querySkuDetailsAsync(
                params.build()
            ) { billingResult, skuDetailsList ->
                Log.d(
                    TAG,
                    "onSkuDetailsResponse: 2" + skuDetailsList.toString()
                )
                if (skuDetailsList != null && skuDetailsList.getOrNull(0) != null) {

                    var b: Long? = null

                    // Long division drops the fractional part of the price.
                    b = skuDetailsList.getOrNull(0)?.originalPriceAmountMicros?.div(1000000)
                    currencyCode = skuDetailsList.getOrNull(0)?.priceCurrencyCode ?: ""
                    currenryIap = skuDetailsList.getOrNull(0)?.priceCurrencyCode ?: ""
                    netAmount = b.toString()

                    ThreadUtils.runOnUiThread {
                        Runnable {
                            if (currenryIap.equals("INR")) {
                                binding?.paymentInfoDesign?.setText(
                                    "Buy Now @ " + UtilsJ.getCurrencySymbol(
                                        currencyCode
                                    ) + " " + netAmount + "/yearly. Cancel anytime"
                                )
                            } else {
                                binding?.paymentInfoDesign?.setText(
                                    "Try 7 days free, then " + UtilsJ.getCurrencySymbol(
                                        currencyCode
                                    ) + netAmount + "/monthly. Cancel anytime"
                                )
                            }
                        }
                    }
                } else {
                    binding?.progressDesign?.visibility = View.GONE
                    binding?.proceedDesign?.visibility = View.VISIBLE
                    binding?.moneyBack30Txt?.visibility = View.VISIBLE
                }
            }
        } else {
            Toast.makeText(context, "Product Id Empty", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Fetches the product again and launches the Play purchase sheet for it. The outcome reaches
     * purchasesUpdatedListener, not this method.
     */
    fun subscribe(productId: String) {
        if (productId.isNotEmpty()) {

            // Puts the purchase buttons in their ready state before the query, and again on
            // failure below.
            binding?.progressDesign?.visibility = View.GONE
            binding?.proceedDesign?.visibility = View.VISIBLE
            binding?.moneyBack30Txt?.visibility = View.VISIBLE

            val skuList: MutableList<String?> =
                ArrayList<String?>()
            skuList.add(productId)
            val params =
                SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            billingClient?.querySkuDetailsAsync(
                params.build()
            ) { billingResult, skuDetailsList ->
                if (skuDetailsList != null && skuDetailsList.getOrNull(0) != null) {

                    val b = skuDetailsList.getOrNull(0)?.originalPriceAmountMicros?.div(1000000).toString()

                    Log.d(
                        TAG,
                        "onSkuDetailsResponse: " + billingResult.responseCode + billingResult.debugMessage
                    )
                    val billingFlowParams =
                        BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build()
                    // This billingResult hides the one passed to the callback. It is null when no
                    // activity is attached, and then no purchase sheet opens.
                    val billingResult =
                        activity?.let {
                            billingClient?.launchBillingFlow(
                                it,
                                billingFlowParams
                            )
                        }
                    when (billingResult?.responseCode) {
                        BillingClient.BillingResponseCode.OK -> {}
                        BillingClient.BillingResponseCode.USER_CANCELED -> {}
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {}
                        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {}
                        else -> {}
                    }
                } else {
                    binding?.progressDesign?.visibility = View.GONE
                    binding?.proceedDesign?.visibility = View.VISIBLE
                    binding?.moneyBack30Txt?.visibility = View.VISIBLE
                }
            }
        } else {
            Toast.makeText(context, "Product Id Empty", Toast.LENGTH_LONG).show()
        }

        Log.d(TAG, "subscribe: ProductId........$productId")
    }

    /**
     * Only purchased, not yet acknowledged purchases are recorded. Their token and order id are
     * stored in fields for updateOnServer to send. Any other state does nothing.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.e(
            TAG,
            "handlePurchase_jordan: " + purchase.orderId + "  " + " "
        )
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                purchaseToken = purchase.purchaseToken
                transactionId = purchase.orderId.orEmpty()
                updateOnServer()
            }
        }
    }
    /**
     * Asks before closing the sheet. "No" closes only the alert, while "Yes" logs the exit and
     * then dismisses the sheet.
     */
    fun onBackGoes() {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.label_alert))
            .setMessage("Are you sure you want to exit?")
            .setNegativeButton("No", null)
            .setPositiveButton(
                "Yes"
            ) { dialogInterface, i ->
                dialogInterface?.dismiss()
                // A null context returns here, before the sheet's dismiss.
                logs(context, context ?: return@setPositiveButton, "Android_payment_exit")

                dismiss()
            }.create().show()
    }


}
