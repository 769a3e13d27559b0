/*
 * Shows one of three per-user Firestore collections in a two-column grid: saved designs, uploaded
 * images, or trashed items. The mode comes from the "type" string extra read in onCreate.
 * initController sets the title and calls getDesignData, getUploadData or getTrashData, and each
 * success callback fills designList or uploadList and binds a DesignAdapter or UploadAdapter.
 * Designs load five at a time: the first query is kept in query and the last document in
 * lastVisible, and onBottomReached calls getSubData while isLoading and isLastPage allow. Taps
 * reach onSelectTemplate as a list index and open bottom sheets whose actions rewrite status
 * fields and reload the list, while download and share fetch the image on an IO coroutine and save
 * it as a PNG.
 */
package com.sylarel.design.view.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.PictureDrawable
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.sylarel.design.R
import com.elrenia.postermaker.customView.MyTextViewSemiBold
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.sylarel.design.util.svgimage.SvgSoftwareLayerSetter
import com.sylarel.design.view.adapter.DesignAdapter
import com.sylarel.design.view.adapter.UploadAdapter
import com.elrenia.postermaker.view.interfaces.BottomReachedListener
import com.sylarel.design.view.interfaces.SelectTemplate
import com.sylarel.design.view.model.DesignModel
import com.elrenia.postermaker.view.model.UploadModel
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the click listener for retry and back, as the SelectTemplate receiver for grid taps and
 * as the BottomReachedListener for paging; the adapters built below are all handed this activity
 * as their callback target.
 */
class ViewAllActivity : AppBaseActivity(), View.OnClickListener, SelectTemplate,
    BottomReachedListener {
    /**
     * Each view getter calls findViewById on every access, so the lookups repeat each time rather
     * than being cached, and they only resolve once setContentView has run in onCreate.
     */
    private val layOnInternet get() = findViewById<View>(R.id.layOnInternet)
    private val loadingShimmer get() = findViewById<ShimmerFrameLayout>(R.id.loadingShimmer)
    private val parentView get() = findViewById<View>(R.id.parentView)
    private val progress get() = findViewById<View>(R.id.progress)
    private val rvAllItems get() = findViewById<RecyclerView>(R.id.rvAllItems)
    private val tvTemplateCount get() = findViewById<TextView>(R.id.tvTemplateCount)
    private val tvTitle get() = findViewById<TextView>(R.id.tvTitle)
    private val btnRetry get() = findViewById<View>(R.id.btnRetry)
    private val ivToolBack get() = findViewById<View>(R.id.ivToolBack)

    val TAG = javaClass.simpleName
    var type = ""
    /**
     * Assigned only when the first design's chunks have loaded; getDesignData checks isInitialized
     * before notifying it, while getSubData calls it directly and so needs a first page to have
     * been bound.
     */
    lateinit var mAdapter: DesignAdapter
    var photoList = ArrayList<String>()
    var trashList = ArrayList<String>()
    /**
     * Shared by upload mode and trash mode; getUploadData and getTrashData each clear and refill
     * it, and onSelectTemplate indexes into it by position.
     */
    var uploadList = ArrayList<UploadModel>()
    /**
     * Accumulates designs across pages: only getDesignData clears it, and getSubData appends to
     * it.
     */
    val designList = ArrayList<DesignModel>()
    /**
     * Built in setTrashData before getDesignTrash runs, because getDesignTrash appends trashed
     * designs through its update method.
     */
    private lateinit var trashAdapter: UploadAdapter

    private var db: FirebaseFirestore? = null
    var storage: FirebaseStorage? = null
    var storageReference: StorageReference? = null
    /**
     * Holds the first-page design query (Status "1", newest updateDate first, limit 5), so
     * getSubData can reuse the same filter, order and page size with startAfter.
     */
    lateinit var query: Query
    /**
     * Last snapshot of the most recent non-empty page, used as the paging cursor; it is never
     * assigned when a page comes back empty.
     */
    lateinit var lastVisible: DocumentSnapshot
    /**
     * Set when a page returns no documents, which stops onBottomReached from requesting more;
     * getDesignData resets it for a fresh load.
     */
    var isLastPage: Boolean = false
    var isLoading: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_all)
        // getStringExtra gives null for a missing extra and toString() turns that into the text
        // "null", which matches neither "design" nor "upload" and so selects trash mode, the same
        // as any other unknown value.
        type = intent.getStringExtra("type").toString()
        printLog(TAG, "onCreate: $type-")
        initController()
    }

    /**
     * Firebase handles are created before any fetch because every query below dereferences db with
     * !!. With no connectivity, the shimmer and grid are hidden and the offline layout is shown
     * instead; the retry button repeats the same dispatch in onClick.
     */
    override fun initController() {
        storage = FirebaseStorage.getInstance()
        storageReference = storage!!.reference
        db = FirebaseFirestore.getInstance()

        // Any type other than "design" or "upload" gets the trash title, mirroring the fetch
        // dispatch below.
        if (type == "design") {
            tvTitle.text = getString(R.string.my_designs)
        } else if (type == "upload") {
            tvTitle.text = getString(R.string.my_uploads)
        } else {
            tvTitle.text = getString(R.string.trash)
        }
        if (checkInternetAvailability()) {
            if (type == "design") {
                getDesignData()
            } else if (type == "upload") {
                getUploadData()
            } else {
                getTrashData()
            }
        } else {
            loadingShimmer.stopShimmer()
            loadingShimmer.visibility = View.GONE
            rvAllItems.visibility = View.GONE
            layOnInternet.visibility = View.VISIBLE
        }
        // Both views route to onClick below.
        btnRetry.setDebounceClickListener(this)
        ivToolBack.setDebounceClickListener(this)
    }

    /**
     * Resets paging state and loads the first page of designs with Status "1". Each design
     * document stores its JSON split across a chunked_data subcollection, so every document on the
     * page triggers a second read whose chunks are joined and parsed into a DesignModel.
     */
    private fun getDesignData() {
        designList.clear()
        isLastPage = false
        // Notifying straight after clearing stops an existing adapter from pointing at removed
        // rows while the reload runs, as happens when onDeleteDesign calls back into this method.
        if (::mAdapter.isInitialized) mAdapter.notifyDataSetChanged()

        // Status is compared as the string "1", the same string type that onDeleteDesign ("0"),
        // onMoveToProject ("1") and permanentDelete ("-1") write.
        val firstQuery = db!!.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).collection("testingCanva")
            .whereEqualTo("Status", "1")
            .orderBy("updateDate", Query.Direction.DESCENDING)
            .limit(5)

        query = firstQuery
        firstQuery.get()
            .addOnSuccessListener { documentSnapshots ->
                if (documentSnapshots.size() == 0) {
                    isLastPage = true
                    tvTemplateCount.text =
                        designList.size.toString() + " " + getString(R.string.templates)
                    loadingShimmer.stopShimmer()
                    loadingShimmer.visibility = View.GONE
                    rvAllItems.visibility = View.VISIBLE
                } else {
                    // The page's last snapshot becomes the cursor; with five documents that is
                    // index 4.
                    lastVisible = documentSnapshots.documents[documentSnapshots.size() - 1]
                    for (document in documentSnapshots) {
                        printLog("Data", ">>> " + document.id)
                        // One chunk read runs per document, and the order in which these callbacks
                        // finish decides the order in which designs enter designList.
                        document.reference.collection("chunked_data")
                            .get().addOnSuccessListener { query ->
                                if (query != null) {
                                    loadingShimmer.stopShimmer()
                                    loadingShimmer.visibility = View.GONE
                                    rvAllItems.visibility = View.VISIBLE
                                    val personInfoList = mutableListOf<DesignModel>()
                                    var finalString = ""
                                    // Chunks are joined in the order the subcollection read
                                    // returns them, and chunks without a data field are skipped.
                                    // For example, two chunks holding the first and second halves
                                    // of one JSON text join into the whole text.
                                    for (ds in query) {
                                        if (ds != null && ds.data["data"] != null) {
                                            finalString += ds.data["data"]
                                        }
                                    }
                                    if (finalString.isNotEmpty()) {
                                        try {
                                            // A parse failure is swallowed and that document is
                                            // skipped; a parsed design with no image is also
                                            // dropped, so the count only covers designs that can
                                            // be shown.
                                            val data = Gson().fromJson(
                                                finalString,
                                                DesignModel::class.java
                                            )
                                            if (data.image != null) {
                                                // The Firestore document id is copied into the model
                                                // so that onDeleteDesign can later address this
                                                // document.
                                                data.id = document.id
                                                designList.add(data)
                                                personInfoList.add(data)
                                            }
                                        } catch (e: Exception) {
                                        }
                                    }
                                    tvTemplateCount.text =
                                        designList.size.toString() + " " + getString(R.string.templates)
                                    // Runs once per design whose chunks arrive. Each run binds a
                                    // new two-column DesignAdapter over the shared designList, and
                                    // the last binding is the one held in mAdapter and later
                                    // notified by getSubData.
                                    rvAllItems.layoutManager =
                                        GridLayoutManager(this@ViewAllActivity, 2)
                                    mAdapter = DesignAdapter(
                                        this@ViewAllActivity,
                                        designList,
                                        this@ViewAllActivity,
                                        this@ViewAllActivity
                                    )
                                    rvAllItems.adapter = mAdapter
                                }
                            }
                    }
                }
            }.addOnFailureListener { exception ->
                makeToast(exception.localizedMessage!!)
                // On failure only the shimmer is removed; the grid keeps whatever visibility it
                // had.
                loadingShimmer.stopShimmer()
                loadingShimmer.visibility = View.GONE
                printLog("error", ">>> " + exception.localizedMessage)
            }
    }

    /**
     * Loads the next page from the saved query, after lastVisible; isLoading blocks
     * overlapping calls from onBottomReached.
     */
    private fun getSubData() {
        isLoading = true
        // Reuses the saved first-page query, so every page keeps the same filter, order and page
        // size; after a first page of five documents, this call returns the sixth to tenth.
        query
            .startAfter(lastVisible)
            .get()
            .addOnSuccessListener { documentSnapshots ->

                progress.visibility = View.GONE
                // An empty page sets isLastPage, which on its own is enough for onBottomReached to
                // stop asking for more.
                if (documentSnapshots.size() == 0) {
                    isLastPage = true
                    loadingShimmer.stopShimmer()
                    loadingShimmer.visibility = View.GONE
                    rvAllItems.visibility = View.VISIBLE
                } else {
                    // Moves the cursor to this page's last document before the chunk reads start,
                    // so the next request continues after it.
                    lastVisible = documentSnapshots.documents[documentSnapshots.size() - 1]
                    for (document in documentSnapshots) {
                        document.reference.collection("chunked_data")
                            .get().addOnSuccessListener { query ->
                                if (query != null) {
                                    loadingShimmer.stopShimmer()
                                    loadingShimmer.visibility = View.GONE
                                    rvAllItems.visibility = View.VISIBLE
                                    var finalString = ""
                                    for (ds in query) {
                                        if (ds != null && ds.data["data"] != null) {
                                            finalString += ds.data["data"]
                                        }
                                    }
                                    if (finalString.isNotEmpty()) {
                                        try {
                                            val data = Gson().fromJson(
                                                finalString,
                                                DesignModel::class.java
                                            )
                                            if (data.image != null) {
                                                data.id = document.id
                                                // New designs are appended after the existing ones,
                                                // and the existing mAdapter is notified instead of
                                                // being rebuilt as on the first page.
                                                designList.add(data)
                                            }
                                        } catch (e: Exception) {
                                        }
                                    }
                                    tvTemplateCount.text =
                                        designList.size.toString() + " " + getString(R.string.templates)
                                    mAdapter.notifyDataSetChanged()
                                }
                            }
                    }
                    // Cleared once the chunk reads have been issued, not when they finish, so
                    // another page can be requested while this page's chunks are still arriving.
                    isLoading = false
                }
            }.addOnFailureListener { exception ->
                isLoading = false
                // Hides the footer spinner that onBottomReached showed, on failure as well as on
                // success.
                progress.visibility = View.GONE
                makeToast(exception.localizedMessage!!)
                loadingShimmer.stopShimmer()
                loadingShimmer.visibility = View.GONE
                printLog("error", ">>> " + exception.localizedMessage)
            }
    }

    /**
     * BottomReachedListener callback. It shows the footer progress and requests the next page only
     * when no page is loading and no empty page has been seen yet.
     */
    override fun onBottomReached() {
        if (!isLoading && !isLastPage) {
            progress.visibility = View.VISIBLE
            getSubData()
        }
    }

    /**
     * Trash mode merges two sources. Uploads in myTrash with numeric status 1 are loaded here into
     * uploadList, then setTrashData binds them and getDesignTrash appends designs whose Status is
     * "0".
     */
    private fun getTrashData() {

        // The shimmer is restarted because this is also the reload path after permanentDelete,
        // onMoveToProject and removeTrash.
        loadingShimmer.startShimmer()
        loadingShimmer.visibility = View.VISIBLE
        rvAllItems.visibility = View.GONE
        layOnInternet.visibility = View.GONE

        db!!.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!)
            .collection("myTrash")
            .whereEqualTo("status", 1)
            .get()
            .addOnSuccessListener { result ->
                uploadList.clear()
                for (document in result) {
                    val docId = document.id
                    // toString() on a missing field yields the text "null" instead of failing.
                    val image = document.data["image"].toString()
                    val status = document.data["status"].toString()
                    // Tagged "upload" so that permanentDelete and onMoveToProject take their
                    // myTrash branch for these entries.
                    uploadList.add(UploadModel(docId, image, status, "upload"))
                }
                setTrashData()
            }
            .addOnFailureListener { exception ->
                loadingShimmer.stopShimmer()
                loadingShimmer.visibility = View.GONE
                rvAllItems.visibility = View.GONE
                makeToast(exception.localizedMessage!!)
            }
    }

    /**
     * Fetches every design with Status "0", newest first and with no page limit. Each one is
     * reassembled from chunked_data the same way as in getDesignData and appended to trashAdapter
     * as an UploadModel tagged "design" with status "0".
     */
    private fun getDesignTrash() {
        db!!.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!)
            .collection("testingCanva")
            .whereEqualTo("Status", "0")
            .orderBy("updateDate", Query.Direction.DESCENDING)
            .get()
            .addOnSuccessListener { result ->
                try {
                    for (document in result) {
                        document.reference.collection("chunked_data")
                            .get().addOnSuccessListener { query ->
                                if (query != null) {
                                    // Builds the same joined text as the string concatenation in
                                    // getDesignData.
                                    val finalString = StringBuilder()
                                    for (ds in query) {
                                        if (ds != null && ds.data["data"] != null) {
                                            finalString.append(ds.data["data"])
                                        }
                                    }
                                    if (finalString.isNotEmpty()) {
                                        try {
                                            val data = Gson().fromJson(
                                                finalString.toString(),
                                                DesignModel::class.java
                                            )
                                            if (data.image != null) {
                                                val docId = document.id
                                                val image = data.image.toString()
                                                val status = "0"
                                                // Each design is handed to update as a one-item list
                                                // as soon as its chunks arrive, so trashed designs
                                                // show up one by one after the trashed uploads.
                                                trashAdapter.update(arrayListOf(
                                                    UploadModel(
                                                        docId,
                                                        image,
                                                        status,
                                                        "design"
                                                    )
                                                ))
                                                tvTemplateCount.text =
                                                    uploadList.size.toString() + " " + getString(R.string.templates)
                                            }
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }

                    }
                } catch (e: Exception) {

                }

            }
            .addOnFailureListener { exception ->
                makeToast(exception.localizedMessage!!)
                loadingShimmer.stopShimmer()
                loadingShimmer.visibility = View.GONE
                // This failure hides the whole parent view, not just the grid as the other failure
                // handlers do.
                parentView.visibility = View.GONE
            }
    }

    /**
     * Binds the trashed uploads first and only then starts the design fetch; the order is required
     * because getDesignTrash writes into trashAdapter.
     */
    private fun setTrashData() {
        loadingShimmer.stopShimmer()
        loadingShimmer.visibility = View.GONE
        rvAllItems.visibility = View.VISIBLE
        tvTemplateCount.text = uploadList.size.toString() + " " + getString(R.string.templates)
        rvAllItems.layoutManager = GridLayoutManager(this@ViewAllActivity, 2)
        trashAdapter = UploadAdapter(
            this@ViewAllActivity, uploadList,
            this@ViewAllActivity
        )
        rvAllItems.adapter = trashAdapter
        getDesignTrash()
    }

    /**
     * Loads myUpload entries with numeric status 1, replaces uploadList and binds a new
     * UploadAdapter. It is also the reload path after removeUpload.
     */
    private fun getUploadData() {

        loadingShimmer.startShimmer()
        loadingShimmer.visibility = View.VISIBLE
        rvAllItems.visibility = View.GONE
        layOnInternet.visibility = View.GONE

        db!!.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!)
            .collection("myUpload")
            .whereEqualTo("status", 1)
            .get()
            .addOnSuccessListener { result ->
                uploadList.clear()
                for (document in result) {
                    val docId = document.id
                    val image = document.data["image"].toString()
                    val status = document.data["status"].toString()
                    uploadList.add(UploadModel(docId, image, status, "upload"))
                }
                loadingShimmer.stopShimmer()
                loadingShimmer.visibility = View.GONE
                rvAllItems.visibility = View.VISIBLE
                tvTemplateCount.text =
                    uploadList.size.toString() + " " + getString(R.string.templates)
                rvAllItems.layoutManager = GridLayoutManager(this@ViewAllActivity, 2)
                // Kept local, unlike trashAdapter, because nothing appends to it later.
                val uploadAdapter = UploadAdapter(
                    this@ViewAllActivity, uploadList,
                    this@ViewAllActivity
                )
                rvAllItems.adapter = uploadAdapter
            }
            .addOnFailureListener { exception ->
                loadingShimmer.stopShimmer()
                loadingShimmer.visibility = View.GONE
                rvAllItems.visibility = View.GONE
                makeToast(exception.localizedMessage!!)
            }
    }


    /**
     * Retry repeats initController's connectivity check and dispatch, so the mode's fetch starts
     * again from scratch; back hands off to onBackPressed.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            com.elrenia.postermaker.R.id.btnRetry -> {
                if (checkInternetAvailability()) {
                    if (type == "design") {
                        getDesignData()
                    } else if (type == "upload") {
                        getUploadData()
                    } else {
                        getTrashData()
                    }
                } else {
                    loadingShimmer.stopShimmer()
                    loadingShimmer.visibility = View.GONE
                    rvAllItems.visibility = View.GONE
                    layOnInternet.visibility = View.VISIBLE
                }
            }
            com.elrenia.postermaker.R.id.ivToolBack -> {
                this.onBackPressed()
            }
        }

    }

    /**
     * path is parsed as a decimal index into designList or uploadList, so "3" opens the fourth
     * item, while a non-numeric or out-of-range value throws.
     */
    override fun onSelectTemplate(path: String) {
        if (type == "design") {
            previewDesignDialog(designList.get(path.toInt()))
        } else if (type == "upload") {
            previewDialog(uploadList.get(path.toInt()))
        } else {
            trashDialog(uploadList.get(path.toInt()))
        }
    }

    /**
     * Bottom sheet offering preview, move to trash, download and share for one design; each action
     * starts its work and then dismisses the sheet. model.image!! holds for listed designs,
     * because getDesignData drops any design without an image.
     */
    private fun previewDesignDialog(model: DesignModel) {
        val bottomSheetDialog =
            BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
        val bottomSheetView = layoutInflater.inflate(R.layout.fragment_select_collection, null)
        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.findViewById<ImageView>(R.id.icCloseBtn)!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<MyTextViewSemiBold>(R.id.tvDesignPreview)!!.setOnClickListener {
            showImage(model.image!!)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<MyTextViewSemiBold>(R.id.tvDesignTrash)!!.setOnClickListener {
            onDeleteDesign(model)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<MyTextViewSemiBold>(R.id.tvDownload)!!.setOnClickListener {
            getBitmapFromUrl(model.image!!, false)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<MyTextViewSemiBold>(R.id.tvShare)!!.setOnClickListener {
            getBitmapFromUrl(model.image!!, true)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    private fun getBitmapFromUrl(imgUrl: String, isShare: Boolean) {

        showProgressDialog()
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap: Bitmap? = try {
                getBitmap(imgUrl)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            withContext(Dispatchers.Main) {
                hideProgressDialog()
                if (bitmap == null) {
                    makeToast(getString(R.string.error))
                }
                val file = if (bitmap != null) bitmapToFile(bitmap) else null
                if (file != null) {
                    if (isShare) {
                        // FileProvider turns the app-specific file into a content URI that the
                        // receiving app can read; the authority must match a provider declared in
                        // the manifest.
                        val contentUri =
                            FileProvider.getUriForFile(
                                this@ViewAllActivity,
                                "com.elrenia.postermaker.provider",
                                file
                            )
                        val shareIntent = Intent(Intent.ACTION_SEND)
                        shareIntent.type = "image/*"
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
                        startActivity(Intent.createChooser(shareIntent, "Share Image"))
                    } else {
                        makeToast("Download Completed- " + file.path)
                    }
                }
            }
        }

    }

    /**
     * Saves the bitmap as a PNG in the app-specific external Pictures directory, named from
     * System.currentTimeMillis(). It encodes into memory first and then writes the bytes. On any
     * exception it hides the progress dialog, shows an error toast, deletes any partial file and
     * returns null, which getBitmapFromUrl treats as no file.
     */
    fun bitmapToFile(bitmap: Bitmap): File? {
        //create a file to write bitmap data
        var file: File? = null
        return try {
            file = File(
                getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis().toString() + ".png"
            )
            file.createNewFile()

            //Convert bitmap to byte array
            val bos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos)
            val bitmapdata = bos.toByteArray()

            //write the bytes in file
            val fos = FileOutputStream(file)
            fos.write(bitmapdata)
            fos.flush()
            fos.close()
            file
        } catch (e: Exception) {
            e.printStackTrace()
            hideProgressDialog()
            makeToast(getString(R.string.error))
            file?.delete()
            null
        }
    }

    /**
     * A blocking network read, so it must run off the main thread, as getBitmapFromUrl does on IO;
     * use closes the stream after decoding.
     */
    fun getBitmap(imageUrl: String): Bitmap {
        val url = URL(imageUrl)
        val connection = url.openConnection()
        return connection.getInputStream().use { BitmapFactory.decodeStream(it) }
    }


    /**
     * Sheet for a trash item offering preview, permanent delete, or restore to projects; each
     * action dismisses the sheet after starting its work.
     */
    private fun trashDialog(model: UploadModel) {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
        val bottomSheetView = layoutInflater.inflate(R.layout.fragment_trash_selector, null)
        bottomSheetDialog.setContentView(bottomSheetView)

        bottomSheetView.findViewById<ImageView>(R.id.icTrashCloseBottom)!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetView.findViewById<MyTextViewSemiBold>(R.id.tvTrashPreview)!!.setOnClickListener {
            showImage(model.image)
            bottomSheetDialog.dismiss()
        }

        bottomSheetView.findViewById<MyTextViewSemiBold>(R.id.tvPermanentDelete)!!.setOnClickListener {
            permanentDelete(model)
            bottomSheetDialog.dismiss()
        }

        bottomSheetView.findViewById<MyTextViewSemiBold>(R.id.tvMoveToProject)!!.setOnClickListener {
            onMoveToProject(model)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    /**
     * An upload is hidden by setting its myTrash status to the number 0, which takes it out of
     * getTrashData's status 1 filter. A design gets Status "-1", which matches neither the "1"
     * design query nor the "0" trash query. Both branches reload the trash list on success.
     */
    private fun permanentDelete(model: UploadModel) {
        showProgressDialog()
        if (model.type == "upload") {
            val docData = hashMapOf<String, Any>()
            docData["status"] = 0
            db!!.collection("userData")
                .document(Preferences.getData("PREF_USER_ID", "")!!)
                .collection("myTrash")
                .document(model.id).update(docData)
                .addOnSuccessListener {
                    hideProgressDialog()
                    getTrashData()
                    makeToast(getString(R.string.successfully_update))
                }
                .addOnFailureListener { exception ->
                    hideProgressDialog()
                    makeToast(exception.localizedMessage!!)
                }
        } else {
            val docData = hashMapOf<String, Any>()
            docData["Status"] = "-1"
            db!!.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!)
                .collection("testingCanva")
                .document(model.id).update(docData)
                .addOnSuccessListener {
                    hideProgressDialog()
                    getTrashData()
                    makeToast(getString(R.string.successfully_update))
                }
                .addOnFailureListener { exception ->
                    hideProgressDialog()
                    makeToast(exception.localizedMessage!!)
                }
        }
    }

    /**
     * Restoring an upload adds a new myUpload document with the same image and status 1, then
     * removeTrash deletes the myTrash entry, so the upload comes back under a new id. Restoring a
     * design just sets Status back to "1" on the same document.
     */
    private fun onMoveToProject(model: UploadModel) {
        if (model.type == "upload") {
            showProgressDialog()
            val trashData = hashMapOf<String, Any>()
            trashData["image"] = model.image
            trashData["status"] = 1
            db!!.collection("userData")
                .document(Preferences.getData("PREF_USER_ID", "")!!)
                .collection("myUpload").add(trashData)
                .addOnSuccessListener { docRef ->
                    removeTrash(model, 0f)
                }
                .addOnFailureListener { e ->
                    hideProgressDialog()
                    makeToast(e.localizedMessage!!)
                }
        } else {
            val docData = hashMapOf<String, Any>()
            docData["Status"] = "1"
            db!!.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!)
                .collection("testingCanva")
                .document(model.id).update(docData)
                .addOnSuccessListener {
                    hideProgressDialog()
                    getTrashData()
                    makeToast(getString(R.string.successfully_update))
                }
                .addOnFailureListener { exception ->
                    hideProgressDialog()
                    makeToast(exception.localizedMessage!!)
                }
        }

    }

    /**
     * Second step of restoring an upload, run only after the myUpload add has succeeded; on
     * success it reloads the trash list.
     */
    private fun removeTrash(model: UploadModel, fileSize: Float) {
        db!!.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!)
            .collection("myTrash")
            .document(model.id)
            .delete()
            .addOnSuccessListener {
                hideProgressDialog()
                getTrashData()
                makeToast(getString(R.string.successfully_update))
            }.addOnFailureListener {
                hideProgressDialog()
                makeToast(it.localizedMessage!!)
            }
    }

    /**
     * Sheet for an upload offering preview or move to trash.
     */
    private fun previewDialog(model: UploadModel) {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme)
        val bottomSheetView = layoutInflater.inflate(R.layout.fragment_preview, null)
        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.findViewById<ImageView>(R.id.icCloseBottom)!!.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<MyTextViewSemiBold>(R.id.tvPreview)!!.setOnClickListener {
            showImage(model.image)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<MyTextViewSemiBold>(R.id.tvDelete)!!.setOnClickListener {
            onDelete(model)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    /**
     * Moving a design to trash is a status update to "0", the value getDesignTrash queries for; on
     * success the design list reloads from the first page. model.id!! holds for listed designs
     * because getDesignData sets it.
     */
    private fun onDeleteDesign(model: DesignModel) {
        showProgressDialog()
        val docData = hashMapOf<String, Any>()
        docData["Status"] = "0"

        db!!.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!)
            .collection("testingCanva").document(model.id!!).update(docData)
            .addOnSuccessListener {
                hideProgressDialog()
                getDesignData()
                makeToast(getString(R.string.successfully_update))
            }
            .addOnFailureListener { exception ->
                hideProgressDialog()
                makeToast(exception.localizedMessage!!)
            }
    }

    /**
     * Moving an upload to trash copies its image into a new myTrash document with status 1, then
     * removeUpload deletes the original in myUpload, so the trash entry gets a new id.
     */
    private fun onDelete(model: UploadModel) {
        showProgressDialog()
        val trashData = hashMapOf<String, Any>()
        trashData["image"] = model.image
        trashData["status"] = 1
        db!!.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!)
            .collection("myTrash").add(trashData)
            .addOnSuccessListener { docRef ->
                removeUpload(model)
            }
            .addOnFailureListener { e ->
                hideProgressDialog()
                makeToast(e.localizedMessage!!)
            }
    }

    /**
     * Second step of trashing an upload, run only after the myTrash add has succeeded; on success
     * it reloads the upload list.
     */
    private fun removeUpload(model: UploadModel) {
        db!!.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!)
            .collection("myUpload")
            .document(model.id)
            .delete()
            .addOnSuccessListener {
                hideProgressDialog()
                getUploadData()
                makeToast(getString(R.string.successfully_update))
            }.addOnFailureListener {
                hideProgressDialog()
                makeToast(it.localizedMessage!!)
            }
    }

    /**
     * Full-screen dialog that cannot be cancelled and closes only through its close icon. Paths
     * containing ".svg" load through Glide as a PictureDrawable with SvgSoftwareLayerSetter; other
     * paths load as ordinary images, and both use the same placeholder while loading and on error.
     */
    fun showImage(path: String) {
        val dialog = Dialog(this)
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.preview_dialog)
        val window = dialog.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.findViewById<ImageView>(R.id.ivPreviewClose).setOnClickListener {
            dialog.dismiss()
        }
        // This is a substring check, so a path with ".svg" anywhere in it, including in a query
        // string, takes the SVG branch.
        if (path.contains(".svg")) {
            Glide.with(this)
                .`as`(PictureDrawable::class.java)
                .listener(SvgSoftwareLayerSetter())
                .placeholder(R.drawable.ic_image_place)
                .error(R.drawable.ic_image_place)
                .load(path)
                .into(dialog.findViewById<ImageView>(R.id.ivPreviewImg))
        } else {
            Glide.with(this)
                .load(path)
                .placeholder(R.drawable.ic_image_place)
                .error(R.drawable.ic_image_place)
                .into(dialog.findViewById<ImageView>(R.id.ivPreviewImg))
        }

        dialog.show()
    }

    private fun fileSize(path: String) {
    }
}
