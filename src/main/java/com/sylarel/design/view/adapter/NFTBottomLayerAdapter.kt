/*
 * Shows the layers of an NFT design in a strip, tracks one selected layer in globalPosition and
 * reports taps to an NFTListner. The thumbnail depends on layer_type: "add" gets a plus icon,
 * "new_layer" gets a small placeholder, and any other type loads the first entry of layer_Data as
 * a circle through Glide. Tapping the last row asks the listener to add a layer, and tapping any
 * other row selects it and redraws all rows so the highlight moves.
 */
package com.sylarel.design.view.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sylarel.design.R
import com.sylarel.design.listener.NFTListner
import com.sylarel.design.view.model.NFTLayer
import com.bumptech.glide.Glide

class  NFTBottomLayerAdapter(var context: Activity, var userArrayList: ArrayList<NFTLayer>,var listner : NFTListner) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    /**
     * Index of the highlighted row. It starts at 0, so the first layer looks selected before any
     * tap, and only taps change it, not edits to userArrayList.
     */
    var globalPosition = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.row_layer,parent,false)
        return RecyclerViewViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = userArrayList[position]
        (holder as RecyclerViewViewHolder).txt_nft_name.text = model.layer_Name
        Log.d("Bottom", "onBindViewHolder: "+model.layer_Data?.get(0))
        if(model.layer_type == "add") {
            Log.d("Bottom", "onBindViewHolder: " + true)
            holder.img_nft_image.setImageDrawable(context.getDrawable(R.drawable.ic_baseline_add_24))
        } else if(model.layer_type == "new_layer"){
            holder.img_nft_image.setImageDrawable(context.getDrawable(R.drawable.ic_image_place_small))
        }
        else {
            Glide.with(context)
                .load(model.layer_Data?.get(0))
                .circleCrop()
                .placeholder(R.drawable.placeholder)
                .into(holder.img_nft_image)
        }
        holder.parent.setOnClickListener {
            // The last item adds a new layer, the others select their layer
            if (position == userArrayList.size -1){
                // With four rows, tapping index 3 calls layerAdd(3) and leaves globalPosition
                // unchanged. The check uses only the position, not layer_type.
                listner.layerAdd(position)
            } else {
                globalPosition = position
                listner.onClick(position)
                notifyDataSetChanged()
            }
        }
        // Runs on every bind, so after notifyDataSetChanged each row picks the selected or grey
        // rounded background from the current globalPosition.
        if (globalPosition == position){
            holder.img_nft_image.background = ContextCompat.getDrawable(context, R.drawable.rounded_nft_selected)
        } else {
            holder.img_nft_image.background = ContextCompat.getDrawable(context, R.drawable.rounded_nft_grey)
        }


    }
    override fun getItemCount(): Int {
        return userArrayList.size
    }

    inner class RecyclerViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var txt_nft_name : TextView
        lateinit var img_nft_image : ImageView
        lateinit var parent: ConstraintLayout
        init {
            txt_nft_name = itemView.findViewById(R.id.txt)
            img_nft_image = itemView.findViewById(R.id.img)
            parent = itemView.findViewById(R.id.parent)
        }
    }

}
