/*
 * initController fills the layers list from the saved JSON before the adapter is attached, so the
 * grid shows them without any change notification. Gson needs the TypeToken subclass to know the
 * list's element type, because generics are erased at runtime. The adapter reads the activity's
 * layers list directly, and its item count is that list's size.
 */
package com.elrenia.postermaker.view.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrenia.postermaker.R
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.AppBaseActivity
import com.elrenia.postermaker.view.model.NFTLayer

/**
 * Opened after the own-NFT editor saves a project. It shows the saved project's layers, which the
 * editor keeps as JSON under PREF_SAVE_NFT_DATA: each layer's first image and its name. The
 * "preview" and "add" entries are not layers and are left out, as the save leaves them out.
 */
class NftList : AppBaseActivity(), View.OnClickListener {

    private val layers = ArrayList<NFTLayer>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nft_list)
        initController()
    }

    override fun initController() {
        val json = Preferences.getData("PREF_SAVE_NFT_DATA", "")
        // With no saved data, parsing is skipped, the list stays empty and the empty message is
        // shown.
        if (!json.isNullOrEmpty()) {
            try {
                val saved: ArrayList<NFTLayer>? =
                    Gson().fromJson(json, object : TypeToken<ArrayList<NFTLayer>>() {}.type)
                // filterTo appends only the kept entries to layers; a null parse result adds
                // nothing.
                saved?.filterTo(layers) { it.layer_type != "add" && it.layer_type != "preview" }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val list = findViewById<RecyclerView>(R.id.rv_layers)
        // Four layers per row.
        list.layoutManager = GridLayoutManager(this, 4)
        list.adapter = LayerAdapter()
        // Read after parsing has finished, so it reflects the final count.
        findViewById<TextView>(R.id.tv_empty).visibility =
            if (layers.isEmpty()) View.VISIBLE else View.GONE

        findViewById<ImageView>(R.id.iv_back).setDebounceClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> onBackPressed()
        }
    }

    private inner class LayerAdapter : RecyclerView.Adapter<LayerAdapter.Holder>() {

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val img: ImageView = itemView.findViewById(R.id.img)
            val txt: TextView = itemView.findViewById(R.id.txt)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.row_layer, parent, false))

        /**
         * The image is the first entry of layer_Data that is not the "add" marker, e.g. ["add",
         * "a.png"] shows a.png; a null list or one holding only "add" loads null.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val layer = layers[position]
            holder.txt.text = layer.layer_Name
            // A layer without images shows the placeholder.
            Glide.with(this@NftList)
                .load(layer.layer_Data?.firstOrNull { it != "add" })
                .placeholder(R.drawable.ic_place)
                .error(R.drawable.ic_place)
                .into(holder.img)
        }

        /**
         * Equals layers.size, which initController set before the adapter was attached.
         */
        override fun getItemCount(): Int = layers.size
    }
}
