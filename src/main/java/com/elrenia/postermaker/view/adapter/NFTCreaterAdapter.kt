/*
 * Binds each NftModel into a row_nft_create row, showing its tag as text and an icon loaded by
 * Glide with a small placeholder. The GIF icon is used whenever icon_gif is non-null, and icon_png
 * otherwise. Tapping the icon reports the row's bind-time position to the NFTListner with an empty
 * type string.
 */
package com.elrenia.postermaker.view.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elrenia.postermaker.R
import com.elrenia.postermaker.listener.NFTListner
import com.elrenia.postermaker.view.model.NftModel

class NFTCreaterAdapter(
  var context: Activity,
  var userArrayList: ArrayList<NftModel>,
  var listner: NFTListner
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.row_nft_create, parent, false)
        return RecyclerViewViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Plain indexing: position must be inside userArrayList.
        val model = userArrayList[position]
        val holder = viewHolder as RecyclerViewViewHolder
        holder.txt_nft_name.text = model.tag
        // The GIF is preferred; icon_png is loaded only when icon_gif is null.
        if (model.icon_gif != null) {

            Glide
                .with(context)
                .load(model.icon_gif)
                .placeholder(R.drawable.ic_image_place_small)

                .into(holder.img_nft_image)

        } else {

            Glide
                .with(context)
                .load(model.icon_png)
                .placeholder(R.drawable.ic_image_place_small)

                .into(holder.img_nft_image)


        }
        // Uses the position from this bind, not holder.adapterPosition.
        holder.img_nft_image.setOnClickListener {
            listner.onLayerClick(position,"")
        }


    }

    override fun getItemCount(): Int {
        return userArrayList.size
    }

    inner class RecyclerViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var txt_nft_name: TextView = itemView.findViewById(R.id.txt)

        var img_nft_image: ImageView = itemView.findViewById(R.id.img)


    }


}
