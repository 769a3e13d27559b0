/*
 * Shows a list of color swatches from list, each card tinted with its ColorModel color string, and
 * keeps track of one selected swatch through the models' isSelected flags. Binding reads those
 * flags to show or hide a check image. Tapping a card clears every flag through unSelect, sets the
 * tapped entry's flag and redraws the whole list. Position 0 is a "none" entry: it shows the
 * tvNone label, and tapping it only clears the selection, so no swatch stays marked.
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

import java.util.ArrayList

class BackgroundColorAdapter(
    private val context: Context,
    var list: ArrayList<ColorModel>
) :
    RecyclerView.Adapter<BackgroundColorAdapter.MyViewHolder>() {

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.color_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The first entry always shows the none label. Every other row must hide it explicitly,
        // because a recycled holder may still be VISIBLE from an earlier bind.
        if (position == 0) {
            holder.itemView.findViewById<MyTextViewBold>(R.id.tvNone).visibility = View.VISIBLE

        } else {
            holder.itemView.findViewById<MyTextViewBold>(R.id.tvNone).visibility = View.GONE

        }
        // Both branches set the visibility, so a recycled holder never keeps another row's check
        // mark.
        if (list[position].isSelected) {
            holder.itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivSelected).visibility = View.GONE
        }
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for strings it does not recognise, so each color must be in
        // such a form.
        holder.itemView.findViewById<CardView>(R.id.layCard).setCardBackgroundColor(Color.parseColor(list[position].color))
        holder.itemView.findViewById<CardView>(R.id.layCard).setOnClickListener {
            // Clearing first keeps at most one flag true. For example, tapping row 3 after row 1
            // leaves only row 3 selected.
            unSelect()
            if (position != 0) {
                list[position].isSelected = true
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Resets isSelected on every model and redraws. The click handler relies on this before it
     * marks the new choice.
     */
    private fun unSelect() {
        for (i in 0 until list.size) {
            list[i].isSelected = false

        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

}
