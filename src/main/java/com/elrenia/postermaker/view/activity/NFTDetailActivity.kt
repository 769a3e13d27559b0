/*
 * Runs the NFT layer editor. It takes a list of NFTLayer entries from the launching intent, whose
 * first entry is the preview slot, shows them in a draggable horizontal bar, and lets the user
 * add, rename, reorder, delete and fill layers with uploaded images. Selecting an entry shows
 * either that layer's images in a three-column grid, ending with an "add" tile, or a composite
 * preview that updatePreview and updateLayerOnPreview paint layer by layer onto a 400x400 canvas.
 * Uploads go to Firebase Storage one file at a time, and their download URLs are appended to the
 * selected layer. Saving uploads the preview image and writes the project as a JSON string to
 * Firestore; generating sets isGenerate and saves, and callForGenerate packs layer data, order and
 * rarity into an intent for GenerateNFT.
 */
package com.elrenia.postermaker.view.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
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
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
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
import com.elrenia.postermaker.view.adapter.NFTBottomLayerAdapter
import com.elrenia.postermaker.view.dialog.PaymentInAppPurchaseBottomSheetDialogNew
import com.elrenia.postermaker.view.fragment.LayoutPolarityOffset
import com.elrenia.postermaker.view.interfaces.HomeScreenCalling
import com.elrenia.postermaker.view.interfaces.ItemMoveCallback
import com.elrenia.postermaker.view.model.NFTLayer
import com.elrenia.postermaker.view.model.NftLayerTem
import com.elrenia.postermaker.view.viewmodel.ViewModelNft

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements NFTListner and GetProfilePath so that the bar adapter, the image grid adapter and the
 * offset sheet, which all receive this activity, can call back into it; as View.OnClickListener it
 * handles the toolbar and header taps in onClick(View).
 */
class NFTDetailActivity : AppBaseActivity() , NFTListner, GetProfilePath,
    View.OnClickListener {

     /**
      * Nullable binding assigned in onCreate; every access goes through safe calls, so a view
      * lookup before inflation simply does nothing.
      */
     var binding: ActivityDetailBinding? = null
    lateinit var mState: Bundle
    lateinit var tempBitmap: Bitmap
    lateinit var tempCanvas: Canvas
    /**
     * Working layer list, handed as the same object to NFTBottomLayerAdapter. Index 0 is the
     * preview slot, whose bitmap holds the composite or a placeholder. A layer's layer_Data holds
     * image URLs and often ends with an "add" entry that the grid shows as the upload tile;
     * updatePreview strips that entry and onClick puts it back.
     */
    lateinit var detailList: ArrayList<NFTLayer>
    /**
     * Filled by callForGenerate with the same NFTLayer objects as detailList, so removing "add"
     * through it also changes detailList's layers.
     */
    lateinit var tempDetailList: ArrayList<NFTLayer>
    /**
     * Layers as received at start; it shares its objects with detailList, which is why reset
     * copies their contents back from newTemLayerList.
     */
    lateinit var newTemList: ArrayList<NFTLayer>
    /**
     * Layers after the preview slot that hold at least one image. A "new_layer" needs more than
     * one entry because its list starts with "add"; any other type needs one. It is rebuilt with
     * the same rule in several places and decides whether the watermark and shuffle button show
     * and what shuffle draws from.
     */
    var arrayListImgTest: ArrayList<NFTLayer> = arrayListOf()
    var TAG: String = "NFTDetail"
    /**
     * Category name from the intent, or "" if absent; a new project is named after it.
     */
    lateinit var cat_name: String
    /**
     * Display name from the intent. It is shown as the title and sent as the project and
     * collection name.
     */
    lateinit var tag: String
    var nftBottomLayerAdapter: NFTBottomLayerAdapter? = null
    /**
     * Index into detailList of the item that the grid, uploads, deletes, renames and the offset
     * sheet act on; 0 means the preview.
     */
    var globalPosition: Int = 0
    lateinit var nftListner: NFTListner
    /**
     * Set when the edit button opens the offset sheet; saveLaterOff dismisses it, so the sheet
     * must have been opened first.
     */
    lateinit var layerSheetFragment: LayoutPolarityOffset
    var previewIcon = ""
    /**
     * Becomes true in callForGenerate once a layer with offsets is seen, and nothing shown resets
     * it, so later calls in the same activity also send per-layer rarity entries.
     */
    var layerPolarityTrigger: Boolean = false
    /**
     * Set to 1 when GenerateNFT is started and to 0 when the image picker opens; onResume returns
     * to the preview only when it is 1.
     */
    var type = 0
    var previewBitmapList = ArrayList<Bitmap>()
    /**
     * Starting index for callUploadRecursively; the recursion then carries its own index
     * parameter.
     */
    var mn = 0
    /**
     * Idle-scroll updates of currentVisibleItem and the arrows run only while this is false; a
     * drag with items hidden to the left sets it false.
     */
    var programaticallyScrolled = false
    /**
     * First fully visible bar position at the last idle scroll, read by
     * handleWritingViewNavigationArrows.
     */
    var currentVisibleItem = 0
    /**
     * Horizontal manager of the bottom bar; the arrow handlers and the scroll listener query its
     * visible positions.
     */
    lateinit var horizontalLayoutManagaer: LinearLayoutManager
    var viewModelNft: ViewModelNft? = null
    /**
     * Reset to 0 before each composite redraw; updateLayerOnPreview advances its own parameter
     * rather than this field.
     */
    var updatePreviewItemCount = 0
    var mapBitmap: HashMap<String, Bitmap> = hashMapOf()
    /**
     * True while the preview is the selected item; the last step of updateLayerOnPreview reveals
     * the preview image only when this is set and globalPosition is 0.
     */
    var previewEnable = false
    /**
     * Starts true, and the editing paths set it false; onBackGoes asks before leaving while it is
     * false.
     */
    var isSave = true
    /**
     * Read from the intent; a new project takes cat_name as its name and, for a logged-in user, is
     * checked against saved drafts.
     */
    var isNew = false
    /**
     * Firestore document id of the draft and the name passed to GenerateNFT; it may change after
     * getLayerName's query returns.
     */
    lateinit var projectName: String
    /**
     * Document ids of the user's saved drafts, filled by getLayerName.
     */
    var existingListName: ArrayList<String> = arrayListOf()
    /**
     * Snapshot taken in initController of each starting layer's image list, name and type, with
     * empty offset lists; the reset action copies it back.
     */
    var newTemLayerList: ArrayList<NftLayerTem>? = arrayListOf()
    /**
     * Download URL of the last uploaded preview image, sent to GenerateNFT as the thumbnail.
     */
    var saveImageUrl: String = ""
    /**
     * Set true only by the generate button and false by the save button; callForSave uses it to
     * choose which progress dialog to show.
     */
    var isGenerate = false
    /**
     * Handles results from activities launched through this launcher. Code 1000 replaces the whole
     * layer list with the returned one and returns to the preview, 1001 only refreshes the bar and
     * the composite, and 1005 opens the add-layer dialog. Any other code, a cancel included,
     * changes nothing.
     */
    var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 1000) {
                isSave = false
                detailList.clear()
                // Clearing and refilling keeps the list object that NFTBottomLayerAdapter holds,
                // so notifyDataSetChanged sees the new entries.
                detailList.addAll(result.data?.getSerializableExtra("data") as ArrayList<NFTLayer>)
                val bitmap = BitmapUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_place)
                // The returned preview slot shows the placeholder until updatePreview paints the
                // composite.
                detailList.getOrNull(0)?.bitmap = bitmap
                nftBottomLayerAdapter?.globalPosition = 0
                nftBottomLayerAdapter?.notifyDataSetChanged()
                // onLayerClick also clears onPreviewEnable before it switches to the preview.
                onLayerClick(0, "preview")
                binding?.resetConst?.visibility = View.VISIBLE
                updatePreview()
                nftBottomLayerAdapter?.globalPosition = 0
                nftBottomLayerAdapter?.notifyDataSetChanged()
            } else if (result.resultCode == 1001) {
                isSave = false
                nftBottomLayerAdapter?.notifyDataSetChanged()
                updatePreview()
            } else if (result.resultCode == 1005) {
                layerAdd(globalPosition)
            }
        }
    /**
     * Passed through unchanged from the launching intent to GenerateNFT as "frmWhere" and
     * "project_type".
     */
    private var frm_where: String? = ""
    private var project_type: String? = ""
    var onPreviewEnable: Boolean? = true

    /**
     * Leaves at once when nothing is unsaved, or when the list has exactly two entries, the size
     * callForGenerate treats as having no layers to combine. Otherwise it asks for confirmation
     * and finishes only on Yes.
     */
    private fun onBackGoes() {
        if (detailList.size == 2 || isSave) {
            finish()
        }else{
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.label_alert))
                .setMessage(getString(R.string.all_unsaved_changes_will_be_discarded))
                .setNegativeButton("No", null)
                .setPositiveButton("Yes") { p0, p1 ->
                    p0?.dismiss()
                    finish()
                }
                .create()
                .show()
        }
    }

    /**
     * System back and the header logo both go through onBackGoes.
     */
    override fun onBackPressed() {
        onBackGoes()
    }

    /**
     * Called once from onCreate after the binding is set. It reads the layers and names from the
     * intent, snapshots them for reset, resolves the project name and shows the preview. It then
     * wires the bottom bar, its drag helper, the click listeners and the arrows, and paints the
     * first composite. The intent's "data" list must be non-empty, because entry 0 receives the
     * placeholder bitmap.
     */
    override fun initController() {
        newTemList = arrayListOf()
        tempDetailList = arrayListOf()
        // Activity-scoped view model; the payment sheet's callback asks it to re-check the user
        // type.
        viewModelNft=ViewModelProviders.of(this)[ViewModelNft::class.java]
        frm_where = intent.getStringExtra("frm_where")
        project_type = intent.getStringExtra("project_type")

        binding?.include?.layNFTHeader?.visibility= View.VISIBLE
        binding?.include?.tvNftTitle?.text=getString(R.string.nftgenerator)
        binding?.include?.ivProfile?.visibility= View.GONE
        binding?.include?.ivSave?.visibility= View.VISIBLE

        // The cast requires "data" to be an ArrayList of NFTLayer; this same list object is later
        // handed to the bar adapter.
        detailList = intent.getSerializableExtra("data") as ArrayList<NFTLayer>
        cat_name = intent.getStringExtra("cat_name") ?: ""
        tag = intent.getStringExtra("tag") ?: ""
        isNew = intent.getBooleanExtra("isNew", false)

        // Shallow copy: the list is new, but the NFTLayer objects are shared with detailList.
        newTemList.addAll(detailList)

        // Same filter as in updatePreview, run here so that previewImageFirstPosition has layers
        // to show before the first composite exists.
        arrayListImgTest = arrayListOf()
        detailList.forEachIndexed { index, nftLayer ->
            if (index > 0) {
                if (nftLayer.layer_type == "new_layer") {
                    if ((nftLayer.layer_Data?.size ?: 0) > 1) {
                        arrayListImgTest.add(nftLayer)
                    }
                } else {
                    if ((nftLayer.layer_Data?.size ?: 0) > 0) {
                        arrayListImgTest.add(nftLayer)
                    }
                }
            }
        }
        // Overlays each layer's first image for 6 seconds, with a loading indicator, while the
        // composite is built.
        previewImageFirstPosition()

        // Copies each layer's image list element by element into the NftLayerTem's own lists, so
        // later edits to detailList's lists do not reach the snapshot; offsets are snapshotted
        // empty. The !! on layer_Data requires every incoming layer to carry a list.
        for (i in 0 until newTemList.size) {
            val list: ArrayList<String> = arrayListOf()
            val listOffset: ArrayList<String> = arrayListOf()
            val listPercentage: ArrayList<Double> = arrayListOf()
            val nftLayerTem = NftLayerTem()
            list.addAll(newTemList[i].layer_Data!!)
            nftLayerTem.layer_Data?.addAll(list)
            nftLayerTem.layer_Offset?.addAll(listOffset)
            nftLayerTem.layer_Offset_Percentage?.addAll(listPercentage)
            nftLayerTem.layer_Name = newTemList[i].layer_Name
            nftLayerTem.layer_type = newTemList[i].layer_type
            newTemLayerList?.add(nftLayerTem)
        }
        Log.d(TAG, "initController: ${newTemList.size}")

        nftListner = this
        // A new project is named after its category, and for a logged-in user getLayerName may
        // rename it later to avoid an existing draft id. An existing project must carry
        // "project_name", or the !! throws.
        if (isNew) {
            projectName = cat_name
            if (Preferences.getData("PREF_IS_LOGIN", false) == true) {
                getLayerName()
            }
        } else {
            projectName = intent.getStringExtra("project_name")!!
        }

        if (intent.getStringExtra("preview_icon") != null) {
            previewIcon = intent.getStringExtra("preview_icon")!!
        }
        Log.d(TAG, "onCreate: ${detailList.size}")
        binding?.txtCatName?.text = tag

        val bitmap = BitmapUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_place)

        // Entry 0 is the preview slot; it shows the placeholder until updatePreview paints the
        // composite.
        detailList[0].bitmap = bitmap
        // This runs before the bar adapter exists, so the safe call skips its adapter step.
        onClick(0, "preview")

        horizontalLayoutManagaer = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        binding?.gridLayoutBottom?.layoutManager = horizontalLayoutManagaer

        // The adapter receives detailList itself, so each mutation in this class needs a notify
        // call before the bar shows it.
        nftBottomLayerAdapter = NFTBottomLayerAdapter(this, detailList, nftListner)

        nftBottomLayerAdapter?.let {

            // ItemMoveCallback lets bar items be dragged into a new order.
            val callback: ItemTouchHelper.Callback =
                ItemMoveCallback(it, null)
            val touchHelper = ItemTouchHelper(callback)
            // If the bar view is missing, initController returns here, and none of the listeners
            // below are wired.
            touchHelper.attachToRecyclerView(binding?.gridLayoutBottom ?: return)
            
            binding?.gridLayoutBottom?.adapter = nftBottomLayerAdapter
        binding?.gridLayoutBottom?.adapter = nftBottomLayerAdapter
            binding?.layGenerate?.visibility = View.VISIBLE
            // Taps on each of these views are routed to onClick(View) through this activity.
            binding?.ivEdit?.setDebounceClickListener(this)
            binding?.ivEditLabelName?.setDebounceClickListener(this)
            binding?.addConst?.setDebounceClickListener(this)
            binding?.resetConst?.setDebounceClickListener(this)
            binding?.shuffle?.setDebounceClickListener(this)
            binding?.include?.ivLogoHeader2?.setDebounceClickListener(this)
            binding?.layGenerate?.setDebounceClickListener(this)
            binding?.include?.ivSave?.setDebounceClickListener(this)

            // Pressing the right arrow scrolls the item after the last visible one into view and
            // reveals the left arrow. The event is then passed to the activity's onTouchEvent,
            // whose result decides whether it was consumed.
            binding?.right?.setOnTouchListener { p0, p1 ->
                if (p1.action == MotionEvent.ACTION_DOWN) {
                    binding?.right?.isPressed = true
                    binding?.left?.visibility = View.VISIBLE
                    Log.e(" inside", " right click issssssssss");
                    binding?.gridLayoutBottom?.smoothScrollToPosition(horizontalLayoutManagaer.findLastVisibleItemPosition() + 1);
                }
                onTouchEvent(p1)
            }

            // Pressing the left arrow scrolls back one item from the first visible one. When that
            // item is already position 0, the arrow hides itself and the bar scrolls to the start.
            binding?.left?.setOnTouchListener { p0, p1 ->
                if (p1.action == MotionEvent.ACTION_DOWN) {
                    binding?.left?.isPressed = true
                    if (horizontalLayoutManagaer.findFirstVisibleItemPosition() > 0)
                        binding?.gridLayoutBottom?.smoothScrollToPosition(
                            horizontalLayoutManagaer.findFirstVisibleItemPosition() - 1
                        )
                    else {
                        binding?.left?.visibility = View.GONE
                        binding?.gridLayoutBottom?.smoothScrollToPosition(0)
                    }
                }
                onTouchEvent(p1)
            }
            Log.d(
                TAG,
                "initController: ${horizontalLayoutManagaer.findFirstVisibleItemPosition()}" +
                        "  ${horizontalLayoutManagaer.findLastVisibleItemPosition()}" +
                        "  ${horizontalLayoutManagaer.findFirstCompletelyVisibleItemPosition()}" +
                        "  ${horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition()}"
            )
            // At start the bar shows its first item, so the left arrow is hidden; with fewer than
            // four entries the right arrow is hidden as well.
            if (horizontalLayoutManagaer.findFirstVisibleItemPosition() <= 0) {
                binding?.left?.visibility = View.GONE
            }
            if (detailList.size < 4) {
                binding?.right?.visibility = View.GONE
            }
            // Keeps the arrows in step with manual scrolling; the checks after the when run on
            // every scroll state change.
            binding?.gridLayoutBottom?.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            Log.d(
                                TAG,
                                "onScrollStateChanged: ${horizontalLayoutManagaer.findFirstVisibleItemPosition()}  ${horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition()}   ${horizontalLayoutManagaer.findLastVisibleItemPosition()}  ${horizontalLayoutManagaer.findFirstVisibleItemPosition()}"
                            );
                            // A drag with items hidden to the left re-enables idle updates; a drag
                            // at the very start hides the left arrow.
                            if (horizontalLayoutManagaer.findFirstVisibleItemPosition() > 0) {
                                programaticallyScrolled = false
                            }else{
                                binding?.left?.visibility = View.GONE
                            }
                        }
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            // When scrolling settles, the first fully visible item decides which
                            // arrows show.
                            if (!programaticallyScrolled) {
                                currentVisibleItem =
                                    horizontalLayoutManagaer.findFirstCompletelyVisibleItemPosition()
                                handleWritingViewNavigationArrows(false)
                            }
                        }
                    }
                    // Once the last entry is fully visible, the right arrow becomes INVISIBLE and
                    // keeps its space, while short lists use GONE.
                    if (horizontalLayoutManagaer.findLastCompletelyVisibleItemPosition() == detailList.size - 1) {
                        binding?.right?.visibility = View.INVISIBLE
                    } else if (detailList.size < 4) {
                        binding?.right?.visibility = View.GONE
                    }
                }

            })

            // Paints the first composite; it strips the "add" entries from the layers while it
            // collects their first images.
            updatePreview()
        }
    }

    /**
     * Lists the ids of the user's draft documents under userData/{user id}/testingCanva and
     * renames the project if its name is taken. The query runs asynchronously, so projectName can
     * change after initController returns; a failed query leaves the name as it is. The else
     * branch sets the name it already holds.
     */
    private fun getLayerName() {
        val db = FirebaseFirestore.getInstance();
        db.collection("userData").document(Preferences.getData("PREF_USER_ID", "") ?: "")
            .collection("testingCanva").get().addOnCompleteListener {
                if (it.isSuccessful) {
                    for (document in it.result.documents) {
                        Log.d(TAG, "getLayerName: ${document.id}")
                        existingListName.add(document.id.toString())
                    }
                    if (existingListName.contains(projectName)) {
                        checkLayerNameRecursive()
                    } else {
                        projectName = cat_name
                    }
                }
            }
    }

    /**
     * Appends a number to cat_name, starting at one more than the count of existing drafts.
     * Example: drafts "Cats" and "Cats3" give a count of 2, so the first try is "Cats3", which is
     * taken, and the result is "Cats4".
     */
    private fun checkLayerNameRecursive() {
        var nextIndex = existingListName.size + 1
        projectName = cat_name + nextIndex
        // That name may be a saved draft too, which saving would overwrite; count on.
        while (existingListName.contains(projectName)) projectName = cat_name + ++nextIndex
    }

    /**
     * Sets the arrows from currentVisibleItem. At the last bar position only the left arrow shows,
     * at position 0 only the right, and anywhere else both. Example: with 6 items, 5 hides the
     * right arrow and 2 shows both. When no item is fully visible the layout manager reports -1,
     * which lands in the both-arrows case. The !! requires the adapter to exist.
     */
    private fun handleWritingViewNavigationArrows(scroll: Boolean) {
        if (currentVisibleItem == nftBottomLayerAdapter?.itemCount!! - 1) {
            binding?.right?.visibility = View.GONE
            binding?.left?.visibility = View.VISIBLE
        } else if (currentVisibleItem != 0) {
            binding?.right?.visibility = View.VISIBLE
            binding?.left?.visibility = View.VISIBLE
        } else if (currentVisibleItem == 0) {
            binding?.left?.visibility = View.GONE
            binding?.right?.visibility = View.VISIBLE
        }
    }

    /**
     * The binding must be set before initController, which reads views through it; mState is
     * assigned only when a saved state exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding?.root)
        savedInstanceState?.also { mState = it }
        initController()
    }

    /**
     * After a return from GenerateNFT (type 1), selects and scrolls back to the preview slot. type
     * stays 1 until the image picker is opened, so later resumes repeat this.
     */
    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: true")
        if (type == 1) {
            nftBottomLayerAdapter?.globalPosition = 0
            nftBottomLayerAdapter?.notifyDataSetChanged()
            binding?.gridLayoutBottom?.smoothScrollToPosition(0)
            onClick(0, "preview")
        }
    }

    /**
     * Shows either the preview (value "preview") or the image grid of the layer at position, and
     * stores position in globalPosition for later uploads, deletes and edits. In grid mode, every
     * layer except index 0 gets a trailing "add" entry if it lacks one, so the grid ends with the
     * upload tile. position must be a valid index, or detailList[position] throws.
     */
    fun onClick(position: Int, value: String) {
        binding?.labelTitle?.text = detailList[position].layer_Name
        globalPosition = position
        if (value == "preview") {
            previewEnable = true
            binding?.labelUpload?.visibility = View.GONE
            binding?.ivEdit?.visibility = View.GONE
            binding?.ivEditLabelName?.visibility = View.GONE
            binding?.gridLayout?.visibility = View.GONE
            binding?.previewImage?.visibility = View.VISIBLE
            binding?.waterMarkImage?.bringToFront()
            binding?.waterMarkImage?.visibility = View.VISIBLE
            binding?.previewImgRel?.visibility = View.GONE
            // With no layer holding an image, there is nothing to watermark or shuffle.
            if (arrayListImgTest.size < 1) {
                binding?.waterMarkImage?.visibility = View.GONE
                binding?.shuffleConst?.visibility = View.GONE
            } else {
                binding?.waterMarkImage?.bringToFront()
                binding?.waterMarkImage?.visibility = View.VISIBLE
                binding?.shuffleConst?.visibility = View.VISIBLE
            }
            nftBottomLayerAdapter?.onPreviewShuffle("canvasEdit", arrayListOf())

        } else { // list all the image from position and enable grid visibility
            binding?.labelUpload?.visibility = View.VISIBLE
            binding?.gridLayout?.visibility = View.VISIBLE
            binding?.progressBarFrame?.visibility =
                View.GONE
            binding?.previewImage?.visibility = View.GONE
            binding?.waterMarkImage?.visibility = View.GONE
            binding?.shuffleConst?.visibility = View.GONE
            binding?.previewImgRel?.visibility = View.GONE
            binding?.ivEditLabelName?.visibility = View.VISIBLE
            globalPosition = position
            // A fresh three-column grid manager is set on each selection.
            val layoutManger1: RecyclerView.LayoutManager = GridLayoutManager(this, 3)
            binding?.gridLayout?.layoutManager = layoutManger1

            // Uploads reset a layer's type to empty, so only layers never filled keep "new_layer",
            // and those never show the edit button.
            if (detailList[position].layer_type == "new_layer") {
                binding?.ivEdit?.visibility = View.GONE
                if (detailList[position].layer_Data != null) {
                    if (!detailList[position].layer_Data!!.contains("add"))
                        if (position != 0)
                            detailList[position].layer_Data!!.add("add")
                }

            } else {
                if (detailList[position].layer_Data != null) {
                    if (!detailList[position].layer_Data!!.contains("add"))
                        if (position != 0)
                            detailList[position].layer_Data!!.add("add")
                }
                // At two or more entries the layer has at least one image besides the upload tile,
                // so the edit button is offered.
                if (detailList[position].layer_Data!!.size >= 2) {
                    binding?.ivEdit?.visibility = View.VISIBLE
                } else {
                    binding?.ivEdit?.visibility = View.GONE
                }
            }
            // The grid receives the layer's own list object, not a copy.
            val adapter = LayerImageAdapter(
                this,
                detailList[position].layer_Data!!,
                this, 2
            )

            binding?.gridLayout?.adapter = adapter

        }
    }

    /**
     * For each layer with images, adds a full-size view to previewImgRel that holds the watermark
     * with the layer's first image drawn above it, and shows the loading animation. Each layer
     * gets its own Timer, which after 6 seconds removes that layer's view and hides the progress
     * frame, so the first timer to fire hides the indicator for all layers. A layer is skipped
     * when the progress bar view is missing.
     */
    private fun previewImageFirstPosition() {
        binding?.progressBarFrame?.visibility = View.VISIBLE
        binding?.progressBarFrame?.bringToFront();
        arrayListImgTest.forEachIndexed { index, nftLayer ->
            val rl = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            val layer: RelativeLayout
            val img: ImageView
            val imgWatermark: ImageView
            layer = RelativeLayout(this)
            img = ImageView(this)
            imgWatermark = ImageView(this)
            imgWatermark.setImageResource(R.drawable.watermark)
            layer.layoutParams = rl
            img.scaleType = ImageView.ScaleType.FIT_XY
            imgWatermark.scaleType = ImageView.ScaleType.FIT_XY
            img.layoutParams = rl
            img.bringToFront()
            imgWatermark.bringToFront()
            // Children added later are drawn on top, so the image covers the watermark.
            layer.addView(imgWatermark)
            layer.addView(img)
            Glide.with(this).load(R.drawable.loading_gif)
                .into(binding?.progressBar ?: return@forEachIndexed)
            val idx = 0;
            Picasso.get().load(nftLayer.layer_Data?.getOrNull(idx)).into(img);
            binding?.previewImgRel?.addView(layer)
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                // The timer thread may not touch views; the teardown runs on the UI thread.
                override fun run() = runOnUiThread {
                    binding?.previewImgRel?.removeView(layer)
                    binding?.progressBarFrame?.visibility = View.GONE
                }
            }, (1000 * 6).toLong())
        }

    }

    /**
     * Bar adapter callback for a tapped entry: value "preview" selects the composite, and any
     * other value selects the layer grid.
     */
    override fun onLayerClick(position: Int, value: String) {
        onPreviewEnable = false
        onClick(position, value)
    }

    /**
     * Shows a dialog for a new layer name, limited to 13 characters and passed through filter and
     * emoji_filter. Save rejects an empty name, or a name already used by a layer that is neither
     * preview nor add, and leaves the dialog open. Otherwise it appends a "new_layer" whose only
     * entry is "add", selects it in the bar, opens its grid and scrolls to it.
     */
    override fun layerAdd(position: Int) {
        val dialog = Dialog(this)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.dialog_layer_add)
        dialog.setCancelable(true)
        val btnSave: Button = dialog.findViewById(R.id.add_layer)
        val btnCancel: EditText = dialog.findViewById(R.id.input_layer)
        btnCancel.filters =
            arrayOf(filter, emoji_filter, InputFilter.LengthFilter(13))
        btnCancel.addTextChangedListener(LayerAddTextWatcher(btnCancel))

        btnSave.setOnClickListener {
            // Lowercased names of all real layers, used for the case-insensitive duplicate check;
            // layer_Name!! requires each of them to have a name. Example: with a layer "Hat",
            // typing "hAT" is rejected.
            val temList: ArrayList<String> = arrayListOf()
            for (i in 0 until detailList.size) {
                if (detailList[i].layer_type != "preview") {
                    if (detailList[i].layer_type != "add") {
                        temList.add(detailList[i].layer_Name!!.lowercase(Locale.ROOT))
                    }
                }
            }
            if (btnCancel.text.toString().isEmpty()) {
                dialog.show()
                Toast.makeText(this, "Please enter layer name", Toast.LENGTH_LONG).show()
            } else if (temList.contains(btnCancel.text.toString().lowercase(Locale.ROOT))) {
                dialog.show()
                Toast.makeText(this, "Layer Already exists", Toast.LENGTH_LONG).show()
            } else {
                isSave = false
                Log.d(TAG, ": ${detailList.size}")
                val nftLayer = NFTLayer();
                nftLayer.layer_Name = btnCancel.text.toString()
                nftLayer.layer_type = "new_layer";
                var layer_Data = arrayListOf<String>();
                layer_Data.add("add")
                nftLayer.layer_Data = layer_Data
                // Appended after all existing layers.
                detailList.add(detailList.size, nftLayer)
                nftBottomLayerAdapter?.notifyItemChanged(detailList.size - 1);
                nftBottomLayerAdapter?.globalPosition = detailList.size - 1
                nftBottomLayerAdapter?.onZeroPositionBoolean = true
                nftBottomLayerAdapter?.notifyDataSetChanged()
                // Opens the new layer's grid; its list holds only "add", so only the upload tile
                // shows.
                onClick(detailList.size - 1, "")
                binding?.gridLayoutBottom?.smoothScrollToPosition(detailList.size - 1)
                dialog.dismiss()
            }
        }

        dialog.show()

    }


    /**
     * Grid callback for the upload tile. It stores the given position in layerPostion, which the
     * upload handlers later compare with 0, then requests the permissions that fit the Android
     * version before opening the picker. Without a connection it only shows a toast.
     */
    override fun uploadImageonLayer(position: Int) {
        layerPostion = position
        if (checkInternetAvailability()) {

            // From Android 13 (TIRAMISU) image access needs READ_MEDIA_IMAGES; earlier versions
            // use READ_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onTiramishuPermissionCall()
            } else {
                onNormalPernissionCall()
            }
        } else {
            makeToast(getString(R.string.no_internet_connection));
        }
    }


    /**
     * Position passed to the last uploadImageonLayer call; when it is 0, a finished upload
     * switches back to the preview.
     */
    private var layerPostion = 0;

    // Opens the picker only when every requested permission was granted
    private val permReqLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val granted = permissions.entries.all { it.value }
            // A denied permission leaves the picker closed and shows no message.
            if (granted) {
                uploadPic()
            }
        }

    /**
     * Before Android 13, CAMERA and READ_EXTERNAL_STORAGE must both be granted, either already or
     * through the request dialog, before uploadPic runs.
     */
    private fun onNormalPernissionCall() {
        val REQUIRED_PERMISSION_LIST = arrayOf(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (hasPermissions(REQUIRED_PERMISSION_LIST)) {
            // Permission is already granted, proceed with your operation here
            uploadPic()
        } else {
            permReqLauncher.launch(REQUIRED_PERMISSION_LIST)
        }
    }

    /**
     * Android 13 and later: the same flow, but with READ_MEDIA_IMAGES in place of storage access.
     */
    private fun onTiramishuPermissionCall() {
        val REQUIRED_PERMISSION_LIST = arrayOf(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_MEDIA_IMAGES
        )
        if (hasPermissions(REQUIRED_PERMISSION_LIST)) {
            // Permission is already granted, proceed with your operation here
            uploadPic()
        } else {
            permReqLauncher.launch(REQUIRED_PERMISSION_LIST)
        }

    }

    /**
     * True only when every listed permission is already granted; an empty array gives true.
     */
    private fun hasPermissions(permissions: Array<String>): Boolean {
        return permissions.all {
            ActivityCompat.checkSelfPermission(
                this,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Grid callback that removes the image at position from the selected layer's list, then
     * rebinds the grid to that same list and redraws the bar. An out-of-range position is caught
     * and logged, and the list stays unchanged. Removing the first image (position 0) also returns
     * to the preview and rebuilds the composite, because each layer's first image is what the
     * composite draws.
     */
    override fun deleteElement(position: Int) {
        isSave = false
        Log.d(TAG, "deleteElement: $position")
        previewEnable = false
        binding?.resetConst?.visibility = View.VISIBLE

        try {
            val temDataList = arrayListOf<String>()

            // Acts on globalPosition, not on an argument, so the grid must be showing that layer.
            val layer_Data: ArrayList<String> = detailList[globalPosition].layer_Data!!
            layer_Data.removeAt(position)

            val adapter = LayerImageAdapter(
                this,
                layer_Data,
                this,
                2
            )

            binding?.gridLayout?.adapter = adapter

            nftBottomLayerAdapter?.notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "deleteElement: ${e.localizedMessage}")
        }

        if (position == 0) {
            nftBottomLayerAdapter?.globalPosition = 0
            nftBottomLayerAdapter?.notifyDataSetChanged()
            globalPosition = 0;
            previewEnable = true
            onClick(0, "preview")
            updatePreview()
        }
    }

    /**
     * Rebuilds the composite from scratch. It recomputes arrayListImgTest, strips "add" from every
     * layer that is neither preview nor add, and collects each layer's first image into listPath
     * in bar order. With no images it centres a 200dp placeholder and puts the placeholder bitmap
     * back into entry 0; otherwise it makes a fresh white 400x400 canvas and starts
     * updateLayerOnPreview at index 0. An empty detailList does nothing.
     */
    private fun updatePreview() {

        // listPath is cleared and refilled here, which replaces whatever a caller assigned to it.
        listPath.clear()
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        // This size test runs before "add" is stripped below, so a "new_layer" holding only "add"
        // has size 1 and is left out.
        arrayListImgTest = arrayListOf()
        detailList.forEachIndexed { index, nftLayer ->
            if (index > 0) {
                if (nftLayer.layer_type == "new_layer") {
                    if ((nftLayer.layer_Data?.size ?: 0) > 1) {
                        arrayListImgTest.add(nftLayer)
                    }
                } else {
                    if ((nftLayer.layer_Data?.size ?: 0) > 0) {
                        arrayListImgTest.add(nftLayer)
                    }
                }
            }
        }
        for (i in 0 until detailList.size) {
            if (detailList[i].layer_type != "preview") {
                if (detailList[i].layer_type != "add") {
                    if (detailList[i].layer_Data != null) {
                        // Removes one "add" entry; the grid puts it back when the layer is opened
                        // again.
                        if (detailList[i].layer_Data!!.contains("add")) detailList[i].layer_Data!!.remove(
                            "add"
                        )
                        if (detailList[i].layer_Data!!.size >= 1) {

                            listPath?.add(detailList[i].layer_Data!![0])
                        }
                    }
                }
            }

            // Last pass of the loop: listPath now holds one image per filled layer, so the choice
            // between placeholder and drawing is made here.
            if (i == detailList.size - 1) {
                if (listPath.isEmpty()) {
                    binding?.previewImage?.visibility = View.VISIBLE
                    if (arrayListImgTest.size < 1) {
                        binding?.right?.visibility = View.GONE
                        binding?.waterMarkImage?.visibility = View.GONE
                        binding?.shuffleConst?.visibility = View.GONE
                    } else {
                        binding?.right?.visibility = View.VISIBLE
                        binding?.waterMarkImage?.bringToFront()
                        binding?.waterMarkImage?.visibility = View.VISIBLE
                        binding?.shuffleConst?.visibility = View.VISIBLE
                    }
                    centreInParent();
                    // return leaves updatePreview when the preview view is missing, before entry 0
                    // receives its placeholder.
                    Glide.with(this).load(R.drawable.ic_image_place).priority(Priority.IMMEDIATE)
                        .timeout(6000).into(binding?.previewImage ?: return)

                    val bitmapNew = BitmapUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_place)

                    detailList[0].bitmap = bitmapNew

                    nftBottomLayerAdapter?.notifyItemChanged(0)
                } else {
                    val param = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )

                    // A 10-pixel margin on every side of the full-size preview replaces the
                    // centred 200dp layout that the placeholder uses.
                    param.setMargins(10, 10, 10, 10)

                    binding?.previewImage?.layoutParams = param

                    // A new bitmap is made for each rebuild, so layers from an earlier composite
                    // do not carry over; white shows wherever no layer covers the canvas.
                    tempBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
                    tempBitmap.eraseColor(Color.WHITE)
                    tempCanvas = Canvas(tempBitmap);
                    updatePreviewItemCount = 0;
                    updateLayerOnPreview(listPath, updatePreviewItemCount);
                }
            }
        }

    }
    /**
     * First image URL of each filled layer, in bar order; updateLayerOnPreview draws them in this
     * order, so later entries paint over earlier ones.
     */
    var listPath: ArrayList<String> = arrayListOf()

    /**
     * Sizes the preview view to 200x200 dp and centres it in its parent, for the empty
     * placeholder.
     */
    private fun centreInParent() {
        val param = RelativeLayout.LayoutParams(
            SizeUtils.dpToPx(this, 200f),
            SizeUtils.dpToPx(
                this,
                200f
            )
        );
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        binding?.previewImage?.layoutParams = param
    }

    /**
     * Draws listPath onto tempCanvas one entry at a time. It loads the entry at the given index
     * with Glide, draws it, and only then requests the next index from inside the ready callback,
     * so images are drawn strictly in list order. After each draw it posts a refresh of the
     * preview and of bar entry 0. listPath must not be empty, because index 0 is read directly. No
     * failure callback is overridden, so a failed load ends the chain with the layers drawn so
     * far.
     */
    fun updateLayerOnPreview(listPath: ArrayList<String>, updatePreviewItemCount: Int) {
        Log.d(TAG, "updateLayerOnPreview: $updatePreviewItemCount")
        Glide.with(this).asBitmap().load(listPath[updatePreviewItemCount])
            .priority(Priority.IMMEDIATE).timeout(6000)

            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Scaled against the canvas size before drawing; each result is also added to
                    // previewBitmapList.
                    val scaledBitmap =
                        BitmapUtils.getUrlScaledBitmap(this@NFTDetailActivity, resource, tempBitmap.width, tempBitmap.height)
                    previewBitmapList.add(scaledBitmap)

                    val paint = Paint()
                    paint.isAntiAlias = true
                    paint.isFilterBitmap = true
                    paint.isDither = true

                    val targetRect = Rect(
                        scaledBitmap.width / 2, scaledBitmap.height / 2,
                        scaledBitmap.width, scaledBitmap.height
                    )
                    // Centred horizontally and aligned to the top. Example: a 400-wide canvas and
                    // a 300-wide image give x = (400 - 300) / 2 = 50 and y = 0; integer division
                    // drops the half pixel when the difference is odd.
                    tempCanvas.drawBitmap(
                        scaledBitmap,
                        ((tempBitmap.width - scaledBitmap.width) / 2).toFloat(),
                        0f,
                        paint
                    );
                    // Handler() binds to the calling thread's looper, and Glide delivers
                    // onResourceReady on the main thread, so this refresh runs there after the
                    // current callback and shows each partial composite as it grows.
                    Handler().post {
                        binding?.previewImage?.setImageBitmap(tempBitmap)
                        detailList.getOrNull(0)?.bitmap = tempBitmap
                        arrayListImgTest = arrayListOf()
                        detailList.forEachIndexed { index, nftLayer ->
                            if (index > 0) {
                                if (nftLayer.layer_type == "new_layer") {
                                    if ((nftLayer.layer_Data?.size ?: 0) > 1) {
                                        arrayListImgTest?.add(nftLayer)
                                    }
                                } else {
                                    if ((nftLayer.layer_Data?.size ?: 0) > 0) {
                                        arrayListImgTest?.add(nftLayer)
                                    }
                                }

                            }
                        }

                        nftBottomLayerAdapter?.onPreviewShuffle("canvasEdit", arrayListOf())
                        nftBottomLayerAdapter?.notifyItemChanged(0)
                    }


                    // Last index: the chain finishes here instead of recursing. Example: with
                    // three paths, indexes 0 and 1 recurse and index 2 ends the chain.
                    if (updatePreviewItemCount == listPath.size - 1) {
                        Log.d(
                            TAG,
                            "updateLayerOnPreview: $updatePreviewItemCount${listPath.size}"
                        )
                        runOnUiThread {
                            // The preview is revealed only if the user is still on it, so a layer
                            // grid opened in the meantime stays in front.
                            if (previewEnable && globalPosition == 0) {
                                binding?.previewImage?.visibility = View.VISIBLE
                                binding?.waterMarkImage?.bringToFront()
                                binding?.waterMarkImage?.visibility = View.VISIBLE
                            }
                            Log.d(TAG, "updateLayerOnPreview: Success")
                            binding?.previewImage?.setImageBitmap(tempBitmap);
                            detailList.getOrNull(0)?.bitmap = tempBitmap
                            arrayListImgTest = arrayListOf()
                            detailList.forEachIndexed { index, nftLayer ->
                                if (index > 0) {
                                    if (nftLayer.layer_type == "new_layer") {
                                        if ((nftLayer.layer_Data?.size ?: 0) > 1) {
                                            arrayListImgTest?.add(nftLayer)
                                        }
                                    } else {
                                        if ((nftLayer.layer_Data?.size ?: 0) > 0) {
                                            arrayListImgTest?.add(nftLayer)
                                        }
                                    }

                                }
                            }
                            nftBottomLayerAdapter?.notifyItemChanged(0)
                        }

                    } else {
                        // The next index is requested from inside this callback, so one chain
                        // never has more than one load in flight.
                        val m = updatePreviewItemCount + 1
                        Log.d(TAG, "updateLayerOnPreview: m${m}")
                        updateLayerOnPreview(listPath, m);
                    }
                }

                // Required by CustomTarget; here it only logs.
                override fun onLoadCleared(placeholder: Drawable?) {
                    Log.d(TAG, "onLoadCleared: ")
                }

            })
    }

    /**
     * Asks for confirmation, then removes the layer at position, returns the bar and the screen to
     * the preview, and rebuilds the composite. Any exception in that sequence, an invalid position
     * for example, is swallowed.
     */
    override fun deleteLayer(position: Int) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.label_alert))
            .setMessage("Do you want to delete this layer?")
            .setNegativeButton("No", null)
            .setPositiveButton("Yes") { p0, p1 ->
                p0?.dismiss()
                try {
                    binding?.resetConst?.visibility = View.VISIBLE

                    isSave = false
                    // The bar shows the removal after notifyDataSetChanged, because it holds this
                    // same list.
                    detailList.removeAt(position)
                    nftBottomLayerAdapter?.globalPosition = 0
                    nftBottomLayerAdapter?.notifyDataSetChanged()
                    globalPosition = 0
                    previewEnable = true
                    onClick(0, "preview")
                    onPreviewEnable = false
                    updatePreview()
                } catch (e: Exception) {

                }
            }
            .create()
            .show()
    }

    /**
     * Opens the system picker for one or more images; the result reaches onActivityResult with
     * RESULT_LOAD_IMAGE. The 5-image limit is only announced here and is enforced in
     * allowMultipleSave. Setting type to 0 stops onResume from jumping back to the preview after
     * the picker closes.
     */
    private fun uploadPic() {

        try {
            Toast.makeText(this, "Allows only 5 images to upload", Toast.LENGTH_LONG).show()
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            startActivityForResult(intent, RESULT_LOAD_IMAGE)
        } catch (e: Exception) {

        }


        type = 0;

    }

    private val RESULT_LOAD_IMAGE: Int = 101

    /**
     * Only a successful pick from uploadPic that carries data is handled.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && null != data && requestCode == RESULT_LOAD_IMAGE) {
            Log.d(TAG, "onActivityResult: $data")
            allowMultipleSave(data)
        }

    }

    /**
     * A multi-select result arrives as clipData: more than 5 items only shows a toast; otherwise
     * each URI becomes a file path and callUploadRecursively uploads the files in order, starting
     * with the first. A single pick arrives as data and goes to savePath, and is skipped when no
     * path can be resolved.
     */
    private fun allowMultipleSave(data: Intent?) {
        data?.let { selectedImageUri ->

            if (selectedImageUri.clipData != null) {

                val localPath: ArrayList<String> = arrayListOf()
                val path: ArrayList<String> = arrayListOf()
                val savePath: ArrayList<String> = arrayListOf()
                // Example: picking 6 images rejects the whole selection, and nothing is uploaded.
                if (selectedImageUri.clipData?.itemCount!! > 5) {
                    Toast.makeText(this, "Allows only 5 images to upload", Toast.LENGTH_LONG).show()
                } else {
                    for (i in 0 until selectedImageUri.clipData?.itemCount!!) {
                        val cpath = selectedImageUri.clipData?.getItemAt(i)?.uri
                        Log.d(TAG, "allowMultipleSave: ${FileUtilsNFT.getPath(this, cpath)}")
                        val mcpath = FileUtilsNFT.getPath(this, cpath)!!

                        val mimeType = MimeTypeMap.getFileExtensionFromUrl(mcpath)

                        path?.add(mcpath)
                    }
                    val size = path.size
                    if (path.size > 5) {
                        Toast.makeText(this, "Allows only 5 images to upload", Toast.LENGTH_LONG)
                            .show()
                    } else {
                        mn = 0
                        // Uploads run one after another, and size tells the chain when the last
                        // one has finished.
                        callUploadRecursively(mn, path[mn], size, localPath, savePath, path)
                    }
                }

            } else if (selectedImageUri.data != null) {
                val cpath = selectedImageUri.data
                val mcpath = FileUtilsNFT.getPath(this, cpath)

                mcpath?.let { savePath(it) }
               }
        }
    }

    /**
     * Uploads the file at path to Firebase Storage, then fetches its download URL and records the
     * local path and URL. If that completes the batch of size files, it places all URLs in the
     * selected layer before its "add" tile, adds the local paths to local_data, clears the layer's
     * offsets and moves it out of "new_layer"; otherwise it recurses with the next index. A failed
     * upload or URL fetch ends the chain, and files uploaded before it are not added to the layer.
     * A missing file hides the dialog and shows a toast.
     */
    private fun callUploadRecursively(
        mn: Int,
        path: String,
        size: Int,
        localPath: ArrayList<String>,
        savePath: ArrayList<String>,
        path1: ArrayList<String>
    ) {

        var myPath: String? = null;
        val myFile = File(path)
        if (myFile.exists()) {
            myPath = path;
            showProgressUploadingDialog()

            val mStorageRef = FirebaseStorage.getInstance().reference
            // Objects go under {user id}/myNft{user id}/, named with the current time in
            // milliseconds and always ending in .jpg, whatever the file type.
            val Path = mStorageRef.child(
                Preferences.getData(
                    "PREF_USER_ID",
                    ""
                ) + "/myNft" + Preferences.getData(
                    "PREF_USER_ID",
                    ""
                ) + "/" + System.currentTimeMillis() + ".jpg"
            )

            val uploadTasks = Path.putStream(FileInputStream(File(myPath)))

            // continueWithTask runs whether or not the upload succeeded. On failure it hides the
            // dialog and shows an error here, and in either case the listener below receives the
            // result of the download URL request.
            val urlTasks = uploadTasks.continueWithTask { task ->
                if (!task.isSuccessful && task.exception != null) {
                    hideProgressDialog()
                    Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG)
                        .show()
                }
                Path.downloadUrl
            }.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val downloadUrl = task.result

                    Log.d(TAG, "savePath: ${downloadUrl}")
                    localPath?.add(path)
                    savePath?.add(downloadUrl.toString())
                    // Example: with three files, the first two completions recurse, and the third
                    // brings localPath to 3 and applies the whole batch.
                    if (size == localPath.size) {
                        hideProgressDialog()

                    val list: ArrayList<String>? =
                        detailList[globalPosition].layer_Data
                    val localList: ArrayList<String>? =
                        detailList[globalPosition].local_data
                    localList?.addAll(localPath)
                    // Keeps "add" as the last entry: remove it, append the new URLs, then append
                    // it again. Example: [a, add] plus [b, c] gives [a, b, c, add].
                    list?.remove("add")
                    list?.addAll(savePath)
                    list?.add("add")
                    // An empty type moves the layer out of "new_layer", so onClick shows its edit
                    // button and callForGenerate includes it.
                    detailList[globalPosition].layer_type = ""
                    detailList[globalPosition].layer_Data = list
                    detailList[globalPosition].local_data = localList
                    // Offsets and percentages are emptied, so callForSave and callForGenerate send
                    // no rarity for this layer until its offsets are set again.
                    detailList[globalPosition].layer_Offset = arrayListOf()
                    detailList[globalPosition].layer_Offset_Percentage = arrayListOf()
                    binding?.ivEdit?.visibility = View.VISIBLE


                        val adapter = LayerImageAdapter(
                            this,
                            detailList[globalPosition].layer_Data!!,
                            this,
                            2
                        )

                        binding?.gridLayout?.adapter = adapter
                    // An upload started from position 0 returns to the preview once the batch is
                    // done.
                    if (layerPostion == 0) {
                        nftBottomLayerAdapter?.globalPosition = 0
                        globalPosition = 0;
                        previewEnable = true
                        updatePreview()
                        onClick(0, "preview")
                    }
                     nftBottomLayerAdapter?.notifyDataSetChanged()
                    } else {
                        // Recurses with the next index; path1 holds every resolved path, so while
                        // localPath is still short of size, mn + 1 stays within it.
                        path1[mn + 1]?.let { it1 ->
                            callUploadRecursively(
                                mn + 1, it1, size, localPath, savePath, path1
                            )
                        }
                    }
                }
            }
        } else {
            hideProgressDialog()
            makeToast("File Not found")
        }
    }


    /**
     * Single-image counterpart of callUploadRecursively: it uploads one file, appends its URL
     * before the "add" tile of the selected layer and moves the layer out of "new_layer". Unlike
     * the batch path, it leaves local_data and the offsets as they are.
     */
    override fun savePath(path: String?) {
        showProgressDialog()
        Log.d(TAG, "savePath: ${path}")
        val mStorageRef = FirebaseStorage.getInstance().reference
        val Path = mStorageRef.child(
            Preferences.getData(
                "PREF_USER_ID",
                ""
            ) + "/myNft" + Preferences.getData(
                "PREF_USER_ID",
                ""
            ) + "/" + System.currentTimeMillis() + ".jpg"
        )

        // Opening the stream is the only guarded step; a file that cannot be found ends the call
        // here with a toast.
        val uploadTasks = try {
            Path.putStream(FileInputStream(File(path)))
        } catch (e: FileNotFoundException) {
            hideProgressDialog()
            makeToast("File Not found")
            return
        }

        val urlTasks = uploadTasks.continueWithTask { task ->
            if (!task.isSuccessful && task.exception != null) {
                hideProgressDialog()
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG)
                    .show()
            }
            Path.downloadUrl
        }.addOnCompleteListener { task ->
            hideProgressDialog()
            if (task.isSuccessful) {
                val downloadUrl = task.result

                Log.d(TAG, "savePath: ${downloadUrl}")
                val list: ArrayList<String>? = detailList[globalPosition].layer_Data
                list?.remove("add")
                list?.add(downloadUrl.toString())
                list?.add("add")
                detailList[globalPosition].layer_type = ""
                detailList[globalPosition].layer_Data = list

                val adapter =
                    LayerImageAdapter(
                        this,
                        detailList[globalPosition].layer_Data!!,
                        this, 2
                    )
                binding?.gridLayout?.adapter = adapter
                nftBottomLayerAdapter?.notifyDataSetChanged()
                // Back to the preview when the upload began from position 0; the composite is
                // rebuilt after the switch.
                if (layerPostion == 0) {
                    nftBottomLayerAdapter?.globalPosition = 0
                    globalPosition = 0;
                    previewEnable = true
                    onClick(
                        0,
                        "preview"
                    )
                    updatePreview()
                }
            }
        }
    }

    /**
     * Callback from the offset sheet: it stores the sheet's offsets and percentages on the layer
     * at the given index, whose parameter shadows the field of the same name, and dismisses the
     * sheet.
     */
    override fun saveLaterOff(
        offsetList: ArrayList<String>,
        globalPosition: Int,
        localData: ArrayList<String>,
        layer_Offset_Percentage: ArrayList<Double>,
    ) {

        isSave = false
        // layerSheetFragment must have been set by the edit button, or this lateinit access
        // throws.
        layerSheetFragment.dismissAllowingStateLoss()
        detailList[globalPosition].layer_Offset = offsetList
        detailList[globalPosition].layer_Offset_Percentage = layer_Offset_Percentage
    }

    /**
     * Puts the placeholder into the preview slot, selects the preview and repaints the composite
     * in the current list order, so a changed order changes which layer is drawn on top.
     */
    override fun changePosition(
        offsetList: ArrayList<String>?,
        fromPosition: Int,
        toPosition: Int,
    ) {
        isSave = false
        val bitmap = BitmapUtils.getBitmapFromVectorDrawable(this, R.drawable.ic_place)

        detailList.getOrNull(0)?.bitmap = bitmap
        nftBottomLayerAdapter?.globalPosition = 0
        onLayerClick(0, "preview")
        arrayListImgTest = arrayListOf()
        detailList.forEachIndexed { index, nftLayer ->
            if (index > 0) {
                if (nftLayer.layer_type == "new_layer") {
                    if ((nftLayer.layer_Data?.size ?: 0) > 1) {
                        arrayListImgTest.add(nftLayer)
                    }
                } else {
                    if ((nftLayer.layer_Data?.size ?: 0) > 0) {
                        arrayListImgTest.add(nftLayer)
                    }
                }

            }
        }
        binding?.resetConst?.visibility = View.VISIBLE
        updatePreview()
        nftBottomLayerAdapter?.globalPosition = 0
        nftBottomLayerAdapter?.notifyDataSetChanged()
    }

    /**
     * Dispatches, by view id, the taps on the toolbar and header views registered in
     * initController.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            // Opens the offset sheet for the selected layer, passing its images without the "add"
            // tile. The layer's local_data, layer_Offset and layer_Offset_Percentage must all be
            // non-null.
            R.id.ivEdit -> {
                val list = arrayListOf<String>()
                val lastList = detailList[globalPosition].layer_Data!!
                val localList = detailList[globalPosition].local_data!!
                val layer_offset: ArrayList<String> =
                    detailList[globalPosition].layer_Offset!!
                list.addAll(lastList)
                list.remove("add")
                localList.addAll(lastList)
                layerSheetFragment = LayoutPolarityOffset(this,
                    list,
                    1,
                    this,
                    globalPosition,
                    localList,
                    detailList[globalPosition].layer_Offset_Percentage!!,
                    layer_offset
                )
                layerSheetFragment.show(supportFragmentManager, layerSheetFragment.tag)
            }
            // Renames the selected layer, using the same dialog and checks as layerAdd. The check
            // includes the layer's own current name, so saving it unchanged, or with only its
            // letter case changed, is rejected.
            R.id.ivEditLabelName -> {
                val labelName = detailList[globalPosition].layer_Name
                val dialog = Dialog(this)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setContentView(R.layout.dialog_layer_add)
                dialog.setCancelable(true)
                val btnSave: Button = dialog.findViewById(R.id.add_layer)
                val labelAdd: TextView = dialog.findViewById(R.id.label_add)
                val btnCancel: EditText = dialog.findViewById(R.id.input_layer)
                btnCancel.filters = arrayOf(
                    filter,
                    emoji_filter,
                    InputFilter.LengthFilter(13)
                )
                btnCancel.setText(labelName)
                btnCancel.addTextChangedListener(OnClickTextWatcher(btnCancel))
                btnSave.text = getString(R.string.rename_layer)
                labelAdd.text = getString(R.string.rename_layer_name)
                btnSave.setOnClickListener {
                    val temList: ArrayList<String> = arrayListOf()
                    for (i in 0 until detailList.size) {
                        if (detailList[i].layer_type != "preview") {
                            if (detailList[i].layer_type != "add") {
                                temList.add(detailList[i].layer_Name!!.lowercase(Locale.ROOT))
                            }
                        }
                    }
                    if (btnCancel.text.toString().isEmpty()) {
                        dialog.show()
                        Toast.makeText(this, "Please enter layer name", Toast.LENGTH_LONG).show()
                    } else if (temList.contains(btnCancel.text.toString()
                            .lowercase(Locale.ROOT))
                    ) {
                        dialog.show()
                        Toast.makeText(this, "Layer Already exists", Toast.LENGTH_LONG).show()
                    } else {
                        dialog.dismiss()
                        Log.d(TAG, ": ${detailList.size}")

                        detailList[globalPosition].layer_Name = btnCancel.text.toString()
                        nftBottomLayerAdapter?.notifyItemChanged(globalPosition)
                        // Reopens the layer's grid so that the title shows the new name.
                        onClick(globalPosition, "")

                    }
                }
                dialog.show()
            }
            // Opens the same add-layer dialog; the new layer goes at the end of the list.
            R.id.add_const -> {
                layerAdd(0)
            }
            // After confirmation, restores the layers received at start. detailList gets the
            // original objects back, and each one's images, name, offsets and percentages are
            // copied from the snapshot; the snapshot holds empty offsets, so offsets end up
            // cleared. Layers added since then are dropped. Reassigning the adapter makes the bar
            // rebuild.
            R.id.reset_const -> {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.label_alert))
                    .setMessage(getString(R.string.discard_changes))
                    .setNegativeButton("No", null)
                    .setPositiveButton("Yes") { p0, p1 ->

                        detailList.clear()
                        detailList.addAll(newTemList)
                        binding?.resetConst?.visibility = View.GONE
                        // Indexes line up, because detailList now holds exactly the snapshot's
                        // layers, in the same order.
                        for (i in 0 until newTemLayerList?.size!!) {
                            detailList[i].layer_Data?.clear()
                            detailList[i].layer_Offset?.clear()
                            detailList[i].layer_Offset_Percentage?.clear()
                            detailList[i].layer_Data?.addAll(newTemLayerList!![i].layer_Data!!)
                            detailList[i].layer_Offset?.addAll(newTemLayerList!![i].layer_Offset!!)
                            detailList[i].layer_Name = newTemLayerList!![i].layer_Name!!
                            detailList[i].layer_Offset_Percentage?.addAll(newTemLayerList!![i].layer_Offset_Percentage!!)
                        }
                        nftBottomLayerAdapter?.globalPosition = 0
                        onPreviewEnable = false
                        binding?.gridLayoutBottom?.adapter = nftBottomLayerAdapter
                        onClick(0, "preview")
                        updatePreview()
                    }
                    .create()
                    .show()
            }
            R.id.ivLogoHeader2 -> {
                onBackGoes()
            }
            // Shows a random combination: for each layer with images it picks one entry and stacks
            // it over a watermark in previewImgRel, hiding the composite and disabling the shuffle
            // button until the timers fire.
            R.id.shuffle -> {
                binding?.previewImgRel?.removeAllViews()
                binding?.progressBarFrame?.bringToFront();
                binding?.previewImgRel?.visibility = View.VISIBLE
                binding?.previewImage?.visibility = View.GONE
                binding?.waterMarkImage?.visibility = View.GONE
                binding?.shuffle?.isEnabled = false
                onPreviewEnable = true
                // The picked URL of each layer, in layer order; an entry is "" when a pick has no
                // URL.
                val listImg: ArrayList<String> = arrayListOf()
                arrayListImgTest.forEachIndexed { index, nftLayer ->
                    val rl = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                    val layer: RelativeLayout
                    val img: ImageView
                    val imgWatermark: ImageView
                    layer = RelativeLayout(this)
                    val rlRel = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                    img = ImageView(this)
                    imgWatermark = ImageView(this)
                    imgWatermark.setImageResource(R.drawable.watermark)
                    layer.layoutParams = rl
                    img.layoutParams = rlRel
                    img.bringToFront()
                    imgWatermark.bringToFront()
                    layer.addView(imgWatermark)
                    layer.addView(img);
                    // The index is drawn from [0, size); only a pick of the "add" tile (the last
                    // entry of a layer shown in the grid) steps back to the image before it.
                    var number = (Math.random() * nftLayer.layer_Data?.size!!).toInt()
                    Log.e(" random", " number issss $number");
                    // Example: with [a, b, add], a random value of 0.9 gives 0.9 * 3 = 2, which is
                    // "add", so index 1 is used and b shows.
                    if (nftLayer.layer_Data?.getOrNull(number) == "add")
                        number = (number - 1);

                    val imgUrl = nftLayer.layer_Data?.getOrNull(number)
                    Log.e(" imageUrl", " issss $imgUrl");

                    // If the progress bar view is missing, this layer is skipped entirely.
                    Glide.with(this).load(R.drawable.loading_gif)
                        .into(binding?.progressBar ?: return@forEachIndexed)
                    listImg?.add(nftLayer.layer_Data?.getOrNull(number) ?: "")

                    Picasso.get().load(nftLayer.layer_Data?.getOrNull(number))
                        .into(img);
                    binding?.previewImgRel?.addView(layer)
                    binding?.progressBarFrame?.visibility = View.VISIBLE
                    // Each shuffled layer schedules its own timer. After 6 seconds each removes
                    // its layer, and only the last layer's timer rebuilds the preview.
                    val isLastLayer = index == arrayListImgTest.size - 1
                    val timer = Timer()
                    timer.schedule(object : TimerTask() {
                        // Runs on the UI thread, as the views it touches require.
                        override fun run() = runOnUiThread {
                            binding?.previewImgRel?.removeView(layer)
                            binding?.previewImage?.visibility = View.VISIBLE
                            binding?.waterMarkImage?.visibility = View.VISIBLE
                            binding?.shuffle?.isEnabled = true
                            binding?.progressBarFrame?.visibility = View.GONE
                            if (isLastLayer) {
                                listPath = listImg
                                updatePreview()
                                onClick(0, "preview")
                                nftBottomLayerAdapter?.globalPosition = 0
                                nftBottomLayerAdapter?.notifyDataSetChanged()
                            }
                        }
                    }, (1000 * 6).toLong())
                }
            }
            // Saving needs a logged-in user; otherwise the OTP screen opens with "pos" set to
            // "NFT".
            R.id.ivSave -> {
                val isLogin = Preferences.getData("PREF_IS_LOGIN", false)
                if (!isLogin!!) {
                    makeToast(resources.getString(R.string.login_generate_nft))
                    val b = Bundle()
                    b.putString("pos", "NFT")
                    startNextActivity(b, GenerateOTPActivity::class.java)
                } else {
                    isGenerate = false
                    callForSave()
                }
            }
            // Generation needs a login and then a user type of exactly "paid" or "trial"
            // (case-sensitive), which sets isGenerate and saves. "free" or an empty type opens the
            // purchase sheet instead, whose callback asks the view model to re-check the user
            // type; any other type does nothing.
            R.id.lay_generate -> {
                val isPaid = Preferences.getData("PREF_IS_LOGIN", false)
                if (!isPaid!!) {
                    makeToast(resources.getString(R.string.login_generate_nft));
                    val b = Bundle()
                    b.putString("pos", "NFT")
                    startNextActivity(b, GenerateOTPActivity::class.java)
                } else {

                    if (Preferences.getData("PREF_USER_TYPE", "")
                            .equals("paid", false)
                        || Preferences.getData(
                            "PREF_USER_TYPE",
                            ""
                        ).equals("trial", false)
                    ) {
                        isGenerate = true
                        callForSave()
                    } else if (Preferences.getData("PREF_USER_TYPE", "")
                            .equals("free", false)
                        || Preferences.getData(
                            "PREF_USER_TYPE",
                            ""
                        ).equals("", false)
                    ) {
                        val paymentInAppPurchaseBottomSheetDialog =
                            PaymentInAppPurchaseBottomSheetDialogNew(object : HomeScreenCalling {
                                override fun callSeeAll(catId: String) {
                                    viewModelNft?.checkUserType()
                                }
                            }, "free")
                        paymentInAppPurchaseBottomSheetDialog.show(
                            supportFragmentManager,
                            paymentInAppPurchaseBottomSheetDialog.tag
                        )
                    }
                }
            }

        }
    }

    /**
     * Validates the layers and starts GenerateNFT with the project packed into a map. Exactly two
     * entries, or any real layer left without images once "add" is removed, stops with a toast.
     * Layers still typed "new_layer" are left out of the order, the data and the rarity. Removing
     * "add" here changes detailList's layers too, since the objects are shared. Any exception is
     * caught and logged, and then nothing starts.
     */
    internal fun callForGenerate() {

        tempDetailList.clear()
        tempDetailList.addAll(detailList)

        try {
            // Two entries is the size treated as holding no layers to combine.
            if (tempDetailList.size == 2) {
                makeToast(resources.getString(R.string.you_need_more_layers_or_elements_to_nft_collection_to_1_artworks))
            } else {
                for (i in 0 until tempDetailList.size) {
                    if (tempDetailList[i].layer_type != "preview") {
                        if (tempDetailList[i].layer_type != "add") {
                            if (tempDetailList[i].layer_Data == null) {
                                makeToast(resources.getString(R.string.you_need_more_layers_or_elements_to_nft_collection_to_1_artworks))
                                return
                            }
                            tempDetailList[i].layer_Data!!.remove("add")
                            if (tempDetailList?.get(i)?.layer_Data!!.isEmpty()) {
                                makeToast(resources.getString(R.string.you_need_more_layers_or_elements_to_nft_collection_to_1_artworks))
                                return
                            }


                        }
                    }
                }

                val finalList = HashMap<String, Any>()
                finalList["emailId"] = Preferences.getData("PREF_EMAIL", "") ?: ""
                finalList["userId"] = Preferences.getData("PREF_USER_ID", "") ?: ""
                val layerOrder: ArrayList<String> = arrayListOf()
                for (item in tempDetailList)
                    if (item.layer_type != "add" && item.layer_type != "new_layer" && item.layer_type != "preview")
                        layerOrder.add(item.layer_Name!!)
                finalList["layerOrder"] = layerOrder
                finalList["category"] = cat_name
                finalList["project_Id"] = projectName
                finalList["project_Name"] = tag
                finalList["collectiondescription"] = ""
                finalList["collectiondna"] = ""
                finalList["collectionname"] = tag

                val layerDataList: ArrayList<HashMap<String, Any>> = arrayListOf()
                val layerRarity: ArrayList<HashMap<String, Any>> = arrayListOf()
                // Product of the image counts of the included layers, capped at 1000. Example: 3,
                // 4 and 5 images give 60; 10, 10 and 20 give 100 and then 2000, stored as 1000,
                // after which further layers no longer multiply.
                var noOfCombination = 1
                for (item in tempDetailList) {
                    if (item.layer_type != "add" && item.layer_type != "new_layer" && item.layer_type != "preview") {
                        val map = hashMapOf<String, Any>()
                        item.layer_Data?.remove("add")
                        map[item.layer_Name!!] = item.layer_Data!!

                        if (noOfCombination != 1000) {
                            noOfCombination *= item.layer_Data!!.size
                        }
                        if (noOfCombination >= 1000) {
                            noOfCombination = 1000
                        }

                        layerDataList.add(map)
                    }
                }
                finalList["layerData"] = layerDataList

                // Rarity: a layer with offsets sends them under its name, and any other layer
                // sends an empty string.
                for (item in tempDetailList) {
                    if (item.layer_type != "add" && item.layer_type != "new_layer" && item.layer_type != "preview") {
                        if (item.layer_Offset != null && item.layer_Offset!!.isNotEmpty()) {
                            layerPolarityTrigger = true
                            val map = hashMapOf<String, Any>()
                            item.layer_Offset!!.remove("add")
                            map[item.layer_Name!!] = item.layer_Offset!!
                            layerRarity.add(map)
                        } else {
                            val map = hashMapOf<String, Any>()
                            item.layer_Offset!!.remove("add")
                            map[item.layer_Name!!] = ""
                            layerRarity.add(map)
                        }
                    }
                }
                val layerRarityNone = Collections.emptyMap<String, Any>()
                val layerRarityPost: ArrayList<Map<String, Any>> = arrayListOf()
                // When no layer has had offsets, each included layer gets an empty map instead;
                // layerRarityNone is one shared immutable map used for all of them.
                if (!layerPolarityTrigger) {
                    for (item in tempDetailList)
                        if (item.layer_type != "add" && item.layer_type != "new_layer" && item.layer_type != "preview") {
                            layerRarityPost.add(layerRarityNone)
                        }
                    finalList["layerRarity"] = layerRarityPost

                } else {

                    finalList["layerRarity"] = layerRarity
                }
                Log.d(TAG, "noOfCombination: $noOfCombination")
                // Marks the trip to GenerateNFT so that onResume goes back to the preview on
                // return.
                type = 1;
                logs(this, this, FirebaseLogs.generateExistingAndroid)
                val intent = Intent(this, GenerateNFT::class.java)
                intent.putExtra("frmWhere", frm_where)
                intent.putExtra("project_type", project_type)
                intent.putExtra("data", finalList)
                // "cat_name" and "project_name" both carry projectName, the draft id, while "tag"
                // carries the display name.
                intent.putExtra("cat_name", projectName)
                intent.putExtra("project_name", projectName)
                intent.putExtra("noOfCombination", noOfCombination)
                intent.putExtra("thumbnail", saveImageUrl)
                intent.putExtra("tag", tag)
                startActivity(intent)
            }
        } catch (e: Exception) {
            Log.d(TAG, "initController: ${e.localizedMessage}")
        }
    }

    /**
     * Uploads the preview image, then writes the whole project as one JSON string to Firestore. It
     * scales entry 0's bitmap to the preview view's current size and uploads it as PNG bytes. Once
     * it has the download URL, it builds a record of project fields and the layer list, stores it
     * as chunk "0" under the draft document, and passes success to SaveDraftCallback. It returns
     * before uploading if the preview view is gone.
     */
    private fun callForSave() {


        if (isGenerate) showProgressDialog()
        else showProgressSavingDialog()

        val bitmap = detailList.getOrNull(0)?.bitmap
        // The on-screen size of the preview view decides the size of the saved image.
        val mDestinationWidth: Int = binding?.previewImage?.width ?: return
        val mDestinationHeight: Int = binding?.previewImage?.height ?: return
        val mProgressBitmap = BitmapUtils.getUrlScaledBitmap(
            this,
            bitmap,
            mDestinationWidth,
            mDestinationHeight
        )
        val bStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 has no effect.
        mProgressBitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream)
        val finalbyt = bStream.toByteArray()
        val mStorageRef = FirebaseStorage.getInstance().reference

        val Path = mStorageRef.child(
            Preferences.getData(
                "PREF_USER_ID",
                ""
            ) + "/myNft" + Preferences.getData(
                "PREF_USER_ID",
                ""
            ) + "/" + System.currentTimeMillis() + ".jpg"
        )
        val uploadTasks = Path.putBytes(finalbyt)

        val urlTasks = uploadTasks.continueWithTask { task ->
            if (!task.isSuccessful && task.exception != null) {
                hideProgressDialog()
                Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG)
                    .show()
            }
            Path.downloadUrl
        }.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val path = task.result
                Log.d(TAG, "savePath ivSave: ${path}")
                // Kept for callForGenerate, which sends it as the thumbnail.
                saveImageUrl = path.toString()
                // Top-level record: user, project id, image URL, update time in milliseconds and
                // fixed status and source fields; the claims and data objects are added further
                // down.
                var myPro: JSONObject = JSONObject()
                val timestamp = System.currentTimeMillis() //current time epoch
                myPro?.put("userId", Preferences.getData("PREF_USER_ID", ""))
                myPro?.put("myProject", "testingCanva")
                myPro?.put("projectId", projectName)
                myPro?.put("image", path)
                myPro?.put("updateDate", timestamp)
                myPro?.put("Status", "1")
                myPro?.put("Source", "NFT_Draft")
                myPro?.put("projectSize", "0")
                myPro?.put("Project_name", tag)
                val myProjectToProjResponsePro = JSONObject()
                myProjectToProjResponsePro.put("userId", Preferences.getData("PREF_USER_ID", ""))
                myProjectToProjResponsePro.put("category", projectName)
                myProjectToProjResponsePro.put("emailId", Preferences.getData("PREF_EMAIL", ""))
                val dataObj = JSONObject()
                dataObj.put("userId", Preferences.getData("PREF_USER_ID", ""))
                dataObj.put("category", projectName)
                dataObj.put("emailId", Preferences.getData("PREF_EMAIL", ""))
                dataObj.put("expectedRatio", "512X512")

                val response = JSONArray()
                var responseItem = JSONObject()
                // Every layer except the preview and add entries is stored, including the
                // "new_layer" ones that callForGenerate leaves out, and "add" is removed from the
                // shared lists along the way. Offsets go under "layer_Rarity", or an empty array
                // when a layer has none.
                detailList.forEachIndexed { index, nftLayer ->
                    if (nftLayer.layer_type != "add" && nftLayer.layer_type != "preview") {
                        responseItem = JSONObject()
                        val layerData = JSONArray()
                        if (nftLayer.layer_Data!!.contains("add")) nftLayer.layer_Data!!.remove("add")
                        for (i in 0 until nftLayer.layer_Data!!.size) {
                            layerData.put(nftLayer.layer_Data!!.getOrNull(i))
                        }
                        responseItem.put("layer_Data", layerData)
                        responseItem.put("layer_Name", nftLayer.layer_Name)
                        if (nftLayer.layer_Offset != null && nftLayer.layer_Offset?.isNotEmpty()!!)
                            responseItem.put("layer_Rarity", JSONArray(nftLayer.layer_Offset!!))
                        else
                            responseItem.put("layer_Rarity", JSONArray())
                        response.put(responseItem)
                    }
                }
                val projectDetailToStore = JSONObject()
                projectDetailToStore.put("layerData", response)
                projectDetailToStore.put(
                    "userId",
                    Preferences.getData("PREF_USER_ID", "")
                )
                projectDetailToStore.put(
                    "category",
                    projectName
                )
                projectDetailToStore.put("emailId", Preferences.getData("PREF_EMAIL", ""))
                projectDetailToStore.put("expectedRatio", "512X512")
                dataObj.put("data", projectDetailToStore)
                val keyCheckClaims = JSONObject()
                // These fixed claim values are stored with every draft.
                keyCheckClaims.put("key_check", "YOUR_KEY_CHECK")
                keyCheckClaims.put("iat", 1646753471)
                keyCheckClaims.put("exp", 1646753651)
                myPro.put("payload", keyCheckClaims)
                myPro.put("data", dataObj)

                var db = FirebaseFirestore.getInstance()
                val myPro1: HashMap<String, Any?> = HashMap<String, Any?>()
                // The whole record is stored as one string field, with idx 0 and s 1 beside it.
                myPro1["data"] = myPro.toString().replace("\n", "").replace("\r", "").trimStart();
                myPro1["idx"] = 0
                myPro1["s"] = 1

                // Path: userData/{user id}/testingCanva/{projectName}/chunked_data/0. set replaces
                // any earlier document at that path, so saving the same project again overwrites
                // its chunk.
                val hashMapRoot =
                    db.collection("userData").document(Preferences.getData("PREF_USER_ID", "") ?: "")
                        .collection("testingCanva")
                        .document(projectName)
                        .collection("chunked_data").document("0").set(myPro1)

                // SaveDraftCallback writes the draft's own document (which My Projects lists and
                // getLayerName checks), then SaveDraftSuccessCallback generates or closes.
                hashMapRoot.addOnSuccessListener(
                    SaveDraftCallback(this, timestamp, Ref.ObjectRef<FirebaseFirestore>().also { it.element = db })
                ).addOnFailureListener {
                    // A failed write hides the dialog and shows an error.
                    hideProgressDialog()
                    Toast.makeText(this, getString(R.string.error), Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
