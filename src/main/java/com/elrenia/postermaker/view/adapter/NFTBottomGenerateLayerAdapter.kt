/*
 * Shows a list of NFT layers, one row per entry in userArrayList, each with a name, a thumbnail
 * and a delete button. In "shuffleEdit" mode the first row shows a stack of preview images from
 * localImageList in place of its thumbnail. A row click stores globalPosition, rebinds every row
 * so the selected background moves, and reports the click to the listener. Drag callbacks reorder
 * userArrayList in place and then notify both the listener and the RecyclerView. onPreviewShuffle
 * sets the mode and the preview images, so the preview row stays empty until it has been called.
 */
package com.elrenia.postermaker.view.adapter

import android.app.Activity
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.elrenia.postermaker.R
import com.elrenia.postermaker.listener.NFTListner
import com.elrenia.postermaker.view.interfaces.ItemMoveCallback
import com.elrenia.postermaker.view.model.NFTLayer
import java.util.Collections

/**
 * userArrayList is reordered in place by onRowMoved, so the list the caller passed in follows
 * every drag.
 */
class NFTBottomGenerateLayerAdapter(
    var context: Activity,
    var userArrayList: ArrayList<NFTLayer>, var listner: NFTListner
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveCallback.ItemTouchHelperGenerateOwnContract  {

    /**
     * Image sources for the preview row; onPreviewShuffle replaces the whole list instead of
     * adding to it.
     */
    var localImageList:ArrayList<String>
    /**
     * Index of the highlighted row, starting at 0; it is set only by clicks, so after a drag the
     * highlight stays on the same index, not on the moved item.
     */
    var globalPosition: Int = 0
    init {

        localImageList = ArrayList()
    }

    /**
     * Starts false, so clicks on row 0 do nothing until another row has been clicked; two clicks
     * in a row on row 0 forward only once.
     */
    var onZeroPositionBoolean:Boolean? = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_layer, parent, false)
        return RecyclerViewViewHolder(view)
    }

    /**
     * Mode string; any value other than "shuffleEdit" gives every row a plain thumbnail, as
     * "canvasEdit" does.
     */
    var frmWhere: String? = ""
    /**
     * notifyDataSetChanged rebinds all rows, so the preview row rebuilds its image stack through
     * onPreviewUpdate.
     */
    fun onPreviewShuffle(frmWhere: String, localImageList: ArrayList<String>) {
        this.frmWhere = frmWhere
        this.localImageList = localImageList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val nftData = userArrayList[position]

        val myHolder = holder as RecyclerViewViewHolder
        // The first row in shuffleEdit shows the preview area; every other row shows its
        // thumbnail.
        if (frmWhere.equals("canvasEdit")) {
            myHolder.img_nft_image.visibility = View.VISIBLE
            myHolder.previewImgRel.visibility = View.GONE
        } else if (frmWhere.equals("shuffleEdit") && position == 0) {
            myHolder.img_nft_image.visibility = View.GONE
            myHolder.previewImgRel.visibility = View.VISIBLE
            onPreviewUpdate(myHolder)
        } else {
            myHolder.img_nft_image.visibility = View.VISIBLE
            myHolder.previewImgRel.visibility = View.GONE
        }
        myHolder.txt_nft_name.text = nftData.layer_Name


        // layer_type picks the thumbnail: "add" gets the plus icon, "new_layer" gets the
        // placeholder, "preview" gets its bitmap if it has one, and any other type loads from
        // layer_Data.
        if (nftData.layer_type.equals("add")) {
            myHolder.img_nft_image.setImageDrawable(context.getDrawable(R.drawable.ic_baseline_add_24))
        } else if (nftData.layer_type.equals("new_layer")){
            myHolder.img_nft_image.setImageDrawable(context.getDrawable(R.drawable.ic_place))
        }else {
            if (nftData.layer_type.equals("preview")) {
                if (nftData.bitmap != null) {

                    Glide.with(context).load(nftData.bitmap).circleCrop()
                        .placeholder(R.drawable.ic_place)
                        .into(myHolder.img_nft_image);
                } else {
                    myHolder.img_nft_image.setImageDrawable(context.getDrawable(R.drawable.ic_place))
                }

            } else {
                myHolder.btn_delete.visibility = View.VISIBLE
                // Uses the first entry as the thumbnail; an empty layer_Data shows the placeholder.
                Glide.with(context).load(nftData.layer_Data?.firstOrNull()).circleCrop()
                    .placeholder(R.drawable.ic_place).dontAnimate().priority(Priority.IMMEDIATE)
                    .timeout(6000).into(myHolder.img_nft_image)
            }
        }
        myHolder.parent.setOnClickListener {
            // The position is read at click time, so it follows drags; NO_POSITION, which a row
            // has while it is being removed or re-laid out, is ignored.
            val position = myHolder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            globalPosition = position
            // A click on the first item is only passed on after a click on another item
            if (position != 0) {
                // Rebinds all rows so the background choice below redraws against the new
                // globalPosition.
                notifyDataSetChanged()

                listner.onLayerClick(position, nftData.layer_type ?: "")
                onZeroPositionBoolean = true
            } else if (onZeroPositionBoolean == true) {
                notifyDataSetChanged()

                listner.onLayerClick(position, nftData.layer_type ?: "")
                onZeroPositionBoolean = false
            }
        }


        // Both the thumbnail and the preview container get the selection background, because
        // either one may be the visible part of the row.
        if (globalPosition == position) {
            myHolder.img_nft_image.background =
                ContextCompat.getDrawable(context, R.drawable.rounded_nft_selected)
            myHolder.previewImgRel.background =
                ContextCompat.getDrawable(context, R.drawable.rounded_nft_selected)
        } else {
            myHolder.img_nft_image.background =
                ContextCompat.getDrawable(context, R.drawable.rounded_nft_grey)
            myHolder.previewImgRel.background =
                ContextCompat.getDrawable(context, R.drawable.rounded_nft_grey)
        }


        // For example, "preview" and "add" rows never show delete, while "new_layer" and all data
        // layers do.
        if (nftData.layer_type.equals("preview") || nftData.layer_type.equals("add")) {
            myHolder.btn_delete.visibility = View.GONE
        } else {
            myHolder.btn_delete.visibility = View.VISIBLE
        }

        myHolder.btn_delete.setOnClickListener {

            // Uses the row's current position, which follows drags.
            val position = myHolder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            listner.deleteLayer(position);
        }
    }

    /**
     * Children tagged "previewImage" are removed from last to first, so each removal does not
     * shift the indices still to be checked. Then one full-size layer is added per image source,
     * and later layers draw on top. For example, three URLs give three stacked circle-cropped
     * images, with the last URL uppermost. An empty list leaves only the untagged children.
     */
    private fun onPreviewUpdate(holder: RecyclerViewViewHolder) {
        for (i in holder.previewImgRel.childCount - 1 downTo 0) {
            if (holder.previewImgRel.getChildAt(i).tag == "previewImage") holder.previewImgRel.removeViewAt(i)
        }
        for (imageUrl in localImageList) {
            val rel_params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            val relativeLayout = RelativeLayout(context)
            val frameLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            val imageView = ImageView(context)
            relativeLayout.layoutParams = rel_params
            // The tag marks this layer for removal on the next bind; children that come from the
            // row layout keep no such tag and stay.
            relativeLayout.tag = "previewImage"
            imageView.layoutParams = frameLayoutParams
            imageView.bringToFront()
            relativeLayout.addView(imageView)
            Log.e(" imageUrl", " issss $imageUrl")
            Glide.with(context).load(imageUrl).circleCrop().priority(Priority.IMMEDIATE)
                .timeout(6000).into(imageView)

            // Views are appended to previewImgRel; those added by an earlier call were removed
            // above.
            holder.previewImgRel.addView(relativeLayout)

        }
    }


    override fun getItemCount(): Int {
        return userArrayList.size
    }

    /**
     * Looks up the row_layer views once per holder, so binding does not repeat the findViewById
     * calls.
     */
    inner class RecyclerViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txt_nft_name: TextView
        var img_nft_image: ImageView
        var parent: ConstraintLayout
        var btn_delete: ImageView
        var previewImgRel: RelativeLayout

        init {
            txt_nft_name = itemView.findViewById(R.id.txt)
            img_nft_image = itemView.findViewById(R.id.img)
            parent = itemView.findViewById(R.id.parent)
            btn_delete = itemView.findViewById(R.id.btn_delete)
            previewImgRel = itemView.findViewById(R.id.preview_img_rel)
        }
    }

    /**
     * Part of the ItemMoveCallback contract; it reports the same count as getItemCount.
     */
    override fun ItemCountList(): Int {
      return userArrayList.size

    }

    /**
     * Adjacent swaps shift every item between the two positions. Moving from 1 to 3 runs swap(1,2)
     * and then swap(2,3): the item from 1 ends at 3, and the items from 2 and 3 move to 1 and 2.
     * Moving from 3 to 1 runs swap(3,2) and then swap(2,1).
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {

        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(userArrayList, i, i + 1)
            }
        }

        else {

            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(userArrayList, i, i - 1)
            }
        }
        onFirstClick = false
        // The listener gets the original indices after userArrayList has already been reordered.
        listner.changePosition(null, fromPosition, toPosition)

        // notifyItemMoved animates without rebinding, so bound positions go stale; this is why the
        // click handlers read adapterPosition.
        notifyItemMoved(fromPosition, toPosition)


    }
    var onFirstClick = true

    override fun onRowSelected(myViewHolder: RecyclerViewViewHolder?) {
        // Marks the row being dragged while the drag is active.
        myViewHolder?.itemView?.background = ContextCompat.getDrawable(context,R.drawable.rounded_drag_selection)
    }


    override fun onRowSucces(myViewHolder: RecyclerViewViewHolder?) {

    }

    override fun onRowClear(myViewHolder: RecyclerViewViewHolder?) {
        // On drop, the row background is reset to plain white, not to the drawable it had before
        // the drag, and a long-press haptic confirms the drop.
        myViewHolder?.itemView?.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.white
            )
        )
        myViewHolder?.itemView?.performHapticFeedback( HapticFeedbackConstants.LONG_PRESS)

    }


}
