/*
 * Lists text styles as SVG images read from the app's assets under the text/ folder, one file name
 * per item. clearList and updateList each change the list and redraw inside one UI-thread task.
 * This keeps the count the adapter reports in step with the rows it draws.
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
import com.caverock.androidsvg.SVGImageView

class TextAdapter(private val context: Context,var list:ArrayList<String>):RecyclerView.Adapter<TextAdapter.MyViewHolder>() {
    inner class MyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val  view= LayoutInflater.from(parent.context).inflate(R.layout.text_item,parent,false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        try {
            // An item "title.svg" loads the asset path "text/title.svg". If the asset is missing
            // or unreadable, the exception is dropped and the row keeps whatever image it already
            // had.
            holder.itemView.findViewById<SVGImageView>(R.id.ivText).setImageAsset("text/"+list[position])
        } catch (e: Exception) {

        }
    }

    override fun getItemCount()=list.size

    fun clearList() {
        // The list is emptied and redrawn together on the UI thread.
        ThreadUtils.runOnUiThread {
            list.clear()
            notifyDataSetChanged()
        }
    }

    fun updateList(mList: ArrayList<String>) {
        try {
            // The copy is taken now, so changes the caller makes to mList after this call do not
            // reach the append that runs later.
            val items = ArrayList(mList)
            ThreadUtils.runOnUiThread {
                list.addAll(items)
                notifyDataSetChanged()
            }
        } catch (e:Exception) {
            Log.e("Exception", ">>>  $e")
        }
    }
}
