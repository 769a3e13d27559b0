/*
 * Lists home categories, one row per ModelHomeItem with a title, three preview images and a "see
 * all" link. Each image string is trimmed and loaded through Glide as a PictureDrawable, with
 * SvgSoftwareLayerSetter attached as the request listener, so the three sources are treated as
 * SVG. Tapping a preview hands that same trimmed string to the SelectTemplate listener, while "see
 * all" opens CardListingActivity for the row's category.
 */
package com.sylarel.design.view.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.PictureDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylarel.design.R
import com.sylarel.design.util.svgimage.SvgSoftwareLayerSetter
import com.sylarel.design.view.activity.CardListingActivity
import com.sylarel.design.view.interfaces.SelectTemplate
import com.sylarel.design.view.model.ModelHomeItem
import com.bumptech.glide.Glide

class HomeAdapter(var context: Activity, var userArrayList: ArrayList<ModelHomeItem>,var listener: SelectTemplate) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.row_home, parent, false)
        return RecyclerViewViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataModel = userArrayList[position]
        (holder as RecyclerViewViewHolder).txtTitle.text = dataModel.title
        // The string template turns a null image1 into the text "null", and that text is what gets
        // logged, loaded and passed on tap; the same holds for image2 and image3.
        Log.d("taylor", "onBindViewHolder: "+"${dataModel.image1}".trim())
        Glide.with(context).`as`(PictureDrawable::class.java)
            .listener(SvgSoftwareLayerSetter())
            .placeholder(R.drawable.ic_image_place)
            .load("${dataModel.image1}".trim())
            .into(holder.image1)
        holder.image1.setOnClickListener {
            listener.onSelectTemplate("${dataModel.image1}".trim())
        }
        Glide.with(context).`as`(PictureDrawable::class.java)
            .listener(SvgSoftwareLayerSetter())
            .placeholder(R.drawable.ic_image_place)
            .load("${dataModel.image2}".trim())
            .into(holder.image2)

        holder.image2.setOnClickListener {
            listener.onSelectTemplate("${dataModel.image2}".trim())
        }
        Glide.with(context).`as`(PictureDrawable::class.java)
            .listener(SvgSoftwareLayerSetter())
            .placeholder(R.drawable.ic_image_place)
            .load("${dataModel.image3}".trim())
            .into(holder.image3)
        holder.image3.setOnClickListener {
            listener.onSelectTemplate("${dataModel.image3}".trim())
        }
        // Reads the category from the list at tap time, using the position captured at bind time,
        // and sends it under the extra key "catId".
        holder.seeAll.setOnClickListener {
            val intent= Intent(context, CardListingActivity::class.java)
            intent.putExtra("catId",userArrayList[position].cat_id)
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return userArrayList.size
    }

    /**
     * Looks up the five views once when the holder is created, so binding only assigns text,
     * images and click handlers.
     */
    inner class RecyclerViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var txtTitle: TextView
        lateinit var image1: ImageView
        lateinit var image2: ImageView
        lateinit var image3: ImageView
        lateinit var seeAll: TextView

        init {
            txtTitle = itemView.findViewById(R.id.txt_title)
            seeAll = itemView.findViewById(R.id.seeAll)
            image1 = itemView.findViewById(R.id.image1)
            image2 = itemView.findViewById(R.id.image2)
            image3 = itemView.findViewById(R.id.image3)
        }
    }


}
