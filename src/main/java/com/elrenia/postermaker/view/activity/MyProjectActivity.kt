/*
 * Shows the user's projects from ViewModelMyNft in a two-column staggered grid, split by Source
 * into drafts ("NFT_Draft") and generated items ("NFT"), with two tab buttons to switch between
 * them. initController wires the click listeners and LiveData observers, shows a progress view,
 * and starts a seven-second timeout that shows the empty message unless data arrives first.
 * getMyNft stores the full result in dataList and filters it into mainList, which is the list
 * bound to the adapter, and the tab clicks refilter from dataList. Tapping a draft loads its saved
 * data and opens NFTDetailActivity with a rebuilt layer list. Tapping any other item checks its
 * metadata and, on status "1", opens GeneratedActivity.
 */
package com.elrenia.postermaker.view.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.firebase.firestore.FirebaseFirestore
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityMynftsBinding
import com.elrenia.postermaker.listener.MyProjectListner
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.util.FirebaseAnalyticsLogs
import com.elrenia.postermaker.view.adapter.MyProjectAdapter
import com.elrenia.postermaker.view.model.MyNft
import com.elrenia.postermaker.view.model.MyNftGeneratedModel
import com.elrenia.postermaker.view.model.MyNftSaved
import com.elrenia.postermaker.view.model.NFTLayer
import com.elrenia.postermaker.view.viewmodel.ViewModelMyNft

import java.io.Serializable

/**
 * Serves as its own click listener and as the adapter's MyProjectListner, so onClick and
 * onProjectClick receive every tap.
 */
class MyProjectActivity : AppBaseActivity(), View.OnClickListener, MyProjectListner {
    private var binding: ActivityMynftsBinding? = null
    var viewModelMyNft: ViewModelMyNft? = null
    lateinit var adapter: MyProjectAdapter
    var strData: StringBuilder = StringBuilder()
    lateinit var TAG: String
    /**
     * Full list from the last getMyNft delivery; it is never shown directly, only filtered into
     * mainList.
     */
    lateinit var dataList: ArrayList<MyNft>
    /**
     * The list instance handed to MyProjectAdapter; it is cleared and refilled in place rather
     * than replaced, so notifyDataSetChanged is enough to refresh the grid.
     */
    lateinit var mainList: ArrayList<MyNft>
    private lateinit var handler: Handler
    /**
     * Index into mainList of the last tapped item, read later by statusMetaData when the metadata
     * check answers.
     */
    var globalPosition = 0
    var db: FirebaseFirestore? = null
    lateinit var layerList: ArrayList<NFTLayer>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMynftsBinding.inflate(LayoutInflater.from(this))
        setContentView(binding?.root)
        initController()
    }

    /**
     * Runs during construction, before onCreate, so TAG, both lists and the main-thread handler
     * exist before the adapter or any observer touches them.
     */
    init {
        TAG = "MyProjectActivity"
        dataList = ArrayList()
        mainList = ArrayList()
        handler = Handler(Looper.getMainLooper())
    }


    override fun initController() {
        FirebaseAnalyticsLogs.logs(this, "Android_my_project")
        binding?.btnSavedProject?.let {
            this.setDebounceClickListener(
                it, this
            )
        }
        binding?.btnGeneratedProject?.let {
            this.setDebounceClickListener(
                it, this
            )
        }
        // Observers use this activity as their lifecycle owner, so they fire only while it is at
        // least started and are removed when it is destroyed.
        viewModelMyNft = ViewModelProviders.of(this).get(ViewModelMyNft::class.java)
        viewModelMyNft?.getMyNFT?.observe(this, getMyNft)
        viewModelMyNft?.failure?.observe(this, onFailure)
        viewModelMyNft?.getToken?.observe(this, onToken)
        viewModelMyNft?.getMySavedNft?.observe(this, getMySavedNft)
        viewModelMyNft?.statusMetaData?.observe(this, statusMetaData)
        viewModelMyNft?.getMyNftGeneratedObserve()?.observe(this, getMyNftGenerated)
        binding?.myListing.let {
            it?.layoutManager = StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
        }
        binding?.ivBack?.let {
            this.setDebounceClickListener(
                it, this
            )
        }
        // The adapter starts with the still-empty mainList and sees later refills through the same
        // reference.
        adapter = MyProjectAdapter(this, mainList, this)
        binding?.myListing?.adapter = adapter
        binding?.linearMessage?.visibility = View.GONE
        binding?.progress?.visibility = View.VISIBLE
        binding?.linearlisting?.visibility = View.GONE
        // Show the empty message if no project list arrives in time
        handler.postDelayed({
            // Runs on the main looper after 7000 ms; getMyNft and getMySavedNft cancel it with
            // removeCallbacksAndMessages(null), and a later list delivery still replaces this
            // message.
            binding?.linearMessage?.visibility = View.VISIBLE
            binding?.progress?.visibility = View.GONE
            binding?.linearlisting?.visibility = View.GONE
        }, 7000)
    }

    /**
     * Saves each delivered token under PREF_ACCESS_TOKEN, then observes the list and failure
     * streams again.
     */
    var onToken: Observer<String> = Observer {
        Preferences.saveData("PREF_ACCESS_TOKEN", it)
        viewModelMyNft?.getMyNFT?.observe(this, getMyNft)
        viewModelMyNft?.failure?.observe(this, onFailure)
    }
    /**
     * Any delivery, even an empty list, cancels the timeout and shows the listing without the
     * empty message; mainList is refilled with drafts only, whichever tab was last selected.
     */
    var getMyNft: Observer<ArrayList<MyNft>> = Observer {
        Log.d(TAG, ": " + dataList.size)
        handler.removeCallbacksAndMessages(null)
        binding?.linearMessage?.visibility = View.GONE
        binding?.progress?.visibility = View.GONE
        binding?.linearlisting?.visibility = View.VISIBLE
        binding?.myListing?.visibility = View.VISIBLE
        // Incoming items replace dataList, and mainList is then rebuilt from every draft in it.
        dataList.clear()
        dataList.addAll(it)
        mainList.clear()
        // For sources [NFT_Draft, NFT, NFT_Draft], mainList gets items 0 and 2 in their original
        // order.
        for (i in 0 until dataList.size) {
            if (dataList.getOrNull(i)?.Source == "NFT_Draft") {
                mainList.add(dataList.getOrNull(i) ?: MyNft())
            }
        }
        adapter.notifyDataSetChanged()
    }
    /**
     * Rebuilds the draft's layers as NFTLayer objects for NFTDetailActivity. A null dataDraft,
     * data2 or layerData makes the !! on sizeOfLayer throw, and the catch then shows the same
     * toast as onFailure.
     */
    var getMySavedNft: Observer<MyNftSaved> = Observer {
        try {
            Log.d(TAG, ": " + it?.projectId)
            layerList = ArrayList()
            val sizeOfLayer = it?.dataDraft?.data2?.layerData?.size!!
            // Reassigned on each pass with the same draft category, so after the loop it holds
            // that category, or stays empty when there are no layers.
            var cName = ""
            for (i in 0 until sizeOfLayer) {
                val layerModel: NFTLayer = NFTLayer()
                layerModel.layer_Name = it.dataDraft?.data2?.layerData?.getOrNull(i)?.layer_Name
                // Saved layers get an empty type, while the inserted preview layer gets "preview".
                layerModel.layer_type = ""
                val layerData: ArrayList<String> = ArrayList()
                layerData.addAll(
                    it.dataDraft?.data2?.layerData?.getOrNull(i)?.layerData ?: ArrayList<String>()
                )
                layerModel.layer_Data = layerData
                cName = it.dataDraft?.category ?: ""
                // Offsets are copied only when non-empty, and only into a list layer_Offset
                // already holds; if that is null, the ?. skips the copy.
                it.dataDraft?.data2?.layerData?.getOrNull(i)?.layer_Offset.let { offset ->
                    if (offset.isNullOrEmpty().not()) {
                        val layerOffset: ArrayList<String> = ArrayList()
                        layerOffset.addAll(
                            it.dataDraft?.data2?.layerData?.getOrNull(i)?.layer_Offset ?: ArrayList()
                        )
                        layerModel.layer_Offset?.addAll(layerOffset)
                    }
                }

                layerList.add(layerModel)
            }

            val layerModel2: NFTLayer = NFTLayer()
            layerModel2.layer_Name = "Preview"
            layerModel2.layer_type = "preview"

            val layerData2: ArrayList<String> = ArrayList()
            // A null image becomes an empty string, so the preview layer always has exactly one
            // entry.
            layerData2.add(it.image ?: "")
            layerModel2.layer_Data = layerData2
            // The preview goes to index 0, so a draft with two layers yields [Preview, layer 0,
            // layer 1], a size of 3.
            layerList.add(0, layerModel2)
            Log.d(TAG, ": " + layerList.size)
            handler.removeCallbacksAndMessages(null)
            hideProgressDialog()
            // cat_name and tag both carry the draft category, and project_name carries the
            // response's projectId.
            startActivity(Intent(this, NFTDetailActivity::class.java).apply {
                putExtra("cat_name", cName)
                putExtra("tag", cName)
                putExtra("data", layerList as Serializable)
                putExtra("isNew", false)
                putExtra("project_name", it?.projectId)
            })
        } catch (e: Exception) {
            hideProgressDialog()
            Toast.makeText(this, "Unable to load project", Toast.LENGTH_LONG).show()
        }
    }
    var getMyNftGenerated: Observer<ArrayList<MyNftGeneratedModel>> = Observer {
    }
    /**
     * Only the exact string "1" opens GeneratedActivity, with the item's id as cat_name and its
     * Project_name as tag, both taken from mainList at globalPosition; an out-of-range index gives
     * null extras.
     */
    var statusMetaData: Observer<String> = Observer {
        hideProgressDialog()
        if (it == "1") {
            val intent = Intent(this, GeneratedActivity::class.java)
            intent.putExtra("cat_name", mainList.getOrNull(globalPosition)?.id)
            intent.putExtra("tag", mainList.getOrNull(globalPosition)?.Project_name)
            startActivity(intent)
        } else {
            makeToast("Please wait, NFT is generating")
        }
    }
    /**
     * Only the value "fail" is handled; any other string leaves the progress dialog as it is.
     */
    var onFailure: Observer<String> = Observer {
        if (it == "fail") {
            hideProgressDialog()
            Toast.makeText(this, "Unable to load project", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A null view gives a null id, which matches no branch.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.iv_back -> {
                hideProgressDialog()
                finish()
            }
            // Highlights the saved tab and shows only drafts.
            R.id.btn_saved_project -> {
                binding?.btnSavedProject?.background =
                    ActivityCompat.getDrawable(this, R.drawable.rounded_left_blue)
                binding?.btnGeneratedProject?.background =
                    ActivityCompat.getDrawable(this, R.drawable.rounded_right_white)
                binding?.btnGeneratedProject?.setTextColor(Color.BLACK)
                binding?.btnSavedProject?.setTextColor(Color.WHITE)
                mainList.clear()
                for (i in 0 until dataList.size) {
                    if (dataList[i].Source == "NFT_Draft") {
                        mainList.add(dataList[i])
                    }
                }
                // The empty message appears whenever there are no drafts.
                if (mainList.isNullOrEmpty()) {
                    gone()
                } else {
                    visible()
                    adapter.notifyDataSetChanged()
                }
            }
            // Highlights the generated tab and keeps only Source "NFT"; for sources [NFT_Draft,
            // NFT, NFT_Draft], only item 1 remains.
            R.id.btn_generated_project -> {
                binding?.btnSavedProject?.background =
                    ActivityCompat.getDrawable(this, R.drawable.rounded_left_white)
                binding?.btnGeneratedProject?.background =
                    ActivityCompat.getDrawable(this, R.drawable.rounded_right_blue)
                binding?.btnSavedProject?.setTextColor(Color.BLACK)
                binding?.btnGeneratedProject?.setTextColor(Color.WHITE)
                mainList.clear()
                for (i in 0 until dataList.size) {
                    if (dataList.getOrNull(i)?.Source == "NFT") {
                        mainList.add(dataList.getOrNull(i) ?: MyNft())
                    }
                }
                // With no generated items, the message is shown and the grid hidden.
                if (mainList.isNullOrEmpty()) {
                    gone()
                } else {
                    visible()
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * These toggle myListing, while initController toggles linearlisting and getMyNft shows both.
     */
    private fun visible() {
        binding?.linearMessage?.visibility = View.GONE
        binding?.progress?.visibility = View.GONE
        binding?.myListing?.visibility = View.VISIBLE
    }

    /**
     * Shows the empty message and hides the grid, the reverse of visible.
     */
    private fun gone() {
        binding?.linearMessage?.visibility = View.VISIBLE
        binding?.progress?.visibility = View.GONE
        binding?.myListing?.visibility = View.GONE
    }

    /**
     * Drafts go to getMySavedData, answered through getMySavedNft, and all other items go to
     * metaDataExists, answered through statusMetaData. In both cases the progress dialog stays up
     * until an observer hides it. An out-of-range position sends an empty id.
     */
    override fun onProjectClick(position: Int) {
        globalPosition = position
        Log.d(
            TAG,
            "onProjectClick: " + mainList.getOrNull(position)?.Project_name + "   " + mainList.getOrNull(
                position
            )?.Source + "    " + mainList.getOrNull(position)?.Project_name
        )
        if (mainList.getOrNull(position)?.Source == "NFT_Draft") {
            Log.d(
                TAG,
                "onProjectClick: Source" + mainList.getOrNull(position)?.Source + "   " + mainList.getOrNull(
                    position
                )?.Project_name
            )
            showProgressDialog()
            viewModelMyNft?.getMySavedData(mainList.getOrNull(position)?.id ?: "")
        } else {
            showProgressDialog()
            viewModelMyNft?.metaDataExists(mainList.getOrNull(position)?.id ?: "")
            Log.d(TAG, "onProjectClick: " + mainList.getOrNull(position)?.id)
        }
    }
}
