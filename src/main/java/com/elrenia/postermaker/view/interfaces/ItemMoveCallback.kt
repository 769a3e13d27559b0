/*
 * Drives drag-to-reorder for the layer lists through ItemTouchHelper. A long press starts a
 * sideways drag on any row except the first, and swiping is off. Each drag event is routed by the
 * view holder's type: NFTBottomLayerAdapter holders go to mAdapter and
 * NFTBottomGenerateLayerAdapter holders go to mAdapterGenerateOwn. Events arrive in the order
 * selection, one or more moves, then clear. Either contract may be null, and then the events meant
 * for it are dropped.
 */
package com.elrenia.postermaker.view.interfaces

import android.util.Log
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.elrenia.postermaker.view.adapter.NFTBottomGenerateLayerAdapter
import com.elrenia.postermaker.view.adapter.NFTBottomLayerAdapter
import com.elrenia.postermaker.view.adapter.NftDragListActivityAdapter

class ItemMoveCallback(
    private val mAdapter: ItemTouchHelperDetailContract?,
    private val mAdapterGenerateOwn: ItemTouchHelperGenerateOwnContract?
) :
    ItemTouchHelper.Callback() {
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        Log.e("SWIPED", "onSwiped: ")
    }

   override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // The first row stays fixed and cannot be dragged
        return if(viewHolder.adapterPosition == 0) {
            0
        } else {
            // Drag flags are LEFT or RIGHT and the swipe flags are 0, so a row can only be dragged
            // horizontally and never swiped.
            ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.LEFT or
                        ItemTouchHelper.RIGHT, 0
            )
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // A move is forwarded only when neither end is row 0. Dragging row 3 onto row 2 calls
        // onRowMoved(3, 2), but dragging row 1 onto row 0 calls nothing, so the first row keeps
        // its place.
        if (viewHolder is NFTBottomLayerAdapter.RecyclerViewViewHolder){
            val myViewHolder: NFTBottomLayerAdapter.RecyclerViewViewHolder = viewHolder as NFTBottomLayerAdapter.RecyclerViewViewHolder
            if (myViewHolder.adapterPosition != 0 && target.adapterPosition != 0){
                mAdapter?.onRowMoved(myViewHolder.adapterPosition, target.adapterPosition)
            }
        }

        if (viewHolder is NFTBottomGenerateLayerAdapter.RecyclerViewViewHolder){
            val myViewHolder: NFTBottomGenerateLayerAdapter.RecyclerViewViewHolder = viewHolder as NFTBottomGenerateLayerAdapter.RecyclerViewViewHolder
            if (myViewHolder.adapterPosition != 0 && target.adapterPosition != 0){
                mAdapterGenerateOwn?.onRowMoved(myViewHolder.adapterPosition, target.adapterPosition)
            }
        }

        // Returns true even when nothing was forwarded, which tells ItemTouchHelper that the move
        // took place.
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Any non-idle state counts as selection, and with swiping off that can only be a drag;
        // the idle transition at the end of a drag is handled in clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder is NFTBottomLayerAdapter.RecyclerViewViewHolder){
                val myViewHolder: NFTBottomLayerAdapter.RecyclerViewViewHolder = viewHolder as NFTBottomLayerAdapter.RecyclerViewViewHolder
                if (myViewHolder.adapterPosition != 0){
                    mAdapter?.onRowSelected(myViewHolder)
                }
            }

            if (viewHolder is NFTBottomGenerateLayerAdapter.RecyclerViewViewHolder){
                val myViewHolder: NFTBottomGenerateLayerAdapter.RecyclerViewViewHolder = viewHolder as NFTBottomGenerateLayerAdapter.RecyclerViewViewHolder
                if (myViewHolder.adapterPosition != 0){
                    mAdapterGenerateOwn?.onRowSelected(myViewHolder)
                }
            }

        }
        // super runs for every state, idle included, so ItemTouchHelper keeps its own selection
        // handling.
        super.onSelectedChanged(viewHolder, actionState)
    }

    /**
     * Called once the drag ends; unlike selection and moves, onRowClear is sent for any row
     * position, including 0.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        if (viewHolder is NFTBottomLayerAdapter.RecyclerViewViewHolder){
            val myViewHolder: NFTBottomLayerAdapter.RecyclerViewViewHolder = viewHolder as NFTBottomLayerAdapter.RecyclerViewViewHolder
            mAdapter?.onRowClear(myViewHolder)
        }

        if (viewHolder is NFTBottomGenerateLayerAdapter.RecyclerViewViewHolder){
            val myViewHolder: NFTBottomGenerateLayerAdapter.RecyclerViewViewHolder = viewHolder as NFTBottomGenerateLayerAdapter.RecyclerViewViewHolder
            mAdapterGenerateOwn?.onRowClear(myViewHolder)
        }

    }

    /**
     * A long press is what starts a drag, and dragging is the only gesture this callback enables.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    /**
     * With swiping disabled, the logging in onSwiped is not expected to run.
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    /**
     * Contract for NFTBottomLayerAdapter lists; this callback only ever calls onRowMoved,
     * onRowSelected and onRowClear on it.
     */
    interface ItemTouchHelperDetailContract {
        fun onRowMoved(fromPosition: Int, toPosition: Int)
        fun onRowSelected(myViewHolder: NFTBottomLayerAdapter.RecyclerViewViewHolder?)
        fun onRowSucces(myViewHolder: NFTBottomLayerAdapter.RecyclerViewViewHolder?)
        fun onRowClear(myViewHolder: NFTBottomLayerAdapter.RecyclerViewViewHolder?)
        fun ItemCountList(): Int
    }

    /**
     * Same three calls as above, for NFTBottomGenerateLayerAdapter holders.
     */
    interface ItemTouchHelperGenerateOwnContract {
        fun onRowMoved(fromPosition: Int, toPosition: Int)
        fun onRowSelected(myViewHolder: NFTBottomGenerateLayerAdapter.RecyclerViewViewHolder?)
        fun onRowSucces(myViewHolder: NFTBottomGenerateLayerAdapter.RecyclerViewViewHolder?)
        fun onRowClear(myViewHolder: NFTBottomGenerateLayerAdapter.RecyclerViewViewHolder?)
        fun ItemCountList(): Int
    }

    interface ItemTouchHelperContract {
        fun onRowMoved(fromPosition: Int, toPosition: Int)
        fun onRowSelected(myViewHolder: NftDragListActivityAdapter.RecyclerViewViewHolder?)
        fun onRowSucces(myViewHolder: NftDragListActivityAdapter.RecyclerViewViewHolder?)
        fun onRowClear(myViewHolder: NftDragListActivityAdapter.RecyclerViewViewHolder?)
        fun ItemCountList(): Int
    }

}
