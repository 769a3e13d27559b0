/*
 * Shows pattern images in a RecyclerView with no click handling. Each string in the list is a file
 * name under the pattern folder of the app's assets. Binding loads that asset into the row's
 * ivPattern view through Glide.
 */
package com.sylarel.design.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.sylarel.design.R
import com.bumptech.glide.Glide

import java.util.ArrayList

class PatternAdapter(private val context: Context, var list: ArrayList<String>) :
    RecyclerView.Adapter<PatternAdapter.MyViewHolder>() {
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val holder = MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pattern_item, parent, false)
        )
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Glide.with(context).load("file:///android_asset/pattern/" + list[position])
            .into(holder.itemView.findViewById<ImageView>(R.id.ivPattern))
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
