/*
 * Shows photo search results as preview thumbnails. A tap hands the entry's largeImageURL to the
 * SelectTemplate listener. Callers append results with update and reset them with clearList. Both
 * change, in place, the same list object given to the constructor, then redraw every row.
 */
package com.sylarel.design.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.sylarel.design.R
import com.sylarel.design.view.interfaces.SelectTemplate
import com.sylarel.design.view.model.PhotosModel
import com.bumptech.glide.Glide

import java.util.ArrayList

class PhotosAdapter(
    private val context: Context,
    var list: ArrayList<PhotosModel.Hints>,
    val listener: SelectTemplate
) :
    RecyclerView.Adapter<PhotosAdapter.MyViewHolder>() {
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val holder = MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pattern_item, parent, false)
        )
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The row displays the small previewURL, while a tap sends the full-size largeImageURL.
        Glide.with(context).load(list[position].previewURL).placeholder(R.drawable.ic_image_place).into(holder.itemView.findViewById<ImageView>(R.id.ivPattern))
        holder.itemView.findViewById<ImageView>(R.id.ivPattern).setOnClickListener {
            listener.onSelectTemplate(list[position].largeImageURL)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Empties the list object held since construction, so the caller's list reference sees it
     * empty too.
     */
    fun clearList() {
        this.list.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces. After two updates of 20 hits each, the grid shows 40 items
     * until clearList runs.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun update(mList: ArrayList<PhotosModel.Hints>?) {
        this.list.addAll(mList!!)
        notifyDataSetChanged()
    }
}
