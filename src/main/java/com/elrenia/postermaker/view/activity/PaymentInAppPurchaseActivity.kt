/*
 * Sells a subscription through the Play Billing library and then reports the purchase to a server
 * through ViewPaymentModel. onCreate attaches the view-model observers, connects the BillingClient
 * and, once it is connected, picks a product from the country code (settingUpData) and shows its
 * price (getPaymentInfo). Tapping proceed runs subscribe, which launches the billing flow;
 * purchasesUpdatedListener hands each result to handlePurchase, which acknowledges it and calls
 * updateOnServer. The server report is a chain of LiveData observers (encrypt, then checkout, then
 * decrypt), and a "success" status ends the activity with result code 100.
 */
package com.elrenia.postermaker.view.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityPaymentSubscribeBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.FirebaseLogs
import com.elrenia.postermaker.util.logs
import com.elrenia.postermaker.util.roundOffDecimal
import com.elrenia.postermaker.util.svgimage.UtilsJ
import com.elrenia.postermaker.view.model.DeviceCountryCode
import com.elrenia.postermaker.view.model.PaypalModel
import com.elrenia.postermaker.view.viewmodel.ViewPaymentModel
import java.lang.System.currentTimeMillis
import java.util.Locale

class PaymentInAppPurchaseActivity : AppBaseActivity(){


    var TAG = "PaymentInAppPurchaseActivity"
    private var binding: ActivityPaymentSubscribeBinding? = null
    lateinit var planId:String
    lateinit var planPrice:String
    /**
     * Set by settingUpData ("yearly" for India, "monthly" otherwise); read by the INR price text
     * and sent in the server payload.
     */
    lateinit var planPeriod:String
    lateinit var planName:String
    var paymentModel : ViewPaymentModel?=null
    override fun initController() {
        binding?.include?.ivProfile?.visibility = View.GONE
        binding?.include?.layHeader?.visibility = View.VISIBLE
        binding?.include?.tvTitle?.text = "Subscribe"
    }

    /**
     * Country code delivered by deviceCountryCodeObserver; while it is still empty, settingUpData
     * replaces it with "US".
     */
    var locale: String = ""
    var currencyCodeString = ""
    /**
     * These defaults match the non-India branch of settingUpData, which overwrites them on every
     * run.
     */
    var paymentType: String = "trial"
    var countryName = ""
    var trialDays: String = "0"
    var trialUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPaymentSubscribeBinding.inflate(LayoutInflater.from(this))
        setContentView(binding?.root)
        // Observers are attached before any request is made, because each stage of the server
        // report is started from the previous stage's observer: encrypted calls the checkout API,
        // checkOutData asks for decryption, and decrypt reads the final status.
        paymentModel = ViewModelProviders.of(this)[ViewPaymentModel::class.java]
        paymentModel!!.encryptionData!!.observe(this, encrypted)
        paymentModel!!.decryptedData!!.observe(this, decrypt)
        paymentModel!!.checkOutData!!.observe(this, checkOutData)
        paymentModel?.deviceCountryCode?.observe(this, deviceCountryCodeObserver)
        paymentModel?.getDeviceCountryCode(context = this)
        // purchasesUpdatedListener receives every purchase result, including those started by
        // subscribe. enablePendingPurchases lets purchases that finish later reach that listener
        // too, but handlePurchase acts only on the PURCHASED state.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        // The connection is asynchronous, so settingUpData runs again here in case the country
        // code arrived in the meantime. getPaymentInfo then queries whatever subsId that call
        // chose.
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onBillingSetupFinished: Connected")
                    if (checkInternetAvailability()) {
                        settingUpData()

                        // The price text shows the product chosen at this moment. If the country
                        // code arrives later, deviceCountryCodeObserver reruns only settingUpData
                        // and does not query the price again.
                        getPaymentInfo(subsId)

                    } else {
                        makeToast(getString(R.string.no_internet_connection))
                    }

                }
            }

            // A disconnect is only logged; nothing here reconnects, and later calls use
            // billingClient as it is.
            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingSetupFinished: DISCONNECTED")
            }
        })
        binding?.include?.layHeader?.visibility = View.VISIBLE
        binding?.include?.tvTitle?.text = "Subscribe"
        binding?.include?.ivLogoHeader?.setOnClickListener { onBackGoes() }
        binding?.include?.ivLogoHeader2?.visibility = View.GONE
        // This runs synchronously so that subsId is set before the proceed button can be tapped,
        // even if the billing connection or the country lookup has not finished yet.
        settingUpData()
        binding?.proceed?.setOnClickListener {
            if (checkInternetAvailability()) {
                subscribe(subsId)
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.no_internet_connection), Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Blocks an insertion only when the whole inserted text is a substring of blockCharacterSet.
     * Typing "#" or pasting "#^" is dropped (returns ""), while "a#" is accepted (returns null,
     * which keeps the input). The lambda reads blockCharacterSet only when it is called, so
     * declaring that field below is fine.
     */
    private val filter =
        InputFilter { source, start, end, dest, dstart, dend ->
            if (source != null && blockCharacterSet.contains(source.toString())) {
                ""
            } else null
        }

    // Plan for the device's country (US when none is known yet); the billing setup reads it too.
    private fun settingUpData() {
        // The "US" fallback is stored back into locale, so it is also what updateOnServer sends as
        // the country.
        if (locale.isEmpty()) {
            locale = "US"
        }
        // A Locale built with only a region gives that region's name in the device language. For
        // example, "US" becomes "United States" on an English device.
        val loc: Locale = Locale("", locale)
        loc.displayCountry.also { countryName = it }.also {
            Log.d(
                TAG,
                "onCreate: $countryName"
            )
        }
        // Only these four exact spellings select the India plan. A value such as "In" falls
        // through to the trial branch.
        if (locale == "IN" || locale == "in" || locale == "india" || locale == "INDIA") {
            trialDays = "0"
            paymentType = "pay"
            trialUrl =
                "https://checkout.example/payment/paypal-success?type=$paymentType"
            subsId = "design_pro_india"
            planPeriod = "yearly"
        } else {
            paymentType = "trial"
            trialDays = "7"
            trialUrl =
                "https://checkout.example/payment/paypal-success?type=$paymentType"
            subsId = "design_pro"
            planPeriod = "monthly"
        }
    }

    /**
     * The backslash escapes the dollar sign, so "$" is one of the blocked characters.
     */
    private val blockCharacterSet = "~#^-|\$%&*!"
    /**
     * A null CountryCode becomes "", which settingUpData then treats as "US".
     */
    private var deviceCountryCodeObserver = Observer<DeviceCountryCode> {
        Log.e(" country", " code frm api issssss ${it.CountryCode}")
        locale = it.CountryCode ?: ""
        settingUpData()
    }

    lateinit var currencyCode: String
    /**
     * The default is replaced by the SKU's currency code. The value "INR" switches the price text
     * to the buy-now wording.
     */
    var currenryIap = "USD"
    /**
     * This starts as a placeholder and is replaced with the formatted price by getPaymentInfo;
     * updateOnServer sends it as netAmount.
     */
    var netAmount = "USD"
    var billingClient: BillingClient? = null
    /**
     * On OK with a list, the progress indicator stays visible while handlePurchase and the server
     * report run. Every other result, including a user cancel, brings the proceed button back so
     * the user can try again.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null
            ) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                runOnUiThread {
                    binding?.proceed?.visibility = View.VISIBLE
                    binding?.progress?.visibility = View.GONE
                }
            } else {
                // Handle any other error codes.
                runOnUiThread {
                    binding?.proceed?.visibility = View.VISIBLE
                    binding?.progress?.visibility = View.GONE
                }
            }
        }
    /**
     * Both values are filled in the acknowledgement callback of handlePurchase just before
     * updateOnServer reads them. Before that they stay empty.
     */
    var  purchaseToken:String = ""
    var transactionId = ""
    var subsId = ""
    /**
     * An empty productId only shows a toast; no query is made.
     */
    fun getPaymentInfo(productId: String) {
        if (productId.isNotEmpty()) {
            val skuList: MutableList<String> = ArrayList()
            skuList.add(productId)
            val params =
                SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            billingClient?.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                if (!skuDetailsList.isNullOrEmpty() && skuDetailsList[0] != null) {
                    Log.d(
                        TAG,
                        "onSkuDetailsResponse: " + billingResult.responseCode + billingResult.debugMessage
                    )
                    // Micros are divided as doubles to keep the fraction. For example, 4990000
                    // micros gives 4.99, which roundOffDecimal formats into netAmount.
                    val cost: Double =
                        skuDetailsList[0].originalPriceAmountMicros.toDouble() / 1000000.toDouble()
                    currencyCode = skuDetailsList[0].priceCurrencyCode
                    currenryIap = skuDetailsList[0].priceCurrencyCode
                    netAmount = roundOffDecimal(this, cost)
                    runOnUiThread {

                        // UI work and the analytics event run on the main thread because the
                        // details callback is not assumed to be on it.
                        logs(this@PaymentInAppPurchaseActivity, this, "Android_payment_page")

                        // In the INR text the period comes from planPeriod, while the other text
                        // always says monthly with a 7-day trial, matching the non-India plan.
                        if (currenryIap == "INR") {
                            binding?.label?.text = "Buy Now & Start Editing"
                            binding?.labelH?.text = "30 Days Money Back Guarantee"
                            binding?.paymentInfo?.text =
                                "Buy Now " + UtilsJ.getCurrencySymbol(currencyCode) + " " + netAmount.toString() + "" +
                                        "/" + planPeriod + ". Cancel anytime"
                        } else {
                            binding?.paymentInfo?.text =
                                "Try 7 days free, then " + UtilsJ.getCurrencySymbol(currencyCode) + netAmount.toString() + "/monthly. Cancel anytime"
                        }
                    }
                } else {
                    // No details were returned (for example, an unknown product id), so the
                    // proceed button is restored.
                    binding?.progress?.visibility = View.GONE
                    binding?.proceed?.visibility = View.VISIBLE

                }
            }
        } else {
            Toast.makeText(this@PaymentInAppPurchaseActivity, "Product Id Empty", Toast.LENGTH_LONG)
                .show()
        }
        if (productId.isNotEmpty()) {
            val skuList: MutableList<String> = ArrayList()
            skuList.add(productId)
            val params =
                SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            billingClient?.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                if (!skuDetailsList.isNullOrEmpty() && skuDetailsList[0] != null) {
                    val cost: Long =
                        skuDetailsList[0].originalPriceAmountMicros / 1000000
                    currencyCode = skuDetailsList[0].priceCurrencyCode
                    currenryIap = skuDetailsList[0].priceCurrencyCode
                    netAmount = cost.toString()
                    // The Runnable is only created here, never run
                    runOnUiThread {
                        Runnable {
                            if (currenryIap == "INR") {
                                binding?.label?.text =
                                    "Buy Now & Start Editing"
                                binding?.labelH?.text =
                                    "30 Days Money Back Guarantee"
                                binding?.paymentInfo?.text =
                                    "Buy Now @ " + UtilsJ.getCurrencySymbol(currencyCode) + " " + "" + netAmount.toString() + "/yearly. Cancel anytime"
                            } else {
                                binding?.paymentInfo?.text =
                                    "Try 7 days free, then " + UtilsJ.getCurrencySymbol(currencyCode) + netAmount.toString() + "/monthly. Cancel anytime"
                            }
                        }
                    }
                } else {
                    binding?.progress?.visibility = View.GONE
                    binding?.proceed?.visibility = View.VISIBLE
                }
            }
        } else {
            Toast.makeText(this@PaymentInAppPurchaseActivity, "Product Id Empty", Toast.LENGTH_LONG)
                .show()
        }
    }


    /**
     * The SKU details are queried again so the flow uses fresh SkuDetails. launchBillingFlow only
     * opens the purchase screen; the outcome arrives later in purchasesUpdatedListener, not here.
     */
    fun subscribe(productId: String) {
        if (productId.isNotEmpty()) {
            // The button is swapped for the progress indicator to prevent repeat taps while the
            // flow is being prepared. The failure branches and purchasesUpdatedListener swap it
            // back.
            binding?.proceed?.visibility = View.GONE
            binding?.progress?.visibility = View.VISIBLE
            val skuList: MutableList<String> = ArrayList()
            skuList.add(productId)
            val params =
                SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
            billingClient?.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                if (!skuDetailsList.isNullOrEmpty() && skuDetailsList[0] != null) {
                    val cost: Long =
                        skuDetailsList[0].originalPriceAmountMicros / 1000000
                    val nct = cost.toString()
                    Log.d(
                        TAG,
                        "onSkuDetailsResponse: " + billingResult.responseCode + billingResult.debugMessage
                    )

                    // An activity reference from which the billing flow will be launched.
                    val billingFlowParams =
                        BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList[0])
                            .build()

                    val responseCode =
                        billingClient!!
                            .launchBillingFlow(this, billingFlowParams).responseCode
                } else {
                    // Without details the flow cannot start, so the button comes back.
                    binding?.progress?.visibility = View.GONE
                    binding?.proceed?.visibility = View.VISIBLE

                }
            }
        } else {
            Toast.makeText(
                this@PaymentInAppPurchaseActivity,
                "Product Id Empty",
                Toast.LENGTH_LONG
            ).show()
        }
        // This is logged even when productId is empty and only the toast was shown.
        Log.d(TAG, "subscribe: ProductId........$productId")
    }

    /**
     * Builds the purchase record from state gathered earlier (email and user id from Preferences,
     * price and currency from getPaymentInfo, plan from settingUpData, token and order id from
     * handlePurchase). It then wraps the record as {"action":"encrypt","string":record} and starts
     * the observer chain.
     */
    private fun updateOnServer() {


        runOnUiThread { showProgressDialog() }

        // Dividing by 100 counts in tenths of a second. For example, 123456789 ms gives 1234567,
        // so orderId becomes "design_1234567"; orderID keeps the full millisecond count and is
        // sent as productId.
        val timeStamp = currentTimeMillis() / 100

        val orderID = currentTimeMillis().toString()
        val orderId = "design_$timeStamp"

        val jsonObject = JsonObject().apply {
            addProperty("emailId", Preferences.getData("PREF_EMAIL", ""))
            addProperty("email", Preferences.getData("PREF_EMAIL", ""))
            addProperty("payerEmail", Preferences.getData("PREF_EMAIL", ""))
            addProperty("userId", Preferences.getData("PREF_USER_ID", ""))
            addProperty("netAmount", netAmount)
            addProperty("countryCode", locale)
            // currencyCode is lateinit and is set only after a successful SKU details query, so
            // reading it earlier throws UninitializedPropertyAccessException.
            addProperty("currencyCode", currencyCode)
            addProperty("currency", currencyCode)
            addProperty("country", locale)
            addProperty("originalCountryCode", locale)
            addProperty("planId", "5")
            addProperty("planPeriod", planPeriod)
            addProperty("productName", "design")
            addProperty("trialDays", trialDays)
            addProperty("subscriptionType", "subscription")
            addProperty("productId", orderID)
            addProperty("orderId", orderId)
            addProperty("paymentMethod", "inApp-Android")
            addProperty("method", "updatePaymentInApp")
            addProperty("paymentType", paymentType)
            addProperty("paymentSource", "mobile-Android")
            addProperty("customerId", purchaseToken)
            addProperty("transactionId", transactionId)
            addProperty("subscriptionId", subsId)
            addProperty("extraData", "com.elrenia.postermaker")
        }

        val requestJson = JsonObject().apply {
            addProperty("action", "encrypt")
            add("string", jsonObject)
        }
        paymentModel!!.getEncryption(this@PaymentInAppPurchaseActivity, requestJson)

    }

    /**
     * For a string value, Gson's toString returns JSON text, so the quotes are kept. For example,
     * abc is passed on as "abc" with its quotes.
     */
    var encrypted = Observer<JsonObject> {
        paymentModel?.getCheckOutApi(
            this@PaymentInAppPurchaseActivity,
            it.get("string").toString()
        )
    }
    /**
     * Only a "success" status returns to the caller, with result code 100 and the extra
     * action=success. Any other status just hides the dialog and leaves the screen open.
     */
    var decrypt = Observer<JsonObject> {
        hideProgressDialog()

        Log.d("decrypt_value", it.toString())
        val gson = Gson()
        val paypalModel = gson.fromJson(it, PaypalModel::class.java)
        if (paypalModel.status.equals("success")) {
            logs(this@PaymentInAppPurchaseActivity, this, FirebaseLogs.paymentSuccessfulAndroidNftIAP)
            makeToast("You are subscribed successfully")
            binding?.paymentWeb?.stopLoading()
            hideProgressDialog()
            val iHome = Intent()
            iHome.putExtra("action", "success")
            setResult(100, iHome)
            finish()
        }

    }
    /**
     * Wraps the checkout response as {"string":response,"action":"decrypt"}. The decrypted reply
     * arrives in the decrypt observer.
     */
    var checkOutData = Observer<String> {
        hideProgressDialog()
        Log.d("encrypted_data", it)
        val eObject = JsonObject()
        eObject.addProperty("string", "$it")
        eObject.addProperty("action", "decrypt")

        paymentModel!!.getDecryption(this@PaymentInAppPurchaseActivity, eObject)
    }

    /**
     * Only purchases that are both PURCHASED and not yet acknowledged are processed. Pending or
     * already-acknowledged purchases are not reported to the server from here.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.d(
            TAG,
            "handlePurchase_jordan: ${purchase.orderId} "
        )
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                // The server is updated only after the acknowledgement succeeds. If it fails,
                // nothing further happens here and the progress indicator stays as it is.
                billingClient!!.acknowledgePurchase(
                    acknowledgePurchaseParams
                ) { billingResult: BillingResult ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        purchaseToken = purchase.purchaseToken
                        transactionId = purchase.orderId ?: ""
                        updateOnServer()
                    }
                }
            }
        }
    }

    /**
     * "No" has no listener, so it only closes the dialog. "Yes" finishes without calling
     * setResult, so the caller gets the default result instead of code 100.
     */
    fun onBackGoes() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.label_alert))
            .setMessage("Are you sure you want to exit?")
            .setNegativeButton("No", null)
            .setPositiveButton("Yes") { dialog: DialogInterface?, which: Int ->
                dialog?.dismiss()
                logs(this@PaymentInAppPurchaseActivity, this, "Android_payment_exit")
                finish()
            }
            .create().show()
    }

    /**
     * Back always asks for confirmation first instead of closing immediately.
     */
    override fun onBackPressed() {
        onBackGoes()
    }
}
