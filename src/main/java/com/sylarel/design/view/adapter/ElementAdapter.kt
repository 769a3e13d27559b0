/*
 * Shows a list of SVG asset names as images and asks the BottomReachedListener for more data
 * whenever the last row is bound. Callers append pages through updateList or empty the list
 * through clearList, and both redraw every row.
 */
package com.sylarel.design.view.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.sylarel.design.R
import com.elrenia.postermaker.view.interfaces.BottomReachedListener
import com.caverock.androidsvg.SVGImageView

class ElementAdapter(
    private val context: Context,
    var list: ArrayList<String>,
    val onBottomReachedListener: BottomReachedListener
) : RecyclerView.Adapter<ElementAdapter.MyViewHolder>() {
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val listItem = LayoutInflater.from(parent.context).inflate(R.layout.element_item, parent, false)
        return MyViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        try {
            // The path is "raw/" plus the stored name, so each entry must be a file name relative
            // to that asset folder; any load error is swallowed and the row stays blank.
            holder.itemView.findViewById<SVGImageView>(R.id.ivElement).setImageAsset("raw/"+list[position])
        } catch (e: Exception) {
        }
        // The last item was bound, so ask for more
        if (position==list.size-1){
            // With 20 names, binding position 19 fires this, and it fires again each time that row
            // is rebound, for example after scrolling away and back.
            onBottomReachedListener.onBottomReached()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun clearList() {
        list.clear()
        ThreadUtils.runOnUiThread { notifyDataSetChanged() }
    }

    /**
     * Appends rather than replaces, so a page passed in twice shows up twice.
     */
    fun updateList(mList: ArrayList<String>) {
        try {
            list.addAll(mList)
            ThreadUtils.runOnUiThread { notifyDataSetChanged() }
        } catch (e: Exception) {
            Log.e("Exception", ">>>  $e")
        }
    }
}
