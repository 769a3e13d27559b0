/*
 * Shows the user's saved projects as rows, each with a thumbnail loaded by Glide, the project name
 * and an icon. A tap on the thumbnail reports only the row's position to MyProjectListner.
 */
package com.elrenia.postermaker.view.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elrenia.postermaker.R
import com.elrenia.postermaker.listener.MyProjectListner
import com.elrenia.postermaker.view.activity.MyProjectActivity
import com.elrenia.postermaker.view.model.MyNft

class MyProjectAdapter(
    var context: MyProjectActivity,
    var data: ArrayList<MyNft>,
    var listner: MyProjectListner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater
            .from(context)
            .inflate(R.layout.row_my_nft, parent, false)
        return RecyclerViewViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val models = data[position]
        val holder = holder as RecyclerViewViewHolder
        Log.d("MyProjectAdapter", "onBindViewHolder: " + data[position].thumbnail_link)

        // The placeholder stays until the thumbnail link loads, and Glide cancels any earlier load
        // on this recycled ImageView.
        Glide.with(context)
            .load(data[position].thumbnail_link)
            .placeholder(R.drawable.ic_image_place_small)
            .into(holder.cat_image)
        holder.txt_cat.text = models.Project_name
        // The position is captured at bind time, so the listener gets the index into data as it
        // was when this row was bound.
        holder.cat_image.setOnClickListener {
            listner.onProjectClick(position)
        }
        // Projects whose Source is exactly "NFT" get the preview icon; every other Source, null
        // included, gets the edit icon.
        if(models.Source=="NFT")
            holder.editPreview.setImageResource(R.drawable.preview)
        else
            holder.editPreview.setImageResource(R.drawable.ic_edit)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class RecyclerViewViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var cat_image: ImageView =
            itemView.findViewById(R.id.cat_image)
        var txt_cat: TextView =
            itemView.findViewById(R.id.txt_cat_name)
        var editPreview: ImageView =
            itemView.findViewById(R.id.editPreview)
    }
}
