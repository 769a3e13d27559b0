/*
 * Shows credit bundles sold as Google Play in-app products and lets the user buy one. It also
 * sends the purchase and the user's metered-billing state to a backend through ViewPaymentModel.
 * Every backend call follows one chain: a request JsonObject is wrapped with action "encrypt", and
 * the encrypted string returns on encryptionData. The encrypted observer sends it to the API named
 * by the shared method field, and the reply arrives on its own LiveData and goes to getDecryption.
 * The decrypt observer then handles the plain JSON by branching on method again, so method must
 * name the step whose reply is pending, and each new request overwrites it. On load the chain runs
 * the active-plan check (with a subscription if needed), pricing and balance, credit usage, then
 * the exchange rate; a purchase is consumed, then runs add-fund and a log update, after which the
 * screen finishes with result 101.
 */
package com.elrenia.postermaker.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityBundlePaymentBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.CustomComparator
import com.elrenia.postermaker.util.logs
import com.elrenia.postermaker.util.roundOffDecimal
import com.elrenia.postermaker.util.svgimage.UtilsJ
import com.elrenia.postermaker.view.adapter.BundleAdapter
import com.elrenia.postermaker.view.dialog.AddFundBottomSheetFragment
import com.elrenia.postermaker.view.interfaces.BundleInterface
import com.elrenia.postermaker.view.interfaces.MeteredBillingModel
import com.elrenia.postermaker.view.model.BundleModel
import com.elrenia.postermaker.view.model.DeviceCountryCode
import com.elrenia.postermaker.view.model.PaymentDetails
import com.elrenia.postermaker.view.model.UsageModel
import com.elrenia.postermaker.view.viewmodel.ViewPaymentModel

import java.text.DateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Implements BundleInterface so BundleAdapter can report the picked bundle through passBundle, and
 * View.OnClickListener for the header and buy buttons registered in onCreate.
 */
class BundlePaymentActivity : AppBaseActivity(), BundleInterface, View.OnClickListener {

    /**
     * Obtained in onCreate; holds the LiveData each chain step reports on and the encrypt, decrypt
     * and API calls. Calls made with ?. are skipped while it is null, while the !! calls would
     * throw.
     */
    var paymentModel: ViewPaymentModel? = null
    /**
     * Two-letter country from the device-country reply, set to "US" when that reply has none; sent
     * as "country" in the add-fund request.
     */
    var locale: String = ""
    var TAG = "BundlePaymentActivity"

    lateinit var planName: String
    lateinit var planPrice: String

    var purchaseToken: String = ""
    var transactionId: String = ""

    /**
     * Display name derived from locale; only logged.
     */
    var countryName: String = ""

    /**
     * Set from the countryCode LiveData and left unchanged by empty replies; used in the
     * exchange-rate request and the add-fund logs.
     */
    var countryCode: String = ""


    var trialDays: String = "0"
    var trialUrl: String = ""

    /**
     * payment_status from PaymentDetails; "complete" skips the active-plan check and goes straight
     * to pricing.
     */
    var paymentStatus: String = "trial"
    /**
     * Product id of the bundle picked in passBundle. pay uses it as the SKU, and the add-fund
     * request sends it as subscriptionId. While it is empty, pay only shows a "Product Id Empty"
     * toast.
     */
    var subsId: String = ""

    /**
     * Price of the SKU last passed to pay, as text in major units, e.g. 5000000 micros gives
     * "5.0"; sent as the add-fund amount and logged.
     */
    var netAmount: String = ""

    /**
     * Backing list of BundleAdapter; filled and sorted in getPaymentInfo.
     */
    var data = ArrayList<BundleModel>()
    var tempData = ArrayList<BundleModel>(4)
    /**
     * Bundle last picked in passBundle; its desc is sent in the add-fund request.
     */
    var currentModel: BundleModel = BundleModel()

    // Name of the pending API step; decides how encrypted/decrypted responses are handled.
    var method: String = ""

    /**
     * Currency value from PaymentDetails; sent as "currency" in the plan-upgrade request and
     * logged as the symbol.
     */
    var currencySymbol = ""
    /**
     * Product id from the productId LiveData; used in the pricing, credit-usage, subscription and
     * add-fund requests. The plan chain reads it, so that reply must arrive before the pricing
     * request is built.
     */
    var strProductId = ""
    /**
     * planId and planPeriod come from PaymentDetails and are used only for the plan-upgrade
     * request.
     */
    var planId = ""
    var planPeriod = ""

    /**
     * Last decoded pricing reply. Its first meteredBillingArr entry supplies the wallet currency
     * and usage rates, and userBalance_2 supplies the balance that is shown and logged.
     */
    var meteredBillingModel: MeteredBillingModel = MeteredBillingModel()

    /**
     * Wallet currency from the first meteredBillingArr entry, or "0" when there is none. It is
     * assigned only in the meter_billing_credit branch of decrypt, and being lateinit it must be
     * set there before onClick or callWebApi read it.
     */
    lateinit var currencyCode: String
    /**
     * Play store currency, taken from each SKU handled in getPaymentInfo so the last one is kept.
     * A Play purchase is offered only when it equals currencyCode.
     */
    var googlePlayStoreCurrency = ""

    /**
     * Extra NFT-generation count and cost passed in by the caller; a non-zero nft_extra_amount
     * selects the addFundForNftGen log after funds are added.
     */
    var nft_extra_no: Int? = 0
    var nft_extra_amount: Double? = 0.0
    /**
     * Requested NFT count from the intent; it stays "" when the extra is absent and is logged in
     * the NFT add-fund case.
     */
    var num_nft_requested: String? = ""

    /**
     * Mint counterparts, initialised from the NFT values (0 and 0.0 at construction) and
     * overwritten in onCreate from their own extras. A non-zero mint_extra_amount selects the
     * AddFundforMint log only when nft_extra_amount is 0.0.
     */
    var mint_extra_no: Int? = nft_extra_no
    var mint_extra_amount: Double? = nft_extra_amount

    /**
     * Sets locale from the device-country reply, using "US" when the code is null or empty. It
     * then derives countryName, e.g. "US" gives "United States" under an English default locale.
     */
    private val deviceCountryCodeObserver = Observer<DeviceCountryCode> { deviceCountryCode ->
        Log.e(" country", " code frm api issssss " + deviceCountryCode.CountryCode)
        locale = deviceCountryCode.CountryCode ?: ""

        if (locale.isEmpty()) locale = "US"
        Locale("", locale).getDisplayCountry()

        countryName = Locale("", locale).getDisplayCountry()
        Log.d(TAG, "onCreate: $countryName")


    }

    private fun getCountryCode_2() {}

    /**
     * Failure handler shared by every ViewModel call: hides the progress dialog and shows a
     * generic retry message. No further chain step is started.
     */
    var failure = Observer<String> {
        hideProgressDialog()
        val message = resources.getString(R.string.error_try_after_some_time)

        makeToast(message)
    }





    /**
     * First half of every chain: takes the encrypted request under "string" and calls the API that
     * matches method. The active-plan check and the plan subscription both go through
     * updateMeterLogs, whose reply returns on meterLogs. A method with no branch here drops the
     * request.
     */
    var encrypted = Observer<JsonObject> { encryptedData ->

        Log.d("encrypted_data", encryptedData["string"].toString())


        if (method == "credit_usgage") {
            paymentModel?.getCreditBalance(this@BundlePaymentActivity, encryptedData["string"].toString())
        } else if (method == "meter_billing_credit") {
            paymentModel?.getPricingApiOnCountryBasis(this@BundlePaymentActivity, encryptedData["string"].toString())
        } else if (method == "add_fund") {
            paymentModel?.addFund(this@BundlePaymentActivity, encryptedData["string"].toString())
        } else if (method == "credit_value") {
            paymentModel?.creditValue(this@BundlePaymentActivity, encryptedData["string"].toString())
        } else if (method == "check_current_active_plan" || method == "subscribe_plan") {
            paymentModel?.updateMeterLogs(this@BundlePaymentActivity, encryptedData.get("string").toString())
        }


    }


    /**
     * Reply to the pricing API; it is decrypted and handled in the meter_billing_credit branch of
     * decrypt.
     */
    private val getMeterBillingData = Observer<String> { data ->
        Log.d("metered_encrypted_data", data)

        val octnData = JsonObject()
        octnData.addProperty("string", data)
        octnData.addProperty("action", "decrypt")
        paymentModel?.getDecryption(this@BundlePaymentActivity, octnData)
    }

    /**
     * Reply to the exchange-rate API; it is decrypted and handled in the credit_value branch.
     */
    var creditValue = Observer<String> { data ->
        Log.d("metered_encrypted_data", data)

        val octnData = JsonObject()
        octnData.addProperty("string", data)
        octnData.addProperty("action", "decrypt")
        paymentModel?.getDecryption(this@BundlePaymentActivity, octnData)


    }

    /**
     * Fires when the add-fund log update completes, which is the last step after a purchase. It
     * returns result code 101 with action "success" to the caller and closes the screen.
     */
    var updateLogsValue = Observer<String> {


        val returnIntent = Intent().apply {
            putExtra("action", "success")
        }
        setResult(101, returnIntent)
        finish()

    }

    /**
     * Reply to updateMeterLogs, used by both the active-plan check and the subscription. An empty
     * or null reply is dropped, which ends that chain with no further request.
     */
    var meterLogs = Observer<String> { data ->

        if (data == "" || data == null) {

            return@Observer
        }
        Log.d(TAG, ": ")
        val octnData = JsonObject()
        octnData.addProperty("string", data)
        octnData.addProperty("action", "decrypt")
        paymentModel?.getDecryption(this@BundlePaymentActivity, octnData)
    }

    /**
     * Second half of every chain: the decrypted JSON is handled by the branch that method names.
     * Several branches start the next request, which rewrites method before its reply arrives.
     */
    var decrypt = Observer<JsonObject> { decryptedData ->
        Log.d("decrypt_value", decryptedData.toString())
        val gson = Gson()
        if (method == "credit_usgage") {
            hideProgressDialog()

            // Usage entries are matched by product name, and each sets its remaining free count.
            // Example: giftedItem 10 and totalusage 3 shows "7"; totalusage 10 or more shows "0",
            // because the >= test is checked first.
            val model = gson.fromJson(decryptedData as JsonElement, UsageModel::class.java)
            Log.d(TAG, "Response Credit Score: $decryptedData")
            Log.d(TAG, "Size: ${model.data?.size}")


            runOnUiThread {

                model.data?.forEachIndexed { index, data ->


                    if (data.product == "NftGenerations") {
                        if ((data.totalusage?.toInt() ?: 0) >= (data.giftedItem?.toInt() ?: 0)) binding.txtFreeGeneration.text =
                            "0"

                        else if ((data.totalusage?.toInt() ?: 0) <= (data.giftedItem?.toInt() ?: 0)) binding.txtFreeGeneration.text =
                            (data.giftedItem?.toInt()?.minus(
                                (data.totalusage?.toInt() ?: 0)
                            )).toString()
                        else binding.txtFreeGeneration.text = data.giftedItem.toString()


                        // Works as continue: moves on to the next usage entry.
                        return@forEachIndexed
                    }

                    if (data.product == "Polygonminting") {

                        if ((data.totalusage?.toInt() ?: 0) >= (data.giftedItem?.toInt() ?: 0)) binding.txtFreeMinting.text =
                            "0"

                        else if ((data.totalusage?.toInt() ?: 0) <= (data.giftedItem?.toInt() ?: 0)) binding.txtFreeMinting.text =
                            (data.giftedItem?.toInt()?.minus(
                                (data.totalusage?.toInt() ?: 0)
                            )).toString()
                        else binding.txtFreeGeneration.text = data.giftedItem.toString()
                        return@forEachIndexed
                    }

                }
            }
            // Next load step: the exchange-rate request, which sets method to credit_value.
            getCreditValue(countryCode)


        } else if (method == "meter_billing_credit") {
            Log.d(TAG, "Response Meter Billing: $decryptedData")

            // Kept in the field so later steps, the exchange-rate label and the add-fund logs, can
            // read its currency, rates and balance.
            meteredBillingModel =
                gson.fromJson(decryptedData as JsonElement, MeteredBillingModel::class.java)


            // The status only affects logging; the branch goes on for any status.
            if (meteredBillingModel.status.equals("success", ignoreCase = false)) {
                Log.d(TAG, ": Metered Billing ${meteredBillingModel.status}")
            }
            runOnUiThread {
                // The balance label is the symbol for the first entry's currency followed by the
                // balance passed through roundOffDecimal; a missing balance is rounded as 0.0.
                binding.txtBalance.text = UtilsJ.getCurrencySymbol(meteredBillingModel.meteredBillingArr?.getOrNull(0)?.currency) + roundOffDecimal(this@BundlePaymentActivity, meteredBillingModel.userBalance_2?.userBalance?.toDouble()?:0.0)
                Log.e(" currencyCode"," issssss " + (meteredBillingModel.meteredBillingArr?.getOrNull(0)?.currency ?: "0"))
                 // The only assignment of currencyCode; onClick and callWebApi depend on it.
                 currencyCode = (meteredBillingModel.meteredBillingArr?.getOrNull(0)?.currency ?: "0")
            }



            Log.d("metered_decrypt_value", decryptedData.toString())
            // Next load step: credit usage, which sets method to credit_usgage.
            getCreditUsage()
        } else if (method == "add_fund") {

            Log.d(TAG, "Add Fund: $decryptedData")
            // Reached from the add_fund observer after the add-fund API replied. The log sent
            // below depends on the extra cost the caller passed: nft_extra_amount 2.5 picks the
            // NFT log, and both extras at 0.0 pick the plain log at the end.
            makeToast("Funds added successfully")
            val sdf = DateFormat.getDateTimeInstance()
            val currentDate = sdf.format(Date())
            logs(this@BundlePaymentActivity, this@BundlePaymentActivity, "Android_add_fund_log")
            // The NFT case is checked first, so when both extras are non-zero only the NFT log is
            // sent. The !! below hold because onCreate assigns these from non-null intent
            // defaults.
            if ( nft_extra_amount != 0.0   ) {


                var logs: HashMap<String, Any> = hashMapOf()
                logs.put("addFundRequired", true)
                logs.put("amount", netAmount)
                logs.put("country",  countryCode)
                logs.put("currency",  currencyCode)
                logs.put("symbol",  currencySymbol)
                logs.put("paymentMethod", "IAP_Android")
                logs.put("userId",  Preferences.getData("PREF_USER_ID","") ?: "")
                logs.put("email",  Preferences.getData("PREF_EMAIL","") ?: "")
                logs.put("source", "Android")
                logs.put("IAP_Currency", googlePlayStoreCurrency)
                logs.put("extraCost", nft_extra_amount!!)
                logs.put("extraBilledNft", nft_extra_no!!)
                logs.put("num_nft_requested", num_nft_requested!!)
                logs.put("type", "addFundForNftGen")
                logs.put("timestamp", currentDate)
                // Balance from the last pricing reply; it is not refreshed after this purchase.
                var walletBalance =  meteredBillingModel.userBalance_2?.userBalance ?: "0"
                logs.put("walletBalance",walletBalance)

                var nftGenRate =  meteredBillingModel.meteredBillingArr?.getOrNull(0)?.extraUsageCharges?.nftGenerationsPrice ?: "0"
                logs.put("nftGenRate",nftGenRate)
                // The reply to updateLogs reaches updateLogsValue, which finishes the screen. The
                // return keeps the later cases from sending a second log.
                paymentModel?.updateLogs(logs, "addfund")
                return@Observer
            }

            // Mint case, reached only when nft_extra_amount is 0.0.
            if (mint_extra_amount != 0.0) {
                var logs: HashMap<String, Any> = hashMapOf()
                logs.put("addFundRequired", true)
                logs.put("amount", netAmount)
                logs.put("country",  countryCode)
                logs.put("currency",  currencyCode)
                logs.put("currencySymbol",  currencySymbol)
                logs.put("paymentMethod", "IAP_Android")
                logs.put("source", "Android")
                logs.put("email",  Preferences.getData("PREF_EMAIL","") ?: "")
                logs.put("userId",  Preferences.getData("PREF_USER_ID","") ?: "")
                logs.put("IAP_Currency", googlePlayStoreCurrency)
                logs.put("mint_extra_amount", mint_extra_amount!!)
                logs.put("freeMint", mint_extra_no!!)
                logs.put("type", "AddFundforMint")

                var mintingRate =  meteredBillingModel.meteredBillingArr?.getOrNull(0)?.extraUsageCharges?.polygonmintingPrice ?: "0"
                logs.put("mintingRate",mintingRate)
                logs.put("timestamp", currentDate)
                var walletBalance =  meteredBillingModel.userBalance_2?.userBalance ?: "0"
                logs.put("walletBalance",walletBalance)
                paymentModel?.updateLogs(logs, "addfund")
                return@Observer
            }
            // Plain purchase log without extra-usage fields, used when both extra amounts are 0.0.
            var logs: HashMap<String, Any> = hashMapOf()
            logs.put("amount", netAmount)
            logs.put("country",  countryCode)
            logs.put("currency",  currencyCode)
            logs.put("symbol",  currencySymbol)
            logs.put("paymentMethod", "IAP_Android")
            logs.put("email",  Preferences.getData("PREF_EMAIL","") ?: "")
            logs.put("userId",  Preferences.getData("PREF_USER_ID","") ?: "")
            logs.put("source", "Android")
            logs.put("IAP_Currency", googlePlayStoreCurrency)
            logs.put("timestamp", currentDate)
            var walletBalance =  meteredBillingModel.userBalance_2?.userBalance ?: "0"
            logs.put("walletBalance",walletBalance)
            paymentModel?.updateLogs(logs, "addfund")

        } else if (method == "credit_value") {
            // End of the load chain; no further request is started from here.
            hideProgressDialog()
            Log.d(TAG, "Credit Value: ${decryptedData.get("rate")}")
            val value = decryptedData.get("rate").toString()
            // The label uses the wallet currency from the pricing reply, which the chain handles
            // two steps earlier.
            binding.OneCreditPrice.text =
                "1 credit equals to ${UtilsJ.getCurrencySymbol(meteredBillingModel.meteredBillingArr?.getOrNull(0)?.currency)}$value"

        } else if (method == "check_current_active_plan") {



            Log.e(TAG, "check_current_active_plan: ${(decryptedData.get("data") as JsonObject).getAsJsonPrimitive("activeMeterBilingPlan")}" )

            // Reads data.activeMeterBilingPlan. When true, the chain goes straight to pricing;
            // when false, it first subscribes the user to the meter-billing plan.
            if ((decryptedData.get("data") as JsonObject).getAsJsonPrimitive("activeMeterBilingPlan").asBoolean) {
                getPricingOnCountryBasis(strProductId)


            } else {
                // Set before the request so both the encrypted and the decrypt observers treat
                // this reply as the subscription step.
                method = "subscribe_plan"
                val json = JsonObject().apply {
                    addProperty("productId", strProductId)
                    addProperty("method", "meterBillingPlanDataUpgrade")
                    addProperty("productType", "design")
                    addProperty("userId", Preferences.getData("PREF_USER_ID",""))
                    addProperty("planId", planId)
                    addProperty("currentPlanId", "1")
                    // An empty planPeriod from PaymentDetails is sent as "monthly".
                    if (planPeriod == "") addProperty("billingCycle", "monthly")
                    else addProperty(
                        "billingCycle",
                        planPeriod
                    )
                    addProperty("currentSubscriptionPeriod", "")
                    addProperty("isUpgradePayment", 2)
                    addProperty("currency", currencySymbol)
                    addProperty("resellerId", 0)
                }


                val jsonObject = JsonObject()
                jsonObject.addProperty("action", "encrypt")
                jsonObject.add("string", json)
                paymentModel?.getEncryption(this@BundlePaymentActivity, jsonObject)
            }

        } else if (method == "subscribe_plan") {


            Log.e(" subscribed", " successfully " + decryptedData)
            // After subscribing, the load chain goes on to pricing, as it does when a plan is
            // already active.
            getPricingOnCountryBasis(strProductId)
        }
    }

    /**
     * Reply to the add-fund API. method is set again here so the decrypt observer takes the
     * add_fund branch for this reply.
     */
    var add_fund: Observer<String> = Observer<String> { data ->
        method = "add_fund"
        hideProgressDialog()

        Log.d("encrypted_data", data)
        val octnData = JsonObject()
        octnData.addProperty("string", data)
        octnData.addProperty("action", "decrypt")
        paymentModel!!.getDecryption(this@BundlePaymentActivity, octnData)

    }



    lateinit var binding: ActivityBundlePaymentBinding
    lateinit var adapter1: BundleAdapter
    /**
     * Built in billingConnect and used by getPaymentInfo, pay and handlePurchase.
     */
    var billingClient: BillingClient? = null

    /**
     * Vertical list over data. The adapter gets this activity as BundleInterface, so a picked row
     * comes back through passBundle.
     */
    override fun initController() {
        val layoutManager = LinearLayoutManager(this@BundlePaymentActivity, RecyclerView.VERTICAL, false)
        binding.bundleListPayment.layoutManager = layoutManager
        adapter1 = BundleAdapter(this@BundlePaymentActivity, data, this)
        binding.bundleListPayment.adapter = adapter1

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBundlePaymentBinding.inflate(LayoutInflater.from(this@BundlePaymentActivity))
        setContentView(binding.root)

        paymentModel = ViewModelProviders.of(this).get(ViewPaymentModel::class.java)

        // Extra usage figures from the caller; a missing extra defaults to 0 or 0.0, which sends
        // add-fund logging to the plain case.
        nft_extra_no =intent.getIntExtra("nft_extra_no", 0)
        nft_extra_no =intent.getIntExtra("nft_extra_no", 0)
         nft_extra_amount = intent.getDoubleExtra("nft_extra_amount", 0.0)
         nft_extra_amount = intent.getDoubleExtra("nft_extra_amount", 0.0)
         mint_extra_amount = intent.getDoubleExtra("mint_extra_amount", 0.0)
         mint_extra_amount = intent.getDoubleExtra("mint_extra_amount", 0.0)

        if (intent.getStringExtra("num_nft_requested") != null) num_nft_requested= intent.getStringExtra("num_nft_requested")

        mint_extra_no = intent.getIntExtra("mint_extra_no", 0)
        mint_extra_no = intent.getIntExtra("mint_extra_no", 0)




        // The header shows the credits title and hides the design layout.
        binding.include.layDesign.visibility = View.GONE
        binding.include.layHeader.visibility = View.VISIBLE
        binding.include.tvTitle.text = getString(R.string.credits)



        // Clicks on these three views are dispatched to onClick.
        setDebounceClickListener(binding.include.ivLogoHeader, this@BundlePaymentActivity)

        setDebounceClickListener(binding.buyNow, this@BundlePaymentActivity)


        setDebounceClickListener(binding.buy, this@BundlePaymentActivity)


        // Starts the Play billing connection; the SKU list is queried in its callback, so the
        // bundles appear once that reply arrives.
        billingConnect()


        // Each LiveData carries one step of the chains. Observing with this activity as owner
        // stops delivery once it is destroyed.
        paymentModel?.encryptionData?.observe(this, encrypted)
        paymentModel?.paymentDetailsObserver?.observe(this, paymentDetailsObserver)
        paymentModel?.failureObserver()?.observe(this, failure)

        paymentModel?.countryCode?.observe(this, countryCodeObserve)
        paymentModel?.decryptedData?.observe(this, decrypt)
        paymentModel?.checkOutData?.observe(this, add_fund)
        paymentModel?.getCreditBalance?.observe(this, getCreditBalance)

        paymentModel?.productId?.observe(this, getProductId)
        paymentModel?.pricingOnCountryBasis?.observe(this, getMeterBillingData)
        paymentModel?.creditValue?.observe(this, this.creditValue)
        paymentModel?.meterLogs?.observe(this, this.meterLogs)
        paymentModel?.updateLogsValue?.observe(this, this.updateLogsValue)

        paymentModel?.deviceCountryCode?.observe(this, deviceCountryCodeObserver)

        // The dialog stays until a step hides it: failure, the credit-usage reply, credit_usgage,
        // credit_value or the add-fund reply.
        showProgressDialog()
        // Four independent loads. Payment details start the plan chain, and the pricing step of
        // that chain reads strProductId set by the productId reply.
        paymentModel?.getDeviceCountryCode(this@BundlePaymentActivity)
        paymentModel?.getPaymentDetails()
        paymentModel?.getCountryCode_2()
        paymentModel?.getProductId_2()
        initController()
    }


    /**
     * Requests extra-service usage for the product; the reply comes back on getCreditBalance and
     * is handled in the credit_usgage branch.
     */
    private fun getCreditUsage() {
        method = "credit_usgage"

        val j = JsonObject().apply {
            addProperty("userId", Preferences.getData("PREF_USER_ID",""))
            addProperty("productName", "design")
            addProperty("method", "getServiceExtraUsages")
            addProperty("productId", strProductId)


        }

        val jsonObject = JsonObject()
        jsonObject.addProperty("action", "encrypt")
        jsonObject.add("string", j)




        Log.d(TAG, "getCreditUsage: $jsonObject")
        paymentModel!!.getEncryption(this@BundlePaymentActivity, jsonObject)

    }

    /**
     * Requests the exchange rate for the countryCode field; the reply arrives on creditValue and
     * is handled in the credit_value branch.
     */
    private fun getCreditValue(currency: String) {
        showProgressDialog()
        method = "credit_value"

        val j = JsonObject().apply {
            addProperty("countryCode", countryCode)
            addProperty("method", "exchangeRate")

        }

        val jsonObject = JsonObject()
        jsonObject.addProperty("action", "encrypt")
        jsonObject.add("string", j)



        Log.d(TAG, "getCreditUsage: $jsonObject")
        paymentModel!!.getEncryption(this@BundlePaymentActivity, jsonObject)

    }

    /**
     * Back from the detail view returns to the bundle list; only back from the list leaves the
     * screen.
     */
    override fun onBackPressed() {
        if (binding.bundleListPayment.visibility == View.VISIBLE) super.onBackPressed()
        else prevPage()
    }

    /**
     * The listener passed to the builder receives the results of every purchase flow launched by
     * pay.
     */
    private fun billingConnect() {
        billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener)
            .enablePendingPurchases().build()
        billingClient?.let { client ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Only an OK setup with network access loads the SKUs; any other outcome
                    // leaves the list empty.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "onBillingSetupFinished: Connected")
                        if (checkInternetAvailability()) {
                            settingUpData()
                            getPaymentInfo()
                        } else makeToast(getString(R.string.no_internet_connection))
                    }
                }

                // A disconnect is only logged.
                override fun onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingSetupFinished: DISCONNECTED")
                }
            })
        }
    }


    private fun settingUpData() {}

    private fun addPaymentInfo() {
        addProduct1()
        addProduct2()
        addProduct3()
    }

    /**
     * Adds a fixed entry with hard-coded price labels. It is the only addProduct method that
     * refreshes the adapter, so addPaymentInfo calls it last and all three entries appear at once.
     */
    private fun addProduct3() {
        val model = BundleModel()
        model.productId = "credit_new_50000"
        model.currency = ""
        model.displayPrice = "$50"
        model.netPrice = "$50"
        model.productName = ""
        model.desc = getString(R.string.desc_50000)
        model.creditPoints = getString(R.string.credit_1000)
        data.add(model)
        adapter1.notifyDataSetChanged()


    }

    private fun addProduct2() {
        val model = BundleModel()
        model.productId = "credit_25000"
        model.currency = ""
        model.displayPrice = "$25"
        model.netPrice = "$25"
        model.productName = ""
        model.desc = getString(R.string.desc_25000)
        model.creditPoints = getString(R.string.credit_1000)


        data.add(model)


    }

    private fun addProduct1() {
        val model = BundleModel()
        model.productId = "credit_new_5000"
        model.currency = ""
        model.displayPrice = "$5"
        model.netPrice = "$5"
        model.productName = ""
        model.desc = getString(R.string.desc_5000)
        model.creditPoints = getString(R.string.credit_1000)

        data.add(model)


    }


    /**
     * Queries Play for the three credit SKUs and turns each result into a BundleModel; any SKU not
     * named below is skipped.
     */
    fun getPaymentInfo() {
        val skuList: MutableList<String> = ArrayList()
        skuList.add("credit_new_5000")
        skuList.add("credit_25000")
        skuList.add("credit_new_50000")


        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient?.querySkuDetailsAsync(
            params.build()
        ) { billingResult, skuDetailsList ->
            Log.d(
                TAG,
                "onSkuDetailsResponse: " + billingResult.responseCode + billingResult.debugMessage
            )
            Log.d(
                TAG,
                "onSkuDetailsResponse: " + billingResult.responseCode + billingResult.debugMessage
            )
            for (i in 0 until skuDetailsList!!.size) {
                Log.d(
                    TAG,
                    "getPaymentInfo: " + skuDetailsList[i].sku + skuDetailsList[i].price + skuDetailsList[i].originalPriceAmountMicros + skuDetailsList[i].priceAmountMicros + skuDetailsList[i].priceCurrencyCode + skuDetailsList[i].priceAmountMicros
                )
                val model = BundleModel()
                model.colorCode = "#BEF0B0"
                model.productId = skuDetailsList[i].sku
                model.currency = skuDetailsList[i].priceCurrencyCode
                model.displayPrice = skuDetailsList[i].price
                // The original price in major units, e.g. 25000000 micros gives "25.0".
                model.netPrice = ((skuDetailsList[i].originalPriceAmountMicros/1000000.0)).toString()
                googlePlayStoreCurrency = skuDetailsList[i].priceCurrencyCode

                if (skuDetailsList[i].sku == "credit_25000") {
                    model.productName = getString(R.string.title_25000)
                    model.desc = "Get 25 credits that equal ${model.displayPrice} for all your NFT needs. These can be used at once \nor in parts."
                    model.creditPoints = getString(R.string.credit_25000)

                    model.orderBy = 2

                    data.add(model)

                } else if (skuDetailsList[i].sku == "credit_new_5000") {
                    model.productName = getString(R.string.title_5000)
                    model.desc = "Get 5 credits that equal ${model.displayPrice} for all your NFT needs. These can be used at once \nor in parts."
                    model.creditPoints = getString(R.string.credit_5000)

                    model.orderBy = 1

                    data.add(model)

                } else if (skuDetailsList[i].sku == "credit_new_50000") {
                    model.productName = getString(R.string.title_50000)
                    model.desc = "Get 50 credits that equal ${model.displayPrice} for all your NFT needs. These can be used at once \nor in parts."
                    model.creditPoints = getString(R.string.credit_50000)
                    model.orderBy = 3
                    data.add(model)
                }

            }
            // Sorted with CustomComparator, then refreshed on the UI thread, since adapter changes
            // must be made there.
            Collections.sort(data, CustomComparator())

            runOnUiThread {
                adapter1.notifyDataSetChanged()
            }
        }


    }

    /**
     * Queries Play again for the single SKU, records netAmount and launches the purchase flow; the
     * outcome arrives in purchasesUpdatedListener. A null or empty result starts nothing.
     */
    fun pay(productId: String) {

        if (productId.isNotEmpty()) {
            val skuList: MutableList<String> = ArrayList()

            skuList.add(productId)
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            billingClient?.querySkuDetailsAsync(
                params.build()
            ) { billingResult, skuDetailsList ->
                if (skuDetailsList != null) {
                    if (skuDetailsList.getOrNull(0) != null) {
                        netAmount = ((skuDetailsList[0].originalPriceAmountMicros / 1000000.0)).toString()

                        Log.d(
                            TAG,
                            "onSkuDetailsResponse: " + billingResult.responseCode + billingResult.debugMessage
                        )
                        val flowParams =
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList[0]).build()
                        billingClient!!.launchBillingFlow(this, flowParams)
                            .responseCode
                    }
                }
            }
        } else Toast.makeText(this@BundlePaymentActivity, "Product Id Empty", Toast.LENGTH_LONG)
            .show()

        Log.d(TAG, "subscribe: ProductId........$productId")
    }

    /**
     * Only an OK result with purchases goes on; a cancel or error ends the flow without a message.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->

            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            } else {
                billingResult.responseCode
            }
        }

    /**
     * Only PURCHASED purchases are handled, so pending ones are left. Consuming makes the credit
     * product buyable again, and the backend call is made from inside the consume callback.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.d(
            TAG,
            "handlePurchase_robin: " + purchase.orderId + "  " + purchase.purchaseToken + " "
        )
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient!!.consumeAsync(
                params
            ) { billingResult: BillingResult, s: String ->
                Log.d(TAG, "handlePurchase: $purchase")
                Log.d(TAG, "purchase token: " + purchase.purchaseToken)
                Log.d(TAG, "order id: " + purchase.orderId)
                callWebApi(purchase)
            }
        }
    }

    /**
     * Sends the purchase to the backend as addCreditFund, with the purchase token in both
     * transactionId and token. The reply travels through checkOutData to the add_fund observer and
     * then the add_fund branch of decrypt.
     */
    private fun callWebApi(purchase: Purchase?) {
        if (purchase != null) {

            method = "add_fund"
            Log.d(TAG, "callWebApi: purchase token" + purchase.purchaseToken)
            Log.d(TAG, "callWebApi: order_id" + purchase.orderId)
            Log.d(TAG, "callWebApi: productId$strProductId")
            Log.d(TAG, "callWebApi: packageName" + purchase.packageName)
            Log.d(TAG, "callWebApi: currencyCode$currencyCode")
            Log.d(TAG, "callWebApi: skuIs$currencyCode")
            Log.d(TAG, "callWebApi: productName$currencyCode")
            Log.d(TAG, "callWebApi: country$countryName")
            Log.d(TAG, "callWebApi: email" + Preferences.getData("PREF_EMAIL",""))
            Log.d(TAG, "callWebApi: method" + Preferences.getData("PREF_EMAIL",""))
            Log.d(TAG, "callWebApi: productIdWeb$subsId")
            Log.d(TAG,"callWebApi: amount${purchase}")
            Log.d(TAG, "callWebApi: taxAmount${0}")
            Log.d(TAG, "callWebApi: paymentMethod${"inApp-Android"}" )


            // Posted to the UI thread because this method runs from the consume callback.
            runOnUiThread {

                showProgressDialog()

            }

            val json = JsonObject().apply {

                addProperty("email", Preferences.getData("PREF_EMAIL",""))
                addProperty("amount", netAmount)
                addProperty("taxAmount", "0")
                addProperty("currency", currencyCode)
                addProperty("country", locale)
                addProperty("productName", "design")
                addProperty("productId", strProductId)
                addProperty("paymentMethod", "inApp-Android")
                addProperty("method", "addCreditFund")
                addProperty("paymentSource", "mobile-Android")
                addProperty("productName", "design")
                addProperty("transactionId", purchase.purchaseToken)
                addProperty("token", purchase.purchaseToken)
                addProperty("subscriptionId", subsId)

                addProperty("desc", currentModel.desc)
                addProperty("packageName", purchase.packageName)
            }



            val jsonObject = JsonObject()
            jsonObject.addProperty("action", "encrypt")
            jsonObject.add("string", json)




            Log.d(TAG, "callWebApi: $jsonObject")
            paymentModel!!.getEncryption(this@BundlePaymentActivity, jsonObject)

        }
    }


    /**
     * Called by the adapter when a bundle is picked. It tints the detail card for the product,
     * stores the pick for pay and callWebApi, and switches to the detail view. An unknown product
     * id keeps the current background.
     */
    override fun passBundle(model: BundleModel) {
        currentModel = model!!

        when (model.productId) {
            "credit_25000" -> {
                binding.detailPaymentChild.background =
                    ContextCompat.getDrawable(this@BundlePaymentActivity, R.drawable.rounded_skyblue)
            }
            "credit_new_5000" -> {
                binding.detailPaymentChild.background =
                    ContextCompat.getDrawable(this@BundlePaymentActivity, R.drawable.rounded_yellow)
            }
            "credit_new_50000" -> {
                binding.detailPaymentChild.background =
                    ContextCompat.getDrawable(this@BundlePaymentActivity, R.drawable.rounded_magenta)
            }
        }
        currentModel = model
        subsId = model.productId.toString()



        binding.description.text = model.desc
        binding.priceDetail.text = model.displayPrice


        nextPage()


    }

    /**
     * Detail view: hides the list and top bar and shows the detail and buy views; prevPage
     * reverses this.
     */
    private fun nextPage() {
        binding.bundleListPayment.visibility = View.GONE
        binding.topBar.visibility = View.GONE
        binding.detailPayment.visibility = View.VISIBLE
        binding.buy.visibility = View.VISIBLE
    }

    private fun prevPage() {
        binding.bundleListPayment.visibility = View.VISIBLE
        binding.topBar.visibility = View.VISIBLE
        binding.detailPayment.visibility = View.GONE
        binding.buy.visibility = View.GONE

    }

    /**
     * Stores plan and currency data, then starts the load chain. A "complete" status goes straight
     * to pricing with the product id from the details; any other status checks the active plan
     * first. Null details start nothing.
     */
    var paymentDetailsObserver = Observer<PaymentDetails> { paymentDetails ->

        if (paymentDetails != null) {
            Log.d(TAG, "Currency: $paymentDetails")
            currencySymbol = paymentDetails.currency ?: ""
            planId = paymentDetails.planId ?: ""
            planPeriod = paymentDetails.planPeriod ?: ""
            paymentStatus = paymentDetails.payment_status ?: ""
            if (paymentStatus == "complete") {
                getPricingOnCountryBasis(paymentDetails.productId ?:"")
                return@Observer
            }

            method = "check_current_active_plan"
            val json = JsonObject().apply {
                addProperty(  "productName","design")
                addProperty(  "userId",paymentDetails.userId)
                addProperty(      "productId",paymentDetails.productId)
                addProperty(  "method","checkCurrentActivePlan")


            }
            val jsonObject = JsonObject()
            jsonObject.addProperty("action", "encrypt")
            jsonObject.add("string", json)
            Log.d(TAG, "check_current_active_plan: $jsonObject")
            paymentModel?.getEncryption(this@BundlePaymentActivity, jsonObject)
        }
    }

    /**
     * Ignores empty or null replies, so countryCode keeps its earlier value.
     */
    var countryCodeObserve = Observer<String> {


            if (it == "" || it == null) {

                return@Observer
            }
            Log.d(TAG, "Currency: $it")
            countryCode = it.toString()

    }

    /**
     * The parameter hides the field of the same name. The reply arrives on pricingOnCountryBasis
     * and, through getMeterBillingData, reaches the meter_billing_credit branch.
     */
    private fun getPricingOnCountryBasis(strProductId: String) {
        showProgressDialog()
        method ="meter_billing_credit"
        val json = JsonObject().apply {
            addProperty(  "productId",strProductId)

            addProperty(  "method","meterBillingPrice")
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", "encrypt")
        jsonObject.add("string", json)
        Log.d(TAG, "getPricingOnCountryBasis: $jsonObject")
       paymentModel?.getEncryption(this@BundlePaymentActivity,jsonObject)
    }




    /**
     * Stores the product id for the plan, pricing, usage and add-fund requests.
     */
    var getProductId = Observer<String> {
        Log.d(TAG, "ProductId: $it")
        strProductId = it

    }
    /**
     * Reply to the credit-usage request; it hides the progress dialog, then decrypts.
     */
    var getCreditBalance = Observer<String> {
        hideProgressDialog()

        Log.d("encrypted_data", it)
        val octnData = JsonObject()
        octnData.addProperty("string", it)
        octnData.addProperty("action", "decrypt")
        paymentModel!!.getDecryption(this@BundlePaymentActivity, octnData)


    }

    /**
     * buyNow and buy act alike. When the wallet and Play currencies match, e.g. "USD" and "USD", a
     * Play purchase starts for subsId; otherwise the add-fund bottom sheet opens.
     */
    override fun onClick(p0: View?) {

        when (p0?.id) {
            R.id.ivLogoHeader -> finish()

            R.id.buyNow -> {

                if (currencyCode == googlePlayStoreCurrency)  pay(subsId)

                else {
                    val bottomSheet = AddFundBottomSheetFragment()
                    supportFragmentManager.let { bottomSheet.show(it, bottomSheet.tag) }

                }


            }
            R.id.buy -> {
                if (currencyCode == googlePlayStoreCurrency)  pay(subsId)
                else {

                    val bottomSheet = AddFundBottomSheetFragment()
                    supportFragmentManager.let { bottomSheet.show(it, bottomSheet.tag) }

                }


            }
        }

    }
}
