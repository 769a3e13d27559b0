/*
 * Shows a list of strings as image tiles in a RecyclerView, where the entry "add" becomes an
 * upload tile and any other entry is loaded by Glide as an image. Taps go back through NFTListner.
 * The upload tile asks for an image at its position, and the delete button, shown only when type
 * is 2, asks for its position to be deleted.
 */
package com.elrenia.postermaker.view.activity

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.elrenia.postermaker.R
import com.elrenia.postermaker.listener.NFTListner

class LayerImageAdapter(
    var context: Activity,
    var userArrayList: ArrayList<String>,
    var listner: NFTListner,
    var type: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.row_detail_nft, parent, false
        )
        return RecyclerViewViewHolder(view)
    }

    /**
     * The tile kind depends on the string itself, so any entry equal to "add" becomes an upload
     * tile wherever it sits in the list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as RecyclerViewViewHolder
        viewHolder.txt_nft_name.visibility = View.GONE
        Log.d("Top", "onBindViewHolder: ${userArrayList[position]}")
        if (userArrayList[position] == "add") {
            viewHolder.img_nft_image.setImageDrawable(context.getDrawable(R.drawable.upload_image))
            viewHolder.btn_delete.visibility = View.GONE
        } else {
            viewHolder.txt_nft_name.visibility = View.GONE
            // Glide treats the string as the image source, shows the small placeholder until it
            // loads, and gives up after 6000 ms.
            Glide.with(context).load(userArrayList[position]).placeholder(R.drawable.ic_image_place_small)
                .dontAnimate().priority(Priority.IMMEDIATE).timeout(6000)
                .into(viewHolder.img_nft_image)
            if (type == 2) {
                viewHolder.btn_delete.visibility = View.VISIBLE
            } else {
                viewHolder.btn_delete.visibility = View.GONE
            }
        }
        // Only the upload tile reacts to a tap, and image tiles ignore it.
        viewHolder.layout.setOnClickListener {
            if (userArrayList != null && !userArrayList.isEmpty()) {
                if (userArrayList[position] == "add") {
                    listner.uploadImageonLayer(position)
                }
            }
        }
        viewHolder.btn_delete.setOnClickListener {
            // Any exception thrown by deleteElement is caught and dropped here, so it never leaves
            // the click handler.
            try {
                listner.deleteElement(position)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Finds the four child views once per holder, so every later bind reuses them.
     */
    class RecyclerViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txt_nft_name: TextView
        var img_nft_image: ImageView
        var layout: ConstraintLayout
        var btn_delete: ImageView

        init {
            txt_nft_name = itemView.findViewById(R.id.txt)
            img_nft_image = itemView.findViewById(R.id.img)
            layout = itemView.findViewById(R.id.layout)
            btn_delete = itemView.findViewById(R.id.btn_delete)
        }
    }

    override fun getItemCount(): Int {
        return userArrayList.size
    }
}
