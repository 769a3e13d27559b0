/*
 * Renders MyNftGeneratedModelOld.Data items the same way as the newer generated-image adapter: it
 * loads each image URL with Glide and shows a badge for the first mint flag equal to "1". Taps on
 * an image report the bound position to the listener. The adapter indexes the caller's list
 * directly, so changes to that list need a notify call.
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
import com.elrenia.postermaker.view.model.MyNftGeneratedModelOld

class GenerateAdapterOld(
    var context: GeneratedActivity,
    var data: ArrayList<MyNftGeneratedModelOld.Data>,
    var listner: GenerateListner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.row_image, parent, false)
        return RecyclerViewViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = data[position]
        holder as RecyclerViewViewHolder

        // Shows the small placeholder drawable while the image URL is loading.
        Glide
            .with(context)
            .load(item.ImageUrl)
            .placeholder(R.drawable.ic_image_place_small)
            .into(holder.image)

        holder.image.setOnClickListener {
            listner.onImageClick(position)
        }

        // The flags are checked in the order polygon, lazy, eth, and only the first one equal to
        // "1" picks the icon. For example, polygon "0" and eth "1" shows the ethereum icon.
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
            // Resetting to GONE stops a recycled row from keeping the badge of an earlier item.
            holder.img_minted.visibility = View.GONE
        }

        // Assigns the same handler a second time. The view keeps only this last listener, and it
        // reports the same position.
        holder.image.setOnClickListener {
            listner.onImageClick(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class RecyclerViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.image)
        var img_minted: ImageView = itemView.findViewById(R.id.img_minted)
    }

}
