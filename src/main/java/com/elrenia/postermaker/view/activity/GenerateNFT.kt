/*
 * Runs the screen where a user picks how many NFTs to generate from a layered project, checks the
 * request against free allowance and wallet balance, bills it, and then hands the job to Firestore
 * and a backend builder call. Every billing call goes through ViewPaymentModel in three stages: an
 * encrypt request, a service call with the encrypted string, and a decrypt request. The shared
 * field method decides how each encrypted and decrypted result is routed, so it has to be set
 * before each getEncryption call. At start-up, payment details lead to a plan check or straight to
 * pricing, and then to usage; these fill meteredBillingModel and usageModel, which generateNFT
 * reads later. A generation runs generateNFT, then callMeterLogs, then callGenerateFunction, which
 * writes Firestore documents and watches a status document until it reports the download as ready.
 */
package com.elrenia.postermaker.view.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ClipData
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.ClipboardManager
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityNftGeneratorBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.service.ApiInterface
import com.elrenia.postermaker.service.RetrofitClient
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.FirebaseAnalyticsLogs
import com.elrenia.postermaker.util.PriceUtil
import com.elrenia.postermaker.util.hideSoftKeyboard
import com.elrenia.postermaker.util.svgimage.UtilsJ
import com.elrenia.postermaker.view.dialog.PaymentInAppPurchaseBottomSheetDialogNew
import com.elrenia.postermaker.view.interfaces.HomeScreenCalling
import com.elrenia.postermaker.view.interfaces.MeteredBillingModel
import com.elrenia.postermaker.view.model.NFTLayer
import com.elrenia.postermaker.view.model.PaymentDetails
import com.elrenia.postermaker.view.model.UsageModel
import com.elrenia.postermaker.view.viewmodel.ViewPaymentModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.DateFormat
import java.util.Date
import org.json.JSONObject

/**
 * Activity that needs the extras cat_name, project_name, thumbnail, noOfCombination and a
 * serializable data map. The data extra is cast to HashMap<String, Any> without a check, so
 * launching the activity without it throws in onCreate.
 */
class GenerateNFT : AppBaseActivity() {

    var TAG = this::class.java.simpleName

    lateinit var binding: ActivityNftGeneratorBinding

    lateinit var cat_name: String
    lateinit var thumbnail: String
    /**
     * Read from the project_name extra. It is the document ID for the project in testingCanva,
     * nftfinaldata/layers and NFTDStatus, and it is the category sent in getNftRequest.
     */
    var projectName = ""
    lateinit var tag: String
    /**
     * Set only by checkUserType's Firestore read. If that read has not finished, generateNFT
     * starts it again and returns, so the user has to tap a second time.
     */
    lateinit var userType: String
    /**
     * Characters that filter rejects when they are typed into the count field; the set includes a
     * space, a comma and a period.
     */
    private val blockCharacterSet = "~#^-|$%&*!., "

    val MY_REQUEST_CODE = 1000

    var frmWhere: String? = ""

    /**
     * Cost of the requested count beyond the remaining free allowance, set in the paid branch of
     * generateNFT. It is sent to BundlePaymentActivity and logged as extraCost. The free branch
     * does not reset it, so it keeps the last paid value, or 0.0 if no paid computation has run.
     */
    var amountNeeded = 0.0

    /**
     * Set by activateReviewInfo; startReviewFlow does nothing until the review request has
     * succeeded and reviewInfo is cached here.
     */
    private var reviewInfo: ReviewInfo? = null
    private var manager: ReviewManager? = null

    private var project_type: String? = ""
    /**
     * Layer data from the data extra. callGenerateFunction adds numberorimage with the requested
     * count and stores the map under nftfinaldata.
     */
    var mapData = hashMapOf<String, Any>()
    /**
     * Upper bound on the count that generateNFT accepts, read from the noOfCombination extra with
     * 1 as the default. With the default, every count in the 10 to 1000 range is refused.
     */
    var noOfCombination: Int = 1
    var type: Int = 0

    var isGenerate = false
    /**
     * Count charged beyond the free allowance, but set to 0 whenever no free allowance remains. It
     * is sent to the payment screen and logged as freeNft.
     */
    var nft_extra_no = 0

    private var db: FirebaseFirestore? = null
    var mAddress = ""
    /**
     * First holds the gifted allowance from the billing data. After the subtraction in generateNFT
     * it holds the remaining free count, which is never negative.
     */
    var giftedNft: Int = 0
    var isCheckFreeNft: Boolean = false
    /**
     * Assigned only inside the snapshot listener in callGenerateFunction. copyLink and downloadNow
     * read it, and reading this lateinit before any snapshot has arrived throws.
     */
    lateinit var downloadLink: String
    /**
     * Live Firestore listener on the download status document. It is removed after navigation and
     * in onDestroy.
     */
    private var downloadListener: ListenerRegistration? = null

    var paymentModel: ViewPaymentModel? = null
    /**
     * Product ID delivered by the getProductId observer. It is used in the pricing, usage,
     * meter-log and plan-upgrade requests, and resultLauncher checks it against both empty text
     * and the text null.
     */
    var strProductId = ""
    /**
     * Routing key for the shared encrypted and decrypt observers. Each request step writes it
     * before calling getEncryption, and each reply is read according to the value method holds
     * when that reply arrives. If two requests overlap, both replies are handled as the step that
     * was set last.
     */
    var method: String = ""
    /**
     * usageModel and meteredBillingModel are filled by the decrypt observer's credit_usgage and
     * meter_billing_credit branches. The paid branch of generateNFT and callGenerateFunction read
     * them, so the start-up billing chain has to finish before either runs.
     */
    lateinit var usageModel: UsageModel
    lateinit var meteredBillingModel: MeteredBillingModel
    /**
     * Taken from paymentDetails.currency. It is passed to UtilsJ.getCurrencySymbol for display and
     * stored as-is in the generation log.
     */
    var currencySymbol: String = ""
    var planId: String = ""
    var planPeriod: String = ""
    /**
     * Only the value complete, taken from the payment details, skips the active-plan check.
     */
    var paymentStatus: String = "trial"
    var countryCode: String = ""

    override fun initController() {}

    /**
     * Handles the return from BundlePaymentActivity by result code. Code 100 refreshes the user
     * type, currency and product ID. Code 101 repeats the whole start-up setup. Any other code,
     * including a cancelled launch, fetches pricing again if a product ID is known, and that in
     * turn reloads usage.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == 100) {
            val data = result.data

            showProgressDialog()
            checkUserType()
            paymentModel?.getCurrency_2()
            paymentModel?.getProductId_2()
            isGenerate = true
            Log.d("TAG", ": Payment Success" + data?.getStringExtra("action"))
        } else if (result.resultCode == 101) {
            isGenerate = true
            // Repeats the onCreate setup. LiveData accepts re-observing with the same observer
            // objects and owner, so the only effect is that the three initial requests are sent
            // again.
            activateReviewInfo()
            settingUpPaymentModel()
            checkUserType()
        } else if (strProductId.isNotEmpty() && strProductId != "null") {
            method = "meter_billing_credit"
            getPricingOnCountryBasis(strProductId)

        }
    }

    @SuppressLint("StringFormatInvalid", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNftGeneratorBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        frmWhere = intent.getStringExtra("frmWhere")
        project_type = intent.getStringExtra("project_type")
        tag = intent.getStringExtra("tag") ?: ""

        binding.include.tvTitle.text = getString(R.string.nftgenerator)
        binding.include.ivLogoHeader2.setDebounceClickListener {
            onBackPressed()
        }

        // Starts the review request, registers the billing observers and sends the first billing
        // requests, then reads the user type. All of these reply asynchronously, after the rest of
        // onCreate has run.
        activateReviewInfo()
        settingUpPaymentModel()
        checkUserType()

        detailList = ArrayList<NFTLayer>()
        cat_name = intent.getStringExtra("cat_name") ?: ""
        projectName = intent.getStringExtra("project_name") ?: ""
        thumbnail = intent.getStringExtra("thumbnail") ?: ""
        noOfCombination = intent.getIntExtra("noOfCombination", 1)
        mapData = intent.getSerializableExtra("data") as HashMap<String, Any>
        // Shows the project thumbnail in both the connect preview and the download section, with a
        // placeholder while it loads.
        Glide
            .with(this)
            .load(thumbnail)
            .placeholder(R.drawable.ic_image_place_small)
            .into(binding.activityConnectInclude.previewImg)

        Glide
            .with(this)
            .load(thumbnail)
            .placeholder(R.drawable.ic_image_place_small)
            .into(binding.imageDownload2)
        binding.include.ivProfile.visibility = View.GONE
        binding.include.ivSave.visibility = View.GONE
        // The count field accepts at most four characters and rejects blocked ones. filter is a
        // property initialized at construction, so it is already set when onCreate runs, even
        // though it is declared further down.
        binding.no.filters =
            arrayOf(filter, InputFilter.LengthFilter(4))
        db = FirebaseFirestore.getInstance()

        // Bills the typed count directly through callMeterLogs, without the range, combination or
        // balance checks in generateNFT. Empty or non-numeric text does nothing.
        binding.activityConnectInclude.skip.setOnClickListener {
            hideSoftKeyboard(this@GenerateNFT, this)
            val count = binding.no.text.toString().toIntOrNull() ?: return@setOnClickListener
            callMeterLogs(count)
        }
        binding.activityConnectInclude.walletConnectLayout.setOnClickListener {
        }
        binding.layGenerate.setOnClickListener {
            generateNFT()
        }
        // Hides the shortfall message and opens the payment screen with the extra count, its cost
        // and the requested count; the outcome comes back through resultLauncher.
        binding.buyNow.setOnClickListener {
            binding.txtError.visibility = View.GONE
            binding.buyNow.visibility = View.GONE
            val intent = Intent(this, BundlePaymentActivity::class.java)
            intent.putExtra("nft_extra_no", nft_extra_no)
            intent.putExtra("nft_extra_amount", amountNeeded)
            intent.putExtra("num_nft_requested", binding.no.text.toString())
            resultLauncher.launch(intent)
        }
        // Copies the link filled in by the status listener; see downloadLink.
        binding.copyLink.setOnClickListener { copyToClipboard(downloadLink) }
        // The generate button's clickable, enabled, text colour and background states follow the
        // terms checkbox together.
        binding.termsCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                binding.layGenerate.setClickable(true)
                binding.layGenerate.setEnabled(true)
                binding.layGenerate.setTextColor(Color.WHITE)
                binding.layGenerate.setBackgroundResource(R.drawable.rounded_generate)
            } else {
                binding.layGenerate.setClickable(false)
                binding.layGenerate.setEnabled(false)
                binding.layGenerate.setTextColor(Color.parseColor("#A8A8A8"))
                binding.layGenerate.setBackgroundResource(R.drawable.rounded_grey_generate)
            }
        }

        // Yes returns to NFTCreatorActivity with frmWhere and clears this task's activities with
        // finishAffinity; No only closes the dialog.
        binding.include.ivLogoHeader2.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.label_alert))
                .setMessage("Are you sure you want to exit?")
                .setNegativeButton("No", null)
                .setPositiveButton("Yes") { dialog, _ ->
                    dialog?.dismiss()
                    val intent = Intent(this, NFTCreatorActivity::class.java)
                    intent.putExtra("frmWhere", frmWhere)
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                    startActivity(intent)
                    finishAffinity()
                }
                .create()
                .show()
        }
        // Opens downloadLink in whatever app handles ACTION_VIEW; any exception, such as no app to
        // handle it, is swallowed.
        binding.downloadNow.setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink))
                startActivity(intent)
            } catch (ignored: java.lang.Exception) {
            }
        }

        val clickableText = resources.getString(R.string.i_accept_the_terms_of_use)
        val spannableString = SpannableString(clickableText)
        // Makes part of the terms text open the terms URL in a viewer app and draws that part
        // underlined.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.terms_and_condition_url))
                    )
                    startActivity(intent)
                } catch (ignored: java.lang.Exception) {
                }
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.isUnderlineText = true
            }
        }
        // The link part starts after the leading "I accept the " text.
        spannableString.setSpan(clickableSpan, 13, clickableText.length - 1, 1)
        // LinkMovementMethod is what lets the ClickableSpan receive taps. The span set above ends
        // one character before the end of the string, so the final character is not part of the
        // link.
        binding.termsCheck.movementMethod = LinkMovementMethod.getInstance()
        binding.termsCheck.text = spannableString

    }


    /**
     * Uses toInt, so it depends on generateNFT's earlier checks that the field holds a number.
     */
    private fun callMeterLogsFunction() {
        callMeterLogs(binding.no.text.toString().toInt())

    }

    /**
     * Reads userType from userData/{user ID}. A missing field becomes the text null, which is not
     * free, so generation is enabled and that text is saved. A failed read leaves userType unset.
     */
    private fun checkUserType() {

        db = FirebaseFirestore.getInstance()
        db?.collection("userData")?.document(Preferences.getData("PREF_USER_ID", "") ?: "")
            ?.get()?.addOnSuccessListener { snapshot ->
                userType = snapshot.get("userType").toString()

                Log.d("TAG", "onCreate: $userType")
                if (userType == "free") {
                    binding.alertMessage.visibility = View.GONE
                    // Free users see a subscribe label; generateNFT then opens the purchase sheet
                    // instead of billing.
                    binding.layGenerate.text = "Subscribe Now"
                } else {
                    binding.layGenerate.text = getString(R.string.generate_nfts_now)
                    Preferences.saveData("PREF_USER_TYPE", userType)
                }
            }
    }

    /**
     * Validates the count, then either offers a subscription to free users or decides between
     * using free allowance and billing the extra. The checks run in order: blank, zero, outside 10
     * to 1000, above noOfCombination. For example, 5 fails the range check, and 500 with
     * noOfCombination 200 fails the last one.
     */
    private fun generateNFT() {
        val noOfNFTsToBeMinted = binding.no.text.toString().trim()
        if (noOfNFTsToBeMinted.length == 0) {
            makeToast("No of NFTs can't be blank")
            return
        } else if (binding.no.text.toString().trim().toInt() == 0) {
            makeToast("Please enter valid input")
            return
        } else if (!(binding.no.text.toString().trim().toInt() >= 10 && binding.no.text.toString()
                .trim().toInt() <= 1000)
        ) {
            makeToast("Number should be range in 10 to 1000")
            return
        } else if (binding.no.text.toString().trim().toInt() > this.noOfCombination) {
            makeToast("Please add more images and layers to create")
            return
        }
        hideSoftKeyboard(this, this)
        if (!::userType.isInitialized) {
            checkUserType()
            return
        }
        if (userType == "free") {
            // The sheet's callback reads the user type again, so after subscribing, the label and
            // the branch taken change on the next tap.
            val bottomSheetDialogNew =
                PaymentInAppPurchaseBottomSheetDialogNew(object : HomeScreenCalling {
                    override fun callSeeAll(catId: String) {
                        checkUserType()
                    }
                }, "free")
            bottomSheetDialogNew.show(
                supportFragmentManager,
                bottomSheetDialogNew.TAG
            )
        } else {
            if (checkInternetAvailability()) {

                // Remaining free allowance is the gifted count from the first billing entry minus
                // the NftGenerations usage, floored at 0. With 50 gifted and 30 used, 20 remain;
                // with 30 used of 20 gifted, 0 remain.
                giftedNft = meteredBillingModel.meteredBillingArr?.getOrNull(0)?.giftedItems?.nftGenerations
                    ?.toIntOrNull() ?: 0
                val nftSellingPrice =
                    meteredBillingModel.meteredBillingArr?.getOrNull(0)?.extraUsageCharges?.nftGenerationsPrice

                // If several usage entries are NftGenerations, the last one wins.
                var totaluse = 0
                usageModel.data?.forEach {
                    when (it.product) {
                        "NftGenerations" -> {
                            totaluse = it.totalusage?.toInt() ?: 0
                        }
                    }
                }
                giftedNft =
                    if (totaluse.toInt() > giftedNft) {
                        0
                    } else {
                        giftedNft.minus(totaluse.toInt())
                    }


                val noOfNftRequested = binding.no.text.toString().trim().toInt()
                // The whole request fits in the free allowance, so the count is billed at once
                // without any balance check.
                if (noOfNftRequested <= giftedNft) {
                    isCheckFreeNft = true

                    Log.d(TAG, "onCreate: no equals")
                    callMeterLogsFunction()

                } else {
                    isCheckFreeNft = false

                    // Only the part above the free allowance is charged. With 20 remaining, 100
                    // requested and a price of 0.5, amountNeeded is 80 × 0.5 = 40.0. The price has
                    // to parse as a number, otherwise the !! throws.
                    val amountRequiredForExtraNFT =
                        (noOfNftRequested - giftedNft).toDouble() * nftSellingPrice?.toDoubleOrNull()!!
                    amountNeeded = amountRequiredForExtraNFT
                    // nft_extra_no is 80 in that example, but it is 0 when no free allowance
                    // remains, even though all 100 are charged.
                    nft_extra_no =
                        if (giftedNft != 0) Math.abs(noOfNftRequested - giftedNft) else 0
                    Log.d(TAG, "onCreate: no equals$amountNeeded")

                    val user_balance =
                        meteredBillingModel.userBalance_2?.userBalance?.toDouble() ?: 0.0

                    // A balance equal to the cost still counts as too low: with a balance of 40.0
                    // and amountNeeded of 40.0, the error and the buy-now button are shown instead
                    // of billing.
                    if (user_balance <= amountNeeded) {
                        binding.txtError.visibility = View.VISIBLE
                        binding.buyNow.visibility = View.VISIBLE
                        binding.txtError.visibility = View.VISIBLE
                        binding.txtError.text =
                            "You requires ${UtilsJ.getCurrencySymbol(currencySymbol)}" + PriceUtil.roundOffDecimal(amountNeeded) + " to proceed."
                    } else {
                        binding.txtError.visibility = View.GONE
                        binding.buyNow.visibility = View.GONE
                        // The balance covers the cost, so the full requested count is billed; the
                        // log request carries the total, not just the extra part.
                        callMeterLogsFunction()
                    }


                }
            } else {
                makeToast(getString(R.string.no_internet_connection))
            }
        }
    }

    lateinit var detailList: ArrayList<NFTLayer>


    /**
     * Rejects an insertion when its whole text occurs inside blockCharacterSet, by returning an
     * empty replacement; returning null keeps the input. Typing - alone is dropped, while pasting
     * 12 is kept because 12 is not a substring of the set.
     */
    private val filter = InputFilter { source, start, end, dest, dstart, dend ->
        if (source != null && blockCharacterSet.contains(source.toString() + "")) "" else null
    }

    /**
     * Asks for confirmation instead of closing. Yes restarts NFTCreatorActivity with frmWhere and
     * finishes every activity in this task's affinity; No keeps the screen.
     */
    override fun onBackPressed() {

        AlertDialog.Builder(this)
            .setTitle(getString(R.string.label_alert))
            .setMessage("Are you sure you want to exit?")
            .setNegativeButton("No", null)
            .setPositiveButton("Yes") { dialog, _ ->
                dialog?.dismiss()
                val intent = Intent(this, NFTCreatorActivity::class.java)
                intent.putExtra("frmWhere", frmWhere)
                overridePendingTransition(R.anim.enter, R.anim.exit)
                startActivity(intent)
                finishAffinity()
            }.create().show()
    }

    /**
     * Asks the builder service to start generating for projectName, and is called only after the
     * layer data has been stored. Its result only shows a toast; moving on to the result screen is
     * driven by the snapshot listener in callGenerateFunction.
     */
    private fun getNftRequest() {
        val requestVariables = HashMap<String, String>()
        requestVariables["device_id"] = "android"
        requestVariables["nft_start"] = "start"
        requestVariables["userId"] = Preferences.getData("PREF_USER_ID", "") ?: ""
        requestVariables["category"] = projectName
        requestVariables["buildType"] = "Frommobiledevice"
        // The network call runs on the io scheduler and its callbacks run on the main thread, so
        // the handlers can update views.
        RetrofitClient.getRetrofitNFTRequest(this@GenerateNFT)
            .create(ApiInterface::class.java)
            .nftbuilder(requestVariables)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: String) {
                    hideProgressDialog()
                    val mainData = JSONObject(response)
                    val errorCode = mainData["data"]
                    // The value under data is compared with equals, so only a JSON string equal to
                    // success shows the toast; any other value does nothing.
                    if (errorCode == "success") {
                        Toast.makeText(this@GenerateNFT, "success", Toast.LENGTH_LONG).show()
                    }
                }

                // On failure the processing view is swapped back for the generate view so the user
                // can try again.
                override fun onError(e: Throwable) {
                    hideProgressDialog()
                    binding.generateProcessing.visibility = View.GONE
                    binding.generateLayout.visibility = View.VISIBLE
                    makeToast(resources.getString(R.string.error_try_after_some_time))
                }

                override fun onComplete() {}
            })
    }

    /**
     * Below Honeycomb this uses the older text clipboard API; otherwise it stores a plain-text
     * ClipData labelled NFT Download Link.
     */
    private fun copyToClipboard(text: CharSequence) {
        val sdk = Build.VERSION.SDK_INT
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = text
            Toast.makeText(applicationContext, "Link Copied", Toast.LENGTH_SHORT).show()
        } else {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
            val clip = ClipData.newPlainText("NFT Download Link", text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "Link Copied", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Requests in-app review info ahead of time so startReviewFlow can launch without waiting; if
     * the request fails, reviewInfo stays null.
     */
    private fun activateReviewInfo() {
        manager = ReviewManagerFactory.create(this)
        val request = manager!!.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                reviewInfo = task.result
            } else {
                task.exception!!.message
            }
        }
    }


    /**
     * Launches the review flow only when activateReviewInfo has already cached a ReviewInfo.
     */
    private fun startReviewFlow() {
        if (reviewInfo != null) {
            val flow = manager!!.launchReviewFlow(this, reviewInfo!!)
            flow.addOnCompleteListener { }
        }
    }

    private fun onDisconnected() {}

    override fun onResume() {
        super.onResume()
        isGenerate = false
    }

    /**
     * Removes the status listener so it cannot start GeneratedActivity or touch this activity
     * after it is destroyed.
     */
    override fun onDestroy() {
        downloadListener?.remove()
        downloadListener = null
        super.onDestroy()
    }

    /**
     * Registers every billing observer on the activity's lifecycle before asking for the product
     * ID, country code and payment details, so observers are already waiting for the replies.
     */
    private fun settingUpPaymentModel() {
        paymentModel = ViewModelProviders.of(this).get(ViewPaymentModel::class.java)

        paymentModel?.decryptedData?.observe(this, decrypt)
        paymentModel?.encryptionData?.observe(this, encrypted)
        paymentModel?.pricingOnCountryBasis?.observe(this, getMeterBillingData)
        paymentModel?.productId?.observe(this, getProductId)
        paymentModel?.getCreditBalance?.observe(this, getCreditBalance)
        paymentModel?.paymentDetailsObserver?.observe(this, paymentDetailsObserver)
        paymentModel?.failureObserver()?.observe(this, failure)
        paymentModel?.meterLogs?.observe(this, meterLogs)
        paymentModel?.countryCode?.observe(this, countryCodeObserve)


        paymentModel?.getProductId_2()
        paymentModel?.getCountryCode_2()
        paymentModel?.getPaymentDetails()

    }

    /**
     * Asks for the product's extra-usage data after pricing has been decrypted. The reply ends in
     * decrypt's credit_usgage branch, which fills usageModel and updates the allowance display.
     */
    private fun getCreditUsage() {
        method = "credit_usgage"
        val name = JsonObject()
        name.addProperty("userId", Preferences.getData("PREF_USER_ID", ""))
        name.addProperty("productName", "design")
        name.addProperty("method", "getServiceExtraUsages")
        name.addProperty("productId", strProductId)

        val request = JsonObject()
        request.addProperty("action", "encrypt")
        request.add("string", name)
        paymentModel!!.getEncryption(this, request)

    }

    /**
     * Any billing failure hides progress and shows a generic retry message; method keeps its
     * current value.
     */
    var failure = Observer<String> { errorCode ->
        hideProgressDialog()
        makeToast(resources.getString(R.string.error_try_after_some_time))
    }
    /**
     * Receives the encrypted usage reply and sends it for decryption; decrypt reads it as usage
     * because method still holds credit_usgage.
     */
    var getCreditBalance = Observer<String> { encParam ->
        hideProgressDialog()
        Log.d("encrypted_data", encParam)
        val request = JsonObject()
        request.addProperty("string", encParam)
        request.addProperty("action", "decrypt")
        paymentModel?.getDecryption(this, request)
    }

    /**
     * Starts the start-up chain. A complete payment goes straight to pricing with the details'
     * product ID; any other status first checks for an active metered plan. Progress shown here is
     * hidden by the credit_usgage branch or by the failure observer.
     */
    var paymentDetailsObserver = Observer<PaymentDetails> { paymentDetails ->
        showProgressDialog()
        if (paymentDetails != null) {
            Log.d(TAG, "Currency: $paymentDetails")
            // Empty strings replace nulls, so later comparisons such as the empty planPeriod check
            // for billingCycle behave consistently.
            currencySymbol = paymentDetails.currency ?: ""
            planId = paymentDetails.planId ?: ""
            planPeriod = paymentDetails.planPeriod ?: ""
            paymentStatus = paymentDetails.payment_status ?: ""
            if (paymentStatus == "complete") {
                getPricingOnCountryBasis(paymentDetails.productId ?: "")

            } else {
                method = "check_current_active_plan"
                val name = JsonObject()
                name.addProperty("productName", "design")
                name.addProperty("userId", paymentDetails.userId)
                name.addProperty("productId", paymentDetails.productId)
                name.addProperty("method", "checkCurrentActivePlan")
                val request = JsonObject()
                request.addProperty("action", "encrypt")
                request.add("string", name)

                Log.d(TAG, "check_current_active_plan: $request")
                paymentModel?.getEncryption(this, request)
            }

        }
    }


    /**
     * Sends the encrypted string to the service for the current step. check_current_active_plan
     * and subscribe_plan use the same updateMeterLogs call as meter logging, and any other method
     * value drops the result.
     */
    var encrypted = Observer<JsonObject> { json ->

        Log.d("metered_encrypted_data", json["string"].toString())
        if (method == "meter_log") {
            paymentModel?.updateMeterLogs(
                this@GenerateNFT,
                json["string"].toString()
            )
        } else if (method == "meter_billing_credit") {
            paymentModel?.getPricingApiOnCountryBasis(
                this@GenerateNFT,
                json["string"].toString()
            )
        } else if (method == "credit_usgage") {
            paymentModel?.getCreditBalance(this@GenerateNFT, json["string"].toString())
        } else if (method == "check_current_active_plan" || (method == "subscribe_plan")) {
            paymentModel?.updateMeterLogs(this@GenerateNFT, json["string"].toString())
        }
    }

    /**
     * Stores the product ID used by every later billing request; it starts out empty until this
     * observer fires.
     */
    var getProductId = Observer<String> { stringProductId ->
        Log.d("productId", stringProductId);
        strProductId = stringProductId
    }
    /**
     * Receives the encrypted pricing reply and asks for it to be decrypted; the result is read as
     * pricing because method is meter_billing_credit.
     */
    var getMeterBillingData = Observer<String> { encparam ->
        Log.d("metered_encrypted_data", encparam ?: "")
        val request = JsonObject()
        request.addProperty("string", encparam);
        request.addProperty("action", "decrypt");
        paymentModel!!.getDecryption(this@GenerateNFT, request);
    }
    /**
     * Central reply handler, where the decrypted JSON is interpreted according to method. Pricing
     * leads to usage, usage updates the display, the plan check may lead to an upgrade and then to
     * pricing, and a meter-log reply starts the actual generation.
     */
    var decrypt = Observer<JsonObject> { json ->

        Log.d(TAG, "MeterBillingLogs: $json")
        val gson = Gson()

        if (method == "meter_billing_credit") {
            // Gson maps the reply into meteredBillingModel; its first billing entry supplies the
            // gifted count and unit price used elsewhere on this screen.
            meteredBillingModel = gson.fromJson(json, MeteredBillingModel::class.java)
            if (meteredBillingModel.status.equals("success")) {
                Log.d(TAG, ": Metered Billing " + (meteredBillingModel.status ?: ""));
            }
            Log.d("metered_decrypt_value", json.toString())
            // getCreditUsage switches method to credit_usgage, so the next decrypted reply is read
            // as usage.
            getCreditUsage()

        } else if (method == "meter_log") {
            Log.d(TAG, "MeterBillingLogs: $json")
            // Reaching this branch means the usage has been logged for billing; only then do the
            // Firestore writes and the builder request start.
            callGenerateFunction()


        } else if (method == "credit_usgage") {
            usageModel = gson.fromJson(json, UsageModel::class.java)
            try {
                // An empty or missing gifted value counts as 0. Any other text has to be an
                // integer; otherwise the catch below logs the exception and the display is not
                // updated.
                val giftedNft =
                    meteredBillingModel.meteredBillingArr?.getOrNull(0)?.giftedItems?.nftGenerations
                val giftedNfts = meteredBillingModel.meteredBillingArr?.getOrNull(0)?.giftedItems
                    ?.nftGenerations
                val getnftgifted: Int = if (giftedNft.equals("") || giftedNfts == null) {
                    0
                } else {
                    giftedNfts.toInt()
                }
                var totaluse = 0
                usageModel.data?.forEach {
                    when (it.product) {
                        "NftGenerations" -> {
                            totaluse = it.totalusage?.toInt() ?: 0
                        }
                    }
                }
                // Shows the remaining free count floored at 0, the same rule generateNFT applies:
                // 25 gifted with 10 used shows 15, and with 30 used shows 0.
                if (totaluse > getnftgifted) {
                    binding.generationAvailable.setText("0")
                } else {
                    binding.generationAvailable.setText((getnftgifted.minus(totaluse)).toString())
                }
                // Reveals the allowance panel with the wallet balance rounded by PriceUtil and the
                // unit price exactly as received.
                binding.alertMessage.visibility = View.VISIBLE
                binding.txtAvailableBalance.text =
                    UtilsJ.getCurrencySymbol(currencySymbol) + PriceUtil.roundOffDecimal(meteredBillingModel.userBalance_2?.userBalance?.toDouble() ?: 0.0)
                binding.oneUnitCostPriceGeneration.text =
                    UtilsJ.getCurrencySymbol(currencySymbol) + "${meteredBillingModel.meteredBillingArr?.get(0)?.extraUsageCharges?.nftGenerationsPrice}"

                hideProgressDialog()
            } catch (e: Exception) {
                Log.d(TAG, ":Error " + e.message)

            }
        } else if (method == "check_current_active_plan") {
            Log.e(
                TAG, "check_current_active_plan: ${
                    json["data"].asJsonObject.getAsJsonPrimitive("activeMeterBilingPlan")
                }"
            )
            // Reads data.activeMeterBilingPlan. Without an active plan, the user is subscribed
            // with planId, currencySymbol and a monthly cycle when planPeriod is empty, and
            // pricing is fetched after that reply.
            if (!json["data"].asJsonObject.getAsJsonPrimitive("activeMeterBilingPlan").asBoolean) {
                method = "subscribe_plan"
                val name = JsonObject()
                name.addProperty("productId", strProductId)
                name.addProperty("method", "meterBillingPlanDataUpgrade")
                name.addProperty("productType", "design")
                name.addProperty("userId", Preferences.getData("PREF_USER_ID", ""))
                name.addProperty("planId", planId)
                name.addProperty("currentPlanId", "1")
                if (planPeriod == "") name.addProperty("billingCycle", "monthly") else name.addProperty(
                    "billingCycle",
                    planPeriod
                )
                name.addProperty("currentSubscriptionPeriod", "")
                name.addProperty("isUpgradePayment", 2)
                name.addProperty("currency", currencySymbol)
                name.addProperty("resellerId", 0)

                val request = JsonObject()
                request.addProperty("action", "encrypt")
                request.add("string", name)
                paymentModel?.getEncryption(this, request);
            } else {
                // An active plan already exists, so pricing is fetched directly.
                getPricingOnCountryBasis(strProductId)
            }
        } else if (method == "subscribe_plan") {
            Log.e(" subscribed", " successfully " + json)
            // Pricing is fetched after the upgrade reply whatever that reply contains.
            getPricingOnCountryBasis(strProductId)

        }
    }
    /**
     * Keeps the last non-empty country code for the generation log.
     */
    var countryCodeObserve = Observer<String> { s ->
        if (s != "" && s != null) {
            Log.d(TAG, "Currency: $s")
            countryCode = s.toString()

        }
    }

    var currency = Observer<String> { s ->
        if (s != "" && s != null) {
            Log.d(TAG, "Currency: $s")
            currencySymbol = s.toString()
        }
    }


    /**
     * Empty replies are ignored; other replies are decrypted and routed by method, which is
     * meter_log after callMeterLogs and a plan step during start-up.
     */
    var meterLogs = Observer<String> { res ->
        if (res != "" && res != null) {
            Log.d(TAG, ": ")
            val request = JsonObject()
            request.addProperty("string", res);
            request.addProperty("action", "decrypt");
            paymentModel!!.getDecryption(this, request);
        }

    }

    /**
     * Sets method before encrypting so both the encrypted and decrypted replies are routed as
     * pricing; decrypted pricing then triggers getCreditUsage.
     */
    private fun getPricingOnCountryBasis(strProductId: String) {
        showProgressDialog()
        method = "meter_billing_credit"
        val priceObject = JsonObject().also {
            it.addProperty(
                "productId",
                strProductId
            )
            it.addProperty("method", "meterBillingPrice")
        }
        val request = JsonObject()
        request.addProperty("action", "encrypt")
        request.add("string", priceObject)
        paymentModel!!.getEncryption(this, request)
    }

    /**
     * Records totalCount nftGenerations uses for billing. The chain runs encrypt, then
     * updateMeterLogs, then decrypt, whose meter_log branch calls callGenerateFunction; a failure
     * stops the chain at the failure observer.
     */
    private fun callMeterLogs(totalCount: Int) {
        showProgressDialogGenerating()
        method = "meter_log"

        var nftGeneration = JsonObject()
        nftGeneration.addProperty("productId", strProductId)
        nftGeneration.addProperty("service", "nftGenerations")
        nftGeneration.addProperty("serviceUsesCount", totalCount)
        nftGeneration.addProperty("method", "makeMeterBillingLogs")
        nftGeneration.addProperty("feature", "design")
        nftGeneration.addProperty("fromSection", "design pro section")
        nftGeneration.addProperty("fromNumber", "")
        nftGeneration.addProperty("toNumbers", "")
        nftGeneration.addProperty("appOwnerId", Preferences.getData("PREF_USER_ID", "") ?: "")

        val request = JsonObject()
        request.addProperty("action", "encrypt")
        request.add("string", nftGeneration)
        paymentModel!!.getEncryption(this, request)
    }


    /**
     * Writes a billing log, tags the project's source, resets the download status and stores the
     * layer data; only once that store succeeds does it call the builder. Finally it listens on
     * the status document so it can move to GeneratedActivity.
     */
    private fun callGenerateFunction() {
        showProgressDialogGenerating()
        // Clears the logout flag; the snapshot listener below navigates only while this flag is
        // false.
        Preferences.saveData("PREF_IS_LOGOUT_FOR_NFT_GENERATION", false)
        db = FirebaseFirestore.getInstance()
        val currentDateTimeString = DateFormat.getDateTimeInstance()
            .format(Date())
        val mLogs: MutableMap<String, Any> = HashMap()
        // These values come from the last generateNFT computation. On the free path, nft_extra_no
        // and amountNeeded keep earlier values, which are 0 and 0.0 if no paid computation has
        // run.
        mLogs["freeNft"] = nft_extra_no
        mLogs["min_addbalance"] = "N/A"
        mLogs["extraBilledNft"] = binding.no.text.toString()
        mLogs["status"] = "success"
        mLogs["num_nft_requested"] = binding.no.text.toString()
        mLogs["addFundRequired"] = false
        mLogs["extraCost"] = amountNeeded
        mLogs["country"] = countryCode
        mLogs["currency"] = currencySymbol
        mLogs["symbol"] = currencySymbol
        mLogs["paymentMethod"] = "IAP_Android"
        mLogs["userId"] = Preferences.getData("PREF_USER_ID", "") ?: ""
        mLogs["email"] = Preferences.getData("PREF_EMAIL", "") ?: ""
        mLogs["source"] = "Android"
        mLogs["timestamp"] = currentDateTimeString
        mLogs["walletBalance"] = meteredBillingModel.userBalance_2?.userBalance ?: "0"
        mLogs["nftGenRate"] =
            meteredBillingModel.meteredBillingArr?.getOrNull(0)?.extraUsageCharges?.nftGenerationsPrice
                ?: "0"

        // The document ID nftGen plus the current time in milliseconds gives each generation its
        // own log document.
        db!!.collection("design_studio_logs").document(Preferences.getData("PREF_USER_ID", "") ?: "")
            .collection("nftGen").document("nftGen" + System.currentTimeMillis()).set(mLogs)
            .addOnSuccessListener {
                Log.e(
                    TAG,
                    "callGenerateFunction: meter_log_updated" + it
                )
            }
            .addOnFailureListener { e ->
                Log.e(
                    TAG,
                    "callGenerateFunction: meter_log_cancelled" + e
                )
            }

        FirebaseAnalyticsLogs.logs(this, "Android_generate_nft_log")
        // Tags the project document with Source NFT. A Firestore update fails if the document does
        // not exist, and only cancellation is logged.
        db?.collection("userData")
            ?.document(Preferences.getData("PREF_USER_ID", "") ?: "")
            ?.collection("testingCanva")?.document(projectName)?.update(
                "Source", "NFT"
            )?.addOnSuccessListener { }
            ?.addOnCanceledListener {
                Log.d("TAG", "callGenerateFunction: Project not found")
            }

        // Resets DownloadData to false and DownloadUrl to empty before listening, so an earlier
        // completed status cannot send the user straight to GeneratedActivity.
        val downloadStatus: MutableMap<String, Any> = HashMap()
        downloadStatus["DownloadData"] = false
        downloadStatus["deviceType"] = "Mobile"
        downloadStatus["DeviceName"] = "Android"
        downloadStatus["DownloadUrl"] = ""
        db!!.collection("NFTDownload")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "")
            .collection("NFTDStatus")
            .document(projectName).set(downloadStatus)
            .addOnSuccessListener {
                // The same reset is written a second time here, and again in the failure branch
                // below.
                Log.d("download_update", "download_update: success")
                val hashMap: MutableMap<String, Any> = HashMap()
                hashMap["DownloadUrl"] = ""
                hashMap["DownloadData"] = false
                hashMap["deviceType"] = "Mobile"
                hashMap["DeviceName"] = "Android"


                db!!.collection("NFTDownload")
                    .document(Preferences.getData("PREF_USER_ID", "") ?: "")
                    .collection("NFTDStatus")
                    .document(projectName).set(hashMap)
                    .addOnSuccessListener { }
                    .addOnFailureListener { e: Exception ->
                        Log.d(
                            "update_nft",
                            "onCreate: " + e.localizedMessage
                        )
                    }
            }
            .addOnFailureListener { e: Exception ->
                Log.d("download_update", "download_update: fail")

                // Rewrites the reset after a failed first write, with the same four fields as the
                // success branch.
                val hashMap: MutableMap<String, Any> = HashMap()
                hashMap["DownloadUrl"] = ""
                hashMap["DownloadData"] = false
                hashMap["deviceType"] = "Mobile"
                hashMap["DeviceName"] = "Android"

                db!!.collection("NFTDownload")
                    .document(Preferences.getData("PREF_USER_ID", "") ?: "")
                    .collection("NFTDStatus")
                    .document(projectName).set(hashMap)
                    .addOnSuccessListener { }
                    .addOnFailureListener { e: Exception ->
                        Log.d(
                            "update_nft",
                            "onCreate: " + e.localizedMessage
                        )
                    }
            }
        // Stores the count with the layer data so the stored request matches the count that was
        // billed.
        mapData["numberorimage"] = binding.no.text.toString()
        val dbs: MutableMap<String, Any> = HashMap()
        dbs["data"] = mapData
        db!!.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "")
            .collection("nftfinaldata")
            .document(projectName)
            .collection("layers")
            .document(projectName)
            .set(dbs)
            .addOnSuccessListener {
                // Replaces the generation view with the processing view and only then asks the
                // builder to start, since the layer data is now saved.
                hideProgressDialog()
                binding.generateLayout.visibility = View.GONE
                binding.generateLayoutDownload.visibility = View.GONE
                binding.connectWithMetamaskLayout.visibility = View.GONE
                binding.generateProcessing.visibility = View.VISIBLE
                getNftRequest()

            }
            .addOnFailureListener { e: Exception ->
                Log.d("update_nft", "onCreate: " + e.localizedMessage)
                hideProgressDialog()
            }
        // Opens the result screen once the download status document reports the data as ready.
        val updateCat =
            db!!.collection("NFTDownload")
                .document(Preferences.getData("PREF_USER_ID", "") ?: "")
                .collection("NFTDStatus").document(projectName)
        // This listener replaces any earlier one and fires on every change to the status document,
        // including the writes above, until it is removed or the activity is destroyed.
        downloadListener?.remove()
        downloadListener = updateCat.addSnapshotListener { snapshot, e ->
            if (e != null) {
                Log.d("Download", "Listen failed.", e)
                return@addSnapshotListener
            }
            if (snapshot != null && snapshot.exists()) {
                Log.d("Download", "Current data: " + snapshot.data)
                val catValues: Map<String, Any> = snapshot.data ?: mapOf()
                // DownloadUrl is copied on every snapshot, so an absent field becomes the text
                // null.
                downloadLink = catValues["DownloadUrl"].toString()
                // Navigates only when DownloadData is true and the logout flag is still false; the
                // cast expects DownloadData to be present as a boolean.
                if ((catValues["DownloadData"] as Boolean) && Preferences.getData(
                        "PREF_IS_LOGOUT_FOR_NFT_GENERATION",
                        false
                    ) == false) {
                    // CLEAR_TASK together with NEW_TASK starts GeneratedActivity as the only
                    // activity in a fresh task.
                    val intent = Intent(this, GeneratedActivity::class.java)
                    intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    intent.putExtra("frm_where", frmWhere)
                    intent.putExtra("cat_name", projectName)
                    intent.putExtra("tag", tag)
                    intent.putExtra("project_type", project_type)
                    startActivity(intent)
                    finish()
                    // Removing the listener after navigating stops later snapshots from starting
                    // GeneratedActivity again.
                    downloadListener?.remove()
                    downloadListener = null
                    startReviewFlow()
                }
            } else {
                Log.d("Download", "Current data: null")
            }
        }
    }
}
