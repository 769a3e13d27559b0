/*
 * Shows search result cards as images fetched from the backend. Each SearchValues entry's
 * metadata_storage_name is joined to the backend_url string resource and "allimages/". Binding
 * loads that URL into the row's image, and a tap passes the same URL to the SelectTemplate
 * listener.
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
import com.sylarel.design.view.model.SearchSelectCard
import com.bumptech.glide.Glide

import java.util.ArrayList

class SearchCardAdapter(
    private val context: Context,
    var list: ArrayList<SearchSelectCard.SearchValues>,
    var listener: SelectTemplate
) :
    RecyclerView.Adapter<SearchCardAdapter.MyViewHolder>() {
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val holder = MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pattern_item, parent, false)
        )
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The URL is built by plain string joining, with no separator added before "allimages/". A
        // name such as card.png therefore gives the backend_url text followed by
        // "allimages/card.png".
        Glide.with(context).load(context.getString(R.string.backend_url) + "allimages/" + list[position].metadata_storage_name)
            .placeholder(R.drawable.ic_image_place)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivPattern))

        // Builds the same URL again, so the listener gets exactly the address that was displayed.
        holder.itemView.findViewById<ImageView>(R.id.ivPattern).setOnClickListener {
            listener.onSelectTemplate(
                context.getString(R.string.backend_url) + "allimages/" + list[position].metadata_storage_name
            )
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
