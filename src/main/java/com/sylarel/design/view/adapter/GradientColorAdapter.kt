/*
 * Draws a row of colour swatches from ColorModel entries and keeps at most one of them marked
 * selected by a tap. Each card is tinted with the model's color string, the tick icon follows
 * isSelected, and position 0 also shows a "none" label. A tap clears every flag through unSelect
 * and then flags the tapped entry unless it is the first, so tapping the first item leaves nothing
 * selected.
 */
package com.sylarel.design.view.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.sylarel.design.R
import com.elrenia.postermaker.customView.MyTextViewBold
import com.sylarel.design.view.model.ColorModel

class GradientColorAdapter(
    private val context: Context,
    var list: ArrayList<ColorModel>

) : RecyclerView.Adapter<GradientColorAdapter.MyViewHolder>() {
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val listItem = LayoutInflater.from(parent.context).inflate(R.layout.color_item, parent, false)
        return MyViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        if (position==0){
            holder.itemView.findViewById<MyTextViewBold>(R.id.tvNone).visibility= View.VISIBLE
        }else{
            holder.itemView.findViewById<MyTextViewBold>(R.id.tvNone).visibility= View.GONE
        }
        if (list[position].isSelected){
            holder.itemView.findViewById<ImageView>(R.id.ivSelected).visibility= View.VISIBLE
        }else{
            holder.itemView.findViewById<ImageView>(R.id.ivSelected).visibility= View.GONE
        }
        // Color.parseColor accepts strings such as "#FF0000" or "#80FF0000" and throws
        // IllegalArgumentException for any other text.
        holder.itemView.findViewById<CardView>(R.id.layCard).setCardBackgroundColor(Color.parseColor(list[position].color))
        holder.itemView.findViewById<CardView>(R.id.layCard).setOnClickListener {
            unSelect()
            // The first item means "none" and is never marked selected
            if (position!=0){
                list[position].isSelected=true
                notifyDataSetChanged()
            }
        }
    }
    /**
     * Resets isSelected on every model and redraws; the click handler relies on this running
     * before it flags the tapped entry.
     */
    private fun unSelect(){
        for (i in list.indices){
            list[i].isSelected=false
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
