package com.elrenia.postermaker.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.GsonBuilder
import com.squareup.picasso.Picasso
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityDetailBinding
import com.elrenia.postermaker.listener.GetProfilePath
import com.elrenia.postermaker.listener.NFTListner
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.BitmapUtils
import com.elrenia.postermaker.util.FileUtilsNFT
import com.elrenia.postermaker.util.FirebaseLogs
import com.elrenia.postermaker.util.SizeUtils
import com.elrenia.postermaker.util.emoji_filter
import com.elrenia.postermaker.util.filter
import com.elrenia.postermaker.util.logs
import com.elrenia.postermaker.view.adapter.NFTBottomGenerateLayerAdapter
import com.elrenia.postermaker.view.dialog.PaymentInAppPurchaseBottomSheetDialogNew
import com.elrenia.postermaker.view.fragment.LayoutPolarityOffset
import com.elrenia.postermaker.view.interfaces.HomeScreenCalling
import com.elrenia.postermaker.view.interfaces.ItemMoveCallback
import com.elrenia.postermaker.view.model.MyNftGeneratedModel
import com.elrenia.postermaker.view.model.NFTLayer
import com.elrenia.postermaker.view.viewmodel.ViewModelNft
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class GenerateOwnNft : AppBaseActivity(), NFTListner, GetProfilePath, View.OnClickListener {

    /**
     * Inflated in onCreate before initController runs; views are reached through it with safe
     * calls, so a null binding makes those statements do nothing instead of throwing.
     */
    var binding: ActivityDetailBinding? = null

    /**
     * Set to 1 by callForGenerate just before GenerateNFT starts and back to 0 by uploadPic, so
     * onResume resets the screen to the preview after generation but not after the image picker
     * closes.
     */
    var type = 0

    /**
     * Layers received in the "data" extra; item 0 must exist because initController and the
     * preview code write its bitmap, and the strip adapter, the grid and all uploads read and
     * change this same list.
     */
    lateinit var detailList: ArrayList<NFTLayer>
    /**
     * Filled with addAll, so it holds the same NFTLayer objects as detailList; removing "add" from
     * a layer's list through it changes detailList's layer too.
     */
    lateinit var tempDetailList: ArrayList<NFTLayer>
    var viewModelNft: ViewModelNft? = null

    lateinit var horizontalLayoutManagaer: LinearLayoutManager

    /**
     * Layers whose layer_Data has more than one entry, rebuilt on every updatePreview1 call;
     * previewImageShuffle picks one element from each of them.
     */
    var arrayListImgTest = ArrayList<NFTLayer>()

    var className = "NFTDetail"

    var nftBottomLayerAdapter: NFTBottomGenerateLayerAdapter? = null
    /**
     * First local_data path of each layer in list order; updatePreview1 rebuilds it,
     * updatePreviewImage draws it, and lay_generate stops while it is empty.
     */
    var listPath = ArrayList<String>()

    /**
     * Request code for the image picker started in uploadPic and matched in onActivityResult.
     */
    private val ResultLoadImage = 101

    var tag = "custom_character"

    /**
     * Start index of the upload chain; allowMultipleSave sets it to 0 and passes it as the first
     * index to callUploadRecursively.
     */
    var mn = 0

    /**
     * Cleared by adding a layer, uploading, deleting and setting offsets, and set again only after
     * a plain save; while false and more than one item exists, back asks before discarding.
     */
    var isSave = true

    /**
     * IDs of this user's saved projects, read in getLayerName to keep projectName from matching an
     * existing one.
     */
    var existingListName = ArrayList<String>()

    /**
     * Used as the Firestore document ID on save and as category, tag and project name on
     * generation; getLayerName moves it on to the next free number.
     */
    var projectName = "Project1"

    /**
     * Download URL of the last uploaded preview, set in callForSave and passed to GenerateNFT and
     * the follow-up screen as the thumbnail.
     */
    var saveImageUrl = ""

    /**
     * Only assigned in updatePreviewImage when there is at least one path to draw.
     */
    lateinit var tempBitmap: Bitmap

    var previewEnable = false

    private var frmWhere: String? = ""

    /**
     * Cleared when a layer is opened or deleted and set when a shuffle starts.
     */
    var onPreviewEnable: Boolean? = true

    /**
     * Assigned when ivEdit is clicked; saveLaterOff dismisses it, so that callback must not arrive
     * before the sheet exists, or the lateinit read throws.
     */
    lateinit var layerSheetFragment: LayoutPolarityOffset
    /**
     * Set true by lay_generate and false by ivSave before each callForSave; there it picks the
     * progress dialog and what the save's success listener does.
     */
    var isGenerate = false
    /**
     * Set to true in callForGenerate when any layer has offsets and not set back anywhere in this
     * class, so once true it stays true for later generate calls on the same screen.
     */
    var layerPolarityTrigger = false


    /**
     * Index into detailList of the layer being edited; deleteElement, both upload callbacks,
     * rename and ivEdit all act on this index.
     */
    var globalPosition = 0
    override fun onResume() {
        super.onResume()
        Log.d(className, "onResume: true")

        // type is 1 only after callForGenerate opened GenerateNFT, so coming back selects item 0
        // and shows the preview again.
        if (type == 1) {
            nftBottomLayerAdapter?.globalPosition = 0
            nftBottomLayerAdapter?.notifyDataSetChanged()

            binding?.gridLayoutBottom?.smoothScrollToPosition(0)

            updatePreview(0, "preview")
        }
    }

    /**
     * Updated when a user-driven scroll settles; handleWritingViewNavigationArrows sets the arrows
     * from it.
     */
    var currentVisibleItem = 0
    var programaticallyScrolled = false

    /**
     * Reads the IDs of all documents under userData/<user id>/testingCanva and, if projectName is
     * among them, renames it through checkLayerNameRecursive; it runs only for a logged-in user,
     * and the result arrives after initController has returned.
     */
    private fun getLayerName() {

        val db = FirebaseFirestore.getInstance()
        db.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "")
            .collection("testingCanva")
            .get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // task.result is only read after isSuccessful, so the non-null assertion holds
                    // for a completed query.
                    for (document in task.result!!.documents) {
                        val tempModel = document.toObject(MyNftGeneratedModel::class.java)

                        var model: MyNftGeneratedModel? = null
                        if (tempModel != null) {
                            model = tempModel.withId(document.id)
                        }

                        Log.d(className, "getLayerName: ${model?.id}")

                        // A document that cannot be mapped leaves model null and adds the string
                        // "null" to the list.
                        existingListName.add(model?.id.toString())

                    }
                    // The default name is kept when free; otherwise the search starts at the list
                    // size plus one.
                    if (existingListName.contains(projectName)) {

                        checkLayerNameRecursive()
                    }
                }
            }
    }

    // The counted name may itself be taken (Project1 and Project3 saved give "Project3"), so it
    // goes on to the next free number.
    private fun checkLayerNameRecursive(n: Int = existingListName.size + 1) {
        projectName = "Project" + n
        if (existingListName.contains(projectName)) checkLayerNameRecursive(n + 1)
    }

    /**
     * Reads the layers from the intent, starts the project-name lookup, shows the first preview,
     * then builds the bottom strip with its adapter and touch helper, wires the click listeners
     * and both arrows, and keeps the arrows in step with scrolling.
     */
    override fun initController() {
        viewModelNft = ViewModelProviders.of(this)[ViewModelNft::class.java]

        frmWhere = intent.getStringExtra("frm_where")
        // An empty VmPolicy enables no VM-level detection, so it replaces any policy set earlier
        // with one that reports nothing.
        if (Build.VERSION.SDK_INT >= 9) {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        }

        binding?.reset?.visibility = View.GONE
        binding?.txtCatName?.visibility = View.GONE

        detailList = ArrayList()
        tempDetailList = ArrayList()
        binding?.include?.layNFTHeader?.visibility = View.VISIBLE
        val temp = intent.getSerializableExtra("data")
        // Unchecked cast: a missing extra throws here, and the list must not be empty because item
        // 0 is read further down.
        detailList = temp as ArrayList<NFTLayer>

        if (Preferences.getData("PREF_IS_LOGIN", false) == true) {
            getLayerName()
        }
        Log.d(className, "onCreate: ${detailList.size}")

        // nftBottomLayerAdapter is still null at this point, so the adapter calls inside the
        // preview code do nothing; the strip is filled once the adapter is attached below.
        updatePreview(0, "preview")

        binding?.include?.ivProfile?.visibility = View.GONE
        horizontalLayoutManagaer = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding?.gridLayoutBottom?.layoutManager = horizontalLayoutManagaer

        // Runs after the preview above, so the strip shows the placeholder for item 0 even if a
        // preview bitmap was just drawn, until the next preview refresh writes item 0's bitmap
        // again.
        val bitmap = BitmapUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_place)
        detailList[0].bitmap = bitmap

        nftBottomLayerAdapter =
            NFTBottomGenerateLayerAdapter(this, detailList, this)

        // The adapter was assigned just above, so this return is not taken; the elvis only narrows
        // the nullable type.
        val bottomAdapter = nftBottomLayerAdapter ?: return
        // Touch gestures on the strip are handled by ItemTouchHelper with ItemMoveCallback built
        // over the same adapter.
        val callback: ItemTouchHelper.Callback = ItemMoveCallback(null, bottomAdapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(binding?.gridLayoutBottom)

        binding?.gridLayoutBottom?.adapter = nftBottomLayerAdapter
        binding?.include?.ivSave?.visibility = View.GONE
        binding?.include?.tvTitle?.text = getString(R.string.nftgenerator)
        // Each of these views reaches onClick below through the debounced listener.
        binding?.include?.ivLogoHeader2?.setDebounceClickListener(this)
        binding?.ivEditLabelName?.setDebounceClickListener(this)
        binding?.ivEdit?.setDebounceClickListener(this)
        binding?.include?.ivSave?.setDebounceClickListener(this)
        binding?.addConst?.setDebounceClickListener(this)
        binding?.shuffle?.setDebounceClickListener(this)
        binding?.layGenerate?.setDebounceClickListener(this)
        // On press the strip scrolls one item past the last visible one and the left arrow shows,
        // since there is now an item to go back to.
        binding?.right?.setOnTouchListener { view, motionEvent ->
            if (motionEvent!!.action == MotionEvent.ACTION_DOWN) {
                binding?.right?.isPressed = true
                binding?.left?.visibility = View.VISIBLE
                Log.e(" inside", " right click issssssssss")
                binding?.gridLayoutBottom?.smoothScrollToPosition(
                    horizontalLayoutManagaer.findLastVisibleItemPosition() + 1)
            }
            // The listener reports the activity's own onTouchEvent result for the same event as
            // its consumed flag.
            onTouchEvent(motionEvent)
        }
        binding?.left?.setOnTouchListener { view, motionEvent ->
            if (motionEvent!!.action == MotionEvent.ACTION_DOWN) {
                binding?.left?.isPressed = true
                // With the first visible item at 0 there is nothing further left, so the arrow
                // hides itself and the strip returns to the start.
                if (horizontalLayoutManagaer.findFirstVisibleItemPosition() > 0) {
                    binding?.gridLayoutBottom?.smoothScrollToPosition(
                        horizontalLayoutManagaer.findFirstVisibleItemPosition() - 1)
                } else {
                    binding?.left?.visibility = View.GONE
                    binding?.gridLayoutBottom?.smoothScrollToPosition(0)
                }
            }
            onTouchEvent(motionEvent)
        }
        binding?.addConst?.setDebounceClickListener(this)

        // Before the first layout pass the layout manager has no children and reports -1
        // (NO_POSITION), so the left arrow starts hidden.
        if (horizontalLayoutManagaer.findFirstVisibleItemPosition() <= 0) {
            binding?.left?.visibility = View.GONE
        }
        // With fewer than 4 items the right arrow is hidden from the start.
        if (detailList.size < 4) {
            binding?.right?.visibility = View.GONE

        }

        binding?.gridLayoutBottom?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // A settle after a scroll flagged as programmatic is ignored; otherwise
                        // the first fully visible item drives the arrows.
                        if (!programaticallyScrolled) {
                            currentVisibleItem =
                                horizontalLayoutManagaer.findFirstCompletelyVisibleItemPosition()
                            handleWritingViewNavigationArrows(false)
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        Log.d("TAG",
                            "onScrollStateChanged: " + horizontalLayoutManagaer.findFirstVisibleItemPosition() + "  " +
                                    horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition() + "   " +
                                    horizontalLayoutManagaer.findLastVisibleItemPosition() + "  " + horizontalLayoutManagaer.findFirstVisibleItemPosition())

                        // Dragging away from the start clears programaticallyScrolled; dragging at
                        // the start hides the left arrow.
                        if (horizontalLayoutManagaer.findFirstVisibleItemPosition() > 0) {
                            programaticallyScrolled = false
                        } else {
                            binding?.left?.visibility = View.GONE
                        }


                    }
                }

                // After every state change the right arrow goes invisible once the last item is
                // fully shown, and stays gone with fewer than 4 items.
                if (horizontalLayoutManagaer
                        .findLastCompletelyVisibleItemPosition() == detailList.size - 1
                ) {
                    binding?.right?.visibility = View.INVISIBLE
                } else {
                    if (detailList.size < 4) {
                        binding?.right?.visibility = View.GONE
                    }
                }


            }
        })

    }

    /**
     * Registered as a property initializer so it exists before the activity starts, which
     * registerForActivityResult requires. Only result code 1000 replaces detailList with the
     * returned layers, after which item 0 is previewed and reselected.
     */
    var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result != null && result.resultCode == 1000) {
                detailList.clear()
                detailList.addAll(result.data?.getSerializableExtra("data") as ArrayList<NFTLayer>)
                nftBottomLayerAdapter?.notifyDataSetChanged()
                updatePreview1(0, "preview")
                nftBottomLayerAdapter?.globalPosition = 0
                nftBottomLayerAdapter?.notifyDataSetChanged()
            }
        }

    /**
     * Sets both arrows from currentVisibleItem and needs nftBottomLayerAdapter, which the scroll
     * listener that calls it always finds set. With 6 items, 5 hides the right arrow and 0 hides
     * the left, while -1, reported when no item is fully visible, falls into the middle case and
     * shows both.
     */
    private fun handleWritingViewNavigationArrows(scroll: Boolean) {
        if (currentVisibleItem == nftBottomLayerAdapter!!.itemCount - 1) {

            // if the current item is at the ending of the horizontally scrollable view
            //Stop Next Image Button(Right)
            //Show Back
            binding?.right?.visibility = View.GONE
            binding?.left?.visibility = View.VISIBLE
        } else if (currentVisibleItem != 0) {

            // if the current item is at anywhere from the 2nd to the (last-1) image
            //Show Both Arrows
            binding?.right?.visibility = View.VISIBLE
            binding?.left?.visibility = View.VISIBLE
        } else if (currentVisibleItem == 0) {

            // when the current item is at the start of the view
            //Stop Back Button
            //Show Next
            binding?.left?.visibility = View.GONE
            binding?.right?.visibility = View.VISIBLE

        }
    }

    /**
     * Leaves at once when only item 0 exists or after a save; otherwise asks before discarding
     * unsaved edits.
     */
    private fun onBackGoes() {
        if (detailList.size != 1) {
            if (!isSave) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.label_alert))
                    .setMessage(getString(R.string.all_unsaved_changes_will_be_discarded))
                    .setNegativeButton("No", null)
                    .setPositiveButton("Yes") { dialog, which ->
                        dialog?.dismiss()
                        finish()
                    }
                    .create().show()
            } else {

                finish()

            }
        } else {
            finish()
        }

    }

    /**
     * Back goes through the same check as the header's back icon.
     */
    override fun onBackPressed() {
        onBackGoes()
    }

    /**
     * binding must exist before initController, which reads every view through it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)
        initController()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updatePreview(position: Int, value: String) {

        // When value is "preview", updatePreview1 later replaces this with the preview label.
        binding?.labelTitle?.text = detailList[position].layer_Name

        if (value == "preview") {

            binding?.labelUpload?.visibility = View.GONE
            binding?.ivEdit?.visibility = View.GONE
            binding?.ivEditLabelName?.visibility = View.GONE
            binding?.gridLayout?.visibility = View.GONE
            binding?.previewImage?.visibility = View.VISIBLE
            binding?.previewImgRel?.visibility = View.GONE
            binding?.progressBarFrame?.visibility = View.GONE
            binding?.waterMarkImage?.visibility = View.VISIBLE
            binding?.waterMarkImage?.bringToFront()
            nftBottomLayerAdapter?.onPreviewShuffle("canvasEdit", ArrayList())

            // Only item 0 exists, so an intro title and image replace the preview; if previewImage
            // is missing, the return below leaves before the placeholder is set and before
            // updatePreview1 runs.
            if (detailList.size == 1) {

                binding?.resetConst?.visibility = View.GONE
                binding?.shuffleConst?.visibility = View.GONE
                binding?.labelTitle?.text =
                    getString(R.string.create_your_own_nft_collection)
                binding?.labelTitle?.gravity = Gravity.CENTER
                binding?.labelTitle?.textSize = 20f
                centreInParent()

                Glide.with(this)
                    .load("https://assets.example/img/edit_img.png")
                    .apply(RequestOptions().override(600, 600))
                    .placeholder(R.drawable.ic_image_place_small)
                    .priority(Priority.IMMEDIATE)
                    .timeout(6000)
                    .into(binding?.previewImage ?: return)

                val bitmap = BitmapUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_place)
                detailList[0].bitmap = bitmap
                nftBottomLayerAdapter?.notifyDataSetChanged()
            } else {
                // updatePreview1 clears listPath first, so this fill is replaced by the one made
                // there.
                val n = detailList.size
                for (i in 0 until n) {
                    if (detailList[i].local_data != null) {
                        if (detailList[i].local_data!!.size >= 1) {
                            listPath.add(detailList[i].local_data!![0])
                        }
                    }
                }

            }
        } else {
            // Edit mode: the chosen layer's 3-column grid replaces the preview.
            binding?.ivEditLabelName?.visibility = View.VISIBLE
            binding?.labelUpload?.visibility = View.VISIBLE
            binding?.labelTitle?.textSize = 16f
            binding?.labelTitle?.gravity = Gravity.START
            binding?.gridLayout?.visibility = View.VISIBLE
            binding?.previewImgRel?.visibility = View.GONE
            binding?.progressBarFrame?.visibility = View.GONE
            binding?.waterMarkImage?.visibility = View.GONE

            binding?.previewImage?.visibility = View.GONE
            globalPosition = position
            val gridLayoutManager = GridLayoutManager(this, 3)
            binding?.gridLayout?.layoutManager = gridLayoutManager

            // A layer from layerAdd keeps this type until its first upload succeeds, with
            // layer_Data holding only "add", so the edit button stays hidden.
            if (detailList[position].layer_type == "new_layer") {
                binding?.ivEdit?.visibility = View.GONE
            } else {

                // Every layer except item 0 gets the "add" entry appended once, so ["u1"] becomes
                // ["u1", "add"].
                if (detailList[position].layer_Data != null) {
                    if (detailList[position].layer_Data!!.contains("add") || position == 0) {
                    } else {
                        detailList[position].layer_Data!!.add("add")
                    }
                    // Two or more entries means at least one image besides "add", which is when
                    // the edit button shows.
                    if (detailList[position].layer_Data!!.size >= 2) {
                        if (value == "preview") {
                            binding?.ivEdit?.visibility = View.GONE
                        } else {
                            binding?.ivEdit?.visibility = View.VISIBLE
                        }

                    } else {
                        binding?.ivEdit?.visibility = View.GONE
                    }
                }
            }
            // layer_Data must not be null here; for a new layer it is ["add"].
            val adapter =
                LayerImageAdapter(
                    this,
                    detailList[position].layer_Data!!,
                    this,
                    2
                )
            binding?.gridLayout?.adapter = adapter
        }

        updatePreview1(position, value)
    }

    /**
     * Fixes the preview image at 300 by 300 dp, centred, for the intro image shown when only item
     * 0 exists.
     */
    private fun centreInParent() {


        val params = RelativeLayout.LayoutParams(
            SizeUtils.dpToPx(this, 300f),
            SizeUtils.dpToPx(this, 300f)
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        binding?.previewImage?.layoutParams = params
    }

    @SuppressLint("NotifyDataSetChanged", "InflateParams")
    private fun updatePreview1(position: Int, value: String) {
        globalPosition = position
        listPath.clear()
        if (value == "preview") {

            binding?.ivEdit?.visibility = View.GONE
            binding?.ivEditLabelName?.visibility = View.GONE
            binding?.labelTitle?.text = (resources.getString(R.string.preview))
        }
        // Only layers with an image besides "add" can be shuffled: ["u1", "add"] has 2 entries and
        // counts, while ["add"] has 1 and does not.
        arrayListImgTest = ArrayList()
        for (i in detailList) {
            if ((i.layer_Data?.size ?: 0) > 1) {
                arrayListImgTest.add(i)
            }
        }

        // The watermark and shuffle controls show only when at least one layer can be shuffled.
        if (arrayListImgTest.size < 1) {
            binding?.waterMarkImage?.visibility = View.GONE
            binding?.shuffleConst?.visibility = View.GONE
        } else {
            binding?.waterMarkImage?.visibility = View.VISIBLE
            binding?.shuffleConst?.visibility = View.VISIBLE
        }

        if (detailList.size == 1) {


            centreInParent()

            Glide.with(this)
                .load("https://assets.example/img/edit_img.png")
                .apply(RequestOptions().override(400, 400))
                .placeholder(R.drawable.ic_image_place_small)
                .dontAnimate()
                .priority(Priority.IMMEDIATE)
                .timeout(6000)
                .into(binding?.previewImage ?: return)

            return

        }

        // The edit button follows local_data: null or empty hides it; otherwise it shows, except
        // in preview.
        if (detailList[position].local_data != null) {
            if (detailList[position].local_data != null && detailList[position].local_data!!.isEmpty()) {
                binding?.ivEdit?.visibility = View.GONE
            } else {
                if (value == "preview") {
                    binding?.ivEdit?.visibility = View.GONE
                } else {
                    binding?.ivEdit?.visibility = View.VISIBLE
                }
            }
        } else {
            binding?.ivEdit?.visibility = View.GONE
        }

        listPath.clear()

        // One path per layer, the first of its local_data, so the layers are drawn in strip order.
        val n = detailList.size
        for (i in 0 until n) {
            if (detailList[i].local_data != null) {
                if (detailList[i].local_data!!.size >= 1) {
                    listPath.add(detailList[i].local_data!![0])
                }
            }
        }
        updatePreviewImage(listPath, value)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updatePreviewImage(listPath: ArrayList<String>, value: String) {
        if (listPath.isNotEmpty()) {

            // Fills the preview area with a 10 px margin on each side, replacing the fixed size
            // set by centreInParent.
            var params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )

            params.setMargins(10, 10, 10, 10)


            binding?.previewImage?.layoutParams = params

            tempBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
            val canvas1 = Canvas(tempBitmap)
            tempBitmap.eraseColor(Color.WHITE)

            if (listPath.contains("add")) {
                listPath.remove("add")
            }
            // Later paths are drawn over earlier ones, centred horizontally and aligned to the
            // top; a 300 px wide image lands at x = (400 - 300) / 2 = 50.
            for (i in listPath) {
                val overlayBitmap =
                    BitmapUtils.getCompressedBitmap(this, i, tempBitmap.width, tempBitmap.height)

                val paint = Paint()
                paint.isAntiAlias = true
                paint.isFilterBitmap = true
                paint.isDither = true

                canvas1.drawBitmap(overlayBitmap,
                    ((tempBitmap.width - overlayBitmap.width) / 2).toFloat(),
                    0f,
                    paint)

            }
            if (value == "preview") {
                binding?.previewImgRel?.visibility = View.GONE
                binding?.waterMarkImage?.visibility = View.VISIBLE
                binding?.waterMarkImage?.bringToFront()
                binding?.previewImage?.visibility = View.VISIBLE
                binding?.previewImage?.setImageBitmap(tempBitmap)
                binding?.gridLayout?.visibility = View.GONE
                binding?.shuffleConst?.visibility = View.VISIBLE
                nftBottomLayerAdapter?.onPreviewShuffle("canvasEdit", ArrayList())

            } else {

                binding?.shuffleConst?.visibility = View.GONE
                binding?.previewImgRel?.visibility = View.GONE
                binding?.waterMarkImage?.visibility = View.GONE
                binding?.previewImage?.visibility = View.GONE
                binding?.gridLayout?.visibility = View.VISIBLE
            }
            // callForSave later scales and uploads this bitmap as the project thumbnail.
            detailList[0].bitmap = tempBitmap
            nftBottomLayerAdapter?.notifyDataSetChanged()
        } else {

            // With no local images the placeholder is shown; if previewImage is missing, the
            // return skips item 0's update.
            Glide.with(this)
                .load(R.drawable.ic_image_place)
                .priority(Priority.IMMEDIATE)
                .timeout(6000)
                .into(binding?.previewImage ?: return)

            val bitmap = BitmapUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_place)
            detailList[0].bitmap = bitmap
            nftBottomLayerAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * Opening a layer clears the shuffle flag and shows that item in the mode chosen by value.
     */
    override fun onLayerClick(position: Int, value: String) {
        onPreviewEnable = false
        updatePreview(position, value)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun layerAdd(position: Int) {
        val dialog = Dialog(this)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_layer_add)
        dialog.setCancelable(true)
        val addLayer = dialog.findViewById<Button>(R.id.add_layer)
        val inputLayer = dialog.findViewById<EditText>(R.id.input_layer)
        // Input passes filter and emoji_filter and is capped at 13 characters.
        inputLayer.filters = arrayOf(filter, emoji_filter, InputFilter.LengthFilter(13))
        inputLayer.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // a layer name may not start with a space
                if (s.toString().startsWith(" ")) {
                    inputLayer.setText(s.toString().trimStart())
                    inputLayer.setSelection(inputLayer.text.length)
                }
            }
        })
        addLayer.setOnClickListener {
            // Names of every item whose type is neither "preview" nor "add" are lowercased with
            // Locale.ROOT, so "hat" is refused when "Hat" exists; each of those items must have a
            // name.
            val tempList = ArrayList<String>()
            val n1 = detailList.size
            for (i1 in 0 until n1) {
                if (detailList[i1].layer_type != "preview" && detailList[i1].layer_type != "add") {
                    tempList.add(detailList[i1].layer_Name!!.lowercase(Locale.ROOT))
                }
            }
            if (inputLayer.text.toString().isEmpty()) {
                dialog.show()
                Toast.makeText(this, "Please enter layer name", Toast.LENGTH_LONG).show()
            } else {
                if (tempList.contains(inputLayer.text.toString().lowercase(Locale.ROOT))) {
                    dialog.show()
                    Toast.makeText(this, "Layer Already exists", Toast.LENGTH_LONG).show()
                } else {

                    isSave = false

                    Log.d(className, ": ${detailList.size}")
                    // A new layer starts with only "add" in layer_Data and type "new_layer", which
                    // keeps it out of the generated layer order while it has that type.
                    val nft = NFTLayer()
                    nft.layer_Name = inputLayer.text.toString()
                    nft.layer_type = "new_layer"
                    val tempData = ArrayList<String>()
                    tempData.add("add")

                    nft.layer_Data = tempData
                    detailList.add(detailList.size, nft)
                    nftBottomLayerAdapter?.notifyItemChanged(detailList.size - 1)
                    nftBottomLayerAdapter?.globalPosition = detailList.size - 1
                    nftBottomLayerAdapter?.onZeroPositionBoolean = true
                    nftBottomLayerAdapter?.notifyDataSetChanged()

                    binding?.waterMarkImage?.visibility = View.GONE
                    binding?.previewImage?.visibility = View.GONE

                    // Opens the new layer's grid right away so its first image can be added.
                    updatePreview(detailList.size - 1, "")
                    // Above 4 items the right arrow is shown again.
                    if (detailList.size > 4) {
                        binding?.right?.visibility = View.VISIBLE
                    }
                    if (detailList.size >= 1) {
                        binding?.include?.ivSave?.visibility = View.VISIBLE
                    }

                    binding?.gridLayoutBottom?.smoothScrollToPosition(detailList.size - 1)

                    dialog.dismiss()
                }
            }


        }
        dialog.show()

    }

    /**
     * Shows one random combination: for each shuffleable layer it stacks a full-size image and a
     * watermark into previewImgRel, shows the loading frame, and re-enables the shuffle button 5 s
     * later.
     */
    private fun previewImageShuffle() {
        binding?.progressBarFrame?.bringToFront()

        // The previous shuffle's stack is cleared first, so only the new one shows.
        binding?.previewImgRel?.removeAllViews()
        binding?.previewImgRel?.visibility = View.VISIBLE
        binding?.waterMarkImage?.visibility = View.GONE
        binding?.previewImage?.visibility = View.GONE

        binding?.shuffle?.isEnabled = false
        onPreviewEnable = true

        val artworList = ArrayList<String?>()

        for (template in arrayListImgTest) {
            val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            val layout =
                RelativeLayout(this)
            val params2: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )

            val image = ImageView(this)
            val watermark = ImageView(this)
            watermark.setImageResource(R.drawable.watermark)
            layout.layoutParams = params
            image.layoutParams = params2
            image.bringToFront()

            layout.addView(image)
            val random = Math.random()

            // Gives an index in 0 until size: with 3 entries and random 0.8 it is (0.8 *
            // 3).toInt() = 2.
            val rand1 = (random * template.layer_Data!!.size).toInt()

            Log.e(" random", " number issss $rand1")

            Log.e(" imageUrl"," issss ${template.layer_Data?.getOrNull(rand1)}")

            val loadingRequest = Glide.with(this)
                .load(R.drawable.loading_gif)
            // If the progress bar view is missing, break ends the loop for all remaining layers.
            loadingRequest.into(binding?.progressBar ?: break)

            Log.e(" new", " data issss ${template.layer_Data}")
            // When the pick is the "add" entry, the element before it is used: ["a", "b", "add"]
            // with index 2 loads "b". With "add" last and at least 2 entries, index - 1 is a real
            // element.
            if (template.layer_Data?.getOrNull(rand1) == "add") {
                Picasso.get().load(template.layer_Data
                    ?.getOrNull(rand1-1)).into(image)

                artworList.add(template.layer_Data?.getOrNull(rand1-1) ?: "")

            } else {
                Picasso.get().load(template.layer_Data?.getOrNull(rand1))
                    .into(image)


                artworList.add(template.layer_Data?.getOrNull(rand1) ?: "")

            }

            watermark.bringToFront()
            layout.addView(watermark)
            binding?.previewImgRel?.addView(layout)
            binding?.progressBarFrame?.visibility = View.VISIBLE
            // One timer per layer; each hides the loading frame and re-enables the button after 5
            // s.
            val timer = Timer()
            timer.schedule(
                object : TimerTask() {
                    override fun run() {
                        timer.cancel()
                        // A TimerTask runs on the timer's own thread, so the view changes are
                        // posted back to the main thread.
                        runOnUiThread {
                            layout.bringToFront()
                            binding?.progressBarFrame?.visibility = View.GONE
                            binding?.shuffle?.isEnabled = true
                        }
                    }
                },
                5000L
            )


        }
    }

    /**
     * Marks the project unsaved and asks for the permissions the picker needs on this API level.
     */
    override fun uploadImageonLayer(position: Int) {
        isSave = false

        // From API 33 on, gallery reads need READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= 33) {
            onTiramishuPermissionCall()
        } else {
            onNormalPernissionCall()
        }

    }

    private fun onNormalPernissionCall() {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (hasPermissions(permissions))
            uploadPic()
        else {
            permReqLauncher.launch(permissions)
        }
    }

    private fun onTiramishuPermissionCall() {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES
        )
        if (hasPermissions(permissions))
            uploadPic()
        else {
            permReqLauncher.launch(permissions)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun deleteElement(position: Int) {
        try {
            isSave = false
            previewEnable = false
            val mArrayList = detailList[globalPosition].layer_Data
            val mArrayList2 = detailList[globalPosition].local_data
            mArrayList2?.removeAt(position)
            mArrayList?.removeAt(position)
            detailList[globalPosition].layer_Data = mArrayList
            detailList[globalPosition].local_data = mArrayList2

            val adapter =
                LayerImageAdapter(
                    this,
                    detailList[globalPosition].layer_Data!!,
                    this,
                    2
                )

            binding?.gridLayout?.adapter = adapter
            nftBottomLayerAdapter?.notifyDataSetChanged()
            // Redraws the preview and keeps the grid open for the same layer.
            updatePreview1(globalPosition, "")

        } catch (e: Exception) {
            Log.d(className, "deleteElement: ${e.localizedMessage}")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun deleteLayer(position: Int) {

        AlertDialog.Builder(this)
            .setMessage("Do you want to delete this layer?")
            .setNegativeButton("No", null)
            .setPositiveButton("Yes") { dialog, which ->
                isSave = false
                dialog?.dismiss()
                var mPosition = globalPosition
                previewEnable = false

                detailList[position].local_data = null
                detailList[position].layer_Name = null
                detailList.removeAt(position)
                nftBottomLayerAdapter?.globalPosition = 0
                nftBottomLayerAdapter?.notifyDataSetChanged()


                if (detailList.size == 1) {
                    binding?.include?.ivSave?.visibility = View.GONE
                } else {
                    binding?.include?.ivSave?.visibility = View.VISIBLE
                }

                mPosition = detailList.size

                onPreviewEnable = false

                updatePreview(0, "preview")
            }
            .create().show()

    }

    /**
     * Returns false at the first permission not granted, and true for an empty array.
     */
    private fun hasPermissions(permissions: Array<String>): Boolean {

        for (permission in permissions) {
            if (ActivityCompat.checkSelfPermission(this,
                    permission) != PackageManager.PERMISSION_GRANTED)
                return false
        }
        return true
    }

    private val permReqLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // The picker opens only when every requested permission other than the camera is granted;
        // a denial does nothing.
        val granted = it.entries.filter { it.key != Manifest.permission.CAMERA }.all {
            it.value
        }
        if (granted) {
            uploadPic()
        }
    }

    /**
     * Opens the system picker for several images with request code ResultLoadImage; an exception
     * when starting it is ignored. type is reset so that onResume leaves the screen as it is on
     * return.
     */
    private fun uploadPic() {
        try {
            Toast.makeText(this, "Allows only 5 images to upload", Toast.LENGTH_LONG).show()
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            startActivityForResult(intent, ResultLoadImage)
        } catch (e: Exception) {
        }
        type = 0
    }

    @Deprecated("Deprecated in Java" +
            "")
    /**
     * Only an OK result with data for ResultLoadImage reaches the upload code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == ResultLoadImage) {
                    Log.d(className, "onActivityResult: $data")

                    allowMultipleSave(data)

                }
            }
        }
    }

    /**
     * Several picks arrive in clipData and go into the upload chain; a single pick arrives in data
     * and goes to savePath. More than 5 picks are refused with a toast.
     */
    private fun allowMultipleSave(data1: Intent?) {

        if (data1 != null) {
            if (data1.clipData != null) {
                val mClipData: Int
                val list = ArrayList<String?>()
                val images = ArrayList<String?>()
                val temp = ArrayList<String?>()
                mClipData = data1.clipData?.itemCount!!
                if (mClipData > 5) {
                    Toast.makeText(this,
                        "Allows only 5 images to upload",
                        Toast.LENGTH_LONG).show()
                } else {
                    for (i in 0 until mClipData) {

                        if (data1.clipData?.getItemAt(i)?.uri != null) {
                            val uri = data1.clipData!!.getItemAt(i).uri
                            Log.d(className, "allowMultipleSave: ${FileUtilsNFT.getPath(this, uri)}")
                            // Each URI becomes a path string; callUploadRecursively checks that
                            // the file exists before uploading it.
                            val path: String = FileUtilsNFT.getPath(this, uri)
                            temp.add(path)
                        }
                    }

                    val size = temp.size
                    if (temp.size > 5) {
                        Toast.makeText(this,
                            "Allows only 5 images to upload",
                            Toast.LENGTH_LONG).show()
                    } else {

                        // The chain starts at index 0 and walks temp one upload at a time.
                        mn = 0

                        callUploadRecursively(mn,
                            temp[mn],
                            size,
                            list,
                            images,
                            temp)


                    }
                }

            } else if (data1.data != null) {

                savePath(FileUtilsNFT.getPath(this, data1.data))
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun callUploadRecursively(
        mn: Int,
        path: String?,
        size: Int,
        localPathString: ArrayList<String?>,
        serverPathString: ArrayList<String?>,
        localPathString1: ArrayList<String?>,
    ) {
        if (path != null) {
            // A missing file stops the chain with a toast.
            if (File(path).exists()) {

                showProgressUploadingDialog()

                // Stored under <user id>/myNft<user id>/<current millis>.jpg, so names differ as
                // long as two uploads do not start in the same millisecond.
                val imageRef = FirebaseStorage.getInstance().reference.child(
                    "" + Preferences.getData("PREF_USER_ID", "") + "/myNft" +
                            Preferences.getData("PREF_USER_ID", "") + "/" + System.currentTimeMillis() + ".jpg")

                var uploadTask =
                    imageRef.putStream(FileInputStream(File(path)))

                // A failure hides the progress dialog and shows an error; the download URL task is
                // returned either way, and the listener below acts only on success.
                val uriTask = uploadTask.continueWithTask { task ->
                    if (!task.isSuccessful) {
                        task.exception?.let {
                            // on failure
                            hideProgressDialog()
                            Toast.makeText(this@GenerateOwnNft,
                                getString(R.string.error),
                                Toast.LENGTH_LONG).show()
                        }
                    }
                    imageRef.downloadUrl
                }.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val downloadUri = task.result as Uri

                        Log.d(className, "savePath: ${downloadUri}")

                        localPathString.add(path)
                        serverPathString.add(downloadUri.toString())

                        // Done when every picked file has a result: with 3 picks, the third
                        // success makes localPathString.size 3.
                        if (size == localPathString.size) {
                            hideProgressDialog()

                            val mArrayList = detailList[globalPosition].layer_Data
                            val mArrayList2 = detailList[globalPosition].local_data


                            mArrayList2?.addAll(localPathString.filterNotNull())

                            // New URLs go before "add" so it stays last: ["u1", "add"] plus u2 and
                            // u3 gives ["u1", "u2", "u3", "add"].
                            mArrayList?.remove("add")
                            mArrayList?.addAll(serverPathString.filterNotNull())
                            mArrayList?.add("add")

                            // A blank type ends the "new_layer" state, so the layer counts in the
                            // generated layer order.
                            detailList[globalPosition].layer_type = ""
                            detailList[globalPosition].layer_Data = mArrayList
                            detailList[globalPosition].local_data = mArrayList2
                            // Offsets are cleared because the element list changed.
                            detailList[globalPosition].layer_Offset = ArrayList()
                            detailList[globalPosition].layer_Offset_Percentage = ArrayList()

                            binding?.ivEdit?.visibility = View.VISIBLE

                            val adapter =
                                LayerImageAdapter(
                                    this,
                                    detailList[globalPosition].layer_Data!!,
                                    this,
                                    2
                                )
                            binding?.gridLayout?.adapter = adapter
                            nftBottomLayerAdapter?.notifyDataSetChanged()
                            updatePreview1(globalPosition, "")
                        } else {
                            // Next index; localPathString1[mn1] is in range because the chain
                            // stops as soon as size results are in.
                            val mn1 = mn + 1
                            callUploadRecursively(mn1,
                                localPathString1[mn1],
                                size,
                                localPathString,
                                serverPathString,
                                localPathString1)
                        }
                    }

                }
            } else {
                hideProgressDialog()
                makeToast("File Not found")
            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun savePath(path: String?) {
        try {
            // A null path becomes the string "null", which is not an existing file, so it ends in
            // the "File Not found" toast.
            if (File(path.toString()).exists()) {


                tvProgress?.text = getString(R.string.uploading)
                showProgressUploadingDialog()
                Log.d(className, "savePath: $path")
                val storageReference = FirebaseStorage.getInstance().reference

                val imageRef = storageReference.child(
                    "" + Preferences.getData("PREF_USER_ID", "") + "/myNft" +
                            Preferences.getData("PREF_USER_ID", "") + "/" + System.currentTimeMillis() + ".jpg")

                var uploadTask =
                    imageRef.putStream(FileInputStream(File(path!!)))

                val uriTask = uploadTask.continueWithTask { task ->
                    if (!task.isSuccessful) {
                        task.exception?.let {
                            // on failure
                            hideProgressDialog()
                            Toast.makeText(this,
                                getString(R.string.error),
                                Toast.LENGTH_LONG).show()
                        }
                    }
                    imageRef.downloadUrl
                }.addOnCompleteListener { task ->
                    hideProgressDialog()
                    if (task.isSuccessful) {
                        val downloadUri = task.result as Uri

                        Log.d(className, "savePath: ${downloadUri}")
                        val mArrayList = detailList[globalPosition].layer_Data
                        val mArrayList2 = detailList[globalPosition].local_data

                        mArrayList2?.add(path)

                        mArrayList?.remove("add")
                        mArrayList?.add(downloadUri.toString())
                        mArrayList?.add("add")

                        detailList[globalPosition].layer_type = ""
                        detailList[globalPosition].layer_Data = mArrayList
                        detailList[globalPosition].local_data = mArrayList2

                        binding?.ivEdit?.visibility = View.VISIBLE
                        val adapter =
                            LayerImageAdapter(
                                this,
                                detailList[globalPosition].layer_Data!!,
                                this,
                                2
                            )
                        binding?.gridLayout?.adapter = adapter
                        nftBottomLayerAdapter?.notifyDataSetChanged()

                        updatePreview1(globalPosition, "")

                    }
                }
            } else
                makeToast("File Not found")
        } catch (e: Exception) {
            Log.d(className, "savePath: Exception${e.localizedMessage}")
        }

    }

    /**
     * Called with the offsets chosen in LayoutPolarityOffset; it closes that sheet and stores both
     * offset lists on the layer at the given index, which shadows the globalPosition field.
     */
    override fun saveLaterOff(
        offsetList: ArrayList<String>,
        globalPosition: Int,
        localData: ArrayList<String>,
        layer_Offset_Percentage: ArrayList<Double>,

        ) {
        isSave = false
        layerSheetFragment.dismissAllowingStateLoss()
        detailList[globalPosition].layer_Offset = offsetList
        detailList[globalPosition].layer_Offset_Percentage = layer_Offset_Percentage

    }

    /**
     * Rebuilds the preview from detailList's current order and selects item 0.
     */
    override fun changePosition(offsetList: ArrayList<String>?, fromPosition: Int, toPosition: Int) {
        updatePreview1(0, "preview")
        nftBottomLayerAdapter?.globalPosition = 0
        nftBottomLayerAdapter?.notifyDataSetChanged()
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.ivLogoHeader2 -> {
                onBackGoes()
            }
            R.id.add_const -> {
                // add_const opens the same add-layer dialog.
                layerAdd(0)
            }

            R.id.shuffle -> {
                previewImageShuffle()
            }
            R.id.ivEditLabelName -> {
                // Renames the layer at globalPosition using the add dialog's layout, filled in
                // with the current name.
                val temp = detailList[globalPosition].layer_Name
                val dialog = Dialog(this)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setContentView(R.layout.dialog_layer_add)
                dialog.setCancelable(true)
                val addLayer = dialog.findViewById<Button>(R.id.add_layer)
                val inputLayer = dialog.findViewById<EditText>(R.id.input_layer)
                inputLayer.filters = arrayOf(filter, emoji_filter, InputFilter.LengthFilter(13))
                val nameLayer = dialog.findViewById<TextView>(R.id.label_add)
                inputLayer.setText(temp)
                inputLayer.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        // a layer name may not start with a space
                        if (s.toString().startsWith(" ")) {
                            inputLayer.setText(s.toString().trimStart())
                            inputLayer.setSelection(inputLayer.text.length)
                        }
                    }
                })

                addLayer.text = getString(R.string.rename_layer)
                nameLayer.text = getString(R.string.rename_layer_name)
                addLayer.setOnClickListener {
                    // The current layer's own name is in this list too, so submitting it again in
                    // any case is refused as existing.
                    val tempList = ArrayList<String>()
                    val n1 = detailList.size
                    for (i1 in 0 until n1) {
                        if (detailList[i1].layer_type != "preview" && detailList[i1].layer_type != "add") {
                            tempList.add(detailList[i1].layer_Name!!.lowercase(Locale.ROOT))
                        }
                    }
                    if (inputLayer.text.toString().isEmpty()) {
                        dialog.show()
                        Toast.makeText(this, "Please enter layer name", Toast.LENGTH_LONG).show()
                    } else {
                        if (tempList.contains(inputLayer.text.toString().lowercase(Locale.ROOT))) {
                            dialog.show()
                            Toast.makeText(this, "Layer Already exists", Toast.LENGTH_LONG).show()
                        } else {

                            dialog.dismiss()
                            Log.d(className, ": ${detailList.size}")
                            // Only the name changes; the layer's data and type stay as they are.
                            detailList[globalPosition].layer_Name = inputLayer.text.toString()
                            nftBottomLayerAdapter?.notifyItemChanged(globalPosition)

                            updatePreview(globalPosition, "")
                        }
                    }


                }
                dialog.show()
            }

            R.id.ivEdit -> {
                val temp = ArrayList<String?>()
                // These casts need layer_Data, local_data, layer_Offset and
                // layer_Offset_Percentage to be non-null on the current layer.
                val artworkTemp = detailList[globalPosition].layer_Data as ArrayList<String?>
                val localPath = detailList[globalPosition].local_data as ArrayList<String>
                val offSetTemp = detailList[globalPosition].layer_Offset as ArrayList<String>
                temp.addAll(artworkTemp)
                temp.remove("add")
                // Kept in layerSheetFragment so that saveLaterOff can dismiss it when the sheet
                // returns offsets.
                layerSheetFragment =
                    LayoutPolarityOffset(this@GenerateOwnNft,
                        localPath,
                        2,
                        this@GenerateOwnNft,
                        globalPosition,
                        localPath,
                        detailList[globalPosition].layer_Offset_Percentage as ArrayList<Double>,
                        offSetTemp)
                layerSheetFragment.show(supportFragmentManager, layerSheetFragment.tag)

            }

            R.id.ivSave -> {
                // Saving needs a login; otherwise the OTP screen opens with pos "NFT".
                if (Preferences.getData("PREF_IS_LOGIN", false)!!) {

                    // Plain save: callForSave stores the draft and then opens the list screen.
                    isGenerate = false
                    callForSave()
                } else {
                    makeToast(resources.getString(R.string.login_generate_nft))
                    startNextActivity(Bundle().apply {
                        putString("pos", "NFT")
                    }, GenerateOTPActivity::class.java)
                }
            }

            R.id.lay_generate -> {
                if (Preferences.getData("PREF_IS_LOGIN", false)!!) {
                    tempDetailList.clear()
                    tempDetailList.addAll(detailList)
                    // listPath is empty when no layer has a local image yet.
                    if (listPath.isEmpty()) {
                        makeToast(resources.getString(R.string.you_need_more_layers_or_elements_to_nft_collection_to_1_artworks))
                        return
                    }
                    val n = tempDetailList.size
                    for (i in 0 until n) {
                        // Every item whose type is neither "preview" nor "add" needs at least one
                        // image besides "add": ["add"] has size 1 and stops here, with that size
                        // appended to the message.
                        if (tempDetailList[i].layer_type != "preview" && tempDetailList[i].layer_type != "add") {
                            if (tempDetailList[i].layer_Data == null) {
                                makeToast(resources.getString(R.string.you_need_more_layers_or_elements_to_nft_collection_to_1_artworks) + (tempDetailList[i].layer_Data?.size ?: 0))
                                return
                            } else {
                                if (tempDetailList[i].layer_Data!!.isEmpty() || tempDetailList[i].layer_Data!!.size <= 1) {
                                    makeToast(resources.getString(R.string.you_need_more_layers_or_elements_to_nft_collection_to_1_artworks) + tempDetailList[i].layer_Data?.size!!)
                                    return
                                }
                            }
                        }
                    }

                    // Paid and trial users save and generate; free users or an empty type get the
                    // purchase sheet, whose callback asks viewModelNft to check the user type; any
                    // other value does nothing.
                    val category = Preferences.getData("PREF_USER_TYPE", "")
                    if (category == "paid" || category == "trial") {
                        isGenerate = true
                        callForSave()

                    } else if (category == "free" || category == "") {
                        val homeCalling: HomeScreenCalling =
                            object : HomeScreenCalling {

                                override fun callSeeAll(catId: String) {
                                    viewModelNft?.checkUserType()
                                }
                            }

                        val storeBottomSheet =
                            PaymentInAppPurchaseBottomSheetDialogNew(homeCalling,
                                "free")
                        storeBottomSheet.show(supportFragmentManager, storeBottomSheet.tag)

                    }
                } else {
                    makeToast(resources.getString(R.string.login_generate_nft))
                    startNextActivity(Bundle().apply {
                        putString("pos", "NFT")
                    }, GenerateOTPActivity::class.java)
                }
            }
        }
    }

    /**
     * Builds the generation input from a copy of detailList and opens GenerateNFT; nothing is sent
     * if listPath is empty or a layer has no image, and any exception is logged with nothing
     * opened.
     */
    fun callForGenerate() {
        tempDetailList.clear()
        tempDetailList.addAll(detailList)
        if (listPath.isEmpty()) {
            makeToast(resources.getString(R.string.you_need_more_layers_or_elements_to_nft_collection_to_1_artworks))
            return
        }
        val n = tempDetailList.size
        for (i in 0 until n) {
            if (tempDetailList[i].layer_type != "preview" && tempDetailList[i].layer_type != "add") {
                if (tempDetailList[i].layer_Data == null) {
                    makeToast(resources.getString(R.string.you_need_more_layers_or_elements_to_nft_collection_to_1_artworks) + tempDetailList[i].layer_Data?.size!!)
                    return
                } else {

                    // Here "add" is removed before the check, so ["add"] becomes empty and fails
                    // while ["u1", "add"] becomes ["u1"] and passes; the removal also changes
                    // detailList's layer.
                    val temp = tempDetailList[i].layer_Data
                    temp!!.remove("add")
                    if (temp.isEmpty()) {
                        makeToast(resources.getString(R.string.you_need_more_layers_or_elements_to_nft_collection_to_1_artworks) + tempDetailList[i].layer_Data?.size!!)
                        return
                    }

                }
            }
        }
        try {
            val hashMap = HashMap<String, Any?>()
            hashMap["emailId"] = Preferences.getData("PREF_EMAIL", "") ?: ""
            hashMap["userId"] = Preferences.getData("PREF_USER_ID", "") ?: ""

            // Layers still of type "new_layer" are left out of the order, the data and the rarity.
            val layerOrder = ArrayList<String?>()
            for (i in tempDetailList) {
                if (i.layer_type != "add" && i.layer_type != "new_layer" && i.layer_type != "preview") {
                    layerOrder.add(i.layer_Name!!)
                }
            }
            hashMap["layerOrder"] = layerOrder
            hashMap["category"] = projectName
            hashMap["project_Id"] = projectName
            hashMap["project_Name"] = projectName
            hashMap["collectiondescription"] = ""
            hashMap["collectiondna"] = ""
            hashMap["collectionname"] = projectName
            val layerData = ArrayList<HashMap<String?, Any>>()
            val layerRarity = ArrayList<HashMap<String?, Any>>()
            // The product of each layer's element count, capped at 1000: sizes 3, 4 and 5 give 60,
            // while 10, 10 and 20 reach 2000 and become 1000, after which it is no longer
            // multiplied.
            var noOfCombination: Int? = 1
            for (i in tempDetailList) {
                if (i.layer_type != "add" && i.layer_type != "new_layer" && i.layer_type != "preview") {
                    val mMap = HashMap<String?, Any>()
                    val data = i.layer_Data!!
                    data.remove("add")
                    mMap.put(i.layer_Name!!,data)
                    if (noOfCombination != 1000) {
                        noOfCombination = noOfCombination!! * data.size
                    }
                    if (noOfCombination!! >= 1000) {
                        noOfCombination = 1000
                    }
                    layerData.add(mMap)
                }
            }
            hashMap["layerData"] = layerData

            // Each counted layer maps its name to its offsets, with "add" removed, or to an empty
            // string when it has none; the else branch still needs layer_Offset to be non-null.
            for (i in tempDetailList) {
                val mMap = HashMap<String?, Any>()
                if (i.layer_type != "add" && i.layer_type != "new_layer" && i.layer_type != "preview") {

                    if (i.layer_Offset != null && i.layer_Offset!!.isNotEmpty()) {
                        layerPolarityTrigger = true
                        var offset = i.layer_Offset!!
                        offset.remove("add")
                        mMap.put(i.layer_Name!!, offset!!)

                        layerRarity.add(mMap)
                    } else {
                        val m = HashMap<String?, Any>()
                        var offset = i.layer_Offset!!
                        offset.remove("add")
                        m.put(i.layer_Name!!, "")
                        layerRarity.add(m)
                    }

                }
            }
            val emptyLayerRarity =
                Collections.emptyMap<String?, ArrayList<String>>()
            val totalLayerRarity = ArrayList<Any>()
            // If no layer has had offsets, layerRarity becomes one empty map per counted layer
            // instead.
            if (!layerPolarityTrigger) {

                for (i in tempDetailList) {
                    if (i.layer_type != "add" && i.layer_type != "new_layer" && i.layer_type != "preview") {

                        totalLayerRarity.add(emptyLayerRarity)
                    }
                }
                hashMap["layerRarity"] = totalLayerRarity
            } else {
                hashMap["layerRarity"] = layerRarity
            }

            Log.d(className, "noOfCombination: $noOfCombination")

            // Makes onResume return to the preview after GenerateNFT closes.
            type = 1
            logs(this, this, FirebaseLogs.generateOwnAndroid)
            val intent = Intent(this, GenerateNFT::class.java)
            intent.putExtra("frmWhere", "nft")
            // The whole map travels as one Serializable extra, with the combination count and
            // projectName beside it.
            intent.putExtra("data", hashMap as Serializable)
            intent.putExtra("cat_name", projectName)
            intent.putExtra("tag", projectName)
            intent.putExtra("noOfCombination", noOfCombination!!)
            intent.putExtra("project_name", projectName)
            intent.putExtra("thumbnail", saveImageUrl)
            intent.putExtra("project_type", "")
            startActivity(intent)
        } catch (e: Exception) {
            Log.d(className, "initController: ${e.localizedMessage}")
        }
    }


    /**
     * Uploads item 0's bitmap as the thumbnail, then writes the whole project as one JSON string
     * to Firestore under projectName and opens the follow-up screens; isGenerate picks the dialog
     * shown while this runs.
     */
    private fun callForSave() {

        try {
            if (isGenerate) {
                showProgressDialog()
            } else {
                showProgressSavingDialog()
            }
            // Item 0's bitmap is scaled to the preview view's current size; without a binding the
            // size is 0 by 0.
            val bitmap = BitmapUtils.getUrlScaledBitmap(
                this,
                detailList.getOrNull(0)?.bitmap,
                binding?.previewImage?.width ?: 0,
                binding?.previewImage?.height ?: 0)


            val baos = ByteArrayOutputStream()
            // PNG is lossless and ignores the quality value, so the 100 does not change the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            val data = baos.toByteArray()
            val imageRef = FirebaseStorage.getInstance().reference.child(
                "" + Preferences.getData("PREF_USER_ID",
                    "") + "/myNft" + Preferences.getData("PREF_USER_ID",
                    "") + "/" + System.currentTimeMillis() + ".jpg")

            // Uploaded from memory, unlike the picked images, which stream from their files.
            var uploadTask = imageRef.putBytes(data)

            val uriTask = uploadTask.continueWithTask { task ->
                if (!task.isSuccessful) {
                    task.exception?.let {
                        // on failure
                        hideProgressDialog()
                        Toast.makeText(this,
                            getString(R.string.error),
                            Toast.LENGTH_LONG).show()
                    }
                }
                imageRef.downloadUrl
            }.addOnCompleteListener { task ->
                if (task.isSuccessful) {

                    val downloadUri = task.result as Uri
                    Log.d(className, "savePath ivSave: ${downloadUri}")
                    saveImageUrl = (task.result as Uri).toString()
                    // mRoot holds the project's metadata with the image URL and update time, and
                    // later takes the payload and mRoot3 with the layer data.
                    val mRoot = JSONObject()
                    val time = System.currentTimeMillis()
                    mRoot.put("userId", Preferences.getData("PREF_USER_ID", ""))
                    mRoot.put("myProject", "testingCanva")
                    mRoot.put("projectId", projectName)
                    mRoot.put("image", downloadUri)
                    mRoot.put("updateDate", time)
                    mRoot.put("Status", "1")
                    mRoot.put("Source", "NFT_Draft")
                    mRoot.put("projectSize", "0")
                    mRoot.put("Project_name", projectName)

                    val mRoot2 = JSONObject()
                    mRoot2.put("userId", Preferences.getData("PREF_USER_ID", ""))
                    mRoot2.put("category", projectName)
                    mRoot2.put("emailId", Preferences.getData("PREF_EMAIL", ""))

                    val mRoot3 = JSONObject()
                    mRoot3.put("userId", Preferences.getData("PREF_USER_ID", ""))
                    mRoot3.put("category", projectName)
                    mRoot3.put("emailId", Preferences.getData("PREF_EMAIL", ""))
                    val layerData = JSONArray()


                    // One JSON object per item whose type is neither "add" nor "preview", holding
                    // its element URLs, name and offsets as layer_Rarity; unlike generation,
                    // "new_layer" items are kept.
                    for (j in 0 until detailList.size) {
                        if (detailList[j].layer_type != "add" && detailList[j].layer_type != "preview") {

                            val jSONObject1 = JSONObject()
                            val jSONArray1 = JSONArray()
                            val temp = detailList[j].layer_Data!!
                            // "add" is removed from the layer's own list in place, so after a save
                            // the lists in detailList no longer end with it.
                            if (temp.contains("add")) {
                                temp.remove("add")
                            }
                            for (l in 0 until temp.size) {
                                jSONArray1.put(detailList[j].layer_Data!![l])
                            }

                            jSONObject1.put("layer_Data", jSONArray1)
                            jSONObject1.put("layer_Name", detailList[j].layer_Name)
                            if (detailList[j].layer_Offset != null && !detailList[j].layer_Offset!!.isNullOrEmpty()) {
                                jSONObject1.put("layer_Rarity", JSONArray(detailList[j].layer_Offset))
                            } else {
                                jSONObject1.put("layer_Rarity", JSONArray())
                            }

                            layerData.put(jSONObject1)

                        }
                    }


                    val jSONObject = JSONObject()
                    jSONObject.put("layerData", layerData)
                    jSONObject.put("userId", Preferences.getData("PREF_USER_ID", ""))
                    jSONObject.put("category", projectName)
                    jSONObject.put("emailId", Preferences.getData("PREF_EMAIL", ""))
                    mRoot3.put("data", jSONObject)
                    val mRoot4 = JSONObject()
                    mRoot4.put("key_check", "YOUR_KEY_CHECK")
                    mRoot4.put("iat", 1646753471)
                    mRoot4.put("exp", 1646753651)
                    mRoot.put("payload", mRoot4)
                    mRoot.put("data", mRoot3)
                    val firebaseStore = FirebaseFirestore.getInstance()
                    val hashMap = HashMap<String, Any>()
                    // The JSON is stored as a single string with line breaks removed, next to idx
                    // 0 and s 1, in document "0" of chunked_data.
                    hashMap["data"] = mRoot.toString().replace("\n", "").replace("\r", "")
                        .trimStart().toString()
                    hashMap["idx"] = 0
                    hashMap["s"] = 1
                    firebaseStore.collection("userData")
                        .document(Preferences.getData("PREF_USER_ID", "")!!)
                        .collection("testingCanva")
                        .document(projectName).collection("chunked_data").document("0")
                        .set(hashMap)
                        // SaveDraftAction writes the project's own document (which My Projects lists
                        // and getLayerName checks); its SaveSuccessCallback generates or tells the save.
                        .addOnSuccessListener(SaveDraftAction(this, time, firebaseStore))
                        .addOnSuccessListener {

                            // This screen opens after every successful write, whether or not
                            // generation follows.
                            val intent = Intent(this, AfterfinalsaveunityDetail::class.java)
                            intent.putExtra("TYPE", "nftcollection")
                            intent.putExtra("THUMBNAIL_URL", saveImageUrl)
                            intent.putExtra("TIME", time)
                            intent.putExtra("PROJECT_NAME", projectName)
                            startActivity(intent)

                            // When generating, SaveSuccessCallback opens GenerateNFT once the
                            // draft is saved. Otherwise the list screen opens and the layers
                            // are kept as JSON under PREF_SAVE_NFT_DATA.
                            if (!isGenerate) {
                                hideProgressDialog()
                                startNextActivity(Bundle(),NftList::class.java)
                                isSave = true
                                val gson = GsonBuilder().setPrettyPrinting().create()
                                // detailList is stored as JSON after the loop above removed "add"
                                // from its layers.
                                Preferences.setData("PREF_SAVE_NFT_DATA",
                                    gson!!.toJson(detailList))

                            }
                        }.addOnFailureListener { e ->
                            hideProgressDialog()
                            Toast.makeText(this,
                                getString(R.string.error),
                                Toast.LENGTH_LONG).show()
                        }

                }

            }
        } catch (e: Exception) {
            // Exceptions thrown while starting the upload go on to the caller.
            throw e
        }
    }
}
