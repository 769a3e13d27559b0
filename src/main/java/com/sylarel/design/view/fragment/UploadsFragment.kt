/*
 * Lists the signed-in user's uploaded images from Firestore in a two-column grid and lets the user
 * add, preview or delete them. An upload runs as a chain of asynchronous callbacks: button click,
 * permission check, image picker, local size check against stored capacity, Firebase Storage
 * upload, Firebase sign-in with the stored token, a usage-total update, then a new myUpload record
 * and a reload of the grid. The fields filePath, fileUrl and fileSize carry data between those
 * callbacks, so each step relies on the one before it having set them. A delete copies the record
 * into myTrash before removing it from myUpload.
 */
package com.sylarel.design.view.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.client.AWSMobileClient
import com.sylarel.design.R
import com.elrenia.postermaker.customView.MyTextViewSemiBold
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseFragment
import com.sylarel.design.util.svgimage.SvgSoftwareLayerSetter
import com.sylarel.design.view.adapter.UploadAdapter
import com.sylarel.design.view.interfaces.SelectTemplate
import com.elrenia.postermaker.view.model.UploadModel
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import java.util.HashMap

class UploadsFragment : AppBaseFragment(), View.OnClickListener, SelectTemplate {
    private var db: FirebaseFirestore? = null
    private var mAuth: FirebaseAuth? = null
    var storage: FirebaseStorage? = null
    /**
     * Set by cameraResult from the picked content URI and read by uploadImage.
     */
    private var filePath: Uri? = null
    var storageReference: StorageReference? = null
    /**
     * Adapter positions index straight into this list, so it must match what the grid currently
     * shows; getUploadData rebuilds it on every load.
     */
    var photoList: ArrayList<UploadModel> = ArrayList()
    /**
     * Every entry must be granted before the picker opens, both on click and in the permission
     * result callback.
     */
    var PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Download URL of the last uploaded file, written just before authFireStore runs and read
     * later by addImage.
     */
    private var fileUrl: String = ""

    /**
     * Updated by the upload progress listener to the bytes sent so far, so after the last progress
     * event it holds the uploaded size that addImageInFireStore adds to usage. The local of the
     * same name in cameraResult is a separate variable.
     */
    var fileSize: Long = 0L

    override fun getViewID(): Int {
        return R.layout.fragment_uploads
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_uploads, container, false)
    }

    /**
     * The Firebase handles must be assigned before getUploadData, which dereferences db with !!.
     */
    override fun initViews() {
        db = FirebaseFirestore.getInstance()
        mAuth = FirebaseAuth.getInstance()
        storageReference = FirebaseStorage.getInstance().reference
        requireView().findViewById<View>(R.id.btnUpload).setDebounceClickListener(this)

        getUploadData()
    }

    /**
     * Hides the grid behind the shimmer, then queries userData/{user id}/myUpload for documents
     * whose status equals 1. Success rebuilds photoList and attaches a new adapter. Failure shows
     * the message and brings the grid back with whatever it held before.
     */
    private fun getUploadData() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.loading).startShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.loading).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvUpload).visibility = View.GONE
        db!!.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!)
            .collection("myUpload")
            .whereEqualTo("status", 1)
            .get()
            .addOnSuccessListener {
                try {
                    // Cleared first so that the reloads after an upload or delete do not duplicate
                    // entries.
                    photoList.clear()
                    for (document in it) {
                        // The document id is kept because removeUpload deletes by it. A missing
                        // field becomes the string "null", because toString is called on a
                        // nullable value.
                        photoList.add(
                            UploadModel(
                                document.id,
                                document.data["image"].toString(),
                                document.data["status"].toString(),
                                "upload"
                            )
                        )
                    }

                    requireView().findViewById<RecyclerView>(R.id.rvUpload).layoutManager =
                        GridLayoutManager(context, 2)
                    // The fragment is passed as the SelectTemplate, so a tap on a grid cell comes
                    // back to onSelectTemplate.
                    requireView().findViewById<RecyclerView>(R.id.rvUpload).adapter = UploadAdapter(
                        requireActivity(), photoList,
                        this
                    )

                    requireView().findViewById<ShimmerFrameLayout>(R.id.loading).stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.loading).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvUpload).visibility =
                        View.VISIBLE
                } catch (e: Exception) {
                }
            }.addOnFailureListener {
                makeToast(it.localizedMessage!!)
                requireView().findViewById<ShimmerFrameLayout>(R.id.loading).stopShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.loading).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvUpload).visibility =
                    View.VISIBLE
            }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnUpload -> {
                requireActivity()
                // With every permission already granted the picker opens at once. Otherwise the
                // request goes out, and the picker opens from the result callback only if every
                // returned entry is true.
                if (hasPermissions(PERMISSIONS)) {
                    openCamera()
                } else {
                    permReqLauncher.launch(PERMISSIONS)
                }
            }
        }
    }

    private fun hasPermissions(permissions: Array<String>): Boolean = permissions.all {
        ActivityCompat.checkSelfPermission(requireActivity(), it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Registered as a property initializer so the registration happens while the fragment is being
     * constructed, which the Activity Result API requires before the fragment is started.
     */
    private val permReqLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val granted = permissions.entries.all {
                it.value == true
            }
            if (granted) {
                openCamera()
            }
        }

    /**
     * Opens the system content picker (ACTION_GET_CONTENT) limited to image MIME types, not a
     * camera; the chosen item arrives in cameraResult.
     */
    fun openCamera() {
        val gallery: Intent?
        gallery = Intent(Intent.ACTION_GET_CONTENT)
        gallery.setType("image/*")
        cameraResult.launch(gallery)
    }

    /**
     * On RESULT_OK this stores the URI and counts the file's bytes by reading the whole stream in
     * 1024-byte chunks until read returns -1. A 2,500,000-byte image takes 2,442 reads with data.
     * Any other result code does nothing.
     */
    private val cameraResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val data = it.data!!
                // Get the Uri of data
                filePath = data.data
                var fileSize: Long = 0
                val fileInputStream = requireActivity().contentResolver.openInputStream(filePath!!)
                val buffer = ByteArray(1024)
                var len: Int
                if (fileInputStream != null) {
                    while (fileInputStream.read(buffer).also { len = it } >= 0) {
                        fileSize += len.toLong()
                    }
                }
                fileInputStream?.close()

                // Sizes are in decimal megabytes: 2,500,000 bytes gives 2.5. The upload goes ahead
                // only when the stored total capacity minus the stored usage is strictly greater
                // than this size, so an unset capacity (default 0) blocks every upload.
                val mbSize = fileSize.toFloat() / (1000 * 1000)
                val capacity = Preferences.getData("PREF_TOTAL_CAPACITY", 0F)
                val used = Preferences.getData("PREF_TOTAL_USED", 0F)

                // Example: with a capacity of 100 and 97.6 used, 2.4 remains. A 2.5 MB file fails
                // this check and shows the out-of-storage toast instead of uploading.
                if (capacity - used > mbSize) {
                    uploadImage()
                } else {
                    makeToast(getString(R.string.out_for_storage))
                }
            }
        }

    /**
     * The storage key is the user id plus the current time in milliseconds. The progress dialog is
     * dismissed on both success and failure. The download URL is requested only after the put
     * succeeds, and only that URL's callback continues to authFireStore.
     */
    private fun uploadImage() {
        if (filePath != null) {
            val progressDialog = showUploadingDialog(requireActivity())
            progressDialog.show()

            val ref =
                storageReference!!.child(Preferences.getData("PREF_USER_ID", "")!! + "/" + System.currentTimeMillis())
            ref.putFile(filePath!!)
                .addOnSuccessListener {
                    progressDialog.dismiss()
                    makeToast("Image Uploaded!!")
                    ref.downloadUrl.addOnSuccessListener {
                        printLog("path", ">> " + it)
                        fileUrl = it.toString()
                        authFireStore()
                    }
                }

                .addOnFailureListener { it ->
                    progressDialog.dismiss()
                    makeToast("Failed Image Uploaded!!")
                }
                .addOnProgressListener { taskSnapshot ->
                    val progress = 100.0 * taskSnapshot.bytesTransferred / taskSnapshot.totalByteCount
                    progressDialog.findViewById<MyTextViewSemiBold>(R.id.tvProgress).text =
                        "${progress.toInt()}% Uploaded..."

                    printLog("Progress", ">>> " + progress + " >>> " + taskSnapshot.totalByteCount)

                    fileSize = taskSnapshot.bytesTransferred
                }

        }
    }

    /**
     * Signs in to Firebase Auth with the custom token saved in Preferences before any Firestore
     * write. The progress dialog shown here stays up until addImage, or one of the failure paths,
     * hides it. A failed sign-in also signs out of AWSMobileClient.
     */
    fun authFireStore() {
        showProgressDialog(requireActivity())
        mAuth!!.signInWithCustomToken(Preferences.getData("PREF_ACCESS_TOKEN","")!!).addOnSuccessListener {
                addImageInFireStore()
            }.addOnFailureListener {
                hideProgressDialog()
                makeToast(getString(R.string.error))
                AWSMobileClient.getInstance().signOut()
            }
    }

    /**
     * Converts the uploaded byte count to decimal megabytes and adds it to the stored usage.
     * Example: 10.0 used plus 2,500,000 bytes gives 12.5. The total is written as totalMemoryUsed
     * with update, which changes that field of the existing user document.
     */
    private fun addImageInFireStore() {
        val mbSize = fileSize.toFloat() / (1000 * 1000)
        val used = Preferences.getData("PREF_TOTAL_USED", 0F)

        val total = used + mbSize

        val user: MutableMap<String, Any> = HashMap()
        user["totalMemoryUsed"] = total

        db!!.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!)
            .update(user)
            .addOnSuccessListener {
                try {
                    // The local totals change only after the server accepted the new usage.
                    // Available is recomputed from the value just saved, for example 100 minus
                    // 12.5 gives 87.5.
                    Preferences.saveData("PREF_TOTAL_USED", total)
                    val available =
                        (Preferences.getData("PREF_TOTAL_CAPACITY", 0F) - Preferences.getData(
                            "PREF_TOTAL_USED",
                            0F
                        ))
                    Preferences.saveData("PREF_TOTAL_AVAILABLE", available)

                   // Chained here so the upload record is added only once usage has been recorded.
                   addImage()
                } catch (e: Exception) {
                }
            }
            .addOnFailureListener {
                hideProgressDialog()
                printLog("Fail", ">>> " + it)
                makeToast(getString(R.string.error))
                AWSMobileClient.getInstance().signOut()
            }
    }

    /**
     * Adds an auto-id document holding the download URL with status 1, which is the value the
     * getUploadData query filters on, so the reload on success shows the new image.
     */
    private fun addImage() {
        val user: MutableMap<String, Any> = HashMap()
        user["image"] = fileUrl
        user["status"] = 1

        db!!.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!)
            .collection("myUpload")
            .add(user)
            .addOnSuccessListener {
                hideProgressDialog()
                getUploadData()
            }
            .addOnFailureListener {
                hideProgressDialog()
                makeToast(it.localizedMessage!!)
            }
    }

    /**
     * The adapter passes the position as a decimal string. It must parse to a valid index into the
     * current photoList.
     */
    override fun onSelectTemplate(path: String) {
        previewDialog(photoList[path.toInt()])
    }

    /**
     * Bottom sheet with close, preview and delete actions; preview and delete each dismiss the
     * sheet after starting their work.
     */
    private fun previewDialog(model: UploadModel) {
        val dialog = BottomSheetDialog(requireActivity(), R.style.CustomBottomSheetDialogTheme)

        dialog.setContentView(layoutInflater.inflate(R.layout.fragment_preview, null))
        dialog.findViewById<ImageView>(R.id.icCloseBottom)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<MyTextViewSemiBold>(R.id.tvPreview)?.setOnClickListener {
            showImage(model.image)
            dialog.dismiss()
        }
        dialog.findViewById<MyTextViewSemiBold>(R.id.tvDelete)?.setOnClickListener {
            onDelete(model)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Writes the image URL to myTrash first and removes the myUpload document only after that
     * succeeds. If the trash write fails, the upload stays listed.
     */
    private fun onDelete(model: UploadModel) {
        showProgressDialog(requireActivity())

        val user: MutableMap<String, Any> = HashMap()
        user["image"] = model.image
        user["status"] = 1

        db!!.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!)
            .collection("myTrash")
            .add(user)
            .addOnSuccessListener {
                removeUpload(model)
            }
            .addOnFailureListener {
                hideProgressDialog()
                makeToast(it.localizedMessage!!)
            }
    }

    /**
     * Deletes the myUpload document by the id kept in the model, then reloads the grid so
     * photoList and the adapter indices match again.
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
            }
            .addOnFailureListener {
                hideProgressDialog()
                makeToast(it.localizedMessage!!)
            }

    }

    /**
     * Full-screen dialog that cannot be cancelled, so only the close icon dismisses it.
     */
    fun showImage(path: String) {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        // Transparent window background, so only the inflated layout is drawn over the screen.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.preview_dialog)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.findViewById<ImageView>(R.id.ivPreviewClose).setOnClickListener {
            dialog.dismiss()
        }

        // Any path containing ".svg" anywhere is decoded as a PictureDrawable with the
        // SvgSoftwareLayerSetter listener; every other path uses Glide's default image loading.
        if (path.contains(".svg")) {
            Glide.with(requireActivity()).`as`(PictureDrawable::class.java)
                .listener(SvgSoftwareLayerSetter())
                .placeholder(R.drawable.ic_image_place)
                .load(path)
                .into(dialog.findViewById<ImageView>(R.id.ivPreviewImg))
        } else {
            Glide.with(requireActivity()).load(path)
                .placeholder(R.drawable.ic_image_place)
                .into(dialog.findViewById<ImageView>(R.id.ivPreviewImg))
        }

        dialog.show()
    }
}
