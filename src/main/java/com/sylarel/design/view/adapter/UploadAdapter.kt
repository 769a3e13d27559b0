/*
 * Shows uploaded images from UploadModel.image in pattern_item rows through Glide, with a
 * placeholder while each one loads. A tap sends the row's index to the SelectTemplate listener,
 * not the image itself. The receiver must therefore look the item up by its position.
 */
package com.sylarel.design.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.sylarel.design.R
import com.sylarel.design.view.interfaces.SelectTemplate
import com.elrenia.postermaker.view.model.UploadModel
import com.bumptech.glide.Glide

class UploadAdapter(private val context: Context,var list:ArrayList<UploadModel>,val listener:SelectTemplate):RecyclerView.Adapter<UploadAdapter.MyViewHolder>() {
    inner class MyViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.pattern_item,parent,false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Glide.with(context).load(list[position].image).placeholder(R.drawable.ic_image_place).into(holder.itemView.findViewById<ImageView>(R.id.ivPattern))
        holder.itemView.findViewById<ImageView>(R.id.ivPattern).setOnClickListener {
            // Sends the position this row was bound with, as text; tapping the third row sends
            // "2".
            listener.onSelectTemplate(position.toString())
        }
    }

    /**
     * Appends to the current list rather than replacing it, then redraws every row.
     */
    fun update(mList:ArrayList<UploadModel>) {
        list.addAll(mList)
        notifyDataSetChanged()
    }
    override fun getItemCount()=list.size
}
