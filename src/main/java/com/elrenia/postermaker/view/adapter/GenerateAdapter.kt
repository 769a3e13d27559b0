/*
 * Shows generated images in rows, loading each URL through Glide and adding a badge that reflects
 * the item's mint flags. A tap on an image is reported to the listener with the position it was
 * bound at. The adapter reads the caller's list directly, so whoever changes that list must notify
 * the adapter.
 */
package com.elrenia.postermaker.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elrenia.postermaker.R
import com.elrenia.postermaker.listener.GenerateListner
import com.elrenia.postermaker.view.activity.GeneratedActivity
import com.elrenia.postermaker.view.model.MyNftGeneratedModel

class GenerateAdapter(
    var context: GeneratedActivity,
    var data: ArrayList<MyNftGeneratedModel>,
    var listner: GenerateListner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.row_image, parent, false)
        return RecyclerViewViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        holder as RecyclerViewViewHolder

        // The placeholder drawable stays visible until Glide finishes loading the URL.
        Glide
            .with(context)
            .load(item.ImageUrl)
            .placeholder(R.drawable.ic_image_place_small)
            .into(holder.image)

        holder.image.setOnClickListener {
            listner.onImageClick(position)
        }

        // Each flag is compared with the string "1" and they are checked in the order polygon,
        // lazy, eth, so only the first match shows. For example, lazy "1" and eth "1" together
        // show the lazy icon.
        if (item.Poli_minth == "1") {
            holder.img_minted.visibility = View.VISIBLE
            holder.img_minted.setImageResource(R.drawable.ic_icon_polygon_mint)
        } else if (item.Lazy_minth == "1") {
            holder.img_minted.visibility = View.VISIBLE
            holder.img_minted.setImageResource(R.drawable.ic_icon_lazy_mint)
        } else if (item.Eth_minth == "1") {
            holder.img_minted.visibility = View.VISIBLE
            holder.img_minted.setImageResource(R.drawable.ic_icon_etherurnmmint)
        } else {
            // Hiding the badge is needed because a recycled holder may still show the badge from
            // its previous item.
            holder.img_minted.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Holds the image and its badge overlay for one row.
     */
    inner class RecyclerViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
        var img_minted: ImageView = itemView.findViewById(R.id.img_minted)

    }

}
