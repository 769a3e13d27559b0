/*
 * Lists ModalCreateNew entries. Each row shows an icon loaded through Glide as a PictureDrawable
 * and a caption built from the entry's suggested name and size. Tapping the caption starts
 * MainActivity with a plain Intent that carries no extras. The Activity passed in is used both to
 * inflate the rows and to start that screen.
 */
package com.sylarel.design.view.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.PictureDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sylarel.design.MainActivity
import com.sylarel.design.R
import com.sylarel.design.util.svgimage.SvgSoftwareLayerSetter
import com.sylarel.design.view.fragment.CreateNewFragment
import com.sylarel.design.view.model.ModalCreateNew
import com.bumptech.glide.Glide

import java.util.ArrayList

class CreateNewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    var context: Activity
    var userArrayList: ArrayList<ModalCreateNew>

    var fragment: CreateNewFragment

    constructor(
        context: Activity, userArrayList: ArrayList<ModalCreateNew>,
        fragment: CreateNewFragment
    ) : super() {
        this.context = context
        this.userArrayList = userArrayList
        this.fragment = fragment
    }


//ViewHolder
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.row_create_new, parent, false)
        val listHolder: RecyclerView.ViewHolder = RecyclerViewViewHolder(v)
        return listHolder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast holds because onCreateViewHolder creates only RecyclerViewViewHolder.
        val mainHolder =
            holder as RecyclerViewViewHolder

        // Builds the caption as name(width unit X height unit), with the same unit on both sides.
        // For example, suggested_name "Poster", width 18, height 24 and unit "in" give "Poster(18
        // in X 24 in)", with no space before the parenthesis.
        mainHolder.body.setText(
            userArrayList[position].suggested_name + "(" + userArrayList[position].width + " " + userArrayList[position].unit + " X " + userArrayList[position].height + " " + userArrayList[position].unit + ")"
        )

        // Uses the same PictureDrawable request and SvgSoftwareLayerSetter listener as the
        // template thumbnails, and shows a placeholder until the icon loads.
        Glide.with(context)
            .`as`(PictureDrawable::class.java)
            .listener(SvgSoftwareLayerSetter())
            .placeholder(R.drawable.ic_image_place)
            .load(userArrayList[position].icon).into(mainHolder.img)


        // Only the caption text responds to taps. The icon has no listener.
        mainHolder.body.setOnClickListener {
            val i: Intent =
                Intent(context, MainActivity::class.java)
            context.startActivity(i)

        }


    }

    /**
     * Looks up the icon and caption views once for each holder, so binding reuses them.
     */
    inner class RecyclerViewViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var img: ImageView
        var body: TextView


        init {
            img = itemView.findViewById(R.id.img) as ImageView
            body = itemView.findViewById(R.id.body) as TextView
        }
    }

    override fun getItemCount(): Int {
        return (userArrayList.size)
    }
}
