/*
 * Shows and edits the signed-in user's profile: name and email come from Preferences, the photo is
 * loaded with Glide, and a Firestore read of the user's userData document decides whether
 * tvSubscribe is visible. Changing the photo runs permissions, then an image picker
 * (cameraResult), then uploadImage to Firebase Storage, then authFireStore, which signs in with a
 * custom token, and finally addImageInFireStore, which stores the download URL. Update writes only
 * userName to the same document. Firestore write failures hide the progress dialog, toast an error
 * and sign out of AWSMobileClient, and logout also clears cached login state.
 */
package com.sylarel.design.view.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.amazonaws.mobile.client.AWSMobileClient
import com.sylarel.design.R
import com.sylarel.design.customView.MyButtonSemiBold
import com.sylarel.design.customView.MyTextViewRegular
import com.sylarel.design.customView.MyTextViewSemiBold
import com.sylarel.design.prefrence.Preferences
import com.sylarel.design.util.AppBaseActivity
import com.bumptech.glide.Glide
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import kotlinx.android.synthetic.main.activity_my_profile.*

class MyProfileActivity : AppBaseActivity(),
    View.OnClickListener {

    // Set by cameraResult from the picker's returned Uri and read by uploadImage; while null,
    // uploadImage does nothing.
    private var filePath: Uri? = null
    var storage: FirebaseStorage? = null
    var storageReference: StorageReference? = null
    // Reassigned in initController, authFireStore and updateProfile; addImageInFireStore uses
    // whatever instance is stored here.
    private var db: FirebaseFirestore? = null
    private var mAuth: FirebaseAuth? = null
    // Every entry must be granted before the picker opens, both in hasPermissions and in the
    // permReqLauncher callback.
    var PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    // Filled asynchronously by the Firestore read and stays "" until it succeeds; a missing field
    // becomes the text "null", so tvSubscribe is hidden only when the value is exactly "free".
    var userType = "";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
        initController()
    }

    override fun initController() {

        // get the Firebase  storage reference
        storage = FirebaseStorage.getInstance()
        storageReference = storage!!.reference

        // get user photo
        if (Preferences.getData("PREF_USER_PIC", "")!!.isNotEmpty()) {
            Glide.with(this)
                .load(Preferences.getData("PREF_USER_PIC", ""))
                .circleCrop()
                .placeholder(R.drawable.ic_user_blue)
                .error(R.drawable.ic_user_blue)
                .into(ivProfile)
        }

        // Get user information from preference
        etName.setText(Preferences.getData("PREF_NAME", ""))
        etEmail.setText(Preferences.getData("PREF_EMAIL", ""))

        // set on click listener
        ivToolBack.setDebounceClickListener(this)
        // All six views route through onClick, which branches on the view id.
        view.setDebounceClickListener(this)
        btnUpdate.setDebounceClickListener(this)
        ivChangeImg.setDebounceClickListener(this)
        etPassword.setDebounceClickListener(this)
        ivLogout.setDebounceClickListener(this)


        db = FirebaseFirestore.getInstance()
        // Runs once per onCreate and only changes visibility on success; on failure tvSubscribe
        // keeps its layout default.
        db!!.collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!)
            ?.get()?.addOnSuccessListener {
                userType = "${it.get("userType")}"
                Log.d("TAG", "onCreate: $userType")

                if (userType == "free") {
                    tvSubscribe.visibility = View.GONE
                } else {
                    tvSubscribe.visibility = View.VISIBLE
                }
            }
    }

    // Registered as a property initializer so the launcher exists before the activity starts, as
    // the Activity Result API requires.
    private val permReqLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { isGranted ->

            val granted = isGranted.entries.all {
                it.value == true
            }
            if (granted) {
                openCamera()
            }
        }

    // Returns false at the first permission not granted; an empty array returns true.
    private fun hasPermissions(permission: Array<String>): Boolean {
        for (item in permission) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    item
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    // A null view matches no branch and is ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivToolBack -> {
                onBackPressed()
            }
            R.id.view -> {
                onBackPressed()
            }
            R.id.btnUpdate -> {
                // Offline, only a toast is shown and no write is attempted.
                if (checkInternetAvailability()) {
                    updateProfile()
                } else {
                    makeToast(getString(R.string.no_internet_connection))
                }

            }
            // When permissions are missing, the picker opens later from the permReqLauncher
            // callback instead of here.
            R.id.ivChangeImg -> {
                if (hasPermissions(PERMISSIONS)) {
                    openCamera()
                    // Permision is granted
                } else {
                    permReqLauncher.launch(PERMISSIONS)
                }
            }
            R.id.etPassword -> {
                startActivity(Intent(this, ChangePasswordActivity::class.java))
                overridePendingTransition(
                    R.anim.slide_in_up, R.anim.slide_out_up
                )
            }
            R.id.ivLogout -> {
                // Only the Yes action is wired here; No and the close icon are wired inside
                // confirmDialog to just dismiss.
                val dialogCustom = confirmDialog(getString(R.string.logout_account))
                dialogCustom.findViewById<MyButtonSemiBold>(R.id.btnYes)
                    .setOnClickListener {
                        dialogCustom.dismiss()

                        // Only the login flag and cached photo URL are cleared; other keys such as
                        // PREF_NAME stay stored.
                        Preferences.saveData(
                            "PREF_IS_LOGIN",
                            false
                        )

                        Preferences.saveData("PREF_USER_PIC", "")

                        AWSMobileClient.getInstance().signOut()

                        startNextActivity(LoginActivity::class.java)
                        // Clears this activity and those below it in the task, so Back from
                        // LoginActivity cannot return here.
                        finishAffinity()
                    }
                dialogCustom.show()
            }
        }
    }

    // Builds the dialog but does not show it; the caller attaches the confirm action and calls
    // show. Because it is not cancelable, only the close icon, No or the caller's button dismiss
    // it.
    fun confirmDialog(message: String): Dialog {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        // Transparent window background plus MATCH_PARENT layout lets confirm_dialog draw its own
        // full-screen backdrop.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.confirm_dialog)
        val window = dialog.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.findViewById<MyTextViewRegular>(R.id.tvConMessage)
            .setText(message)

        dialog.findViewById<ImageView>(R.id.ivDeleteClose).setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.findViewById<MyButtonSemiBold>(R.id.btnNo).setOnClickListener(View.OnClickListener {
            dialog.dismiss()
        })
        return dialog

    }

    // Launches an ACTION_GET_CONTENT picker limited to images; the chosen item comes back in
    // cameraResult.
    fun openCamera() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        cameraResult.launch(intent)

    }

    // Any result code other than RESULT_OK is ignored and filePath is left unchanged.
    private val cameraResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                filePath = it?.data!!.data

                val inputStream = contentResolver.openInputStream(filePath!!)
                val buffer = ByteArray(1024)
                while (inputStream != null && inputStream.read(buffer) >= 0) {
                }
                inputStream?.close()

                uploadImage()
            }
        }

    private fun uploadImage() {
        if (filePath != null) {
            // Code for showing uploading dialog
            val dialog = showUploadingDialog(this)
            dialog.show()
            // The object path depends only on the user id, so each upload writes over the user's
            // previous picture at the same path.
            val ref = storageReference!!.child(
                "userPicture/"
                        + Preferences.getData("PREF_USER_ID", "")!!
            )
            val filePathRef = filePath!!
            ref.putFile(filePathRef)

                .addOnSuccessListener { taskSnapshot ->
                    // dialog is dismissed after image is uploaded
                    dialog.dismiss()
                    // This toast appears when the file upload finishes, before the download URL is
                    // fetched or Firestore is updated.
                    makeToast("Image Uploaded!!")

                    // The URL is saved to Preferences before authFireStore because
                    // addImageInFireStore reads the URL from there, not from this callback.
                    ref.downloadUrl.addOnSuccessListener { uri ->
                        Preferences.saveData(
                            "PREF_USER_PIC",
                            uri.toString()
                        )

                        Glide.with(this)
                            .load(uri.toString())
                            .circleCrop()
                            .placeholder(R.drawable.ic_user_blue)
                            .error(R.drawable.ic_user_blue)
                            .into(ivProfile)

                        authFireStore()
                    }
                }

                // error listener on failed attempt
                .addOnFailureListener { e ->
                    // dialog is dismissed after image is not uploaded
                    dialog.dismiss()
                    makeToast("Failed Image Uploaded!!")
                }
                .addOnProgressListener { taskSnapshot ->
                    val progress = (100.0 * taskSnapshot
                        .bytesTransferred / taskSnapshot.totalByteCount)

                    // update dialog upload progress
                    dialog.findViewById<MyTextViewSemiBold>(R.id.tvProgress).setText(progress.toInt().toString() + "% Uploaded...")

                    printLog("Progress", ">>> $progress")
                }
        }
    }

    // Signs Firebase Auth in with the custom token cached in PREF_ACCESS_TOKEN before writing to
    // Firestore; on failure the image stays uploaded and cached locally, but userImage is not
    // updated.
    fun authFireStore() {
        db = FirebaseFirestore.getInstance()
        mAuth = FirebaseAuth.getInstance()
        mAuth!!.signInWithCustomToken(Preferences.getData("PREF_ACCESS_TOKEN", "")!!)
            .addOnSuccessListener {
                addImageInFireStore()
            }
            .addOnFailureListener {
                // The upload dialog was already dismissed; this hides the progress dialog managed
                // by the base activity.
                hideProgressDialog()
                makeToast(getString(R.string.error))
                AWSMobileClient.getInstance().signOut()
            }
    }

    private fun addImageInFireStore() {
        // update changes only userImage and leaves the document's other fields untouched; it fails
        // if the document does not exist.
        val user: MutableMap<String, Any> = HashMap()
        user.put("userImage", Preferences.getData("PREF_USER_PIC", "")!!)

        db!!.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!)
            .update(user)
            .addOnSuccessListener {
                hideProgressDialog()
            }
            .addOnFailureListener { e ->
                hideProgressDialog()
                printLog("Fail", ">>> $e")
                makeToast(getString(R.string.error))
                AWSMobileClient.getInstance().signOut()
            }
    }

    // Sends only the name; the email field is displayed but never written.
    private fun updateProfile() {
        showProgressDialog()
        db = FirebaseFirestore.getInstance()
        val user: MutableMap<String, Any> = HashMap()
        user.put("userName", etName.text.toString())
        db!!.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!).update(user)
            .addOnSuccessListener {
                // The name is cached only after the server write succeeds; it reads etName again
                // at that moment, so edits typed while waiting are what get cached.
                Preferences.saveData("PREF_NAME", etName.text.toString())
                hideProgressDialog()
                Toast.makeText(this, "Profile updated successfully", Toast.LENGTH_LONG).show()
            }
            .addOnFailureListener { e ->
                hideProgressDialog()
                printLog("Fail", ">>> $e")
                makeToast(getString(R.string.error))
                AWSMobileClient.getInstance().signOut()
            }
    }

    // The keyboard is hidden and a slide-down exit animation replaces the default transition after
    // the activity finishes.
    override fun onBackPressed() {
        super.onBackPressed()
        hideKeyboard()
        overridePendingTransition(
            R.anim.slide_out_down, R.anim.slide_in_down
        )
    }
}
