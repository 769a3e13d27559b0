/*
 * Mints one generated design as an NFT. The screen receives the project's saved items, lets the
 * user pick polygon, lazy or eth minting, checks free and paid polygon credits, sends the mint
 * request and records the result. Billing runs as a chain through ViewPaymentModel: every request
 * is encrypted first and every reply is decrypted. The shared method field tells the single
 * encrypted and decrypt observers which step is in flight: pricing, then usage, and later the
 * meter log. A successful mint reply fills in the marketplace links and saves the item; that save
 * then either logs polygon usage or writes a Firestore record and opens ShowMintedActivity.
 */
package com.elrenia.postermaker.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityMintingBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.logs
import com.elrenia.postermaker.view.interfaces.MeteredBillingModel
import com.elrenia.postermaker.view.model.MyNftGeneratedModel
import com.elrenia.postermaker.view.model.MyNftGeneratedModelOld
import com.elrenia.postermaker.view.model.UsageModel
import com.elrenia.postermaker.view.viewmodel.ViewModelMintNft
import com.elrenia.postermaker.view.viewmodel.ViewPaymentModel
import java.text.DateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * Screen state lives in type: 0 is the mode list, 1 is lazy, 2 is eth and 3 is polygon. Any
 * nonzero value means the detail panel is showing.
 */
class MintingActivity : AppBaseActivity(), View.OnClickListener {

    /**
     * Holds the extra "frm_where". The value "design" skips the credit check on the mint button
     * and hides the alert in the polygon detail.
     */
    private var frmWhere: String? = null
    /**
     * Holds the extra "cat_id". It is the project key for the metadata check and both save calls,
     * and it is shown as the header text.
     */
    private var catName: String? = null
    /**
     * Destination wallet, sent as towallet in every mint request.
     */
    private var mAddress = ""
    var type = 0
    private var binding: ActivityMintingBinding? = null
    var viewModelMintNft: ViewModelMintNft? = null
    /**
     * Items in the newer model format. When this list is non-empty, mintNow reads from it before
     * dataOld, and the new-format save path uses each item's id.
     */
    var data: ArrayList<MyNftGeneratedModel>? = ArrayList()
    /**
     * Index of the chosen item, from the extra "pos". It must be a valid index into whichever list
     * is filled, because several reads use get or [] and throw otherwise.
     */
    var position: Int = 0
    /**
     * Paid price of one polygon mint. It is set only when gifted mints are used up and is passed
     * to the payment screen.
     */
    private var amountNeeded = 0.0
    var name: String = ""
    var desc: String = ""
    var strProductId: String = ""
    /**
     * Items in the older format. When data is empty, the chosen entry is edited in place after a
     * mint and the whole list is saved back.
     */
    var dataOld: ArrayList<MyNftGeneratedModelOld.Data> = ArrayList()
    /**
     * Full project document from getMyNFTJson. After an old-format mint its "data" key is replaced
     * and the whole object is saved, so the document must arrive before a mint reply does.
     */
    lateinit var json: JSONObject
    lateinit var usageModel: UsageModel
    /**
     * Remaining free polygon mints, worked out at mint time and written into the Firestore usage
     * record.
     */
    private var giftedNft = 0
    lateinit var meteredBillingModel: MeteredBillingModel
    /**
     * Step marker for the billing chain. The encrypted and decrypt observers branch on it, so each
     * request sets it before calling getEncryption.
     */
    var method: String = ""
    var paymentModel: ViewPaymentModel? = null
    /**
     * Marketplace links built from a mint reply and passed on to ShowMintedActivity.
     */
    var openSeaUrl: String = ""
    var contractAddress: String = ""
    var rarible: String = ""
    private var mint_extra_no: Int = 0

    /**
     * The binding is inflated and set as content before initController runs, because
     * initController writes to binding views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMintingBinding.inflate(LayoutInflater.from(this))
        setContentView((binding?.root))
        initController()
    }

    /**
     * Returns to the mode list. It resets type to 0, so the next back press leaves the screen, and
     * it restores the headings and alert that the detail views hide.
     */
    fun visibleList() {
        type = 0
        binding?.heading?.visibility = View.VISIBLE
        binding?.subHeading?.visibility = View.VISIBLE
        binding?.layoutDetailMint?.visibility = View.GONE
        binding?.layoutMintlist?.visibility = View.VISIBLE
        binding?.alertMessage?.visibility = View.VISIBLE
    }

    internal var TAG = "MintingActivity"
    /**
     * Reads the launch extras, starts the billing chain, subscribes to mint results and shows the
     * mode list. name, desc and addr are read with !!, so the launching intent must supply them or
     * this throws before the screen appears.
     */
    override fun initController() {
        frmWhere = intent.getStringExtra("frm_where")
        catName = intent.getStringExtra("cat_id")
        name = intent.getStringExtra("name")!!
        desc = intent.getStringExtra("desc")!!
        mAddress = intent.getStringExtra("addr")!!
        position = intent.getIntExtra("pos", 0)
        binding?.include?.layHeader?.visibility = View.VISIBLE
        binding?.include?.layDesign?.visibility = View.GONE
        // Runs before the mint observers are attached. It also opens the progress dialog that the
        // credit usage step later closes.
        settingUpBundle()
        Log.d(TAG, "initController: $name    $desc")
        viewModelMintNft = ViewModelProviders.of(this).get(ViewModelMintNft::class.java)
        // A null cat_id is passed on as an empty key.
        viewModelMintNft?.checkMetaDataCollectionExists(catName ?: "")
        viewModelMintNft?.getMyNftGenerated?.observe(this, getMyNftGenerated)
        viewModelMintNft?.getMyNftGeneratedOld?.observe(this, getMyNftGeneratedOld)
        viewModelMintNft?.getMyNFTJson?.observe(this, getMyNFTJson)
        viewModelMintNft?.updateSuccess?.observe(this, updateSuccess)
        viewModelMintNft?.getApiResponse?.observe(this, getApiResponse)
        visibleList()

        // Every tap routes to onClick, which dispatches on the view id.
        binding?.linearMintNow?.setDebounceClickListener(this)
        binding?.imgMintDetail?.setDebounceClickListener(this)
        binding?.mintPolygon?.setDebounceClickListener(this)
        binding?.ethMint?.setDebounceClickListener(this)
        binding?.lazyMint?.setDebounceClickListener(this)
        binding?.txtBack?.setDebounceClickListener(this)
        binding?.btnMintNow?.setDebounceClickListener(this)
        binding?.buyNow?.setDebounceClickListener(this)
        binding?.include?.ivLogoHeader?.setDebounceClickListener(this)
        binding?.header?.text = catName
        Log.d(TAG, "initController: $mAddress")
    }

    /**
     * Keeps the latest project document; the old-format save path edits it and saves it again.
     */
    var getMyNFTJson = Observer<JSONObject> { jsonObject ->
        try {
            json = jsonObject
        } catch (e: Exception) {
            hideProgressDialog()
        }
    }
    /**
     * Each delivery replaces the newer-format list rather than appending to it.
     */
    var getMyNftGenerated = Observer<ArrayList<MyNftGeneratedModel>> { jsonArray ->
        try {
            data?.clear()
            data?.addAll(jsonArray)
        } catch (e: Exception) {
            hideProgressDialog()
        }
    }

    /**
     * A null data list throws at the !! below; the catch then shows the load error toast.
     */
    var getMyNftGeneratedOld = Observer<MyNftGeneratedModelOld> { jsonArray ->
        try {
            dataOld.clear()
            Log.d(TAG, ": ${jsonArray.data?.size}")
            dataOld.addAll(jsonArray.data!!)
        } catch (e: Exception) {
            hideProgressDialog()
            Toast.makeText(this, "Unable to load project", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Runs after a mint's metadata has been saved. Only the result "1" acts; any other value is
     * ignored.
     */
    var updateSuccess = Observer<String> { result ->
        try {
            if (result == "1") {
                // On this path the success log and the navigation happen later, in decrypt's
                // meter_log branch, once the usage log reply comes back.
                if (type == 3) {
                    // Polygon mints are billed through the meter log first
                    callMeterLogs(1)
                } else {
                    hideProgressDialog()
                    makeToast("Minted Successfully")
                    // Fire-and-forget usage record under design_studio_logs/{user}/minting, with
                    // the document keyed by the current millisecond. The navigation below does not
                    // wait for this write. Missing billing values fall back to the literal
                    // defaults given here.
                    FirebaseFirestore.getInstance().collection("design_studio_logs").document(Preferences.getData("PREF_USER_ID", "") ?: "")
                        .collection("minting").document("minting" + System.currentTimeMillis())
                        .set(
                            hashMapOf(
                                "giftedNft" to giftedNft,
                                "addFundRequired" to false,
                                "status" to "success",
                                "addFundRequired" to false,
                                "type" to "lazy_mint",
                                "numberofimage" to 1,
                                "freeMint" to mint_extra_no,
                                "currency" to (meteredBillingModel?.meteredBillingArr?.getOrNull(0)?.currency
                                    ?: "0"),
                                "symbol" to (meteredBillingModel?.meteredBillingArr?.getOrNull(0)?.currencySymbol
                                    ?: "IN"),
                                "userId" to (Preferences.getData("PREF_USER_ID", "")
                                    ?: ""),
                                "email" to (Preferences.getData("PREF_EMAIL", "") ?: ""),
                                "source" to "Android",
                                "timestamp" to DateFormat.getDateTimeInstance().format(Date()),
                                "walletBalance" to (meteredBillingModel?.userBalance_2?.userBalance
                                    ?: "0"),
                                "mintingRate" to (meteredBillingModel?.meteredBillingArr?.getOrNull(0)?.extraUsageCharges?.polygonmintingPrice
                                    ?: "0")
                            )
                        )
                        .addOnSuccessListener {
                        }
                        .addOnFailureListener {
                            Log.d(TAG, "callGenerateFunction: meter_log_cancelled")
                        }
                    // Passes the links, the mode and the project name to the result screen.
                    val intent = Intent(this, ShowMintedActivity::class.java)
                    intent.putExtra("rarible", rarible)
                    intent.putExtra("opensea", openSeaUrl)
                    intent.putExtra("type", type.toString())
                    intent.putExtra("cat_name", catName)
                    startActivity(intent)
                    // The custom animation is applied right after startActivity and finish, which
                    // is where overridePendingTransition takes effect.
                    finish()
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }
            }
        } catch (e: Exception) {
            hideProgressDialog()
        }

    }

    /**
     * Handles the mint service reply. On success it builds marketplace links from contract_address
     * and the tokenId inside body, marks the chosen item minted and saves it; the save later fires
     * updateSuccess. Every failure path hides the dialog, logs a failure event and shows the same
     * traffic toast. That includes any exception, such as a missing key or an uninitialised json.
     */
    var getApiResponse = Observer<JsonObject> { jsonObject ->
        try {
            if (jsonObject.has("statusCode")) {
                // toString on a Gson primitive gives its JSON text, so a numeric 200 compares
                // equal here. A string "200" would include its quotes.
                if (jsonObject.get("statusCode").toString() == "200") {
                    logs(this, this, "Android_minting_success")
                    // contract_address is read at the top level of the reply. tokenId comes from
                    // inside body, which is parsed a second time.
                    contractAddress = JSONObject(jsonObject.toString()).getString("contract_address")
                    // "body" holds the response as a JSON string
                    var tokenId = JSONObject(JSONObject(jsonObject.toString()).getString("body"))
                        .getString("tokenId")
                    Log.d("Robin", "onCreate: $tokenId    $contractAddress")

                    // Old-format projects are edited in place and saved as one document. Otherwise
                    // only the chosen item's fields are patched by its id.
                    if (dataOld.isNotEmpty()) {
                        // Mode 3 uses mainnet token links on both marketplaces and sets
                        // Poli_minth.
                        if (type == 3) {
                            dataOld[position].Poli_minth = "1"
                            dataOld[position].status = "1"
                            openSeaUrl = "https://opensea.io/assets/matic/$contractAddress/$tokenId"
                            rarible = "https://rarible.com/token/polygon/$contractAddress:$tokenId"
                            // In this model Ethmint holds the OpenSea link and lazyMint holds the
                            // Rarible link. This matches the "Ethmint" and "lazyMint" keys written
                            // in the new-format branch.
                            dataOld.getOrNull(position)?.marketplace?.getOrNull(0)?.Ethmint = openSeaUrl
                            dataOld.getOrNull(position)?.marketplace?.getOrNull(0)?.lazyMint = rarible
                            if (name.isNotEmpty()) {
                                dataOld[position].jsonPath?.getOrNull(0)?.name = name
                            }
                            if (desc.isNotEmpty()) {
                                dataOld[position].jsonPath?.getOrNull(0)?.description = desc
                            }
                        } else if (type == 1) {
                            // Lazy mints link to the testnet listing, and rarible gets a fixed
                            // page in place of a token link.
                            openSeaUrl = "https://testnets.opensea.io/assets/mumbai/$contractAddress/$tokenId"
                            rarible = "https://mint.site.example/mintnotavailable.html"
                            dataOld.getOrNull(position)?.Lazy_minth = "1"
                            dataOld.getOrNull(position)?.status = "1"
                            dataOld.getOrNull(position)?.marketplace?.getOrNull(0)?.Ethmint = openSeaUrl
                            dataOld.getOrNull(position)?.marketplace?.getOrNull(0)?.lazyMint = rarible
                            if (name.isNotEmpty()) {
                                dataOld[position].jsonPath?.getOrNull(0)?.name = name
                            }
                            if (desc.isNotEmpty()) {
                                dataOld[position].jsonPath?.getOrNull(0)?.description = desc
                            }
                        }
                        // The edited list is serialised with Gson and converted to an org.json
                        // array, so that it can replace "data" inside json before the whole
                        // document is saved.
                        val gson = Gson()
                        val jsonString = gson.toJson(dataOld)
                        val array = JSONArray(jsonString)
                        json.put("data", array)
                        viewModelMintNft!!.saveMintData(json, catName ?: "")
                    }else{
                        if (type == 3) {
                            openSeaUrl = "https://opensea.io/assets/matic/$contractAddress/$tokenId"
                            rarible = "https://rarible.com/token/polygon/$contractAddress:$tokenId"
                            val objectMap = HashMap<String, Any>()
                            val objectMarketplace = HashMap<String, Any>()
                            objectMarketplace["Ethmint"] = openSeaUrl
                            objectMarketplace["lazyMint"] = rarible
                            objectMap["status"] = "1"
                            objectMap["Poli_minth"] = "1"
                            objectMap["marketplace"] = listOf(objectMarketplace)
                            // A missing item, id or cat_id falls back to an empty string here.
                            viewModelMintNft?.savemintMetaUpdate(data?.getOrNull(position)?.id?:"",catName?:"",objectMap)
                        } else if (type == 1) {
                            openSeaUrl = "https://testnets.opensea.io/assets/mumbai/$contractAddress/$tokenId"
                            rarible = "https://mint.site.example/mintnotavailable.html"
                            Log.d(TAG, "OpenSea: $openSeaUrl")
                            val objectMap = HashMap<String, Any>()
                            val objectMarketplace = HashMap<String, Any>()
                            objectMarketplace["Ethmint"] = openSeaUrl
                            objectMarketplace["lazyMint"] = rarible
                            objectMap["status"] = "1"
                            objectMap["Lazy_minth"] = "1"
                            objectMap["marketplace"] = listOf(objectMarketplace)
                            // Here a missing item, id or cat_id throws, and the catch turns that
                            // into the failure toast.
                            viewModelMintNft?.savemintMetaUpdate(data?.get(position)?.id!!,catName!!,objectMap)
                        }


                    }
                } else {
                    // asString yields the bare value for both numeric and string codes.
                    if (jsonObject.get("statusCode").asString == "400") {
                        runOnUiThread {
                            hideProgressDialog()
                            logs(this, this, "Android_mint_failure")
                            makeToast("High traffic on server. Please try again")
                        }
                    } else {
                        // If body is missing or is not an object, the cast throws and the catch
                        // shows the same toast.
                        val tempResponse = jsonObject.get("body") as JsonObject
                        val message = tempResponse.get("message").toString()
                        runOnUiThread {
                            hideProgressDialog()
                            logs(this, this, "Android_mint_failure")
                            makeToast("High traffic on server. Please try again")
                        }
                    }
                }

            } else {
                // A reply without statusCode counts as a failure.
                runOnUiThread {
                    hideProgressDialog()
                    logs(this, this, "Android_mint_failure")
                    makeToast("High traffic on server. Please try again")
                }
            }
        } catch (e: Exception) {
            runOnUiThread {
                hideProgressDialog()
                logs(this, this, "Android_mint_failure")
                makeToast("High traffic on server. Please try again")
            }
        }
    }

    /**
     * Subscribes to every billing reply and starts the chain by requesting the product id. The
     * progress dialog stays up until the credit usage step has been decoded.
     */
    private fun settingUpBundle() {
        paymentModel = ViewModelProviders.of(this).get(ViewPaymentModel::class.java)
        paymentModel!!.meterLogs!!.observe(this, meterLogs)
        paymentModel?.encryptionData?.observe(this, encrypted)
        paymentModel?.decryptedData?.observe(this, decrypt)
        paymentModel!!.productId!!.observe(this, getProductId)
        paymentModel!!.pricingOnCountryBasis!!.observe(this, getMeterBillingData)
        paymentModel!!.getCreditBalance!!.observe(this, getCreditBalance)
        paymentModel!!.getProductId_2()
        showProgressDialog()
    }

    /**
     * Encrypted credit balance reply, sent straight back for decryption. At this point method
     * still reads credit_usgage, so decrypt parses the result as usage data.
     */
    var getCreditBalance = Observer<String> { it ->
        Log.d("encrypted_data", it)
        val jsonObject = JsonObject()
        jsonObject.addProperty("string", it)
        jsonObject.addProperty("action", "decrypt")
        paymentModel?.getDecryption(this, jsonObject)
    }

    /**
     * Result of the payment screen. Code 101 restarts the whole billing chain, so balance and
     * usage reflect the purchase. The launcher is registered in a property initializer, which
     * means registration happens before the activity starts.
     */
    var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 101) {
            paymentModel?.getProductId_2()
        }

    }

    /**
     * Meter log reply. An empty or null string is ignored, so the success steps in decrypt do not
     * run for it.
     */
    var meterLogs = Observer<String> {
        if (it != "" && it != null) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("string", it)
            jsonObject.addProperty("action", "decrypt")
            paymentModel?.getDecryption(this, jsonObject)
        }

    }


    /**
     * One observer serves every encrypted payload, and method picks the endpoint. With a method
     * value other than the three listed, the payload is dropped.
     */
    var encrypted = Observer<JsonObject> {
        Log.d("metered_encrypted_data", it.get("string").toString())
        if (method == "meter_billing_credit") {
            paymentModel?.getPricingApiOnCountryBasis(this, it.get("string").toString())
        } else if (method == "credit_usgage") {
            paymentModel?.getCreditBalance(this, it.get("string").toString())
        } else if (method == "meter_log") {
            paymentModel?.updateMeterLogs(this, it.get("string").toString())
        }

    }
    /**
     * Every decrypted payload arrives here, and method decides how it is parsed.
     */
    var decrypt = Observer<JsonObject> {
        val gson = Gson()
        if (method == "meter_billing_credit") {
            // Pricing step done: the rates and balance are stored, then usage is fetched, which
            // changes method.
            meteredBillingModel = gson.fromJson(it, MeteredBillingModel::class.java)
            getCreditUsage()
        } else if (method == "meter_log") {
            // Final step of a polygon mint. Usage has been logged, so this records success and
            // opens the result screen, as updateSuccess does for the other modes.
            hideProgressDialog()
            makeToast("Minted Successfully")
            FirebaseFirestore.getInstance().collection("design_studio_logs").document(
                Preferences.getData("PREF_USER_ID", "") ?: ""
            )
                .collection("minting").document("minting" + System.currentTimeMillis())
                .set(
                    hashMapOf(
                        "freeMint" to giftedNft,
                        "addFundRequired" to false,
                        "status" to "success",
                        "type" to "polygon",
                        "numberofimage" to 1,
                        "currency" to (meteredBillingModel?.meteredBillingArr?.getOrNull(0)?.currency
                            ?: "0"),
                        "symbol" to (meteredBillingModel?.meteredBillingArr?.getOrNull(0)?.currencySymbol
                            ?: "IN"),
                        "userId" to (Preferences.getData("PREF_USER_ID", "")
                            ?: ""),
                        "email" to (Preferences.getData("PREF_EMAIL", "") ?: ""),
                        "source" to "Android",
                        "timestamp" to DateFormat.getDateTimeInstance().format(Date()),
                        "walletBalance" to (meteredBillingModel?.userBalance_2?.userBalance
                            ?: "0"),
                        "mintingRate" to (meteredBillingModel?.meteredBillingArr?.getOrNull(0)?.extraUsageCharges?.polygonmintingPrice
                            ?: "0")
                    )
                )
                .addOnSuccessListener {
                }
                .addOnFailureListener {
                    Log.d(TAG, "callGenerateFunction: meter_log_cancelled")
                }
            val intent = Intent(this, ShowMintedActivity::class.java)
            intent.putExtra("rarible", rarible)
            intent.putExtra("opensea", openSeaUrl)
            intent.putExtra("type", type.toString())
            intent.putExtra("cat_name", catName)
            startActivity(intent)
            finish()
            overridePendingTransition(R.anim.enter, R.anim.exit)
        } else if (method == "credit_usgage") {
            hideProgressDialog()
            // Usage step: shows how many free mints are left and the price of one paid mint.
            usageModel = gson.fromJson(it, UsageModel::class.java)
            var poly_total = 0
            val poly_free = meteredBillingModel?.meteredBillingArr?.getOrNull(0)?.giftedItems?.polygonminting
            val poly_extra = meteredBillingModel?.meteredBillingArr?.getOrNull(0)?.extraUsageCharges?.polygonmintingPrice
            var polygon: Int? = 0
            if (usageModel.data != null) {
                // If several entries are Polygonminting, the last one wins. An unparsable total
                // leaves polygon null, which is then counted as 0.
                for (minting in usageModel.data!!) {
                    if (minting.product == "Polygonminting") {
                        polygon = minting.totalusage?.toIntOrNull()
                    }
                }
            }
            poly_total += polygon ?: 0
            // Free mints left after the recorded usage
            if (poly_total > poly_free?.toIntOrNull() ?: 0) {
                binding?.mintAvailable?.text = (0).toString()
            } else {
                val availableMinting:Int = (poly_free?.toIntOrNull() ?: 0) - poly_total
                binding?.mintAvailable?.text = availableMinting.toString()
            }
            binding?.oneUnitCostPriceGeneration?.apply {
                text = "${meteredBillingModel?.meteredBillingArr?.getOrNull(0)?.currencySymbol}${meteredBillingModel?.meteredBillingArr?.getOrNull(0)?.extraUsageCharges?.polygonmintingPrice}"
            }
        } else {
            // A decrypted payload for any other step is only logged.
            Log.d(TAG, ": $it")
        }
    }

    /**
     * The product id starts the pricing step. It is stored because the usage and meter log
     * requests reuse it.
     */
    var getProductId: Observer<String> = Observer {
        Log.d("productId", it)
        strProductId = it
        getPricingOnCountryBasis(it)
    }

    /**
     * Sets method before encrypting, so the encrypted and decrypt observers route this request to
     * the pricing endpoint and to MeteredBillingModel parsing.
     */
    private fun getPricingOnCountryBasis(productId: String?) {
        showProgressDialog()
        method = "meter_billing_credit"
        val obj = JsonObject()
        obj.addProperty("productId", productId)
        obj.addProperty("method", "meterBillingPrice")
        val json = JsonObject()
        json.addProperty("action", "encrypt")
        json.add("string", obj)
        Log.d(TAG, "getPricingOnCountryBasis: $json")
        paymentModel!!.getEncryption(this, json)
    }

    /**
     * Encrypted pricing reply, decrypted while method is still meter_billing_credit.
     */
    var getMeterBillingData = Observer<String> {
        Log.d("metered_encrypted_data", it)
        val jsonObject = JsonObject()
        jsonObject.addProperty("string", it)
        jsonObject.addProperty("action", "decrypt")
        paymentModel?.getDecryption(this, jsonObject)
    }

    /**
     * The mode buttons set type and switch to the detail panel. Back and the logo return to the
     * list or leave the screen. Mint now checks connectivity and credits before minting.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.txt_back -> {
                if (type != 0) {
                    visibleList()
                } else {
                    onBackPressed()
                }

            }

            R.id.ivLogoHeader -> {
                if (type != 0) {
                    visibleList()
                } else {
                    onBackPressed()
                }
            }

            // The polygon price line here is left blank; the price itself is shown in
            // oneUnitCostPriceGeneration, which decrypt fills in.
            R.id.mint_polygon -> {
                type = 3
                binding?.layoutMintlist?.visibility = View.GONE
                binding?.layoutDetailMint?.visibility = View.VISIBLE
                binding?.imgMintDetail?.visibility = View.VISIBLE
                binding?.txtPriceDetail?.text =
                    ""
                binding?.imgMintDetail?.background =
                    ContextCompat.getDrawable(this, R.drawable.polygon_mint_detail)
                binding?.heading?.visibility = View.GONE
                binding?.subHeading?.visibility = View.GONE
                if (frmWhere.equals("design")) {
                    binding?.alertMessage?.visibility = View.GONE
                }
            }

            // mintNow has no branch for mode 2, so minting from here only closes the dialog.
            R.id.eth_mint -> {
                type = 2
                binding?.layoutMintlist?.visibility = View.GONE
                binding?.layoutDetailMint?.visibility = View.VISIBLE
                binding?.imgMintDetail?.visibility = View.VISIBLE
                binding?.imgMintDetail?.background =
                    ContextCompat.getDrawable(this, R.drawable.arrow_back)
            }
            R.id.lazy_mint -> {
                type = 1
                binding?.layoutMintlist?.visibility = View.GONE
                binding?.layoutDetailMint?.visibility = View.VISIBLE
                binding?.imgMintDetail?.visibility = View.VISIBLE
                binding?.txtPriceDetail?.text = "No credit required for minting."
                binding?.imgMintDetail?.background =
                    ContextCompat.getDrawable(this, R.drawable.lazy_mint_detail)
                binding?.heading?.visibility = View.GONE
                binding?.subHeading?.visibility = View.GONE
                binding?.alertMessage?.visibility = View.GONE
            }

            R.id.btn_mint_now -> {
                if (checkInternetAvailability()) {
                    Log.d(TAG, "type: $type")
                    Log.d(TAG, "Address: $mAddress")
                    // Projects opened from design are minted without any credit check.
                    if (frmWhere.equals("design")) {
                        mintNow(type)
                    } else {
                        when {
                            // Lazy mints are free and skip the check.
                            type == 1 -> {
                                mintNow(type)
                            }

                            else -> {
                                // Reads the lateinit meteredBillingModel and usageModel, so the
                                // billing chain must have finished first or this throws.
                                var poly_total = 0
                                giftedNft = meteredBillingModel.meteredBillingArr?.getOrNull(0)?.giftedItems?.polygonminting?.toIntOrNull() ?: 0
                                val poly_extra = meteredBillingModel.meteredBillingArr?.getOrNull(0)?.extraUsageCharges?.polygonmintingPrice
                                var polygon: Int? = 0
                                if (usageModel.data != null) {
                                    for (minting in usageModel.data!!) {
                                        if (minting.product == "Polygonminting") {
                                            polygon = minting.totalusage?.toIntOrNull()
                                        }
                                    }
                                }
                                poly_total += polygon ?: 0
                                // Reduce the gifted mints by what has already been used
                                if (polygon != null) {
                                    if (poly_total > giftedNft) {
                                        giftedNft = 0
                                    } else {
                                        giftedNft -= poly_total
                                    }
                                }

                                // With no gifts left, the balance must exceed the price. A balance
                                // of 10.0 against a price of 10.0 shows the buy prompt instead of
                                // minting. A missing price counts as 0.0.
                                if (giftedNft <= 0) {
                                    amountNeeded = if (poly_extra != null) {
                                        poly_extra?.toDoubleOrNull() ?: 0.0
                                    } else {
                                        0.0
                                    }
                                    Log.d(TAG, "onCreate: no equals$amountNeeded")
                                    if ((meteredBillingModel?.userBalance_2?.userBalance?.toDouble()
                                            ?: 0.0) <= amountNeeded
                                    ) {
                                        binding?.txtPriceDetail?.visibility = View.VISIBLE
                                        binding?.buyNow?.visibility = View.VISIBLE
                                    } else {
                                        binding?.txtPriceDetail?.visibility = View.GONE
                                        binding?.buyNow?.visibility = View.GONE
                                        mintNow(type)
                                    }
                                } else {
                                    mintNow(type)
                                }
                            }
                        }

                    }
                } else {
                    makeToast(getString(R.string.no_internet_connection))
                }
            }

            // Hides the prompt and opens the payment screen through resultLauncher, so that a 101
            // result can refresh the billing data.
            R.id.buy_now -> {
                binding?.txtPriceDetail?.visibility = View.GONE
                binding?.buyNow?.visibility = View.GONE
                val intent = Intent(this@MintingActivity, BundlePaymentActivity::class.java)
                intent.putExtra("mint_extra_amount", amountNeeded)
                intent.putExtra("mint_extra_no", mint_extra_no)
                resultLauncher.launch(intent)
            }
        }
    }

    /**
     * Second billing step. The reply returns through getCreditBalance and then decrypt.
     */
    private fun getCreditUsage() {
        method = "credit_usgage"
        val obj = JsonObject()
        obj.addProperty("userId", Preferences.getData("PREF_USER_ID", ""))
        obj.addProperty("productName", "design")
        obj.addProperty("method", "getServiceExtraUsages")
        obj.addProperty("productId", strProductId)
        val json = JsonObject()
        json.addProperty("action", "encrypt")
        json.add("string", obj)
        paymentModel!!.getEncryption(this, json)
    }

    /**
     * Builds and sends the mint request for modes 1 and 3, which differ only in network. Item
     * metadata comes from data if it is filled, otherwise from dataOld. If both are empty, the
     * request carries only towallet, image_id and network, with no jsonData or attributes.
     */
    private fun mintNow(type: Int) {
        showProgressDialogMinting()
        when (type) {
            1 -> {
                val jsonParam = JsonObject()
                jsonParam.addProperty(
                    "towallet",
                    mAddress
                )
                jsonParam.addProperty("image_id", 0)
                jsonParam.addProperty("network", "mumbaitestnet")

                val jsonData = JsonObject()
                jsonData.addProperty("name", name)
                jsonData.addProperty("description", desc)
                if (data!!.isNotEmpty()) {
                    jsonData.addProperty("image", data?.get(position)?.ImageUrl)
                    val gson = Gson()
                    val attributeArray =
                        data?.get(position)?.jsonPath?.getOrNull(0)?.attributes
                    gson.toJson(attributeArray)
                    // jsonData is nested as a JSON string, not as an object.
                    jsonParam.addProperty("jsonData", jsonData.toString())
                    val array = JsonArray()
                    // A null attributes list sends an empty attributes array.
                    for (i in 0 until (attributeArray?.size ?: 0)) {
                        val obj = JsonObject()
                        obj.addProperty("trait_type", attributeArray?.get(i)?.trait_type)
                        obj.addProperty("value", attributeArray?.get(i)?.value)
                        // Each trait is added as its JSON text, so attributes is an array of
                        // strings. A null attributes list gives an empty array.
                        array.add(obj.toString())
                    }
                    jsonParam.add("attributes", array)
                    val object1 = JsonObject()
                    object1.add("data", jsonParam)
                    Log.d(TAG, "mintNow: $object1")
                } else if (dataOld.isNotEmpty()) {
                    val gson = Gson()
                    val attributeArray =
                        dataOld.get(position).jsonPath?.get(0)?.attributes
                    val array = JsonArray()
                    for (i in 0 until (attributeArray?.size ?: 0)) {
                        val obj = JsonObject()
                        obj.addProperty("trait_type", attributeArray?.getOrNull(i)?.trait_type)
                        obj.addProperty("value", attributeArray?.getOrNull(i)?.value)
                        array.add(obj.toString())
                    }
                    jsonData.addProperty("image", dataOld.get(position)?.ImageUrl)
                    jsonParam.addProperty("jsonData", jsonData.toString())
                    jsonParam.add("attributes", array)
                }
                viewModelMintNft?.callPolygonMint(jsonParam, this)
            }
            // Same payload as mode 1 but on polygonmainnet. This path is billed afterwards,
            // through callMeterLogs from updateSuccess.
            3 -> {
                val jsonParam = JsonObject()
                jsonParam.addProperty("towallet", mAddress)
                jsonParam.addProperty("image_id", 0)
                jsonParam.addProperty("network", "polygonmainnet")

                val jsonData = JsonObject()
                jsonData.addProperty("name", name)
                jsonData.addProperty("description", desc)
                if (data!!.isNotEmpty()) {
                    jsonData.addProperty("image", data?.get(position)?.ImageUrl)
                    val gson = Gson()
                    val attributeArray =
                        data?.get(position)?.jsonPath?.get(0)?.attributes
                    gson.toJson(attributeArray)
                    jsonParam.addProperty("jsonData", jsonData.toString())
                    val array = JsonArray()
                    for (i in 0 until (attributeArray?.size ?: 0)) {
                        val obj = JsonObject()
                        obj.addProperty("trait_type", attributeArray?.get(i)?.trait_type)
                        obj.addProperty("value", attributeArray?.get(i)?.value)
                        array.add(obj.toString())
                    }
                    jsonParam.add("attributes", array)
                    val object1 = JsonObject()
                    object1.add("data", jsonParam)
                    Log.d(TAG, "mintNow: $object1")
                } else if (dataOld.isNotEmpty()) {
                    val gson = Gson()
                    val attributeArray =
                        dataOld.get(position).jsonPath?.get(0)?.attributes
                    val array = JsonArray()
                    for (i in 0 until (attributeArray?.size ?: 0)) {
                        val obj = JsonObject()
                        obj.addProperty("trait_type", attributeArray?.get(i)?.trait_type)
                        obj.addProperty("value", attributeArray?.get(i)?.value)
                        array.add(obj.toString())
                    }
                    jsonData.addProperty("image", dataOld.get(position)?.ImageUrl)
                    jsonParam.addProperty("jsonData", jsonData.toString())
                    jsonParam.add("attributes", array)
                }
                viewModelMintNft?.callPolygonMint(jsonParam, this)
            }
            else -> {
                // Any other mode sends nothing and closes the dialog opened above.
                hideProgressDialog()
            }
        }
    }

    /**
     * Logs totalCount polygon mint uses against the product. Setting method to meter_log routes
     * the encrypted request to updateMeterLogs and the decrypted reply to the success branch in
     * decrypt.
     */
    private fun callMeterLogs(totalCount: Int) {
        showProgressDialogMinting()
        method = "meter_log"
        val obj = JsonObject()
        obj.addProperty("productId", strProductId)
        obj.addProperty("service", "polygonminting")
        obj.addProperty("serviceUsesCount", totalCount)
        obj.addProperty("method", "makeMeterBillingLogs")
        obj.addProperty("feature", "design")
        obj.addProperty("fromSection", "design pro section")
        obj.addProperty("fromNumber", "")
        obj.addProperty("toNumbers", "")
        obj.addProperty("appOwnerId", Preferences.getData("PREF_USER_ID", ""))
        val json = JsonObject()
        json.addProperty("action", "encrypt")
        json.add("string", obj)
        paymentModel!!.getEncryption(this, json)
    }

    /**
     * Shows the detail panel without touching type or the headings.
     */
    private fun goneList() {
        binding?.layoutDetailMint?.visibility = View.VISIBLE
        binding?.layoutMintlist?.visibility = View.GONE
    }

    /**
     * A detail view goes back to the list; super is called only from the list state, which is when
     * the activity actually leaves.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        if (type != 0) {
            visibleList()
        } else {
            super.onBackPressed()
        }
    }
}
