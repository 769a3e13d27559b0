/*
 * Shows one named collection of generated images in a three-column grid, and routes a tap on each
 * image to viewing, minting or metadata editing. On setup it registers observers on ViewModelMyNft
 * and asks it, by category name, for download links, the metadata check and the collection.
 * Whichever list format arrives, newer or older, fills its own list and makes its own grid the
 * visible one. Later handlers check which of the two lists is non-empty to decide which format to
 * read or write. The item picked in onImageClick is kept in globalPosition, which the mint, edit
 * and save handlers then use in place of their own position argument.
 */
package com.elrenia.postermaker.view.activity

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityMyGeneratedNftsBinding
import com.elrenia.postermaker.listener.GenerateListner
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.view.adapter.GenerateAdapter
import com.elrenia.postermaker.view.adapter.GenerateAdapterOld
import com.elrenia.postermaker.view.fragment.DialogEditMetadata
import com.elrenia.postermaker.view.fragment.DialogOptionMint
import com.elrenia.postermaker.view.fragment.DialogTips
import com.elrenia.postermaker.view.fragment.DownloadFragment
import com.elrenia.postermaker.view.model.DownloadModel
import com.elrenia.postermaker.view.model.MyNftGeneratedModel
import com.elrenia.postermaker.view.model.MyNftGeneratedModelOld
import com.elrenia.postermaker.view.viewmodel.ViewModelMyNft

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.Executors

import kotlin.random.Random

import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as the click listener for its own header and buttons, and as the GenerateListner passed
 * to both grid adapters and to DialogOptionMint.
 */
class GeneratedActivity : AppBaseActivity(), View.OnClickListener, GenerateListner {
    private var tag: String? = null
    private var catName: String? = null
    /**
     * Sent to MintingActivity as the "addr" extra.
     */
    private var mAddress: String = ""
    var viewModelMyNft: ViewModelMyNft? = null
    /**
     * Holds the full collection document from getMyNFTJson. The download handler reads its
     * "downlaodCollection" key, and older-format edits write their list back into its "data" key
     * before saving it.
     */
    var json: JSONObject = JSONObject()
    var className: String? = GeneratedActivity::class.simpleName
    var size: Int = 0
    var name: String = ""
    var desc: String = ""
    lateinit var binding: ActivityMyGeneratedNftsBinding
    var generateAdapter: GenerateAdapter? = null
    var generateAdapterOld: GenerateAdapterOld? = null
    /**
     * Both lists belong to this activity and are shared by reference with the adapters. Observers
     * therefore refill them in place and call notifyDataSetChanged rather than assigning new
     * lists.
     */
    var dataOld: ArrayList<MyNftGeneratedModelOld.Data> = ArrayList()
    var data: ArrayList<MyNftGeneratedModel> = ArrayList()
    /**
     * Holds file names from the downloadable-list observer. Its size chooses between the
     * single-part layout and the 500-per-part layout in the download handler, and an empty list
     * sends the handler to the older-format link.
     */
    var downloadList: ArrayList<String> = ArrayList()
    var downloadListModel: ArrayList<DownloadModel> = ArrayList()
    private var frmWhere: String? = ""
    /**
     * Index of the last tapped item whose status is not "1". onMintClick, oneditClick and
     * updateNameAndDescription read it, so they rely on onImageClick having run first.
     */
    var globalPosition = 0
    private var project_type: String? = ""
    override fun initController() {
        frmWhere = intent.getStringExtra("frm_where")
        project_type = intent.getStringExtra("project_type")
        tag = intent.getStringExtra("tag")
        catName = intent.getStringExtra("cat_name")
        showProgressDialog()
        viewModelMyNft = ViewModelProviders.of(this).get(ViewModelMyNft::class.java)
        // The observers are property initializers, which run at construction before onCreate. They
        // already exist when registered here, even though they are declared further down.
        viewModelMyNft?.getMyNftGeneratedObserve()?.observe(this, getMyNftGenerated)
        viewModelMyNft?.getMyNftGeneratedOldObserve()?.observe(this, getMyNftGeneratedOld)
        viewModelMyNft?.downloadableListObserve()?.observe(this, getDownloadableList)
        viewModelMyNft?.updateSuccess?.observe(this, updateSuccess)
        viewModelMyNft?.getMyNFTJsonObserve()?.observe(this, getMyNFTJson)
        // These three requests are issued after the observers are attached, so their LiveData
        // results reach this activity. A null category name is sent as an empty string.
        viewModelMyNft?.getDownloadableLink(catName ?: "")
        viewModelMyNft?.checkMetaDataCollectionExists(catName ?: "")
        viewModelMyNft?.getMyGeneratedDataValue(catName ?: "")
        binding.include.ivSave.visibility = View.GONE
        // Each RecyclerView needs its own layout manager instance, because one manager cannot be
        // attached to two views.
        val layoutManager = GridLayoutManager(this, 3)
        val mLayoutManager = GridLayoutManager(this, 3)
        binding.gridLayout.layoutManager = layoutManager
        binding.gridLayoutOld.layoutManager = mLayoutManager
        generateAdapter = GenerateAdapter(this, data, this)
        generateAdapterOld = GenerateAdapterOld(this, dataOld, this)
        binding.gridLayout.adapter = generateAdapter
        binding.gridLayoutOld.adapter = generateAdapterOld
        setDebounceClickListener(binding.include.ivLogoHeader2, this)
        setDebounceClickListener(binding.txtStatusWalletConnect, this)
        setDebounceClickListener(binding.imgTips, this)
        setDebounceClickListener(binding.linearDownload, this)
        setDebounceClickListener(binding.tapToConnectMeta, this)
        binding.txtProjectName.text = catName
        binding.include.tvNftTitle.text = getString(R.string.my_nft)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Detaches only the new-format list observer; the other observers stay tied to the activity
     * lifecycle.
     */
    private fun removeObserver(generatedActivity: GeneratedActivity) {
        viewModelMyNft!!.getMyNftGeneratedObserve()?.removeObserver(getMyNftGenerated)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initController, which touches binding throughout; reading
        // the lateinit property earlier would throw UninitializedPropertyAccessException.
        binding = ActivityMyGeneratedNftsBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        initController()
    }

    override fun onBackPressed() {
        // Back and the header logo both start NFTCreatorActivity. finishAffinity then closes this
        // activity and those below it in the task, instead of returning to the previous screen.
        startActivity(Intent(this, NFTCreatorActivity::class.java))
        finishAffinity()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            binding.include.ivLogoHeader2.id -> {
                startActivity(Intent(this, NFTCreatorActivity::class.java))
                finishAffinity()
            }
            binding.txtStatusWalletConnect.id -> {}
            binding.imgTips.id -> {
                val tips = DialogTips()
                tips.show(supportFragmentManager, tips.tag)
            }
            binding.linearDownload.id -> {
                try {
                    // The from and to values of each part are 1-based item numbers shown beside
                    // its link.
                    if (!downloadList.isEmpty()) {
                        downloadListModel.clear()
                        // A single file covers every new-format item, numbered 1 to data.size.
                        if (downloadList.size == 1) {
                            val downloadModel = DownloadModel()
                            val size: Int =
                                data.size
                            downloadModel.from = 1
                            downloadModel.to = size
                            downloadModel.pathName = "Part 1 "
                            downloadModel.path = getString(R.string.backend_url) + "files/nftcollection/" + downloadList[0]
                            downloadListModel.add(downloadModel)
                        } else {
                            // The collection is split into parts of 500 items each
                            for (i in downloadList.indices) {
                                val downloadModel = DownloadModel()
                                var to: Int
                                var from: Int
                                if (i == 0) {
                                    from = i * 500 + 1
                                    to = (i + 1) * 500
                                } else if (i == downloadList.size - 1) {
                                    from = i * 500 + 1
                                    to =
                                        data.size - ((downloadList.size - 1) * 500) + (downloadList.size - 1) * 500
                                    Log.d("tag", "onClick: $to")
                                } else {
                                    from = i * 500 + 1
                                    to = (i + 1) * 500
                                }
                                downloadModel.from = from
                                downloadModel.to = to
                                downloadModel.pathName = "Part " + (i + 1) + " "
                                downloadModel.path = getString(R.string.backend_url) + "files/nftcollection/" + downloadList[i]
                                downloadListModel.add(downloadModel)
                            }
                        }
                    } else {
                        // With no split links, one part spans the older list and its URL comes
                        // from the JSON document. getString throws JSONException when the key is
                        // absent, which drops into the catch below.
                        val downloadModel = DownloadModel()
                        downloadModel.from = 1
                        downloadModel.to = dataOld.size
                        downloadModel.pathName = "Part 1 "
                        downloadModel.path = json.getString("downlaodCollection")
                        downloadListModel.add(downloadModel)
                    }
                    val downloadFragment = DownloadFragment.newInstance(downloadListModel)
                    downloadFragment.show(supportFragmentManager, downloadFragment.tag)

                } catch (e: Exception) {
                    // Fall back to saving the first generated image to the gallery
                    var bitmap: Bitmap? = null
                    // The download runs on a background thread because network I/O is not allowed
                    // on the main thread. The Handler on the main looper brings the bitmap back
                    // for saving and for the dialog changes.
                    val saveImageExecutor = Executors.newSingleThreadExecutor()
                    val saveImageHandler = Handler(Looper.getMainLooper())

                    showProgressDialog()
                    saveImageExecutor.execute {
                        // If there are no new-format items, or the URL is empty or malformed,
                        // mLoad returns null and only the progress dialog is hidden.
                        val imageURL = data.getOrNull(0)?.ImageUrl.orEmpty()
                        bitmap = mLoad(imageURL)
                        saveImageHandler.post {
                            bitmap?.let { mSaveMediaToStorage(it) } ?: hideProgressDialog()
                        }
                    }
                }

            }
            binding.tapToConnectMeta.id -> {}
        }
    }

    /**
     * The new-format list is used when it is non-empty; otherwise position indexes the older list.
     * An item with status "1" opens ShowMintedActivity with URLs from its first marketplace entry.
     * Any other status stores the position and offers minting through DialogOptionMint.
     */
    override fun onImageClick(position: Int) {
        var raribleUrl = ""
        var openseaUrl = ""
        var type = ""
        if (data.isNotEmpty()) {
            if (data.getOrNull(position)?.status == "1") {
                // The first flag equal to "1" sets the type code: Poli_minth gives "3", Lazy_minth
                // "1" and Eth_minth "2". If none matches, both URLs stay empty and type is sent as
                // an empty string.
                if (data.getOrNull(position)?.Poli_minth == "1") {
                    raribleUrl =
                        data.getOrNull(position)?.marketplace?.getOrNull(0)?.lazyMint.toString()
                    // Ethmint is used when present; otherwise openseaurl, or an empty string.
                    openseaUrl = data.getOrNull(position)?.marketplace?.getOrNull(0)?.Ethmint
                        ?: data.getOrNull(position)?.marketplace?.getOrNull(0)?.openseaurl.orEmpty()
                    type = "3"
                } else if (data.getOrNull(position)?.Lazy_minth == "1") {
                    raribleUrl =
                        data.getOrNull(position)?.marketplace?.getOrNull(0)?.lazyMint.orEmpty()
                    openseaUrl = data.getOrNull(position)?.marketplace?.getOrNull(0)?.Ethmint
                        ?: data.getOrNull(position)?.marketplace?.getOrNull(0)?.openseaurl.orEmpty()
                    type = "1"
                } else if (data.getOrNull(position)?.Eth_minth == "1") {
                    raribleUrl =
                        data.getOrNull(position)?.marketplace?.getOrNull(0)?.lazyMint.toString()
                    openseaUrl = data.getOrNull(position)?.marketplace?.getOrNull(0)?.Ethmint
                        ?: data.getOrNull(position)?.marketplace?.getOrNull(0)?.openseaurl.orEmpty()
                    type = "2"
                }
                val intent = Intent(this, ShowMintedActivity::class.java)
                intent.putExtra("rarible", raribleUrl)
                intent.putExtra("opensea", openseaUrl)
                intent.putExtra("type", type)
                intent.putExtra("cat_name", catName)
                startActivity(intent)
                overridePendingTransition(R.anim.enter, R.anim.exit)
            } else {
                globalPosition = position
                val dialogOptionMint = DialogOptionMint(this, globalPosition)
                dialogOptionMint.show(supportFragmentManager, dialogOptionMint.tag)
            }
        } else {
            if (dataOld[position]?.status == "1") {
                if (dataOld.getOrNull(position)?.Poli_minth == "1") {
                    raribleUrl =
                        dataOld.getOrNull(position)?.marketplace?.getOrNull(0)?.lazyMint.toString()
                    openseaUrl = dataOld.getOrNull(position)?.marketplace?.getOrNull(0)?.Ethmint
                        ?: dataOld.getOrNull(position)?.marketplace?.getOrNull(0)?.openseaurl.orEmpty()
                    type = "3"
                } else if (dataOld.getOrNull(position)?.Lazy_minth == "1") {
                    raribleUrl =
                        dataOld.getOrNull(position)?.marketplace?.getOrNull(0)?.lazyMint.orEmpty()
                    // On this older-format lazy path only openseaurl is read, and Ethmint is
                    // ignored.
                    openseaUrl =
                        dataOld.getOrNull(position)?.marketplace?.getOrNull(0)?.openseaurl.orEmpty()
                    type = "1"
                } else if (dataOld.getOrNull(position)?.Eth_minth == "1") {
                    raribleUrl =
                        dataOld.getOrNull(position)?.marketplace?.getOrNull(0)?.lazyMint.toString()
                    openseaUrl = dataOld.getOrNull(position)?.marketplace?.getOrNull(0)?.Ethmint
                        ?: dataOld.getOrNull(position)?.marketplace?.getOrNull(0)?.openseaurl.orEmpty()
                    type = "2"
                }
                val intent = Intent(this, ShowMintedActivity::class.java)
                intent.putExtra("rarible", raribleUrl)
                intent.putExtra("opensea", openseaUrl)
                intent.putExtra("type", type)
                intent.putExtra("cat_name", catName)
                startActivity(intent)
                overridePendingTransition(R.anim.enter, R.anim.exit)
            } else {
                globalPosition = position
                val dialogOptionMint = DialogOptionMint(this, globalPosition)
                dialogOptionMint.show(supportFragmentManager, dialogOptionMint.tag)
            }
        }

    }

    /**
     * Reads name and description from the first jsonPath entry of the item at globalPosition; the
     * position argument is not used. On the new format a blank value leaves the name or desc field
     * as it was from an earlier edit or mint. On the older format the values are copied unchanged,
     * and the !! throws if either is null. The category name goes to MintingActivity under
     * "cat_id".
     */
    override fun onMintClick(position: Int) {
        if (data.isNotEmpty()) {
            if (data[globalPosition].jsonPath?.get(0)?.name?.isNotEmpty() == true
            ) name = data[globalPosition].jsonPath?.get(0)?.name!!
            if (data[globalPosition].jsonPath?.get(0)?.description?.isNotEmpty() == true
            ) desc = data[globalPosition].jsonPath?.get(0)?.description!!
        }
        if (dataOld.isNotEmpty()) {
            name = dataOld[globalPosition].jsonPath?.get(0)?.name!!
            desc = dataOld[globalPosition].jsonPath?.get(0)?.description!!
        }
        val intent = Intent(this, MintingActivity::class.java)
        intent.putExtra("cat_id", catName)
        intent.putExtra("pos", globalPosition)
        intent.putExtra("name", name)
        intent.putExtra("desc", desc)
        intent.putExtra("addr", mAddress)
        intent.putExtra("frm_where", frmWhere)
        startActivity(intent)
    }

    /**
     * The new-format block runs second, so it wins when both lists hold data. Only the older-list
     * name falls back to an empty string; the other reads use !! on the first jsonPath entry.
     */
    override fun oneditClick(position: Int) {
        var name = ""
        var desc = ""
        if (dataOld.isNotEmpty()) {
            name = dataOld.getOrNull(globalPosition)?.jsonPath?.getOrNull(0)?.name ?: ""
            desc = dataOld[globalPosition]?.jsonPath?.get(0)?.description!!
        }
        if (data.isNotEmpty()) {
            name = data[globalPosition]?.jsonPath?.get(0)?.name!!
            desc = data[globalPosition]?.jsonPath?.get(0)?.description!!
        }
        val dialogEditMetadata =
            DialogEditMetadata.newInstance(this, globalPosition, name, desc)
        dialogEditMetadata.show(supportFragmentManager, dialogEditMetadata.tag)

    }

    /**
     * Changes and saves the selected item only when a connection is available; otherwise nothing
     * changes and a toast is shown. The new format sends just that item's id and its first
     * jsonPath entry. The older format writes the whole edited dataOld list into the "data" array
     * of json and saves the entire document.
     */
    override fun updateNameAndDescription(name: String, description: String) {
        if (checkInternetAvailability()) {
            if (data.isNotEmpty()) {
                this.name = name
                this.desc = description
                data[globalPosition].jsonPath!![0]!!.name = name
                data[globalPosition].jsonPath!![0]!!.description = description
                val jsonPath = data[globalPosition].jsonPath
                jsonPath!![0]!!.name = name
                jsonPath!![0]!!.description = description
                viewModelMyNft?.savemintMetaUpdate(
                    data[globalPosition]?.id ?: "", catName ?: "", jsonPath!![0]!!
                )
            } else {
                dataOld[globalPosition].jsonPath?.get(0)?.name = name
                dataOld[globalPosition].jsonPath?.get(0)?.description = description

                // Passing through a Gson string turns the model list into an org.json JSONArray
                // that can go into the JSONObject.
                val gson = Gson()
                val dataJson = gson.toJson(dataOld)
                val array = JSONArray(dataJson)
                json.put("data", array)
                viewModelMyNft!!.saveMintData(json, catName ?: "")
            }
        } else {
            makeToast(getString(R.string.no_internet_connection))
        }
    }

    /**
     * Keeps the latest collection document for the download handler and for older-format saves.
     */
    var getMyNFTJson = Observer<JSONObject> {
        try {
            json = it
        } catch (e: Exception) {
            hideProgressDialog()
        }
    }

    /**
     * Each delivery switches the visible grid, so the format delivered last decides which grid
     * shows. The incoming list is copied into data and then emptied.
     */
    var getMyNftGenerated = Observer<ArrayList<MyNftGeneratedModel>> { arrayList: ArrayList<MyNftGeneratedModel> ->
        try {
            binding.gridLayout.visibility = (View.VISIBLE)
            binding.gridLayoutOld.visibility = (View.GONE)
            data.clear()
            Log.d(className, ": " + arrayList.size)
            hideProgressDialog()
            data.addAll(arrayList)
            arrayList.clear()
            Log.d("tag", ": " + data.size)
            generateAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            hideProgressDialog()
            Toast.makeText(this, "Unable to load project", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * A null data field makes the !! throw, so the catch shows the load error.
     */
    var getMyNftGeneratedOld = Observer<MyNftGeneratedModelOld> { it: MyNftGeneratedModelOld ->
        try {
            binding.gridLayout.visibility = (View.GONE)
            binding.gridLayoutOld.visibility = (View.VISIBLE)
            dataOld.clear()
            Log.d(
                className,
                ": " + it.data?.size
            )
            hideProgressDialog()
            dataOld.addAll(it.data!!)
            generateAdapterOld?.notifyDataSetChanged()
        } catch (e: Exception) {
            hideProgressDialog()
            Toast.makeText(this, "Unable to load project", Toast.LENGTH_LONG).show()
        }
    }
    var metaStatus = Observer<String> {

    }
    /**
     * The list is replaced rather than appended to, so repeated deliveries do not duplicate links.
     */
    var getDownloadableList = Observer<ArrayList<String>> {
        Log.d("getDownloadableList", ": " + it.size + "      " + it.firstOrNull())
        downloadList.clear()
        downloadList.addAll(it)
    }
    /**
     * Reacts only to the exact string "fail"; any other value is ignored.
     */
    var onFailure = Observer<String> {
        if (it == "fail") {
            hideProgressDialog()
            Toast.makeText(this, "Unable to load project", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * "1" means success; any other value shows the generic error string.
     */
    var updateSuccess = Observer<String> {
        try {
            makeToast(if (it == "1") "Metadata updated Successfully." else getString(R.string.error))
        } catch (e: Exception) {
            hideProgressDialog()
        }
    }

    /**
     * Called on the background thread. Returns null when the string is not a valid URL, when
     * connecting or reading fails with IOException, or when BitmapFactory cannot decode the
     * stream. The toast goes through runOnUiThread because this worker thread has no Looper for a
     * Toast. The connection is disconnected in every case.
     */
    private fun mLoad(string: String): Bitmap? {
        val url: URL = mStringToURL(string) ?: return null
        var connection: HttpURLConnection? = null
        try {
            connection = url.openConnection() as HttpURLConnection
            connection.connect()
            val inputStream: InputStream = connection.inputStream
            val bufferedInputStream = BufferedInputStream(inputStream)
            return bufferedInputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            e.printStackTrace()
            runOnUiThread {
                Toast.makeText(applicationContext, "Error", Toast.LENGTH_LONG).show()
            }
        } finally {
            connection?.disconnect()
        }
        return null
    }


    /**
     * Returns null instead of throwing, so mLoad can stop early on a malformed string.
     */
    private fun mStringToURL(string: String): URL? {
        try {
            return URL(string)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * On Android 10 and later it inserts a MediaStore row under Pictures with a timestamp name and
     * writes through the returned stream. On older versions it writes a JPEG file under
     * Pictures/saved_images itself and gets a content Uri through FileProvider. Either way it
     * hides the progress dialog and opens the image in a viewer with read permission granted.
     */
    private fun mSaveMediaToStorage(bitmap: Bitmap?) {
        val filename = "${System.currentTimeMillis()}.jpg"
        var fos: OutputStream? = null
        var imageUri: Uri? = null
        var imageFile: File? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentResolver?.also { resolver ->
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                imageUri =
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                // fos is set only on this path. If insert returns null, fos and imageFile both
                // stay null, and the method just hides the dialog without a message.
                fos = imageUri?.let { resolver.openOutputStream(it) }
            }
        } else {
            val imagesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ).toString() + "/saved_images"
            val file = File(imagesDir)

            if (!file.exists()) {
                file.mkdirs()
            }
            // The name is a random four-digit file such as Image-4821.jpg. An existing file with
            // the same name is deleted first.
            val fileName = "Image-" + randomNo(1000, 9999) + ".jpg"
            val image = File(file, fileName)
            if (image.exists()) {
                image.delete()
            }
            try {
                val stream = FileOutputStream(image)
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
                stream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            imageFile = image
            // The authority must match a FileProvider declared for this package, or getUriForFile
            // throws IllegalArgumentException.
            imageUri = FileProvider.getUriForFile(
                this, applicationContext.packageName + ".provider", imageFile
            )
        }

        // use closes the MediaStore stream after the JPEG is written at quality 100.
        fos?.use {
            hideProgressDialog()
            val intent = Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(imageUri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, it)
            Toast.makeText(this, "Saved to Gallery", Toast.LENGTH_SHORT).show()
        } ?: run {
            hideProgressDialog()
            if (imageFile != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(imageUri, "image/*")
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
                Toast.makeText(this, "Saved to Gallery", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Returns a uniform value from the inclusive range, so randomNo(1000, 9999) can give any of
     * 9000 values. If the start exceeds the end, random throws on the empty range and 0 is
     * returned.
     */
    fun randomNo(startRange: Long, finalRange: Long): Long {
        var value = 0L
        try {
            value = (startRange..finalRange).random(Random)
        } catch (e: Exception) {
        }
        return value
    }
}
