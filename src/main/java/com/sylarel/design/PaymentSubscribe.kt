/*
 * Runs a subscription purchase screen: it fetches a plan price for the device's country, collects
 * the buyer's billing details, and opens the checkout page in a WebView. Control passes through
 * four LiveData observers on the shared ViewPaymentModel, each started by the one before:
 * pricingUpdate fills the plan fields; Submit builds an order and requests its encryption;
 * encrypted forwards the result to the checkout API; checkOutData sends the encrypted reply back
 * for decryption; and decrypt opens the returned URL. The plan fields written by pricingUpdate are
 * read by Submit, so the pricing reply must arrive before any order can go out. A progress dialog
 * is shown before each request and hidden as replies arrive.
 */
package com.sylarel.design

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.elrenia.postermaker.customView.MyEditTextRegular
import com.elrenia.postermaker.customView.MyTextViewBold
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.view.model.PaypalModel
import com.elrenia.postermaker.view.model.PricingModel
import com.elrenia.postermaker.view.viewmodel.ViewPaymentModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Locale

/**
 * Extends AppBaseActivity, which supplies the progress dialog, connectivity check, toast helper
 * and device country lookup used below.
 */
class PaymentSubscribe : AppBaseActivity() {
    var paymentModel: ViewPaymentModel? = null
    var TAG = PaymentSubscribe::class.java.simpleName
    /**
     * Upper-case device country code, "US" when empty; it chooses the plan in pricingUpdate ("IN"
     * forces the first entry) and is sent as both countryCode and originalCountryCode.
     */
    var locale: String = ""
    lateinit var currencyCode: String
    /**
     * Currency symbol for the plan; only the multi-plan branch of pricingUpdate writes this field,
     * while the single-plan branch fills a local variable of the same name.
     */
    var currencyCodeString: String = ""
    /**
     * currencyCode, planId, planName, planPrice and planPeriod are set only by pricingUpdate. A
     * submit before pricing arrives is stopped with a message.
     */
    lateinit var planId: String
    lateinit var planName: String
    lateinit var planPrice: String
    lateinit var planPeriod: String
    /**
     * Starts as "pay", but Submit sets it to "trial" before building every order, so orders are
     * sent with "trial".
     */
    var paymentType: String = "pay"
    var countryName: String = ""
    /**
     * Kept as a string because it goes straight into the JSON order; Submit sets it to "7".
     */
    var trialDays: String = "0"
    /**
     * Sent as trialSuccessUrl; it stays empty until Submit assigns it.
     */
    var trialUrl: String = ""

    /**
     * Hides the profile icon and shows the header with its title.
     */
    override fun initController() {
        findViewById<ImageView>(R.id.ivProfile).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layHeader).visibility = View.VISIBLE
        findViewById<MyTextViewBold>(R.id.tvTitle).text = "Subscribe"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_subscribe)

        val layNFTHeader: ConstraintLayout = findViewById(R.id.layNFTHeader)
        layNFTHeader.visibility = View.VISIBLE
        findViewById<MyTextViewBold>(R.id.tvNftTitle).text="Subscribe"

        findViewById<MyTextViewBold>(R.id.tvTitle2).text = "Subscribe"
        findViewById<ImageView>(R.id.ivProfile).visibility = View.GONE
        // Upper-casing lets the code be compared with "IN" and matched against server country
        // codes.
        locale = getDeviceCountryCode(this).toString().uppercase()
        if(locale.isEmpty()) locale = "US"
        // A Locale built from a country alone gives that country's name in the default language,
        // e.g. "US" gives "United States" on an English device; that name pre-fills the country
        // field.
        val loc = Locale("", locale)
        countryName = loc.getDisplayCountry()
        Log.d(TAG, "onCreate: "+countryName)
        findViewById<MyEditTextRegular>(R.id.edtCountry).setText(countryName)

        // Observers are attached before the pricing request below so its reply reaches
        // pricingUpdate; they follow this activity's lifecycle.
        paymentModel = ViewModelProviders.of(this).get(ViewPaymentModel::class.java)
        paymentModel!!.encryptionData!!.observe(this, encrypted)
        paymentModel!!.decryptedData!!.observe(this, decrypt)
        paymentModel!!.getPrcing!!.observe(this, pricingUpdate)
        paymentModel!!.checkOutData!!.observe(this, checkOutData)

        if (checkInternetAvailability()) {
            var postData = JsonObject()
            postData.addProperty("email", Preferences.getData("PREF_EMAIL", ""))
            postData.addProperty("method", "pricing")
            postData.addProperty("product", "design")
            postData.addProperty("countryCode", locale)
            // The request object goes under a "string" key; the order in Submit is wrapped the
            // same way, plus an action.
            var postData2 = JsonObject()
            postData2.add("string", postData)
            // Hidden again in pricingUpdate once the pricing reply arrives.
            showProgressDialog()
            paymentModel!!.getPricing(this, postData2)
        } else {
            Toast.makeText(
                this,
                getString(R.string.no_internet_connection),
                Toast.LENGTH_LONG
            ).show()
        }


        // Proceed hides the landing content and any open payment page and shows the billing form.
        findViewById<Button>(R.id.proceed).setOnClickListener {
            findViewById<WebView>(R.id.paymentWeb).visibility = View.GONE
            findViewById<View>(R.id.parent_main).visibility = View.GONE
            findViewById<View>(R.id.form_layout).visibility = View.VISIBLE
        }
        // Submit checks connectivity, then each required field in a fixed order, stopping at the
        // first empty one with its own message, and only then checks that pricing has arrived.
        findViewById<Button>(R.id.submit).setOnClickListener {
            if(checkInternetAvailability()){
                // Only an empty text stops the submit; a field holding just spaces passes.
                if(findViewById<MyEditTextRegular>(R.id.edtName).text?.isEmpty() == true){
                    makeToast("Please enter name")
                    return@setOnClickListener
                }else if (findViewById<MyEditTextRegular>(R.id.edtLastName).text?.isEmpty() == true){
                    makeToast("Please enter last name")
                    return@setOnClickListener
                }else if(findViewById<MyEditTextRegular>(R.id.edtMobile).text?.isEmpty() == true){
                    makeToast("Please enter mobile")
                    return@setOnClickListener
                }else if(findViewById<MyEditTextRegular>(R.id.edtAddress).text?.isEmpty() == true){
                    makeToast("Please enter address")
                    return@setOnClickListener
                }else if(findViewById<MyEditTextRegular>(R.id.edtCity).text?.isEmpty() == true){
                    makeToast("Please enter city")
                    return@setOnClickListener
                }else if(findViewById<MyEditTextRegular>(R.id.edtState).text?.isEmpty() == true){
                    makeToast("Please enter state")
                    return@setOnClickListener
                }else if(findViewById<MyEditTextRegular>(R.id.edtCountry).text?.isEmpty() == true){
                    makeToast("Please select country")
                    return@setOnClickListener
                }else if(findViewById<MyEditTextRegular>(R.id.edtZip).text?.isEmpty() == true){
                    makeToast("Please enter zip")
                    return@setOnClickListener
                }
                // Reading a lateinit field before pricingUpdate has run would throw
                // UninitializedPropertyAccessException, so the isInitialized checks stop that case
                // with a message.
                if (!this::currencyCode.isInitialized || !this::planId.isInitialized || !this::planPeriod.isInitialized) {
                    makeToast("Pricing is not available yet")
                    return@setOnClickListener
                }
                // The dialog stays up through encryption and the checkout call and is hidden in
                // checkOutData.
                showProgressDialog()
                if (locale != "IN") {
                    paymentType = "trial"
                    trialDays = "7"
                    trialUrl = "https://checkout.shop.example/payment/paypal-success?type=trial"
                } else {
                    trialDays = "7"
                    paymentType = "trial"
                    trialUrl = "https://checkout.shop.example/payment/paypal-success?type=trial"
                }
                val randomInt: Int = (1..10).random()
                // productId is the millisecond time and orderId the time in tenths of a second;
                // e.g. at 123456789 ms, productId is "123456789" and orderId becomes
                // "design_1234567".
                val timestamp = System.currentTimeMillis() / 100
                val productId = System.currentTimeMillis().toString()
                val orderID: String = timestamp.toString()

                var postData = JsonObject()
                postData.addProperty("emailId",Preferences.getData("PREF_EMAIL", ""))
                postData.addProperty("email",Preferences.getData("PREF_EMAIL", ""))
                postData.addProperty("userId", Preferences.getData("PREF_USER_ID", ""))
                postData.addProperty("countryCode", locale)
                postData.addProperty("currencyCode", currencyCode)
                postData.addProperty("country", findViewById<MyEditTextRegular>(R.id.edtCountry).text.toString())
                postData.addProperty("originalCountryCode", locale)
                postData.addProperty("currentPlanId", "")
                postData.addProperty("currentPlanPeriod", "")
                postData.addProperty("displayMessage", "")
                postData.addProperty("addonType", "")
                postData.addProperty("planId", planId)
                postData.addProperty("planPeriod", planPeriod)
                // The same period value is sent under both planPeriod and planPeriodType.
                postData.addProperty("planPeriodType", planPeriod)
                postData.addProperty("productName", "design")
                postData.addProperty("cancelUrl", "https://studio.shop.example/payment-success?type=cancel")
                postData.addProperty("notifyUrl", "https://functions.shop.example/widgets/savePaymentDetails")
                postData.addProperty("resetUrl", "https://functions.shop.example/widgets/savePaymentDetails")
                postData.addProperty("successUrl", "https://studio.shop.example/payment-success?type=tryNow")
                // The trial fields set just above travel with the order.
                postData.addProperty("trialSuccessUrl", trialUrl)
                postData.addProperty("trialDays", trialDays)
                postData.addProperty("subscriptionType", "subscription")
                postData.addProperty("productId", productId)
                postData.addProperty("orderId","design_"+orderID)
                postData.addProperty("paymentMethod", "paypal")
                postData.addProperty("method", "paymentOrder")
                postData.addProperty("paymentType",paymentType)
                postData.addProperty("fname",findViewById<MyEditTextRegular>(R.id.edtName).text.toString())
                postData.addProperty("lname",findViewById<MyEditTextRegular>(R.id.edtLastName).text.toString())
                postData.addProperty("address",findViewById<MyEditTextRegular>(R.id.edtAddress).text.toString())
                postData.addProperty("city",findViewById<MyEditTextRegular>(R.id.edtCity).text.toString())
                postData.addProperty("phone",findViewById<MyEditTextRegular>(R.id.edtMobile).text.toString())
                postData.addProperty("state",findViewById<MyEditTextRegular>(R.id.edtState).text.toString())
                postData.addProperty("zip",findViewById<MyEditTextRegular>(R.id.edtZip).text.toString())
                postData.addProperty("agreeForContact","1")
                postData.addProperty("paymentFrom", "mobile-Android")
                // The order is wrapped under "string" with action "encrypt"; the result comes back
                // through the encrypted observer, not as a return value.
                val postData1 = JsonObject()
                postData1.addProperty("action", "encrypt")
                postData1.add("string", postData)
                paymentModel!!.getEncryption(this, postData1)

            }else{
                Toast.makeText(
                    this,
                    getString(R.string.no_internet_connection),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

    }

    /**
     * Receives the pricing reply, stores the chosen plan in the lateinit fields that Submit needs,
     * and writes the price line on screen.
     */
    var pricingUpdate = androidx.lifecycle.Observer<PricingModel> { pricingModel ->
        hideProgressDialog()
        // The first entry is used when the list holds exactly one plan or the country is "IN";
        // otherwise the second entry is used, so that case needs at least two entries. Each !!
        // throws if the list or the field it reads is null.
        if ((pricingModel.priceArr?.size == 1) || (locale == "IN")) {
            planId = pricingModel.priceArr?.get(0)?.planId!!
            planName = pricingModel.priceArr?.get(0)?.planName!!
            planPrice = pricingModel.priceArr?.get(0)?.planPrice!!
            currencyCode = pricingModel.priceArr?.get(0)?.currencyCode!!
            planPeriod = pricingModel.priceArr?.get(0)?.planPeriod!!
            // The two resource arrays are read in parallel: the symbol at index i belongs to the
            // code at index i. With no match the symbol stays empty, and if several codes match,
            // the last one wins.
            val currencySybol = resources.getStringArray(R.array.currencySybol)
            val currencyCodeData = resources.getStringArray(R.array.currencyCode)
            var i = 0
            var currencyCodeString: String = ""
            currencyCodeData.forEach {
                if (currencyCode == it) {
                    currencyCodeString = currencySybol[i]
                }
                i++
            }
            findViewById<TextView>(R.id.label).text = "Buy Now & Start Editing"
            findViewById<TextView>(R.id.label_h).text="30 Days Money Back Guarantee"

            // E.g. with symbol "$", price "9.99" and period "month", this shows "Buy Now @ $
            // 9.99/month. Cancel anytime".
            findViewById<TextView>(R.id.payment_info).text = "Buy Now @ ${currencyCodeString} ${planPrice}/${planPeriod}. Cancel anytime"
        }else{
            planId = pricingModel.priceArr?.get(1)?.planId!!
            planName = pricingModel.priceArr?.get(1)?.planName!!
            planPrice = pricingModel.priceArr?.get(1)?.planPrice!!
            currencyCode = pricingModel.priceArr?.get(1)?.currencyCode!!
            planPeriod = pricingModel.priceArr?.get(1)?.planPeriod!!
            val currencySybol = resources.getStringArray(R.array.currencySybol)
            val currencyCodeData = resources.getStringArray(R.array.currencyCode)
            var i = 0
            currencyCodeData.forEach {
                if (currencyCode == it) {
                    currencyCodeString = currencySybol[i]
                }
                i++
            }
            // Unlike the single-plan text, no space is placed between symbol and price, e.g.
            // "$9.99/month".
            findViewById<TextView>(R.id.payment_info).text = "Try 7 days free, then $currencyCodeString${planPrice}/${planPeriod}. Cancel anytime"
        }

    }
    // Encrypted order payload is sent on to the checkout API
    var encrypted = androidx.lifecycle.Observer<JsonObject> { data ->
        paymentModel?.getCheckOutApi(this, data.get("string").toString())
    }
    // Decrypted checkout response; on success the payment page is opened in the web view
    var decrypt = androidx.lifecycle.Observer<JsonObject> { decryptedData ->
        hideProgressDialog()
        Log.d("decrypt_value",decryptedData.toString())

        // Gson maps the decrypted object onto PaypalModel; only its code and url are read here.
        val paypalModel = Gson().fromJson<PaypalModel>(decryptedData, PaypalModel::class.java)
        val code = decryptedData.get("code")
        // A reply whose code isn't "success" leaves the form on screen, with the dialog already
        // hidden and no message.
        if (paypalModel.code.equals("success")) {
            findViewById<WebView>(R.id.paymentWeb).visibility=View.VISIBLE
            findViewById<View>(R.id.parent_main).visibility=View.GONE
            findViewById<View>(R.id.form_layout).visibility=View.GONE
            // The !! throws if a success reply carries no url.
            findViewById<WebView>(R.id.paymentWeb).loadUrl(paypalModel.url!!)
            val webSetting = findViewById<WebView>(R.id.paymentWeb).getSettings()
            // JavaScript is enabled for the payment page, and both custom clients are given this
            // activity.
            webSetting.javaScriptEnabled = true
            findViewById<WebView>(R.id.paymentWeb).webViewClient = DecryptWebViewClient(this)
            findViewById<WebView>(R.id.paymentWeb).webChromeClient = DecryptWebChromeClient(this)


        }

    }
    // Checkout API response arrives encrypted and is sent back for decryption
    var checkOutData = androidx.lifecycle.Observer<String> { checkOutData ->
        hideProgressDialog()
        Log.d("encrypted_data",checkOutData)

        // The encrypted checkout text is wrapped under "string" with action "decrypt"; the
        // decrypted reply arrives in the decrypt observer.
        val postData = JsonObject()
        postData.addProperty("string", checkOutData)
        postData.addProperty("action", "decrypt")

        paymentModel!!.getDecryption(this, postData)


    }
}
