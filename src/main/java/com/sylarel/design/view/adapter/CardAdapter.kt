/*
 * Shows template thumbnails, one for each inner list in userArrayList. The first string of each
 * inner list is loaded through Glide as a PictureDrawable, with SvgSoftwareLayerSetter as the
 * request listener and a placeholder shown until loading ends. Tapping a thumbnail passes that
 * same first string to the SelectTemplate listener, so one value serves both as the image source
 * and as the selection handed back to the caller.
 */
package com.sylarel.design.view.adapter

import android.app.Activity
import android.graphics.drawable.PictureDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.sylarel.design.R
import com.sylarel.design.util.svgimage.SvgSoftwareLayerSetter
import com.sylarel.design.view.interfaces.SelectTemplate
import com.bumptech.glide.Glide

import java.util.ArrayList

class CardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    var context: Activity
    /**
     * Each inner list must hold at least one element, because both binding and the click handler
     * read index 0. An empty inner list throws IndexOutOfBoundsException.
     */
    var userArrayList: ArrayList<ArrayList<String>>
    var listener: SelectTemplate

    constructor(
        context: Activity,
        userArrayList: ArrayList<ArrayList<String>>,
        listener: SelectTemplate
    ) : super() {
        this.context = context
        this.userArrayList = userArrayList
        this.listener = listener
    }


//ViewHolder
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.row_card, parent, false)
        val listHolder: RecyclerView.ViewHolder = RecyclerViewViewHolder(v)
        return listHolder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder returns only RecyclerViewViewHolder instances.
        val mainHolder =
            holder as RecyclerViewViewHolder
        Glide.with(context)
            .`as`(PictureDrawable::class.java)
            .listener(SvgSoftwareLayerSetter())
            .placeholder(R.drawable.ic_image_place)
            .load(userArrayList[position][0]).into(mainHolder.cardImage)

        mainHolder.cardImage.setOnClickListener {
            listener.onSelectTemplate(userArrayList[position][0])
        }




    }

    inner class RecyclerViewViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var cardImage: ImageView
        init {
            // This id comes from com.elrenia.postermaker.R, not from this module's R.
            cardImage = itemView.findViewById(com.elrenia.postermaker.R.id.iv) as ImageView
        }
    }

    /**
     * Counts one row per inner list, however many strings each inner list holds.
     */
    override fun getItemCount(): Int {
        return (userArrayList.size)
    }
}
