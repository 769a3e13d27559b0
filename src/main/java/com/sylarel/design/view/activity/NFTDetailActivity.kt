/*
 * Shows the NFT layers passed in through the intent as a horizontal strip of tabs, plus a panel
 * for the selected layer. Layer 0 gets a single preview image; every other layer gets a
 * three-column grid that ends in an "add" entry. Both adapters are given the activity as their
 * listener, so taps come back as onClick, layerAdd or uploadImageonLayer. The upload fragment
 * returns a file path through savePath, which uploads the file to Firebase Storage and adds the
 * download URL to the layer in globalPosition. detailList is shared, changed in place, and also
 * handed to GenerateNFT.
 */
package com.sylarel.design.view.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylarel.design.R
import com.sylarel.design.UploadProfilePictureFragment
import com.sylarel.design.listener.GetProfilePath
import com.sylarel.design.listener.NFTListner
import com.sylarel.design.prefrence.Preferences
import com.sylarel.design.util.AppBaseActivity
import com.sylarel.design.view.adapter.NFTBottomLayerAdapter
import com.sylarel.design.view.model.NFTLayer
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.google.firebase.storage.FirebaseStorage
import kotlinx.android.synthetic.main.activity_detail.*
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.Serializable

class NFTDetailActivity : AppBaseActivity(), NFTListner, GetProfilePath {
    /**
     * The empty list created in initController is replaced straight away by the list from the
     * intent, so this always holds the caller's list.
     */
    lateinit var detailList: ArrayList<NFTLayer>
    var nftBottomLayerAdapter: NFTBottomLayerAdapter? = null
    /**
     * Set only when a layer other than 0 is opened; savePath writes uploaded URLs into this layer.
     */
    var globalPosition: Int = 0
    lateinit var cat_name: String
    /**
     * Only ever set to false in this class, so each idle scroll state records the first fully
     * visible tab.
     */
    var programaticallyScrolled = false
    /**
     * May be -1 (RecyclerView.NO_POSITION) when no tab is fully visible;
     * handleWritingViewNavigationArrows then shows both arrows.
     */
    var currentVisibleItem = 0
    /**
     * All three must be granted before the picker opens.
     */
    var PERMISSIONS =
        arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

    var TAG = "NFTDetail"
    override fun initController() {
        detailList = arrayListOf<NFTLayer>()
        layNFTHeader.visibility = View.VISIBLE
        tvNftTitle.text = getString(R.string.nftgenerator)
        ivProfile.visibility = View.GONE

        // The unchecked cast and the !! need the caller to send an ArrayList of NFTLayer under
        // "data" and a non-null "cat_name". Otherwise this throws.
        detailList = intent.getSerializableExtra("data") as ArrayList<NFTLayer>
        cat_name = intent.getStringExtra("cat_name")!!
        Log.d(TAG, "onCreate: ${detailList.size}")
        // Opens layer 0 first, so detailList must not be empty or the get inside onClick throws.
        onClick(0)
        var horizontalLayoutManagaer: LinearLayoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        gridLayoutBottom.layoutManager = horizontalLayoutManagaer
        nftBottomLayerAdapter = NFTBottomLayerAdapter(this, detailList, this)
        gridLayoutBottom.adapter = nftBottomLayerAdapter
        lay_generate.visibility = View.VISIBLE
        lay_generate.setOnClickListener({
            val intent = Intent(this, GenerateNFT::class.java)
            intent.putExtra("cat_name", cat_name)
            intent.putExtra("data", detailList as Serializable)
            startActivity(intent)
        })

        Log.d(
            TAG,
            "initController: ${horizontalLayoutManagaer.findFirstVisibleItemPosition()}  ${horizontalLayoutManagaer.findLastVisibleItemPosition()}  ${horizontalLayoutManagaer.findFirstCompletelyVisibleItemPosition()}  ${horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition()}"
        )
        // Before the first layout pass the manager reports -1, and at the start it reports 0; both
        // hide the left arrow.
        if (horizontalLayoutManagaer.findFirstVisibleItemPosition() <= 0) {
            left.visibility =
                View.GONE
        }
        // With fewer than four tabs, the right arrow is hidden from the start.
        if (detailList.size < 4)
            right.visibility =
                View.GONE
        left.setOnClickListener {
            // Steps back one tab, e.g. first visible 3 scrolls to 2. At the start it hides the
            // arrow and snaps to 0.
            if (horizontalLayoutManagaer.findFirstVisibleItemPosition() > 0) {
                gridLayoutBottom.smoothScrollToPosition(
                    horizontalLayoutManagaer.findFirstVisibleItemPosition() - 1
                )
            } else {
                left.visibility =
                    View.GONE
                gridLayoutBottom.smoothScrollToPosition(
                    0
                )
            }
        }
        gridLayoutBottom.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Settled scroll: record the first fully visible tab and recompute both
                        // arrows from it.
                        if (!programaticallyScrolled) {
                            currentVisibleItem =
                                horizontalLayoutManagaer.findFirstCompletelyVisibleItemPosition()
                            handleWritingViewNavigationArrows(false)
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        Log.d(
                            TAG,
                            "onScrollStateChanged: ${horizontalLayoutManagaer.findFirstVisibleItemPosition()}  ${horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition()}   ${horizontalLayoutManagaer.findLastVisibleItemPosition()}  ${horizontalLayoutManagaer.findFirstVisibleItemPosition()}"
                        )
                        // While dragging at the very start, the left arrow is hidden.
                        if (horizontalLayoutManagaer.findFirstVisibleItemPosition() > 0) {
                            programaticallyScrolled = false
                        } else {
                            left.visibility =
                                View.GONE
                        }
                    }
                }
                // Runs on every state change. With 6 layers, if tab 5 is fully visible the right
                // arrow becomes INVISIBLE, which keeps its space, unlike GONE.
                if (horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition() == detailList.size - 1) {
                    right.visibility =
                        View.INVISIBLE
                } else {
                    if (detailList.size < 4)
                        right.visibility =
                            View.GONE
                }
            }
        })
        right.setOnClickListener {
            left.visibility =
                View.VISIBLE
            // Scrolls one past the last visible tab, e.g. tabs 0 to 3 visible means scrolling to
            // 4. Left is shown because the strip is no longer at its start.
            gridLayoutBottom.smoothScrollToPosition(
                horizontalLayoutManagaer.findLastVisibleItemPosition() + 1
            )
        }
    }

    /**
     * Arrow state from currentVisibleItem: on the last tab, hide right and show left; on tab 0,
     * the reverse; anywhere else, show both. With 5 tabs, 4 hides right. The !! relies on
     * initController having set the adapter before any scroll event.
     */
    private fun handleWritingViewNavigationArrows(scroll: Boolean) {
        if (currentVisibleItem == nftBottomLayerAdapter?.itemCount!! - 1) {
            right.visibility =
                View.GONE
            left.visibility =
                View.VISIBLE
        } else if (currentVisibleItem == 0) {
            right.visibility =
                View.VISIBLE
            left.visibility =
                View.GONE

        } else {
            right.visibility = View.VISIBLE
            left.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before initController, because it reaches views by their
        // synthetic ids.
        setContentView(R.layout.activity_detail)
        initController()
    }

    /**
     * Updates the title, then picks the panel. Layer 0 loads only its first entry through Glide,
     * with a 6000 ms timeout. Other layers get a fresh grid adapter, and globalPosition is updated
     * only for them.
     */
    override fun onClick(position: Int) {
        labelTitle.text = detailList.get(position).layer_Name
        if (position == 0) {
            gridLayout.visibility = View.GONE
            previewImage.visibility = View.VISIBLE
            Glide.with(this)
                .load(detailList.get(position).layer_Data?.get(0))
                .placeholder(R.drawable.ic_image_place_small)
                .dontAnimate()
                .priority(Priority.IMMEDIATE)
                .timeout(6000)
                .into(previewImage)
        } else {
            gridLayout.visibility = View.VISIBLE
            previewImage.visibility = View.GONE
            globalPosition = position
            gridLayout.layoutManager = GridLayoutManager(this, 3)
            // Layers from layerAdd already carry their "add" entry. For other layers, the contains
            // check stops repeated taps from appending a second "add".
            if (detailList.get(position).layer_type != "new_layer" &&
                detailList.get(position).layer_Data != null
            ) {
                if (detailList.get(position).layer_Data?.contains("add") == false &&
                    position != 0
                )
                    detailList.get(position).layer_Data?.add("add")
            }
            // Throws if the layer's data is null, since the null check above only guards the
            // append.
            gridLayout.adapter =
                LayerImageAdapter(this, detailList.get(position).layer_Data!!, this)
        }
    }

    /**
     * The position argument is not used. An empty name shows a toast, and the dialog is dismissed
     * in both branches.
     */
    override fun layerAdd(position: Int) {
        val dialog = Dialog(this)
        dialog.window?.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )
        dialog.setContentView(R.layout.dialog_layer_add)
        dialog.setCancelable(true)
        val addLayer = dialog.findViewById(R.id.add_layer) as Button
        val getText = dialog.findViewById(R.id.input_layer) as EditText
        addLayer.setOnClickListener({
            if (getText.text.toString().length == 0) {
                Toast.makeText(this, "Please enter layer name", Toast.LENGTH_LONG).show()
            } else {
                Log.d(TAG, ": ${detailList.size}")
                // A new layer starts with only the "add" entry, marked "new_layer" so onClick does
                // not append another.
                var layer: NFTLayer = NFTLayer()
                layer.layer_Name = getText.text.toString()
                layer.layer_type = "new_layer"
                var data: ArrayList<String> = arrayListOf()
                data.add("add")
                layer.layer_Data = data
                // Inserts before the current last layer, e.g. with 5 layers at index 4, so the old
                // last layer stays last.
                detailList.add(detailList.size - 1, layer)
                nftBottomLayerAdapter?.notifyDataSetChanged()
            }
            dialog.dismiss()
        })
        dialog.show()
    }

    /**
     * The position argument is not used. The upload target is globalPosition, set when the layer
     * was opened.
     */
    override fun uploadImageonLayer(position: Int) {
        if (checkInternetAvailability()) {
            if (hasPermissions(PERMISSIONS)) {
                uploadPic()
            } else {
                permReqLauncher.launch(PERMISSIONS)
            }
        } else {
            makeToast(getString(R.string.no_internet_connection))
        }
    }

    /**
     * True only when every listed permission is granted; an empty array yields true.
     */
    private fun hasPermissions(permissions: Array<String>): Boolean = permissions.all {
        ActivityCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * activity starts, as the Activity Result API requires.
     */
    private val permReqLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                permission: Map<String, @JvmSuppressWildcards Boolean> ->
            if (permission.entries.all { it.value == true }) uploadPic()
        }

    private fun uploadPic() {
        // The activity is passed both as context and as GetProfilePath, so the chosen file's path
        // comes back to savePath.
        val uploadProfilePicture = UploadProfilePictureFragment(this, this)
        uploadProfilePicture.show(supportFragmentManager, uploadProfilePicture.tag)
    }

    override fun savePath(path: String?) {
        showProgressDialog()
        Log.d(TAG, "savePath: $path")
        val storage = FirebaseStorage.getInstance()
        val storageRef = storage.reference
        // Storage path is "<userId>/myNft<userId>/<currentTimeMillis>.jpg", with the user id read
        // twice from Preferences and defaulting to "".
        val fileRef =
            storageRef.child(
                "${Preferences.getData(
                    "PREF_USER_ID",
                    ""
                )}/myNft${Preferences.getData(
                    "PREF_USER_ID",
                    ""
                )}/${System.currentTimeMillis()}.jpg"
            )
        // A null path makes the File constructor throw; a missing file makes FileInputStream throw
        // FileNotFoundException.
        val imageFile = File(path)
        val imageStream: InputStream = FileInputStream(imageFile)
        (fileRef.putStream(imageStream)).continueWithTask { task ->
            if (!task.isSuccessful && task.exception != null) {
                hideProgressDialog()
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show()
            }
            // Continue with the task to get the download URL
            fileRef.downloadUrl
        }.addOnCompleteListener { task ->
            hideProgressDialog()
            if (task.isSuccessful) {
                val downloadFile = task.result
                Log.d(TAG, "savePath: $downloadFile")
                // Keeps "add" last: remove it, append the URL, then re-add it, e.g. [a, add]
                // becomes [a, url, add].
                var thumbnailImage: ArrayList<String>? =
                    detailList.get(globalPosition).layer_Data
                thumbnailImage?.remove("add")
                thumbnailImage?.add(downloadFile.toString())
                thumbnailImage?.add("add")
                // Clearing the type removes the "new_layer" mark, so the layer is treated like a
                // loaded layer from then on.
                detailList.get(globalPosition).layer_type = ""
                detailList.get(globalPosition).layer_Data = thumbnailImage
                // A new grid adapter is set so the grid shows the grown list; the tab strip is
                // then refreshed.
                gridLayout.adapter =
                    LayerImageAdapter(
                        this,
                        detailList.get(globalPosition).layer_Data!!,
                        this
                    )
                nftBottomLayerAdapter?.notifyDataSetChanged()

            }
        }
    }


}
