/*
 * Shows each NftModel as a row with its tag as text and an image loaded by Glide. Each row reports
 * taps on its image to the NFTListner by row index. The view holder looks up both views once, so
 * binding only fills them in.
 */
package com.sylarel.design.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sylarel.design.R
import com.sylarel.design.listener.NFTListner
import com.sylarel.design.view.model.NftModel
import com.bumptech.glide.Glide

import java.util.ArrayList

class NFTCreaterAdapter(
    var context: Activity,
    var userArrayList: ArrayList<NftModel>,
    var listner: NFTListner
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(
                R.layout.row_nft_create,
                parent,
                false
            )
        return RecyclerViewViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Use the gif icon when the model has one and fall back to the png icon only when icon_gif
        // is null. Both paths show the small placeholder while the image loads.
        val model = userArrayList[position]
        (holder as RecyclerViewViewHolder).txt_nft_name.text = model.tag
        if(model.icon_gif != null){
            Glide.with(context).load(model.icon_gif).placeholder(R.drawable.ic_image_place_small).into(holder.img_nft_image)
        }else{
            Glide.with(context).load(model.icon_png).placeholder(R.drawable.ic_image_place_small).into(holder.img_nft_image)
        }
       // Only the image reacts to taps, not the whole row. The listener gets the row index, not
       // the NftModel.
       holder.img_nft_image.setOnClickListener{
           listner.onClick(position)
       }
    }

    /**
     * Both views are found once in init, so row_nft_create must contain views with the ids txt and
     * img.
     */
    inner class RecyclerViewViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var txt_nft_name: TextView
        var img_nft_image : ImageView
        init {
            txt_nft_name = itemView.findViewById(R.id.txt)
            img_nft_image = itemView.findViewById(R.id.img)
        }
    }

    override fun getItemCount(): Int {
        return userArrayList!!.size
    }

}
