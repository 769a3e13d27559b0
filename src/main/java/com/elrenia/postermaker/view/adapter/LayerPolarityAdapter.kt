/*
 * Binds one row per layer, each with a round thumbnail, a percent label and a seek bar whose
 * release reports the row's new value to a LayerPolarityListner. The type field picks the data
 * source: 2 loads local files from localData and any other value loads userArrayList entries. The
 * row count uses userArrayList only for type 1 and localData otherwise. The seek bar's starting
 * progress comes from offsetDataValueSeekBar and the label from offsetList, both read at the same
 * position.
 */
package com.elrenia.postermaker.view.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elrenia.postermaker.R
import com.elrenia.postermaker.listener.LayerPolarityListner

import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.math.roundToInt

class LayerPolarityAdapter(
    var context: Activity,
    var userArrayList: ArrayList<String>,
    var offsetList: ArrayList<String>,
    var listner: LayerPolarityListner,
    var localData: ArrayList<String>,
    var type:Int,
    var offsetDataValueSeekBar: ArrayList<Double>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var globalPosition = 1000
    /**
     * Holds the latest seek bar progress; one field serves every row, so it reflects whichever bar
     * moved last.
     */
    var offValue = 1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.row_layeroffset, parent, false)
        return RecyclerViewViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as RecyclerViewViewHolder
        // type 2 shows local image files, otherwise image URLs
        if(type==2)
        Glide.with(context)
            .load(File(localData.getOrNull(position) ?: ""))
            .circleCrop()
            .placeholder(R.drawable.ic_place)
            .into(holder.img)
        else
            Glide.with(context)
                .load(userArrayList.getOrNull(position))
                .circleCrop()
                .placeholder(R.drawable.ic_place)
                .into(holder.img)

        // Sets progress only when offsetDataValueSeekBar has an entry at this position, rounding
        // the Double to the nearest Int, e.g. 42.6 becomes 43.
        for ((index, value) in offsetDataValueSeekBar.withIndex()) {
            if (position==index)
            holder.seek_bar.progress= offsetDataValueSeekBar.getOrNull(position)?.roundToInt() ?: 0
        }

        holder.txtOffsetValue.text = "${offsetList.getOrNull(position)}%"

        // A fresh listener is set on every bind, replacing the one this recycled view carried for
        // its earlier row, and it captures this bind's position.
        holder.seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                Log.d("TAG", "onProgressChanged: seekbar" + progress)
                // Runs for progress set by code too, since fromUser is not checked.
                offValue=progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }


            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                offValue = seekBar?.progress ?: offValue
                Log.d("TAG", "onProgressChanged: seekbar" + offValue)
                // Both callbacks receive the same position and value, setChangeValue first.
                listner.setChangeValue(position,offValue)
                listner.setValue(position,offValue)
            }
        })
    }

    fun roundOffDecimal(number: Double): Double {
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))
        df.roundingMode = RoundingMode.FLOOR
        return df.format(number).toDouble()
    }

    override fun getItemCount(): Int {
        if(type==1)
        return userArrayList.size
        else
            return localData.size

    }

    inner class RecyclerViewViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var txtOffsetValue: TextView =
            itemView.findViewById(R.id.offset_value)
        var img: ImageView =
            itemView.findViewById(R.id.img)
        var seek_bar: SeekBar =
            itemView.findViewById(R.id.seek_bar)
    }

}
