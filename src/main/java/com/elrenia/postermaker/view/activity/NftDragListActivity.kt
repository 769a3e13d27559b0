/*
 * Shows the layer list passed in by the caller as a vertical list, then returns it as an activity
 * result with a preview entry added at the front and an add entry at the end. onCreate inflates
 * the binding and then runs initController, which reads the "preview_icon" and "data" extras and
 * picks the button label. The click handler later reads that label back to choose between the two
 * finishing methods. Pressing back or tapping the header icon asks for confirmation and then
 * finishes without setting a result.
 */
package com.elrenia.postermaker.view.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrenia.postermaker.R
import com.elrenia.postermaker.databinding.ActivityNftListDragBinding
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.view.adapter.NftDragListActivityAdapter
import com.elrenia.postermaker.view.model.NFTLayer
import java.util.ArrayList

class NftDragListActivity  : AppBaseActivity(), View.OnClickListener {
    /**
     * Null until onCreate inflates it, so every other access goes through safe calls.
     */
    private var binding: ActivityNftListDragBinding? = null
    var previewIcon  = ""
    /**
     * The adapter is given this same list object, and both finishing methods insert into it and
     * return it.
     */
    var detailList: ArrayList<NFTLayer> = ArrayList()
    /**
     * Only initialised when the incoming list is non-empty, so touching it after an empty start
     * throws UninitializedPropertyAccessException.
     */
    lateinit var adaper1: NftDragListActivityAdapter
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.ivLogoHeader2->{
                onBackGoes()
            }
            R.id.btn_apply->{
                // The action is chosen by the button's current text, which initController sets.
                // Either label literal must be changed here and there together.
                if (binding?.btnApply?.text.toString() == "Apply"){
                    applyDragDone()
                } else if (binding?.btnApply?.text.toString() == "Add Layer"){
                    addLayerDone()
                }
            }
        }
    }

    override fun initController() {
            // The !! makes the activity fail with a NullPointerException if the caller leaves out
            // either extra, and the cast assumes the extra is an ArrayList of NFTLayer.
            previewIcon =
                intent.getStringExtra("preview_icon")!!
            detailList =
                intent.getSerializableExtra("data")!! as ArrayList<NFTLayer>
        // With an empty list, no adapter or layout manager is attached and the button becomes "Add
        // Layer". Otherwise the list is shown and the button reads "Apply".
        if (detailList.isEmpty()){
            binding?.btnApply?.setText("Add Layer")
        } else{
            binding?.btnApply?.setText("Apply")
            val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            adaper1 = NftDragListActivityAdapter(this, detailList)
            binding?.listDrag?.layoutManager = mLayoutManager
            binding?.listDrag?.adapter = adaper1
        }
        binding?.ivLogoHeader2?.let { setDebounceClickListener(it, this) }

        binding?.btnApply?.let { setDebounceClickListener(it, this) }


    }

    /**
     * Sends the system back action through the same confirmation dialog as the header icon.
     */
    override fun onBackPressed() {
        onBackGoes()
    }

    private fun onBackGoes() {
        AlertDialog.Builder(this).apply {
            setTitle(getString(R.string.label_alert))
            setMessage(String.format("%s", getString(R.string.all_unsaved_changes_will_be_discarded)))
            setNegativeButton("No", null)
            // Only "Yes" finishes the activity; "No" has a null listener, so it just closes the
            // dialog.
            setPositiveButton("Yes") { dialog, _ ->
                dialog?.dismiss()
                finish()
            }
        }.create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNftListDragBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)
        // Must run after setContentView, because initController writes to the views through
        // binding.
        initController()
    }


    /**
     * Example: an incoming list [A, B] is returned as [Preview, A, B, Add Layer]. Preview carries
     * previewIcon as its only data item, Add Layer carries the literal "add", and the result code
     * is 1000.
     */
    private fun applyDragDone(){
        val nftLayerDup = com.elrenia.postermaker.view.model.NFTLayer()
        nftLayerDup.layer_Name = "Preview"
        nftLayerDup.layer_type = "preview"
        val layersImgList: java.util.ArrayList<String> = java.util.ArrayList<String>()
        layersImgList.add(previewIcon)
        nftLayerDup.layer_Data = layersImgList
        detailList.add(0,nftLayerDup)

        val nftLayerDup2 = com.elrenia.postermaker.view.model.NFTLayer()
        nftLayerDup2.layer_Name = "Add Layer"
        nftLayerDup2.layer_type = "add"
        val layersImgList2: java.util.ArrayList<String> = java.util.ArrayList<String>()
        layersImgList2.add("add")
        nftLayerDup2.layer_Data = layersImgList2
        // Inserting at index size appends, so the add entry is always last.
        detailList.add(detailList.size, nftLayerDup2)
         val resultIntent = Intent()
        resultIntent.putExtra("data", detailList)
        setResult(1000, resultIntent)
        finish()
    }

    /**
     * Reached when the incoming list was empty, so the returned list is [Preview, Add Layer]. The
     * wrapping matches applyDragDone; only the result code 1005 differs, which lets the caller
     * tell the two paths apart.
     */
    private fun addLayerDone(){
        val nftLayerDup = com.elrenia.postermaker.view.model.NFTLayer()
        nftLayerDup.layer_Name = "Preview"
        nftLayerDup.layer_type = "preview"
        val layersImgList: java.util.ArrayList<String> = java.util.ArrayList<String>()
        layersImgList.add(previewIcon)
        nftLayerDup.layer_Data = layersImgList
        detailList.add(0,nftLayerDup)

        val nftLayerDup2 = com.elrenia.postermaker.view.model.NFTLayer()
        nftLayerDup2.layer_Name = "Add Layer"
        nftLayerDup2.layer_type = "add"
        val layersImgList2: java.util.ArrayList<String> = java.util.ArrayList<String>()
        layersImgList2.add("add")
        nftLayerDup2.layer_Data = layersImgList2
        detailList.add(detailList.size, nftLayerDup2)
         val resultIntent = Intent()
        resultIntent.putExtra("data", detailList)
        setResult(1005, resultIntent)
        finish()
    }
}
