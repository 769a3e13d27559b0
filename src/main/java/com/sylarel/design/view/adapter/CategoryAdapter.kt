/*
 * Lists categories from userArrayList, showing each ModalCategories name in a text view and
 * loading its image_name through Glide with a placeholder. Tapping a category image starts
 * CardListingActivity from the held Activity and passes the category's cat_id under the "catId"
 * extra. The context is an Activity because it both inflates the rows and starts the next screen.
 */
package com.sylarel.design.view.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sylarel.design.R
import com.sylarel.design.view.activity.CardListingActivity
import com.sylarel.design.view.model.ModalCategories
import com.bumptech.glide.Glide

import java.util.ArrayList

class CategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    var context: Activity
    var userArrayList: ArrayList<ModalCategories>

    constructor(context: Activity, userArrayList: ArrayList<ModalCategories>) : super() {
        this.context = context
        this.userArrayList = userArrayList
    }


//ViewHolder
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.row_categories, parent, false)
        val listHolder: RecyclerView.ViewHolder = RecyclerViewViewHolder(v)
        return listHolder
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The model is read once, and the click listener below captures it, so the extra matches
        // the data this row was bound with.
        val listForPosition = userArrayList[position]
        val mainHolder =
            holder as RecyclerViewViewHolder
        mainHolder.txt_cat_name.setText(listForPosition.c_name)
        Glide.with(context)
            .load(listForPosition.image_name)
            .placeholder(R.drawable.ic_image_place)
            .into(mainHolder.cat_image)


        mainHolder.cat_image.setOnClickListener {
            val intent = Intent(context, CardListingActivity::class.java)
            // The receiving screen must read this same "catId" key to get the id.
            intent.putExtra("catId", listForPosition.cat_id)
            context.startActivity(intent)

        }




    }

    /**
     * Looks up both views once for each holder, so later binds reuse them instead of searching the
     * layout again.
     */
    inner class RecyclerViewViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var txt_cat_name: TextView
        var cat_image: ImageView

        init {
            txt_cat_name = itemView.findViewById(R.id.txt_cat_name) as TextView
            cat_image = itemView.findViewById(R.id.cat_image) as ImageView
        }
    }

    /**
     * Counts one row per category.
     */
    override fun getItemCount(): Int {
        return (userArrayList.size)
    }
}
