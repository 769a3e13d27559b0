/*
 * Shows one layer's entries in a RecyclerView: the string "add" becomes a plus tile and every
 * other string is loaded as an image URL with Glide. Tapping the plus tile reports its position to
 * the NFTListner so the caller can upload an image for that layer; tapping an image does nothing.
 */
package com.sylarel.design.view.activity

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.sylarel.design.R
import com.sylarel.design.listener.NFTListner
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority

class LayerImageAdapter(
    var context: Activity,
    var userArrayList: ArrayList<String>,
    var listner: NFTListner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecyclerViewViewHolder(
            LayoutInflater.from(context).inflate(R.layout.row_detail_nft, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerViewViewHolder).txt_nft_name.visibility=View.GONE
        Log.d("Top", "onBindViewHolder: "+userArrayList[position])
        if (userArrayList[position].equals("add")) {
            holder.img_nft_image.setImageDrawable(context.getDrawable(R.drawable.ic_baseline_add_24))
            holder.txt_nft_name.visibility = View.GONE
        } else {
            holder.txt_nft_name.visibility = View.GONE
            // A small placeholder shows while the image loads, and the load gives up after 6000
            // ms.
            Glide.with(context)
                .load(userArrayList[position])
                .placeholder(R.drawable.ic_image_place_small)
                .dontAnimate()
                .priority(Priority.IMMEDIATE)
                .timeout(6000)
                .into(holder.img_nft_image)
        }
        // The listener keeps the position from this bind, and only the add tile reacts to a click.
        holder.layout.setOnClickListener(View.OnClickListener {
            if (userArrayList[position].equals("add")) {
                listner.uploadImageonLayer(position)

            }

        })
    }

    override fun getItemCount(): Int {
        return userArrayList.size
    }
    inner class RecyclerViewViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var txt_nft_name: TextView = itemView.findViewById(R.id.txt)
        var img_nft_image: ImageView = itemView.findViewById(R.id.img)
        var layout: ConstraintLayout = itemView.findViewById(R.id.layout)
    }
}
