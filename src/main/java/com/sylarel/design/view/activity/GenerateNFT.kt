/*
 * Lets the user request a batch of generated NFTs from the layers passed in the launching intent,
 * then waits for the result. On create it reads the layer list and category, loads the user's
 * account type from Firestore, and wires the buttons. Generation runs either directly or after a
 * successful return from the payment screen. callGenerateFunction writes the layer payload to
 * Firestore and, once that write succeeds, calls getNftRequest to start the server job. It also
 * listens to the user's NFTDownload document, which switches the screen to the download panel and
 * supplies downloadLink for copying and opening.
 */
package com.sylarel.design.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.ClipboardManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import com.sylarel.design.PaymentSubscribe
import com.sylarel.design.R
import com.sylarel.design.customView.MyTextViewBold
import com.sylarel.design.prefrence.Preferences
import com.sylarel.design.service.ApiInterface
import com.sylarel.design.service.RetrofitClient
import com.sylarel.design.util.AppBaseActivity
import com.sylarel.design.view.model.NFTLayer
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class GenerateNFT : AppBaseActivity() {
    private var db: FirebaseFirestore? = null
    private var downloadListener: ListenerRegistration? = null
    /**
     * Registered as a field initializer so it exists before the activity starts, which the result
     * API requires; a RESULT_OK from the payment screen starts generation, and any other result
     * does nothing.
     */
    var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            callGenerateFunction()
            Log.d("TAG", ": Payment Success" + data?.getStringExtra("action"))
        }
    }
    /**
     * Filled asynchronously from the userData document in onCreate; until then it is
     * uninitialized, which the generate button checks before reading it.
     */
    lateinit var userType: String
    override fun initController() {
    }

    lateinit var downloadLink: String
    lateinit var detailList: ArrayList<NFTLayer>
    lateinit var cat_name: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nft_generator)
        detailList = ArrayList()
        // The launching intent must carry the layer list under "data" and the category under
        // "cat_name"; a missing category throws at the !! below.
        detailList = intent.getSerializableExtra("data") as ArrayList<NFTLayer>
        cat_name = intent.getStringExtra("cat_name")!!

        findViewById<ImageView>(R.id.ivProfile).visibility = View.GONE
        db = FirebaseFirestore.getInstance()
        // The user's document is keyed by the stored user id; its userType field decides whether
        // generation needs payment first.
        val mDocRef = db!!.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!)
        if (mDocRef != null) {
            mDocRef.get()?.addOnSuccessListener {

                userType = it.get("userType").toString()
                Log.d("TAG", "onCreate: $userType")
            }
        }
        // Checks run in order: a blank count, an account type still loading, a "free" account sent
        // to payment, then a connectivity check before generating.
        findViewById<Button>(R.id.lay_generate).setOnClickListener {
            if ((findViewById<EditText>(R.id.no).text.toString().isEmpty())) {
                makeToast("No of NFTs can't be blank")
            } else {

                if (!::userType.isInitialized) {
                    makeToast("Please wait, loading account details")
                } else if (userType == "free")
                {
                    val intent = Intent(this@GenerateNFT, PaymentSubscribe::class.java)
                    resultLauncher.launch(intent)

                }
                else {
                    if (!checkInternetAvailability()) {
                        makeToast(getString(R.string.no_internet_connection))
                    } else {
                        callGenerateFunction();
                    }
                    }
            }
        }
        findViewById<Button>(R.id.copyLink).setOnClickListener {
            copyToClipboard(downloadLink)
        }
        findViewById<Button>(R.id.downloadNow).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadLink))
                startActivity(intent)
            } catch (ex: Exception) {
            } // ignored when no app can open the link
        }
    }

    /**
     * Builds the request payload, stores it in Firestore, resets the download flag and starts
     * listening for the result; the server call happens only after the payload write succeeds.
     */
    private fun callGenerateFunction() {
        showProgressDialog()
        val fileJsonMap: MutableMap<String, Any> = HashMap()
        fileJsonMap["emailId"] = Preferences.getData("PREF_EMAIL", "")!!
        fileJsonMap["numberorimage"] = findViewById<EditText>(R.id.no).text.toString()
        fileJsonMap["userId"] = Preferences.getData("PREF_USER_ID", "")!!
        var ordersArrayList: ArrayList<String> = ArrayList()
        for (item in detailList
        ) {
            // Rows of type add, new_layer and preview are not real layers and are skipped; for
            // rows [Eyes, Hats, add] the order sent is [Eyes, Hats].
            if (item.layer_type != "add" && item.layer_type != "new_layer" && item.layer_type != "preview") {
                ordersArrayList.add(item.layer_Name!!);
            }
        }
        fileJsonMap["layerOrder"] = ordersArrayList

        fileJsonMap["category"] = cat_name
        var responseJsonMap: MutableMap<String, Any> = HashMap()
        // The inner map is shared by reference, so the layerData put into fileJsonMap further down
        // still ends up under "data".
        responseJsonMap["data"] = fileJsonMap

        var filteredJsonMapArray: ArrayList<Any> = ArrayList()
        for (itemdata in detailList
        ) {
            if (itemdata.layer_type != "add" && itemdata.layer_type != "new_layer" && itemdata.layer_type != "preview") {
                var tutorial_detail: MutableMap<String, Any> = HashMap()
                var lowerDetail: ArrayList<String?> = ArrayList<String?>()
                var layerData: ArrayList<String> = itemdata.layer_Data!!

                // Drops the first "add" entry, the plus tile that LayerImageAdapter shows, from
                // the layer's own list, so only image URLs are sent; each layer becomes a
                // one-entry map such as {Eyes: [url1, url2]}.
                layerData.remove("add")
                tutorial_detail.put(itemdata.layer_Name!!, layerData)
                filteredJsonMapArray.add(tutorial_detail)
            }
        }

        fileJsonMap["layerData"] = filteredJsonMapArray
        db = FirebaseFirestore.getInstance()
        val mDocRefnew: MutableMap<String, Any> = HashMap()
        // Clears the download flag on the user's NFTDownload document; if the update fails, as
        // when the document does not exist yet, the failure branch creates it with an empty URL
        // and a false flag.
        mDocRefnew["DownloadData"] = false
        db!!.collection("NFTDownload").document(Preferences.getData("PREF_USER_ID", "")!!)
            .update(mDocRefnew)
            .addOnSuccessListener {
                Log.d("download_update", "download_update: success")
            }
            .addOnFailureListener {
                Log.d("download_update", "download_update: fail")
                val data: MutableMap<String, Any> = HashMap()
                data["DownloadUrl"] = ""
                data["DownloadData"] = false
                db!!.collection("NFTDownload").document(Preferences.getData("PREF_USER_ID", "")!!).set(data)
                    .addOnSuccessListener {
                        Log.d(
                            "download_nft_created",
                            "onCreate: "
                        )

                    }
                    .addOnFailureListener { e: Exception ->
                        Log.d("update_nft", "onCreate: " + e.getLocalizedMessage())
                    }
            }

        // Stored under userData/{userId}/nftfinaldata/{category}/layers/{category}; only after
        // this write succeeds is the processing panel shown and the server asked to start.
        db!!.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).collection("nftfinaldata")
            .document(cat_name).collection("layers")
            .document(cat_name).set(responseJsonMap)
            .addOnSuccessListener { aVoid: Void? ->
                hideProgressDialog()
                findViewById<ConstraintLayout>(R.id.generate_layout).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.generate_layout_download).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.generate_processing).visibility = View.VISIBLE
                getNftRequest()
            }.addOnFailureListener { e: Exception ->
                Log.d("update_nft", "onCreate: " + e.getLocalizedMessage())
                hideProgressDialog()
                makeToast("Could not save data, please try again")
            }

        // Any earlier listener is removed first, so repeated generation does not stack several
        // listeners on the same document.
        downloadListener?.remove()
        downloadListener = db!!.collection("NFTDownload").document(Preferences.getData("PREF_USER_ID", "")!!).addSnapshotListener { value, error ->
            if (error != null) {
                Log.d("Download", "Listen failed.", error)
                return@addSnapshotListener
            }
            if (value != null && value.exists()) {
                Log.d("Download", "Current data: " + value.data)
                // Every snapshot refreshes downloadLink, but the panels switch only when
                // DownloadData is true; a false flag leaves the processing panel in place.
                downloadLink = value.data!!["DownloadUrl"].toString()
                val DownloadData = value.data!!["DownloadData"]
                if (DownloadData as Boolean) {
                    findViewById<ConstraintLayout>(R.id.generate_layout).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.generate_layout_download).visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.generate_processing).visibility = View.GONE
                }

            } else {
                Log.d("Download", "Current data: null")
            }
        }
        findViewById<ConstraintLayout>(R.id.layNFTHeader).visibility = View.VISIBLE
        findViewById<MyTextViewBold>(R.id.tvNftTitle).text = getString(R.string.nftgenerator)
        findViewById<ImageView>(R.id.ivProfile).visibility = View.GONE
    }


    /**
     * Removes the snapshot listener so Firestore stops calling back into a destroyed activity.
     */
    override fun onDestroy() {
        downloadListener?.remove()
        downloadListener = null
        super.onDestroy()
    }

    /**
     * Copies the current downloadLink as plain text labelled "NFT Download Link" and confirms with
     * a toast; the older text-only clipboard is used below Honeycomb.
     */
    @SuppressLint("NewApi")
    fun copyToClipboard(text: CharSequence) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = downloadLink
            Toast.makeText(applicationContext, "Link Copied", Toast.LENGTH_SHORT).show()
        } else {
            val clipboard =
                getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
            val clip =
                ClipData.newPlainText("NFT Download Link", downloadLink)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(
                this,
                "Link Copied",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Sends the start request for the user's category; the work runs on the IO scheduler and
     * results arrive on the main thread, so the callbacks can touch views.
     */
    fun getNftRequest() {
        val paramsMap = java.util.HashMap<String, String>()
        paramsMap["device_id"] = "android"
        paramsMap["nft_start"] = "start"
        paramsMap["userId"] = Preferences.getData("PREF_USER_ID", "")!!
        paramsMap["category"] = cat_name
        RetrofitClient.getRetrofitNFTRequest(this).create(ApiInterface::class.java)
            .nftbuilder(paramsMap).subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                }


                override fun onNext(response: String) {
                    hideProgressDialog()
                    // The response must be a JSON object with a "data" field; only the value
                    // "success" shows a toast, and the screen stays on the processing panel until
                    // the Firestore listener reports the download.
                    val status = JSONObject(response)["data"]
                    if (status == "success") {
                        Toast.makeText(
                            this@GenerateNFT,
                            "success",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                // On failure the processing panel is swapped back for the generate panel so the
                // user can try again.
                override fun onError(e: Throwable) {
                    hideProgressDialog()
                    findViewById<ConstraintLayout>(R.id.generate_processing).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.generate_layout).visibility = View.VISIBLE
                    makeToast("Generation request failed, please try again")
                }

                override fun onComplete() {
                }
            })
    }
}
