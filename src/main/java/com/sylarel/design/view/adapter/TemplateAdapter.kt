/*
 * Shows a list of template images and reports a tap on an image to the SelectTemplate listener.
 * Each image is loaded from the first string of its inner list, and that same string is passed to
 * the listener. Rows are inflated from row_card, and the image view is looked up by R.id.iv each
 * time a row is bound. updateList adds to the shared mList rather than replacing it.
 */
package com.sylarel.design.view.adapter

import android.app.Activity
import android.graphics.drawable.PictureDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.sylarel.design.R
import com.sylarel.design.util.svgimage.SvgSoftwareLayerSetter
import com.sylarel.design.view.interfaces.SelectTemplate
import com.bumptech.glide.Glide

class TemplateAdapter(
    var context: Activity,
    var mList: ArrayList<ArrayList<String>>,
    var listener: SelectTemplate
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_card, parent, false)
        return RecyclerViewViewHolder(view)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Only element 0 of each inner list is read, so every inner list needs at least one string
        // or indexing throws.
        Glide.with(context)
            .`as`(PictureDrawable::class.java)
            .listener(SvgSoftwareLayerSetter())
            .placeholder(R.drawable.ic_image_place)
            .load(mList[position][0])
            .into(holder.itemView.findViewById<ImageView>(R.id.iv));
        holder.itemView.findViewById<ImageView>(R.id.iv).setOnClickListener {
            listener.onSelectTemplate(mList[position][0])
        }

    }


    override fun getItemCount(): Int {
        return mList.size
    }

    inner class RecyclerViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Appends to the current items, so 10 shown plus 10 passed gives 20, then redraws every row.
     */
    fun updateList(list: ArrayList<ArrayList<String>>) {
        mList.addAll(list)
        notifyDataSetChanged()
    }
}
