/*
 * Shows one user's storage dashboard, read from that user's document in the userData collection,
 * using the id saved under PREF_USER_ID. It has three rows: up to two active uploads, up to three
 * trashed items and up to three active designs, each with the actions for its items. Loading is
 * one chain of callbacks: getUploadData, then getTrash, then getDesignTrash when fewer than three
 * uploads are trashed, then setTrashData, then getDesign, which finally swaps the shimmer for the
 * content. Every action that changes Firestore, including a new upload, ends by calling
 * getUploadData, so the whole chain runs again. The three lists fill the thumbnails and also serve
 * the click handlers, which index them by slot.
 */
package com.sylarel.design.view.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.sylarel.design.R
import com.elrenia.postermaker.customView.MyButtonSemiBold
import com.elrenia.postermaker.customView.MyTextViewRegular
import com.elrenia.postermaker.customView.MyTextViewSemiBold
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseFragment
import com.sylarel.design.util.svgimage.SvgSoftwareLayerSetter
import com.sylarel.design.view.activity.ViewAllActivity
import com.sylarel.design.view.model.DesignModel
import com.elrenia.postermaker.view.model.UploadModel
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.gson.Gson

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyDesignFragment : AppBaseFragment(), View.OnClickListener {

    /**
     * Active uploads from myUpload with status 1, at most two because of the query limit. Index 0
     * and 1 match the layUploadImg1 and layUploadImg2 slots that onClick reads.
     */
    var uploadList: ArrayList<UploadModel> = ArrayList()
    /**
     * Trash row contents: trashed uploads come first (type "upload"), then trashed designs (type
     * "design") fill the remaining places. It holds at most three items, which match the
     * trashImage1 to trashImage3 slots. The type decides which collection permanentDelete and
     * onMoveToProject write to.
     */
    var myTrashList: ArrayList<UploadModel> = ArrayList()
    /**
     * Active designs parsed from testingCanva chunks, at most three. Each entry's id is set from
     * its Firestore document id so onDeleteDesign can update that document. Entries are added in
     * the order their chunk reads complete.
     */
    val designList: ArrayList<DesignModel> = ArrayList()
    /**
     * Both storage fields stay null until initViews runs. uploadImage dereferences
     * storageReference with !!, so an upload must not start before initViews.
     */
    var storage: FirebaseStorage? = null
    var storageReference: StorageReference? = null
    private lateinit var db: FirebaseFirestore
    private lateinit var mAuth: FirebaseAuth
    /**
     * Content Uri of the picked image. cameraResult sets it and uploadImage reads it later, so the
     * two must run in that order.
     */
    private var filePath: Uri? = null
    /**
     * Bytes transferred, taken from the latest upload progress event. addImageInFireStore converts
     * this figure to megabytes and adds it to the stored usage total.
     */
    var fileSize: Long = 0
    /**
     * Download URL of the last uploaded file. It is set just before addImageInFireStore runs, and
     * addImage then writes it into the new myUpload document.
     */
    private var fileUrl = ""
    /**
     * Permissions that must all be granted before openCamera runs. They are checked by
     * hasPermissions and requested as a group through permReqLauncher.
     */
    var PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Receives a map from each requested permission to whether it was granted. The picker opens
     * only if every entry is true. If any permission is refused, nothing happens and the user has
     * to tap upload again.
     */
    private val permReqLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { isGranted ->
            if (isGranted.entries.all { it.value == true }) {
                openCamera()
            }
        }
    /**
     * Handles the image picker's result. It counts the picked file's bytes by reading the whole
     * stream, then compares that size with the free space before it uploads anything. A cancelled
     * pick (any result other than RESULT_OK) is ignored.
     */
    private val cameraResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // A RESULT_OK result must carry an Intent with a data Uri, or this !! throws
                // inside the callback.
                filePath = it.data!!.data
                var selectedSize: Long = 0
                // The content resolver does not give a size directly here, so the size is measured
                // by draining the stream.
                val inputStream = requireActivity().contentResolver?.openInputStream(filePath!!)
                inputStream?.let {
                    val buffer = ByteArray(1024)
                    var len: Int
                    // read returns -1 at end of stream, which ends the loop. Each pass adds the
                    // bytes actually read, so a 2,500 byte file counts as 1024 + 1024 + 452.
                    while (inputStream.read(buffer).also { len = it } >= 0) {
                        selectedSize += len.toLong()
                    }
                }
                inputStream?.close()
                // Bytes become decimal megabytes to match the stored figures, e.g. 2,500,000
                // bytes → 2.5, checked against the space left (capacity less used). When no
                // capacity is saved, the 0.0 default rejects every file, even an empty one.
                val fileSizeInMB = selectedSize.toFloat()/1000000
                if (fileSizeInMB < Preferences.getData("PREF_TOTAL_CAPACITY",0.0f) - Preferences.getData("PREF_TOTAL_USED",0.0f)){
                    uploadImage()
                }else{
                    makeToast(getString(R.string.out_for_storage))
                }
            }
        }

    /**
     * Returns the same layout that onCreateView inflates, so both paths use fragment_my_design.
     */
    override fun getViewID(): Int {
        return R.layout.fragment_my_design
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_my_design, container, false)
        return v
    }

    /**
     * Uses requireView throughout, so it must run only after onCreateView has returned a view. It
     * sets up the Firebase handles, attaches one shared click handler to every slot and link, and
     * then either starts the load chain or shows the offline panel.
     */
    override fun initViews() {
        //fire store initialize
        storage = FirebaseStorage.getInstance()
        storageReference = storage!!.reference
        db = FirebaseFirestore.getInstance()
        mAuth = FirebaseAuth.getInstance()

        // Every clickable view routes to this fragment's onClick, which tells them apart by view
        // id.
        requireView().findViewById<CardView>(R.id.layUploadClick).setDebounceClickListener(this)
        requireView().findViewById<CardView>(R.id.layUploadImg1).setDebounceClickListener(this)
        requireView().findViewById<CardView>(R.id.layUploadImg2).setDebounceClickListener(this)
        requireView().findViewById<ImageView>(R.id.designImage1).setDebounceClickListener(this)
        requireView().findViewById<ImageView>(R.id.designImage2).setDebounceClickListener(this)
        requireView().findViewById<ImageView>(R.id.designImage3).setDebounceClickListener(this)
        requireView().findViewById<ImageView>(R.id.trashImage1).setDebounceClickListener(this)
        requireView().findViewById<ImageView>(R.id.trashImage2).setDebounceClickListener(this)
        requireView().findViewById<ImageView>(R.id.trashImage3).setDebounceClickListener(this)
        requireView().findViewById<MyTextViewRegular>(R.id.tvViewAllMyUploads)
            .setDebounceClickListener(this)
        requireView().findViewById<MyTextViewRegular>(R.id.tvViewAllCard)
            .setDebounceClickListener(this)
        requireView().findViewById<MyTextViewRegular>(R.id.tvViewAllMyDesign)
            .setDebounceClickListener(this)
        requireView().findViewById<MyButtonSemiBold>(R.id.btnRetry).setDebounceClickListener(this)

        // With no connection the shimmer stops, the content is hidden and the offline panel is
        // shown. The retry button in onClick repeats this same check.
        if (checkInternetAvailability()){
            getUploadData()
        }else{
            try {
                requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).stopShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).visibility = View.GONE
            }catch (e:Exception){}
            requireView().findViewById<ConstraintLayout>(R.id.parentView).visibility = View.GONE
            requireView().findViewById<View>(R.id.layOnInternet).visibility = View.VISIBLE
        }

    }

    /**
     * First step of the load chain. It puts the screen into the loading state (shimmer on, content
     * and offline panel hidden) and fills the upload row. On success it hands over to getTrash. On
     * failure it shows a toast and stops the shimmer, but leaves the content hidden.
     */
    private fun getUploadData() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.parentView).visibility = View.GONE
        requireView().findViewById<View>(R.id.layOnInternet).visibility = View.GONE

        // Only documents with the number 1 as status count as active uploads. The limit of 2
        // matches the two thumbnail slots.
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!)
            .collection("myUpload").limit(2).whereEqualTo("status", 1).get()
            .addOnSuccessListener {
                try {
                    // The list is cleared before it is refilled, because every refresh after an
                    // action calls this method again.
                    uploadList.clear()
                    for (document in it) {
                        uploadList.add(
                            UploadModel(
                                document.id, document.data["image"].toString(),
                                document.data["status"].toString(), "upload"
                            )
                        )
                    }
                    // The number of results decides which slots show. "View all" appears only when
                    // both slots are full. For example, one result shows only slot 1, with "view
                    // all" hidden.
                    when (uploadList.size) {
                        0 -> {
                            requireView().findViewById<MyTextViewRegular>(R.id.tvViewAllMyUploads).visibility =
                                View.INVISIBLE
                            requireView().findViewById<CardView>(R.id.layUploadImg1).visibility =
                                View.INVISIBLE
                            requireView().findViewById<CardView>(R.id.layUploadImg2).visibility =
                                View.INVISIBLE
                        }
                        1 -> {
                            requireView().findViewById<MyTextViewRegular>(R.id.tvViewAllMyUploads).visibility =
                                View.INVISIBLE
                            requireView().findViewById<CardView>(R.id.layUploadImg1).visibility =
                                View.VISIBLE
                            requireView().findViewById<CardView>(R.id.layUploadImg2).visibility =
                                View.INVISIBLE
                            loadImage(
                                uploadList[0].image,
                                requireView().findViewById<ImageView>(R.id.uploadImage1)
                            )
                        }
                        2 -> {
                            requireView().findViewById<MyTextViewRegular>(R.id.tvViewAllMyUploads).visibility =
                                View.VISIBLE
                            requireView().findViewById<CardView>(R.id.layUploadImg1).visibility =
                                View.VISIBLE
                            requireView().findViewById<CardView>(R.id.layUploadImg2).visibility =
                                View.VISIBLE
                            loadImage(
                                uploadList[0].image,
                                requireView().findViewById<ImageView>(R.id.uploadImage1)
                            )
                            loadImage(
                                uploadList[1].image,
                                requireView().findViewById<ImageView>(R.id.uploadImage2)
                            )
                        }
                    }
                    // The next step runs only after the upload row is set, which keeps the rows
                    // loading one after another.
                    getTrash()
                }catch (e:Exception){}
            }.addOnFailureListener {
                makeToast(it.localizedMessage)
                try {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).visibility =
                        View.GONE
                }catch (e:Exception){}
                requireView().findViewById<ConstraintLayout>(R.id.parentView).visibility =
                    View.GONE
            }
    }

    /**
     * Second step of the chain. It loads up to three trashed uploads and then decides whether
     * trashed designs are needed to fill the trash row.
     */
    private fun getTrash() {
        // Trashed uploads are separate documents in myTrash. permanentDelete hides one by setting
        // status to 0, and this query then stops returning it.
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!)
            .collection("myTrash").limit(3).whereEqualTo("status", 1).get()
            .addOnSuccessListener {
                try {
                    myTrashList.clear()
                    for (document in it) {
                        myTrashList.add(
                            UploadModel(
                                document.id, document.data["image"].toString(),
                                document.data["status"].toString(), "upload"
                            )
                        )
                    }
                    // The three trash slots are shared. If fewer than three uploads are trashed,
                    // trashed designs fill the rest. With exactly three, design trash is skipped
                    // and setTrashData runs at once.
                    if (myTrashList.size < 3) {
                        getDesignTrash()
                    } else {
                        setTrashData()
                    }
                }catch (e:Exception){}
            }.addOnFailureListener {
                makeToast(it.localizedMessage)
                try {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).visibility =
                        View.GONE
                }catch (e:Exception){}
                requireView().findViewById<ConstraintLayout>(R.id.parentView).visibility =
                    View.GONE
            }
    }

    /**
     * Adds trashed designs (Status "0" in testingCanva, newest updateDate first) to myTrashList
     * until the trash row holds three. Each design's JSON is spread over documents in its
     * chunked_data subcollection, so every design needs a second read. setTrashData waits for all
     * of those reads.
     */
    private fun getDesignTrash() {
        // Number of free trash places. For example, one trashed upload leaves 3 - 1 = 2 designs to
        // fetch. This method is only called when the count is below 3, so the limit is always at
        // least 1.
        val trashItemCount = 3 - myTrashList.size
        // Status is compared as a string here, unlike the numeric status in myUpload and myTrash.
        // Firestore leaves out documents that have no updateDate field when ordering by it.
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).collection("testingCanva")
            .whereEqualTo("Status", "0").orderBy("updateDate", Query.Direction.DESCENDING)
            .limit(trashItemCount.toLong()).get().addOnSuccessListener { result ->
                try {
                    if (result.size() > 0) {
                        // A countdown of outstanding chunk reads, shared by the success and
                        // failure callbacks of every design in this result.
                        var readsLeft = result.size()
                        for (document in result) {
                            // With no orderBy, Firestore returns the chunks ordered by document
                            // id. The chunks are joined in that order to rebuild the JSON.
                            document.reference.collection("chunked_data").get()
                                .addOnSuccessListener { getCollection ->
                                    if (getCollection != null) {
                                        var jsonData = ""
                                        for (getDocuments in getCollection) {
                                            if (getDocuments != null) {
                                                if (getDocuments.data["data"] != null) {
                                                    // A chunk whose data field is missing is skipped,
                                                    // and the remaining chunks are still joined.
                                                    jsonData += getDocuments.data["data"]
                                                }
                                            }
                                        }
                                        // A design whose chunks give no text, or whose JSON Gson
                                        // cannot parse, adds nothing, but its read still counts
                                        // down readsLeft.
                                        if (jsonData.isNotEmpty()) {
                                            try {
                                                val designModel =
                                                    Gson().fromJson(jsonData, DesignModel::class.java)
                                                designModel.let {
                                                    if (it.image != null) {
                                                        // A trashed design is stored as an UploadModel of
                                                        // type "design" under its testingCanva document id,
                                                        // so the trash actions can tell it apart from an
                                                        // upload.
                                                        myTrashList.add(UploadModel(document.id,it.image.toString(),"0","design"))
                                                    }
                                                }
                                            } catch (ex: Exception) {
                                            }

                                        }
                                    }
                                    // setTrashData, which also starts getDesign, runs once every
                                    // trashed design's read is back, whatever order they finish in.
                                    if (--readsLeft == 0) setTrashData()
                                }.addOnFailureListener {
                                    if (--readsLeft == 0) setTrashData()
                                }
                        }
                    } else {
                        // No trashed designs were found, so there are no chunk reads to wait for
                        // and the row is drawn from the uploads alone.
                        setTrashData()
                    }
                }catch (e:Exception){}
            }.addOnFailureListener {
                makeToast(it.localizedMessage)
                try {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).visibility =
                        View.GONE
                }catch (e:Exception){}
                requireView().findViewById<ConstraintLayout>(R.id.parentView).visibility =
                    View.GONE
            }
    }

    /**
     * Draws the trash row from myTrashList and then starts the last step, getDesign. "View all"
     * shows only when all three slots are full, as in the upload row.
     */
    private fun setTrashData() {
        // An empty list hides the slots and "view all". getDesign runs either way, so the chain
        // continues.
        when(myTrashList.size){
            0 -> listOf(R.id.tvViewAllCard, R.id.trashImage1, R.id.trashImage2, R.id.trashImage3).forEach { requireView().findViewById<View>(it).visibility = View.INVISIBLE }
            1 -> {
                loadImage(myTrashList[0].image,requireView().findViewById(R.id.trashImage1))
                requireView().findViewById<MyTextViewRegular>(R.id.tvViewAllCard).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.trashImage1).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.trashImage2).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.trashImage3).visibility = View.INVISIBLE
            }
            2 -> {
                loadImage(myTrashList[0].image,requireView().findViewById(R.id.trashImage1))
                loadImage(myTrashList[1].image,requireView().findViewById(R.id.trashImage2))
                requireView().findViewById<MyTextViewRegular>(R.id.tvViewAllCard).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.trashImage1).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.trashImage2).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.trashImage3).visibility = View.INVISIBLE
            }
            // A full row of three shows every slot and the trash "view all" link.
            3 -> {
                loadImage(myTrashList[0].image,requireView().findViewById(R.id.trashImage1))
                loadImage(myTrashList[1].image,requireView().findViewById(R.id.trashImage2))
                loadImage(myTrashList[2].image,requireView().findViewById(R.id.trashImage3))

                requireView().findViewById<MyTextViewRegular>(R.id.tvViewAllCard).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.trashImage1).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.trashImage2).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.trashImage3).visibility = View.VISIBLE
            }
        }
        getDesign()
    }

    /**
     * Last step of the chain. It reads up to three active designs (Status "1", newest first),
     * rebuilds each from its chunks, and fills designList and the design slots. The first chunk
     * read that completes ends the loading state.
     */
    private fun getDesign() {
        // Cleared before the query, so results from an earlier refresh are not mixed in.
        designList.clear()
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).collection("testingCanva")
            .whereEqualTo("Status", "1").orderBy("updateDate", Query.Direction.DESCENDING)
            .limit(3).get().addOnSuccessListener { result ->
                try {
                    if (result.size() > 0) {
                        for (document in result) {
                            document.reference.collection("chunked_data").get()
                                .addOnSuccessListener { getCollection ->
                                    if (getCollection != null) {
                                        // Every completed chunk read repeats this switch from
                                        // shimmer to content. Repeating it has no further effect
                                        // after the first time.
                                        try {
                                            requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer)
                                                .stopShimmer()
                                            requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).visibility =
                                                View.GONE
                                        }catch (e:Exception){}
                                        requireView().findViewById<ConstraintLayout>(R.id.parentView).visibility =
                                            View.VISIBLE
                                        // The chunks are joined the same way as in getDesignTrash,
                                        // using the order Firestore returns them in.
                                        var jsonData = ""
                                        for (getDocuments in getCollection) {
                                            if (getDocuments != null) {
                                                if (getDocuments.data["data"] != null) {
                                                    jsonData += getDocuments.data["data"]
                                                }
                                            }
                                        }
                                        if (jsonData.isNotEmpty()) {
                                            val designModel =
                                                Gson().fromJson(jsonData, DesignModel::class.java)
                                            designModel.let {
                                                if (it.image != null) {
                                                    // The document id is copied onto the model because
                                                    // onDeleteDesign needs it to update this design's
                                                    // Status.
                                                    it.id = document.id
                                                    designList.add(it)
                                                }
                                            }
                                        }
                                        // Each completed read adds at most one design, so the
                                        // current size points at the slot for the design just
                                        // added. For example, the second design to arrive makes
                                        // the size 2, and its image goes into designImage2. Slots
                                        // therefore follow the order reads complete in, not the
                                        // order of updateDate.
                                        when (designList.size) {
                                            1 -> {
                                                loadImage(
                                                    designList[0].image.toString(),
                                                    requireView().findViewById(R.id.designImage1)
                                                )
                                                requireView().findViewById<MyTextViewRegular>(R.id.tvViewAllMyDesign).visibility =
                                                    View.INVISIBLE
                                                requireView().findViewById<ImageView>(R.id.designImage1).visibility =
                                                    View.VISIBLE
                                                requireView().findViewById<ImageView>(R.id.designImage2).visibility =
                                                    View.INVISIBLE
                                                requireView().findViewById<ImageView>(R.id.designImage3).visibility =
                                                    View.INVISIBLE
                                            }
                                            2 -> {
                                                loadImage(
                                                    designList[1].image.toString(),
                                                    requireView().findViewById(R.id.designImage2)
                                                )
                                                requireView().findViewById<MyTextViewRegular>(R.id.tvViewAllMyDesign).visibility =
                                                    View.INVISIBLE
                                                requireView().findViewById<ImageView>(R.id.designImage1).visibility =
                                                    View.VISIBLE
                                                requireView().findViewById<ImageView>(R.id.designImage2).visibility =
                                                    View.VISIBLE
                                                requireView().findViewById<ImageView>(R.id.designImage3).visibility =
                                                    View.INVISIBLE
                                            }
                                            // With three designs every slot is visible and the
                                            // design "view all" appears.
                                            3 -> {
                                                loadImage(
                                                    designList[2].image.toString(),
                                                    requireView().findViewById(R.id.designImage3)
                                                )
                                                requireView().findViewById<MyTextViewRegular>(R.id.tvViewAllMyDesign).visibility =
                                                    View.VISIBLE
                                                requireView().findViewById<ImageView>(R.id.designImage1).visibility =
                                                    View.VISIBLE
                                                requireView().findViewById<ImageView>(R.id.designImage2).visibility =
                                                    View.VISIBLE
                                                requireView().findViewById<ImageView>(R.id.designImage3).visibility =
                                                    View.VISIBLE
                                            }
                                        }
                                    }
                                }
                        }
                    } else {
                        // No active designs: loading ends here, since no chunk callback will do
                        // it, and the slots and their "view all" are hidden.
                        listOf(R.id.tvViewAllMyDesign, R.id.designImage1, R.id.designImage2, R.id.designImage3).forEach { requireView().findViewById<View>(it).visibility = View.INVISIBLE }
                        try {
                            requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).stopShimmer()
                            requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).visibility =
                                View.GONE
                        }catch (e:Exception){}
                        requireView().findViewById<ConstraintLayout>(R.id.parentView).visibility =
                            View.VISIBLE
                    }
                }catch (e:Exception){}
            }.addOnFailureListener {
                // As in the earlier steps, a failed query leaves the content hidden after the
                // shimmer stops.
                makeToast(it.localizedMessage)
                try {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).visibility =
                        View.GONE
                }catch (e:Exception){}
                requireView().findViewById<ConstraintLayout>(R.id.parentView).visibility =
                    View.GONE
            }
    }

    /**
     * Thumbnail loader shared by all three rows: it shows a placeholder, then the image at path
     * cropped to fill the view.
     */
    fun loadImage(path: String, imageView: ImageView) {
        Glide.with(requireActivity())
            .load(path)
            .placeholder(R.drawable.ic_image_place)
            .centerCrop()
            .into(imageView)
    }

    /**
     * A single handler for every view attached in initViews. Slot clicks index the backing list
     * directly. Views set INVISIBLE get no touch events, so a slot is clickable only while the
     * setup code shows it, which it does only when the list has that index.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layUploadClick -> {
                // The upload card opens the picker at once if all permissions are already held.
                // Otherwise it asks for them first, and permReqLauncher opens the picker once they
                // are granted.
                if (hasPermissions(PERMISSIONS)) {
                    openCamera()
                } else {
                    permReqLauncher.launch(PERMISSIONS)
                }
            }
            R.id.layUploadImg1 -> {
                previewDialog(uploadList[0])
            }
            R.id.layUploadImg2 -> {
                previewDialog(uploadList[1])
            }
            R.id.designImage1 -> {
                previewDesignDialog(designList[0])
            }
            R.id.designImage2 -> {
                previewDesignDialog(designList[1])
            }
            R.id.designImage3 -> {
                previewDesignDialog(designList[2])
            }
            R.id.trashImage1 -> {
                trashDialog(myTrashList[0])
            }
            R.id.trashImage2 -> {
                trashDialog(myTrashList[1])
            }
            R.id.trashImage3 -> {
                trashDialog(myTrashList[2])
            }
            R.id.tvViewAllMyUploads -> {
                val bundle = Bundle()
                bundle.putString("type", "upload")
                // Each "view all" link starts ViewAllActivity with a type extra of "upload",
                // "trash" or "design".
                startNextActivity(bundle, ViewAllActivity::class.java)
            }
            R.id.tvViewAllCard -> {
                val bundle = Bundle()
                bundle.putString("type", "trash")
                startNextActivity(bundle, ViewAllActivity::class.java)
            }
            R.id.tvViewAllMyDesign -> {
                val bundle = Bundle()
                bundle.putString("type", "design")
                startNextActivity(bundle, ViewAllActivity::class.java)
            }
            // Retry repeats the connectivity check from initViews. With a connection it restarts
            // the whole load chain.
            R.id.btnRetry ->{
                if (checkInternetAvailability()){
                    getUploadData()
                }else{
                    try {
                        requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).stopShimmer()
                        requireView().findViewById<ShimmerFrameLayout>(R.id.loadingShimmer).visibility = View.GONE
                    }catch (e:Exception){}
                    requireView().findViewById<ConstraintLayout>(R.id.parentView).visibility = View.GONE
                    requireView().findViewById<View>(R.id.layOnInternet).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Bottom sheet for an active design, offering preview, download, share and move to trash. Each
     * action closes the sheet. The image !! relies on getDesign adding only designs whose image is
     * not null.
     */
    private fun previewDesignDialog(designModel: DesignModel) {
        val bottomSheetDialog =
            BottomSheetDialog(requireActivity(), R.style.CustomBottomSheetDialogTheme)
        bottomSheetDialog.setContentView(layoutInflater.inflate(R.layout.fragment_select_collection, null))
        bottomSheetDialog.findViewById<ImageView>(R.id.icCloseBtn)?.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<MyTextViewSemiBold>(R.id.tvDesignPreview)?.setOnClickListener {
            showImage(designModel.image!!)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<MyTextViewSemiBold>(R.id.tvDownload)?.setOnClickListener {
            // The share flag picks what happens after the bitmap is saved. With false, download
            // only saves the file and reports its path.
            getBitmapFromUrl(designModel.image!!,false)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<MyTextViewSemiBold>(R.id.tvShare)?.setOnClickListener {
            getBitmapFromUrl(designModel.image!!,true)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<MyTextViewSemiBold>(R.id.tvDesignTrash)?.setOnClickListener {
            // Moves the design to trash by changing its Status, not by deleting it.
            onDeleteDesign(designModel)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    /**
     * Downloads the image off the main thread, then saves it as a PNG and either shares it or
     * reports where it was saved. The progress dialog shown here is hidden on every path: fetch
     * failure, the later file step, or a failure inside bitmapToFile.
     */
    private fun getBitmapFromUrl(imgUrl: String,share:Boolean) {
        showProgressDialog(requireActivity())
        // The URL fetch blocks, so it runs on the IO dispatcher. The views and dialogs are then
        // used only inside withContext(Main).
        CoroutineScope(Dispatchers.IO).launch {
            val myBitmap = try {
                getBitmap(imgUrl)
            } catch (e: Exception) {
                // A failed fetch hides the progress dialog and shows an error. The early return
                // skips the save and share steps.
                withContext(Dispatchers.Main) {
                    hideProgressDialog()
                    makeToast(getString(R.string.error))
                }
                return@launch
            }
            withContext(Dispatchers.Main) {
                hideProgressDialog()
                // bitmapToFile returns null after it has already shown its own error, so nothing
                // more is done here.
                val file = bitmapToFile(myBitmap)
                if (file != null){
                    // The share path wraps the file in a content Uri from FileProvider under the
                    // "com.elrenia.postermaker.provider" authority, so the receiving app can read
                    // it through a chooser.
                    if (share){
                        //share
                        val photoURI: Uri = FileProvider.getUriForFile(
                            requireActivity(),
                            "com.elrenia.postermaker.provider",
                            file
                        )
                        val shareIntent: Intent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "image/*"
                            putExtra(Intent.EXTRA_STREAM, photoURI)
                        }
                        startActivity(Intent.createChooser(shareIntent, "Share Image"))
                    }else{
                        //download
                        makeToast("Download Completed- "+file.path)
                    }
                }
            }
        }
    }

    /**
     * Writes the bitmap as a PNG file named after the current time in milliseconds, in the app's
     * external Pictures directory. It returns the file, or null after any failure. On failure the
     * partial file is deleted, the progress dialog is hidden and an error toast is shown.
     */
    fun bitmapToFile(bitmap: Bitmap): File? {
        //create a file to write bitmap data
        var file: File? = null
        try {
            file = File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis().toString() + ".png")
            file.createNewFile()

            //Convert bitmap to byte array
            val bos = ByteArrayOutputStream()
            // PNG is lossless, so the quality argument of 0 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos)
            val bitmapData = bos.toByteArray()

            //write the bytes in file
            val fos = FileOutputStream(file)
            // use closes the output stream even if write or flush throws.
            fos.use {
                fos.write(bitmapData)
                fos.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            file?.delete()
            file = null
            hideProgressDialog()
            makeToast(getString(R.string.error))
        }
        return file
    }

    /**
     * Opens a connection to the URL and decodes the response stream into a Bitmap. use closes the
     * stream afterwards. It blocks, so callers run it on the IO dispatcher.
     */
    private fun getBitmap(imageUrl: String): Bitmap {
        val url = URL(imageUrl)
        return url.openConnection().getInputStream().use {
            BitmapFactory.decodeStream(it)
        }
    }


    /**
     * Trashes a design by setting its testingCanva Status to "0". After that, getDesignTrash picks
     * it up instead of getDesign. On success the whole screen reloads.
     */
    private fun onDeleteDesign(it: DesignModel) {
        showProgressDialog(requireActivity())
        val map: MutableMap<String, Any> = HashMap()
        // The new Status is the string "0", the same type the Status queries compare against.
        map["Status"] = "0"
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).collection("testingCanva")
            .document(it.id!!).update(map).addOnSuccessListener {
                hideProgressDialog()
                getUploadData()
                makeToast(getString(R.string.successfully_update))
            }.addOnFailureListener {
                hideProgressDialog()
                makeToast(it.localizedMessage)
            }
    }

    /**
     * Bottom sheet for an active upload, offering preview or move to trash. Each action closes the
     * sheet.
     */
    private fun previewDialog(image: UploadModel) {
        val bottomSheetDialog =
            BottomSheetDialog(requireActivity(), R.style.CustomBottomSheetDialogTheme)
        bottomSheetDialog.setContentView(layoutInflater.inflate(R.layout.fragment_preview, null))
        bottomSheetDialog.findViewById<ImageView>(R.id.icCloseBottom)?.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<MyTextViewSemiBold>(R.id.tvPreview)?.setOnClickListener {
            showImage(image.image)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<MyTextViewSemiBold>(R.id.tvDelete)?.setOnClickListener {
            onDelete(image)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    /**
     * Moves an upload to trash in two steps. First a copy goes into myTrash with status 1, and
     * only after that succeeds is the myUpload document deleted in removeUpload. If the add fails,
     * the upload is left where it was.
     */
    private fun onDelete(uploadModel: UploadModel) {
        showProgressDialog(requireActivity())
        val mMap: MutableMap<String, Any> = HashMap()
        mMap["image"] = uploadModel.image
        mMap["status"] = 1
        // add gives the trash copy a new generated id, so the trash entry's id differs from the
        // original upload's id.
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).collection("myTrash")
            .add(mMap)
            .addOnSuccessListener { removeUpload(uploadModel) }.addOnFailureListener {
                hideProgressDialog()
                makeToast(it.localizedMessage)
            }
    }

    /**
     * Second step of onDelete. It deletes the original myUpload document by its id, then hides the
     * progress dialog shown by onDelete and reloads the screen.
     */
    private fun removeUpload(uploadModel: UploadModel) {
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).collection("myUpload")
            .document(uploadModel.id).delete()
            .addOnSuccessListener {
                hideProgressDialog()
                getUploadData()
                makeToast(getString(R.string.successfully_update))
            }.addOnFailureListener {
                hideProgressDialog()
                makeToast(it.localizedMessage)
            }
    }

    /**
     * Shows the image full screen in a dialog with a transparent background. The dialog is not
     * cancelable, so Back and outside taps do nothing and only the close icon dismisses it.
     */
    fun showImage(path: String){
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.preview_dialog)
        dialog.window?.setLayout(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        dialog.findViewById<ImageView>(R.id.ivPreviewClose).setOnClickListener {
            dialog.dismiss()
        }
        // Any path containing ".svg" is loaded as a PictureDrawable, with SvgSoftwareLayerSetter
        // registered as the request listener. All other paths use Glide's default decoding.
        if (path.contains(".svg")) {
            Glide.with(requireActivity())
                .`as`(PictureDrawable::class.java)
                .listener(SvgSoftwareLayerSetter())
                .placeholder(R.drawable.ic_image_place)
                .load(path)
                .into(dialog.findViewById(R.id.ivPreviewImg))
        }else{
            Glide.with(requireActivity())
                .load(path)
                .placeholder(R.drawable.ic_image_place)
                .into(dialog.findViewById(R.id.ivPreviewImg))
        }
        dialog.show()
    }

    /**
     * Bottom sheet for a trashed item, whether an upload or a design, offering preview, permanent
     * delete or restore. Each action closes the sheet.
     */
    private fun trashDialog(uploadModel: UploadModel) {
        val bottomSheetDialog = BottomSheetDialog(requireActivity(), R.style.CustomBottomSheetDialogTheme)
        val view = layoutInflater.inflate(R.layout.fragment_trash_selector, null)
        bottomSheetDialog.setContentView(view)
        view.findViewById<ImageView>(R.id.icTrashCloseBottom).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        view.findViewById<MyTextViewSemiBold>(R.id.tvTrashPreview).setOnClickListener {
            showImage(uploadModel.image)
            bottomSheetDialog.dismiss()
        }
        view.findViewById<MyTextViewSemiBold>(R.id.tvPermanentDelete).setOnClickListener {
            permanentDelete(uploadModel)
            bottomSheetDialog.dismiss()
        }
        view.findViewById<MyTextViewSemiBold>(R.id.tvMoveToProject).setOnClickListener {
            onMoveToProject(uploadModel)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    private fun fileSize(it: UploadModel) {
        showProgressDialog(requireActivity())
    }

    private fun permanentDelete(it: UploadModel) {
        showProgressDialog(requireActivity())
        val map: MutableMap<String, Any> = HashMap()
        // Nothing is removed: an upload's myTrash entry gets status 0, so the status == 1 query no
        // longer returns it; a design gets Status "-1", which neither the "1" nor the "0" query matches.
        if (it.type == "upload") map["status"] = 0 else map["Status"] = "-1"
        // The item's type picks both the collection and the field to change, so the id must belong
        // to that collection. For example, a "design" item updates Status in testingCanva.
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).collection(if (it.type == "upload") "myTrash" else "testingCanva")
            .document(it.id).update(map).addOnSuccessListener {
                hideProgressDialog()
                getUploadData()
                makeToast(getString(R.string.successfully_update))
            }.addOnFailureListener {
                hideProgressDialog()
                makeToast(it.localizedMessage)
            }
    }

    /**
     * Restores a trashed item. An upload is copied back into myUpload with status 1, under a new
     * generated id, and its myTrash entry is then deleted in removeTrash. A design only has its
     * Status set back to "1". Both paths end by reloading the screen.
     */
    private fun onMoveToProject(uploadModel: UploadModel) {
        showProgressDialog(requireActivity())
        if (uploadModel.type == "upload"){
            val mMap: MutableMap<String, Any> = HashMap()
            mMap["image"] = uploadModel.image
            mMap["status"] = 1
            db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).collection("myUpload")
                .add(mMap)
                .addOnSuccessListener {
                    // The trash entry is deleted only after the copy back into myUpload has
                    // succeeded, so a failed add leaves the item in trash.
                    removeTrash(uploadModel,0.0f)
                }.addOnFailureListener {
                    hideProgressDialog()
                    makeToast(it.localizedMessage)
                }
        }else{
            // The design stays in its own testingCanva document. Setting Status to "1" makes
            // getDesign return it again.
            val map: MutableMap<String, Any> = HashMap()
            map["Status"] = "1"
            db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).collection("testingCanva")
                .document(uploadModel.id).update(map).addOnSuccessListener {
                    hideProgressDialog()
                    getUploadData()
                    makeToast(getString(R.string.successfully_update))
                }.addOnFailureListener {
                    hideProgressDialog()
                    makeToast(it.localizedMessage)
                }
        }
    }

    /**
     * Second step of restoring an upload. It deletes the myTrash document by its id, hides the
     * progress dialog shown by onMoveToProject and reloads the screen.
     */
    private fun removeTrash(uploadModel: UploadModel,size:Float) {
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).collection("myTrash")
            .document(uploadModel.id).delete()
            .addOnSuccessListener {
                hideProgressDialog()
                getUploadData()
                makeToast(getString(R.string.successfully_update))
            }.addOnFailureListener {
                hideProgressDialog()
                makeToast(it.localizedMessage)
            }
    }

    /**
     * True only if every permission in the array is already granted.
     */
    private fun hasPermissions(permissions: Array<out String>): Boolean {
        return permissions.all {
            ActivityCompat.checkSelfPermission(
                requireActivity(),
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Starts a GET_CONTENT request for any image type. The chosen item comes back to cameraResult,
     * which checks its size and uploads it.
     */
    fun openCamera() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        cameraResult.launch(intent)
    }

    /**
     * Uploads the picked file to Firebase Storage at "<user id>/<current millis>". Success leads
     * on to fetching the download URL, then addImageInFireStore, then addImage. Nothing runs if no
     * file has been picked yet.
     */
    private fun uploadImage() {
        if (filePath != null) {
            val progressDialog = showUploadingDialog(requireActivity())
            progressDialog.show()

            // Using the upload time as the object name keeps each upload of the same user under a
            // separate key.
            val ref: StorageReference =
                storageReference!!.child(
                    Preferences.getData("PREF_USER_ID", "")!! + "/" + System.currentTimeMillis()
                )
            // The progress listener gives a percentage, for example 512,000 of 2,048,000 bytes is
            // 25.0, shown as "25% Uploaded...". It also records the bytes sent in fileSize.
            ref.putFile(filePath!!)
                .addOnSuccessListener {
                    progressDialog.dismiss()
                    makeToast("Image Uploaded!!")
                    // The download URL is fetched only after the upload has succeeded, and it is
                    // saved in fileUrl before the next step reads it.
                    ref.downloadUrl.addOnSuccessListener { urlNew ->
                        printLog("path", ">> " + urlNew)
                        fileUrl = urlNew.toString()
                        addImageInFireStore()
                    }
                }
                .addOnFailureListener { e -> progressDialog.dismiss()
                    makeToast("Failed Image Uploaded!!")
                }
                .addOnProgressListener { taskSnapshot ->
                    val progress =
                        100.0 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount
                    // Show progress in dialog
                    progressDialog.findViewById<MyTextViewSemiBold>(R.id.tvProgress).setText(progress.toInt().toString()+"% Uploaded...")
                    printLog("Progress", ">>> " + progress + " >>> " + taskSnapshot.totalByteCount)
                    // Whatever the last progress event reported is the value addImageInFireStore
                    // adds to the usage total.
                    fileSize = taskSnapshot.bytesTransferred
                }
        }
    }

    /**
     * Adds the uploaded size to the user's stored usage, first in Firestore and then in the local
     * preferences, and after that goes on to addImage. The progress dialog shown here is hidden
     * later by addImage, or here on failure.
     */
    private fun addImageInFireStore() {
        showProgressDialog(requireActivity())
        // Bytes are turned into decimal megabytes, the same way as in the size check. For example,
        // 2,500,000 bytes gives 2.5.
        val fileSizeInMB = fileSize.toFloat()/1000000
        // New total = saved total + this file. For example, 10.0 + 2.5 = 12.5. This local name
        // hides the fileSize field for the rest of the method.
        val fileSize = Preferences.getData("PREF_TOTAL_USED",0.0f) + fileSizeInMB
        val map: MutableMap<String, Any> = HashMap()
        map["totalMemoryUsed"] = fileSize
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!)
            .update(map).addOnSuccessListener {
                Preferences.saveData("PREF_TOTAL_USED",fileSize)
                // Free space is worked out again from the new total. For example, a capacity of
                // 100.0 less 12.5 used leaves 87.5.
                val availableStorage = Preferences.getData("PREF_TOTAL_CAPACITY",0.0f) - Preferences.getData("PREF_TOTAL_USED",0.0f)
                Preferences.saveData("PREF_TOTAL_AVAILABLE",availableStorage)
                addImage()
            }.addOnFailureListener {
                hideProgressDialog()
                printLog("Fail", ">>> " + it)
                makeToast(getString(R.string.error))
            }
    }

    /**
     * Records the upload as a myUpload document with the download URL and status 1, which is the
     * value getUploadData queries for. On success it hides the progress dialog and reloads the
     * screen, so the new image can appear in the upload row.
     */
    private fun addImage() {
        val mMap: MutableMap<String, Any> = HashMap()
        mMap["image"] = fileUrl
        mMap["status"] = 1
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).collection("myUpload")
            .add(mMap)
            .addOnSuccessListener {
                hideProgressDialog()
                getUploadData()
            }.addOnFailureListener {
                hideProgressDialog()
                makeToast(it.localizedMessage)
            }
    }
}
