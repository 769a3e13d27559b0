/*
 * Shows and edits the signed-in user's profile, starting from values cached in Preferences:
 * picture, name and email. In the background it reads the user's userData document and hides the
 * subscribe view when userType is "free". Saving the name writes it to that document and caches it
 * only after the write succeeds. Changing the picture runs in a fixed order: permission check,
 * image picker, Storage upload, caching the download URL, custom-token sign-in, then a Firestore
 * update. Logout clears the cached session, signs out of Amplify and restarts at
 * NFTCreatorActivity.
 */
package com.elrenia.postermaker.view.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.amplifyframework.core.Amplify
import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.elrenia.postermaker.R
import com.elrenia.postermaker.customView.MyButtonSemiBold
import com.elrenia.postermaker.customView.MyTextViewRegular
import com.elrenia.postermaker.customView.MyTextViewSemiBold
import com.elrenia.postermaker.databinding.ActivityMyProfileBinding
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.view.dialog.LogoutBottomSheetFragment
import com.elrenia.postermaker.view.interfaces.ModelClickListener

/**
 * A single onClick handles every debounced view registered in initController, choosing the action
 * by view id.
 */
class MyProfileActivity : AppBaseActivity(), View.OnClickListener {

    /**
     * Set from the picker result and read by uploadImage; it keeps the previous pick when the
     * picker is cancelled.
     */
    private var filePath: Uri? = null
    var storage: FirebaseStorage? = null
    var storageReference: StorageReference? = null

    /**
     * On API 30 (R) and above only CAMERA is requested; older versions also ask for storage read
     * and write.
     */
    var PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) arrayOf(Manifest.permission.CAMERA)
    else arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private var db: FirebaseFirestore? = null

    var binding: ActivityMyProfileBinding? = null
    private var mAuth: FirebaseAuth? = null
    /**
     * Stays empty until the Firestore read returns; only the exact value "free" changes the UI.
     */
    var userType = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is inflated before setContentView so that every later safe call on binding
        // finds its views.
        binding = ActivityMyProfileBinding.inflate(LayoutInflater.from(this))
        setContentView(binding?.root)
        initController()
    }

    override fun initController() {

        storage = FirebaseStorage.getInstance()
        storageReference = storage?.reference

        // The `?: return` leaves initController entirely when the binding is null, which also
        // skips the listener setup below.
        if (!Preferences.getData("PREF_USER_PIC", "").isNullOrEmpty()) {
            Glide.with(this).load(Preferences.getData("PREF_USER_PIC", "")).circleCrop().placeholder(R.drawable.ic_user_blue)
                .error(R.drawable.ic_user_blue).into(binding?.ivProfile ?: return)
        }
        binding?.etName?.setText(Preferences.getData("PREF_NAME", ""))
        binding?.etEmail?.setText(Preferences.getData("PREF_EMAIL", ""))


        // All six views share this activity as listener, so each one is routed through onClick.
        binding?.ivToolBack?.setDebounceClickListener(this)
        binding?.view?.setDebounceClickListener(this)
        binding?.btnUpdate?.setDebounceClickListener(this)
        binding?.ivChangeImg?.setDebounceClickListener(this)
        binding?.etPassword?.setDebounceClickListener(this)
        binding?.ivLogout?.setDebounceClickListener(this)


        binding?.tvVersion?.text = "v1.2.29"

        db = FirebaseFirestore.getInstance()

        // The read is asynchronous. A missing userType field becomes the string "null" through
        // toString, which leaves tvSubscribe visible.
        db?.collection("userData")?.document(Preferences.getData("PREF_USER_ID", "") ?: "")?.get()?.addOnSuccessListener {
            userType = it.get("userType").toString()
            Log.d("TAG", "onCreate: $userType")
            if (userType == "free") {
                binding?.tvSubscribe?.visibility = View.GONE
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The toolbar arrow and the `view` area both act as back.
            R.id.ivToolBack, R.id.view -> {
                onBackPressed()
            }
            R.id.btnUpdate -> {
                // The update runs only when a connection is reported; otherwise the user just gets
                // a toast.
                if (checkInternetAvailability()) {
                    updateProfile()
                } else {
                    makeToast(getString(R.string.no_internet_connection))
                }
            }
            R.id.etPassword -> {
                startActivity(Intent(this@MyProfileActivity, ChangePasswordActivity::class.java))
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
            }
            R.id.ivChangeImg -> {
                // With every permission already granted the picker opens at once; otherwise
                // permReqLauncher's callback decides whether it opens.
                if (hasPermissions(PERMISSIONS)) {
                    openCamera()
                } else {
                    permReqLauncher.launch(PERMISSIONS)
                }

            }
            R.id.ivLogout -> {
                // The logout runs only when the bottom sheet calls onClickModel; item and pos are
                // ignored.
                val logoutBottomSheetFragment = LogoutBottomSheetFragment(object : ModelClickListener {
                    override fun <T> onClickModel(item: T, pos: Int) {
                        Preferences.saveData("PREF_IS_LOGIN", false)
                        Preferences.saveData("PREF_USER_PIC","")
                        Preferences.saveData("PREF_USER_TYPE","")
                        Preferences.saveData("PREF_USER_ID","")
                        Preferences.saveData("PREF_IS_LOGOUT_FOR_NFT_GENERATION", true)
                        Preferences.saveData("PREF_SECRET_ACCESS_TOKEN", "YOUR_SECRET_ACCESS_TOKEN")
                        // The global sign-out is asynchronous and only logs its result, so
                        // navigation below does not wait for it.
                        Amplify.Auth.signOut(
                            AuthSignOutOptions.builder().globalSignOut(true).build(),
                            { Log.i("AuthQuickstart", "Signed out successfully") },
                            { Log.e("AuthQuickstart", "Sign out failed", it) }
                        )
                        val intent = Intent(this@MyProfileActivity, NFTCreatorActivity::class.java)
                        this@MyProfileActivity.overridePendingTransition(R.anim.enter, R.anim.exit)
                        startActivity(intent)
                        // finishAffinity closes this activity and the ones below it in the task,
                        // so back cannot return to the profile after logout.
                        finishAffinity()
                    }
                }, getString(R.string.logout_account))
                logoutBottomSheetFragment.show(supportFragmentManager, logoutBottomSheetFragment.tag)

            }
        }
    }


    /**
     * Builds a full-screen, non-cancelable dialog with a transparent background that shows
     * message; the close icon and No button both dismiss it. The dialog is returned unshown, so
     * the caller must call show.
     */
    fun confirmDialog(message: String): Dialog {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.confirm_dialog)
        dialog.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        dialog.findViewById<MyTextViewRegular>(R.id.tvConMessage).text = message


        dialog.findViewById<ImageView>(R.id.ivDeleteClose).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<MyButtonSemiBold>(R.id.btnNo).setOnClickListener {
            dialog.dismiss()
        }

        return dialog
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as
     * registerForActivityResult requires. The picker opens only if every requested permission other
     * than the camera was granted; any other denial does nothing.
     */
    private val permReqLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        var grantAllPermission = true
        for (item in result) {
            if (!item.value && item.key != Manifest.permission.CAMERA) {
                grantAllPermission = false
            }
        }
        if (grantAllPermission) {
            openCamera()
        }
    }

    /**
     * Returns false at the first permission not granted and true when every one is granted, which
     * includes an empty array.
     */
    private fun hasPermissions(permissions: Array<String>): Boolean {
        for (item in permissions) {
            if (ActivityCompat.checkSelfPermission(this@MyProfileActivity, item) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Only RESULT_OK is handled; a cancelled pick leaves filePath and the profile untouched.
     */
    private val cameraResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            filePath = result.data?.data

            // A result with no data URI falls back to Uri.EMPTY here, and uploadImage then returns
            // without uploading because filePath is null.
            val inS = contentResolver.openInputStream(filePath ?: Uri.EMPTY)

            // Read through the picked file before uploading it
            if (inS != null) {
                val buffer = ByteArray(1024)
                while (inS.read(buffer) >= 0) {
                }
            }
            inS?.close()
            uploadImage()

        }
    }


    /**
     * Opens a content picker (ACTION_GET_CONTENT) limited to image MIME types rather than a camera
     * capture; its result arrives in cameraResult.
     */
    fun openCamera() {
        val takePictureIntent = Intent(Intent.ACTION_GET_CONTENT)
        takePictureIntent.type = "image/*"
        cameraResult.launch(takePictureIntent)
    }

    /**
     * Uploads filePath with a progress dialog. On success it fetches the download URL, caches it,
     * shows it and then calls authFireStore. Nothing happens when filePath or storageReference is
     * null.
     */
    private fun uploadImage() {
        if (filePath != null) {
            val progressDialog = showUploadingDialog(this@MyProfileActivity)
            progressDialog.show()
            // The object path depends only on the user id, so each new upload replaces the same
            // stored picture.
            val ref = storageReference?.child("userPicture/" + Preferences.getData("PREF_USER_ID", ""))
            if (ref != null) {
                val uploadImage = ref.putFile(filePath ?: Uri.EMPTY).addOnSuccessListener {

                    progressDialog.dismiss()
                    makeToast("Image Uploaded!!")
                    // The download URL is requested only after the upload succeeds;
                    // addImageInFireStore later reads the URL back from PREF_USER_PIC, so it must
                    // be saved first.
                    ref.downloadUrl.addOnSuccessListener {
                        Preferences.saveData("PREF_USER_PIC", it.toString())
                        Glide.with(this).load(it.toString()).circleCrop().placeholder(R.drawable.ic_user_blue).error(R.drawable.ic_user_blue).into(binding?.ivProfile
                            ?: return@addOnSuccessListener)
                        authFireStore()

                    }
                }.addOnFailureListener {
                    progressDialog.dismiss()
                    makeToast("Failed Image Uploaded!!")
                }.addOnProgressListener { taskSnapshot ->

                    val progress = (100.0 * taskSnapshot.bytesTransferred) / taskSnapshot.totalByteCount

                    progressDialog.findViewById<MyTextViewSemiBold>(R.id.tvProgress).text = "${progress.toInt()}% Uploaded..."
                    printLog("Progress", ">>> $progress")
                }


            }


        }
    }

    /**
     * Signs in to FirebaseAuth with the cached PREF_ACCESS_TOKEN; the Firestore write in
     * addImageInFireStore runs only after this sign-in succeeds. On failure it hides the progress
     * dialog, shows an error and signs out of Amplify.
     */
    fun authFireStore() {
        db = FirebaseFirestore.getInstance()
        mAuth = FirebaseAuth.getInstance()
        mAuth?.signInWithCustomToken(Preferences.getData("PREF_ACCESS_TOKEN", "") ?: "")
            ?.addOnSuccessListener {

                addImageInFireStore()
            }
            ?.addOnFailureListener {
                hideProgressDialog()
                makeToast(getString(R.string.error))
                Amplify.Auth.signOut(
                    { Log.i("AuthQuickstart", "Signed out successfully") },
                    { Log.e("AuthQuickstart", "Sign out failed", it) }
                )
            }

    }

    /**
     * Uses update, not set, so only the userImage field of the existing userData document changes.
     * Firestore fails an update when the document is missing, which leads to the failure branch
     * and an Amplify sign-out.
     */
    private fun addImageInFireStore() {
        val hashMap = HashMap<String, Any>()
        hashMap["userImage"] = Preferences.getData("PREF_USER_PIC", "") ?: ""
        db?.collection("userData")?.document(Preferences.getData("PREF_USER_ID", "") ?: "")?.update(hashMap)?.addOnSuccessListener {

            hideProgressDialog()
        }?.addOnFailureListener {
            hideProgressDialog()
            printLog("Fail", ">>> $it")
            makeToast(getString(R.string.error))
            Amplify.Auth.signOut(
                { Log.i("AuthQuickstart", "Signed out successfully") },
                { Log.e("AuthQuickstart", "Sign out failed", it) }
            )
        }
    }


    /**
     * Writes only the name field. PREF_NAME is updated after the server confirms, so a failed
     * write leaves the cached name unchanged.
     */
    private fun updateProfile() {
        showProgressDialog()
        db = FirebaseFirestore.getInstance()
        val hashMap = HashMap<String, Any>()
        hashMap["name"] = binding?.etName?.text.toString()
        db?.collection("userData")?.document(Preferences.getData("PREF_USER_ID", "") ?: "")?.update(hashMap)?.addOnSuccessListener {

            Preferences.saveData("PREF_NAME",binding?.etName?.text.toString())
            hideProgressDialog()
            Toast.makeText(this, "Profile updated successfully", Toast.LENGTH_LONG).show()
        }?.addOnFailureListener {
            hideProgressDialog()
            printLog("Fail", ">>> $it")
            makeToast(getString(R.string.error))
            Amplify.Auth.signOut(
                { Log.i("AuthQuickstart", "Signed out successfully") },
                { Log.e("AuthQuickstart", "Sign out failed", it) }
            )
        }
    }

    /**
     * The keyboard is hidden and the slide-down transition set after super.onBackPressed has
     * started finishing the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard()
        overridePendingTransition(R.anim.slide_out_down, R.anim.slide_in_down)
    }

}
