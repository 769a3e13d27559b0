/*
 * Shows a list of NFTLayer entries as rows in a RecyclerView and sends taps, deletions and drag
 * reorders to an NFTListner. Each row gets its name and an image chosen by layer_type, and the row
 * at globalPosition is highlighted. Calling onPreviewShuffle sets the mode in frmWhere and the URL
 * list in localImageList. In "shuffleEdit" mode, row 0 shows every URL stacked together instead of
 * its own image. Drag callbacks from ItemMoveCallback reorder userArrayList in place and notify
 * both the adapter and the listener, while clicks update the shared highlight and row-0 gate state
 * and then redraw every row.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elrenia.postermaker.R
import com.elrenia.postermaker.listener.NFTListner
import com.elrenia.postermaker.view.interfaces.ItemMoveCallback
import com.elrenia.postermaker.view.model.NFTLayer
import java.util.Collections

class NFTBottomLayerAdapter(
    var context: Activity,
    var userArrayList: ArrayList<NFTLayer>,
    var listner: NFTListner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveCallback.ItemTouchHelperDetailContract {
    /**
     * Index of the highlighted row, set on each row click. It starts at 0, so the first row is
     * highlighted before any tap, and onRowMoved does not change it.
     */
    var globalPosition = 0
    /**
     * URLs stacked into row 0's preview in "shuffleEdit" mode; onPreviewShuffle replaces the whole
     * list.
     */
    var localImageList = ArrayList<String>()
    var onFirstClick = true
    /**
     * Gate for row-0 taps: a tap on row 0 reaches the listener only while this is true. It starts
     * false, so a first tap on row 0 only moves the highlight.
     */
    var onZeroPositionBoolean: Boolean? = false
    /**
     * Gets a copy of onZeroPositionBoolean's value at construction (false), so later changes to
     * that field do not reach this one.
     */
    private var onLastItemSelected: Boolean? = onZeroPositionBoolean
    /**
     * Only "canvasEdit" and "shuffleEdit" set the image and preview visibility in
     * onBindViewHolder; any other value, including the initial "", leaves them as the layout or
     * recycled holder had them.
     */
    var frmWhere: String? = ""
    /**
     * Stores the mode and URL list, then rebinds every row so row 0 can switch between its own
     * image and the stacked preview.
     */
    fun onPreviewShuffle(frmWhere: String, localImageList: ArrayList<String>) {
        this.frmWhere = frmWhere
        this.localImageList = localImageList
        notifyDataSetChanged()
    }
    fun onLastItemSelected(){
        onLastItemSelected = true
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.row_layer, parent, false)
        return RecyclerViewViewHolder(view)
    }

    /**
     * Gives the drag helper the same count as getItemCount.
     */
    override fun ItemCountList(): Int {
        return userArrayList.size
    }

    /**
     * Moves one item by swapping neighbours. From 1 to 3, the swaps (1,2) then (2,3) turn
     * [A,B,C,D] into [A,C,D,B]. From 3 to 1, the swaps (3,2) then (2,1) give [A,D,B,C]. When both
     * positions are equal, the downTo range is empty and nothing is swapped.
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(userArrayList, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(userArrayList, i, i - 1)
            }
        }
        onFirstClick = false
        notifyItemChanged(toPosition)
        // The listener receives the original from and to indices with a null first argument, after
        // the list has already been reordered.
        listner.changePosition(null, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }
    /**
     * Shows the drag-selection background on the row being dragged; onRowClear puts back a white
     * background and gives haptic feedback when the drag ends.
     */
    override fun onRowSelected(itemView: RecyclerViewViewHolder?) {
        itemView?.itemView?.background = ContextCompat.getDrawable(
            context,
            R.drawable.rounded_drag_selection
        )
    }

    override fun onRowClear(itemView: RecyclerViewViewHolder?) {
        itemView?.itemView?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        itemView?.itemView?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

    override fun onRowSucces(itemView: RecyclerViewViewHolder?) {

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull gives a null model for an out-of-range position, so the null-safe reads below
        // fall through to the last branch and show the placeholder.
        val model = userArrayList.getOrNull(position)
        val holder = viewHolder as RecyclerViewViewHolder

        // In "shuffleEdit" row 0 shows the stacked preview; other rows show their own image.
        if (frmWhere == "canvasEdit") {
            holder.img_nft_image.visibility = View.VISIBLE
            holder.previewImgRel.visibility = View.GONE
        } else if (frmWhere == "shuffleEdit") {
            if (position == 0) { holder.img_nft_image.visibility = View.GONE
                holder.previewImgRel.visibility = View.VISIBLE
                onPreviewUpdate(holder)
            } else {
                holder.img_nft_image.visibility = View.VISIBLE
                holder.previewImgRel.visibility = View.GONE
            }
        }

        holder.txt_nft_name.text = model?.layer_Name
        // "add" rows show a plus icon and have no delete button.
        if (model?.layer_type == "add") {
            holder.btn_delete.visibility = View.GONE
            Log.d("Bottom", "onBindViewHolder: true")
            holder.img_nft_image.setImageDrawable(context.getDrawable(R.drawable.ic_baseline_add_24))
        } else if (model?.layer_type == "new_layer"){
            holder.btn_delete.visibility = View.VISIBLE
            holder.img_nft_image.setImageDrawable(context.getDrawable(R.drawable.ic_place))
        } else {
            // A "preview" row uses its bitmap when one is set, loaded with both disk and memory
            // caching off so each bind draws the current bitmap. Otherwise it uses the first
            // layer_Data entry.
            if (model?.layer_type == "preview"){
                holder.btn_delete.visibility = View.GONE
                if (model.bitmap != null) {
                    Glide.with(context)
                        .load(model.bitmap)
                        .circleCrop()
                        .placeholder(R.drawable.ic_place)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(holder.img_nft_image)
                } else {
                    Glide.with(context)
                        .load(model.layer_Data?.getOrNull(0))
                        .circleCrop()
                        .priority(Priority.IMMEDIATE)
                        .timeout(6000)
                        .placeholder(R.drawable.ic_place)
                        .into(holder.img_nft_image)
                }
            } else {
                holder.btn_delete.visibility = View.VISIBLE
                // All other layer types use the first layer_Data entry, and show the placeholder
                // when that list is null or empty.
                if (model?.layer_Data!=null){
                    if (model?.layer_Data!!.isNotEmpty()) {
                        Glide.with(context)
                            .load(model.layer_Data?.getOrNull(0))
                            .circleCrop()
                            .placeholder(R.drawable.ic_place)
                            .priority(Priority.IMMEDIATE)
                            .timeout(6000)
                            .into(holder.img_nft_image)
                    } else {
                        holder.img_nft_image.setImageDrawable(context.getDrawable(R.drawable.ic_place))
                    }
                }else {
                    holder.img_nft_image.setImageDrawable(context.getDrawable(R.drawable.ic_place))
                }

            }

        }


        // Both the image and the preview container get the selected or grey frame, so the
        // highlight shows whichever of the two is visible.
        if (globalPosition == position) {
            holder.img_nft_image.background =
                ContextCompat.getDrawable(context, R.drawable.rounded_nft_selected)
            holder.previewImgRel.background = ContextCompat.getDrawable(
                context, R.drawable.rounded_nft_selected)
        } else {
            holder.img_nft_image.background =
                ContextCompat.getDrawable(context, R.drawable.rounded_nft_grey)
            holder.previewImgRel.background = ContextCompat.getDrawable(
                context, R.drawable.rounded_nft_grey)
        }
        // Uses the row's current position, which follows drags.
        holder.parent.setOnClickListener {
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            globalPosition = position
            // A tap on any non-zero row always reaches the listener and opens the row-0 gate. A
            // tap on row 0 reaches it only when the gate is open, then closes it. For example,
            // tapping row 2 then row 0 gives two callbacks; tapping row 0 again gives none but
            // still moves the highlight.
            if (position != 0) {
                listner.onLayerClick(position, model?.layer_type ?: "")
                onZeroPositionBoolean = true
            } else {
                if (onZeroPositionBoolean==true) {
                    listner.onLayerClick(position, model?.layer_type ?: "")
                    onZeroPositionBoolean = false
                }
            }
            // A full rebind is needed so the old row loses its highlight frame and the new one
            // gains it.
            notifyDataSetChanged()
        }
        holder.btn_delete.setOnClickListener {
            // The adapter neither removes the item nor notifies; the listener must update
            // userArrayList and refresh the adapter.
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                listner.deleteLayer(currentPosition)
            }
        }


    }
    /**
     * Replaces previewImgRel's children with one full-size child per URL, stacked in list order; an
     * empty list leaves it empty.
     */
    private fun onPreviewUpdate(holder: RecyclerViewViewHolder) {
        // Recycled holders keep the children from their last bind, so clearing them first stops
        // preview layers from piling up.
        holder.previewImgRel.removeAllViews()
        for (imageUrl in localImageList) {
            val rl = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val relativeLayout = RelativeLayout(context)
            val rl1 = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val imageView = ImageView(context)
            // Every URL gets its own full-size container and image, so all layers fill the same
            // area; each later child is drawn over the earlier ones.
            relativeLayout.layoutParams = rl
            imageView.layoutParams = rl1
            imageView.bringToFront()
            relativeLayout.addView(imageView)
            Log.e(" imageUrl", " issss $imageUrl")
            Glide.with(context)
                .load(imageUrl)
                .circleCrop()
                .priority(Priority.IMMEDIATE)
                .timeout(6000)
                .into(imageView)
            holder.previewImgRel.addView(relativeLayout)
        }
    }
    override fun getItemCount(): Int {
        return userArrayList.size
    }

    /**
     * Looks up the row's views once when the holder is created, so binds reuse the same
     * references.
     */
    inner class RecyclerViewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txt_nft_name: TextView = itemView.findViewById(R.id.txt)

        var img_nft_image: ImageView = itemView.findViewById(R.id.img)

        var parent: ConstraintLayout = itemView.findViewById(R.id.parent)

        var btn_delete: ImageView = itemView.findViewById(R.id.btn_delete)

        var previewImgRel: RelativeLayout = itemView.findViewById(R.id.preview_img_rel)



    }

}
