/*
 * Lists `NFTLayer` items in a reorderable `RecyclerView` and acts as the `ItemMoveCallback`
 * contract, so drag gestures reorder `detailList` in place. Each row shows the layer name and a
 * circular thumbnail of the first `layer_Data` entry, or a placeholder when that list is null or
 * empty. `onRowMoved` shifts the item and notifies the move, while `onRowSelected` and
 * `onRowClear` restyle the dragged row. Because the list is mutated rather than copied, anyone
 * holding the same `ArrayList` reference sees the new order.
 */
package com.elrenia.postermaker.view.adapter

import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.elrenia.postermaker.R
import com.elrenia.postermaker.view.activity.NftDragListActivity
import com.elrenia.postermaker.view.interfaces.ItemMoveCallback
import com.elrenia.postermaker.view.model.NFTLayer
import java.util.Collections

class NftDragListActivityAdapter(
    var context: NftDragListActivity,
    var detailList: ArrayList<NFTLayer>,
    ):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ItemMoveCallback.ItemTouchHelperContract {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater
            .from(context)
            .inflate(R.layout.row_drag, parent, false)
        return RecyclerViewViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val nftItem = detailList[i]
        val holderic = holder as RecyclerViewViewHolder

        // `isNullOrEmpty` covers both null and empty, so the else branch always has an element at
        // index 0.
        if (detailList[i].layer_Data.isNullOrEmpty()){
            Glide
                .with(context)
                .load(R.drawable.ic_place)
                .circleCrop()
                .placeholder(R.drawable.ic_place)
                .dontAnimate()
                .priority(Priority.IMMEDIATE)
                .timeout(6000)
                .into(holderic.img_nft_image)
        }else{
            // Loads the first `layer_Data` entry with a 6000 ms Glide timeout and shows `ic_place`
            // until it arrives. `dontAnimate` skips the fade when recycled rows rebind.
            Glide
                .with(context)
                .load(detailList[i].layer_Data?.get(0))
                .circleCrop()
                .placeholder(R.drawable.ic_place)
                .dontAnimate()
                .priority(Priority.IMMEDIATE)
                .timeout(6000)
                .into(holderic.img_nft_image)
        }

        holderic.txt_nft_name.text = detailList[i].layer_Name
    }

    override fun getItemCount(): Int {
        return detailList.size
    }

    /**
     * Gives the move callback the same count as `getItemCount`.
     */
    override fun ItemCountList(): Int {
        return detailList.size
    }

    /**
     * Moves the item by adjacent swaps so the rows in between keep their relative order. For
     * example, moving 1 to 3 swaps (1,2) then (2,3): the item ends at 3 and the old 2 and 3 shift
     * to 1 and 2. Moving 3 to 1 swaps (3,2) then (2,1).
     */
    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(detailList, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(detailList, i, i - 1)
            }
        }
        // One `notifyItemMoved` matches the list's new state after all the swaps, so the row
        // animates straight to its target.
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRowSelected(myViewHolder: RecyclerViewViewHolder?) {
        // Highlights the row with the drag-selection drawable while it is being dragged.
        myViewHolder?.itemView?.background =
            ContextCompat.getDrawable(context, R.drawable.rounded_drag_selection)
    }

    /**
     * On release, replaces the selection drawable with plain white, then gives long-press haptic
     * feedback.
     */
    override fun onRowClear(myViewHolder: RecyclerViewViewHolder?) {
        myViewHolder?.itemView?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        myViewHolder?.itemView?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

    override fun onRowSucces(myViewHolder: RecyclerViewViewHolder?) {
        TODO("Not yet implemented")
    }

    inner class RecyclerViewViewHolder(view: View) : RecyclerView.ViewHolder(view){
        var txt_nft_name : TextView = view.findViewById(R.id.txt) as TextView
        var img_nft_image : ImageView = view.findViewById(R.id.img) as ImageView
    }
}
