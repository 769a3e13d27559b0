/*
 * Shows photo category names as tappable items and highlights the selected ones. A tap does not
 * change the selection by itself; it only passes the category name to the SelectItem listener. The
 * highlight changes only when selectedItem is called with a name: it clears every flag, sets the
 * matching ones and redraws the whole list. The isSelected flags live on the PhotoCategoryModel
 * objects in the list passed to the constructor, so that list holds the same state.
 */
package com.sylarel.design.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sylarel.design.R
import com.elrenia.postermaker.customView.MyTextViewRegular
import com.sylarel.design.view.interfaces.SelectItem
import com.sylarel.design.view.model.PhotoCategoryModel

import java.util.ArrayList

class PhotoCatAdapter(
    var context: Context,
    var list: ArrayList<PhotoCategoryModel>,
    val listener: SelectItem
) :
    RecyclerView.Adapter<PhotoCatAdapter.MyViewHolder>() {
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val holder = MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.photo_cat_item, parent, false)
        )
        return holder
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.findViewById<MyTextViewRegular>(R.id.tvCatName).text = list[position].categoryName
        // Both branches set the background and the text colour, so a recycled holder never keeps
        // the previous row's look.
        if (list[position].isSelected){
            holder.itemView.findViewById<ConstraintLayout>(R.id.layParent).background = ContextCompat.getDrawable(context,R.drawable.rounded_bg_blue)
            holder.itemView.findViewById<MyTextViewRegular>(R.id.tvCatName).setTextColor(ContextCompat.getColor(context, R.color.white))
        }else{
            holder.itemView.findViewById<ConstraintLayout>(R.id.layParent).background = ContextCompat.getDrawable(context,R.drawable.photo_bg_rounded)
            holder.itemView.findViewById<MyTextViewRegular>(R.id.tvCatName).setTextColor(ContextCompat.getColor(context, R.color.cat_text_color))
        }
        holder.itemView.findViewById<MyTextViewRegular>(R.id.tvCatName).setOnClickListener {
            listener.onSelectItem(list[position].categoryName)
        }
    }

    /**
     * Only clears the flags and does not notify the adapter, so the screen stays as it was until
     * something triggers a redraw, such as selectedItem.
     */
    fun unselectAll(){
        for (item in list){
            item.isSelected = false
        }
    }

    /**
     * Every entry whose name equals item is marked. Duplicate names all light up, and a name that
     * matches nothing leaves no entry selected.
     */
    fun selectedItem(item : String){
        unselectAll()
        for (data in list){
            if (data.categoryName == item){
                data.isSelected = true
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
