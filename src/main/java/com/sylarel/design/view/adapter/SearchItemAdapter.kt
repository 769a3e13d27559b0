/*
 * Lists ModalCreateNew entries from a search. Each row shows an SVG icon, the suggested name and a
 * size label made from height, width and unit. The rows have no click listener.
 */
package com.sylarel.design.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.sylarel.design.R
import com.elrenia.postermaker.customView.MyTextViewRegular
import com.sylarel.design.util.svgimage.SvgSoftwareLayerSetter
import com.sylarel.design.view.model.ModalCreateNew
import com.bumptech.glide.Glide

import java.util.ArrayList

class SearchItemAdapter(
    private val context: Context,
    var list: ArrayList<ModalCreateNew>
) :
    RecyclerView.Adapter<SearchItemAdapter.MyViewHolder>() {
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each row comes from search_list_item, which must contain views with the ids ivIcon, tvName
     * and tvSize.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val holder = MyViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.search_list_item, parent, false))
        return holder
    }

    /**
     * SetTextI18n is suppressed because the size label is built with a string template rather than
     * a formatted string resource.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Icons are SVGs, loaded as PictureDrawable
        Glide.with(context)
            .`as`(PictureDrawable::class.java)
            .listener(SvgSoftwareLayerSetter())
            .placeholder(R.drawable.ic_image_place)
            .load(list[position].icon)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivIcon))

        holder.itemView.findViewById<MyTextViewRegular>(R.id.tvName).text = list[position].suggested_name
        // Height comes first, then width. For example, height 1080, width 1920 and unit px give
        // "1080 x 1920 px".
        holder.itemView.findViewById<MyTextViewRegular>(R.id.tvSize).text = "${list[position].height} x ${list[position].width} ${list[position].unit}"
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
