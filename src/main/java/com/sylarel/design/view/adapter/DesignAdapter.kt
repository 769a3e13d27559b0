/*
 * Shows DesignModel images in a list that grows page by page. Binding loads each image with Glide
 * and reports taps to SelectTemplate as the row's position turned into a string. It calls
 * BottomReachedListener when the bound position equals list.size - 1. New pages arrive through
 * updateList, which appends to the same list and refreshes the whole adapter through
 * ThreadUtils.runOnUiThread.
 */
package com.sylarel.design.view.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.sylarel.design.R
import com.elrenia.postermaker.view.interfaces.BottomReachedListener
import com.sylarel.design.view.interfaces.SelectTemplate
import com.sylarel.design.view.model.DesignModel
import com.bumptech.glide.Glide

import java.util.ArrayList

class DesignAdapter(
    private val context: Context,
    var list: ArrayList<DesignModel>,
    val listener: SelectTemplate, val bottomReachedListener: BottomReachedListener
) :
    RecyclerView.Adapter<DesignAdapter.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pattern_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        Glide.with(context)
            .load(list[position].image)
            .placeholder(R.drawable.ic_image_place)
            .into(holder.itemView.findViewById<ImageView>(R.id.ivPattern))
        holder.itemView.findViewById<ImageView>(R.id.ivPattern).setOnClickListener {
            // The listener gets the index, for example "4", not the image. Since updateList only
            // appends, earlier indexes keep pointing at the same items.
            listener.onSelectTemplate(position.toString())
        }
        // Fires whenever the last row is bound, including re-binds after scrolling back, so the
        // listener can be called more than once for one page. An empty list has no rows to bind,
        // so it never fires.
        if (position == list.size - 1) {
            bottomReachedListener.onBottomReached()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Appends rather than replaces, so existing positions keep their items. Any exception is
     * logged under the "Exception" tag and is not rethrown.
     */
    fun updateList(mList: ArrayList<DesignModel>) {
        try {
            list.addAll(mList)

            ThreadUtils.runOnUiThread {
                notifyDataSetChanged()
            }

        } catch (e: Exception) {
            Log.e("Exception", ">>>  " + e)

        }


    }

}
