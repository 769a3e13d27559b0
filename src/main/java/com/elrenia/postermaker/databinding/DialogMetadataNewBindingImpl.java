/*
 * Concrete binding for the metadata dialog layout. A static table maps each view id to a slot;
 * mapBindings fills a nine-slot array from the inflated tree, and the private constructor forwards
 * the slots to the parent. The layout declares no variables or expressions, so the only state is
 * one dirty-flag word: invalidateAll sets it, requestRebind schedules executeBindings, and
 * executeBindings clears it.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;

public class DialogMetadataNewBindingImpl extends DialogMetadataNewBinding {

    /**
     * No included layouts, so mapBindings has no include entries to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slot index for each id. Slot 0 is kept for the root, so ids start at 1, and the array size
     * is the highest index plus one, 9 here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bar, 1);
        sViewsWithIds.put(R.id.img_cancel, 2);
        sViewsWithIds.put(R.id.lin, 3);
        sViewsWithIds.put(R.id.btn_mint_now, 4);
        sViewsWithIds.put(R.id.mint_now_txt, 5);
        sViewsWithIds.put(R.id.btn_edit_meta_const, 6);
        sViewsWithIds.put(R.id.btn_edit_meta, 7);
        sViewsWithIds.put(R.id.edit_meta_data_txt, 8);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public DialogMetadataNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an Object array indexed by the slots above; a slot whose id is not
        // found in the tree stays null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DialogMetadataNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: btn_edit_meta is slot 7, so bindings[7] is cast to the circular image view and
        // becomes btnEditMeta, the first view argument.
        super(bindingComponent, root, 0
            , (com.mikhaellopez.circularimageview.CircularImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.mikhaellopez.circularimageview.CircularImageView) bindings[4]
            , (com.elrenia.postermaker.customView.MyTextViewRobotoMedium) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (com.elrenia.postermaker.customView.MyTextViewBold) bindings[3]
            , (com.elrenia.postermaker.customView.MyTextViewRobotoMedium) bindings[5]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the plain tag by which mapBindings recognised the root, leaving that tag free for
        // app code. setRootTag then stores this binding on the root under the binding's own key.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Moves the flags from their all-ones start value to 1 and schedules the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because nothing else can be dirty; any nonzero value
                // means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The value is not stored; the method returns true for every id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * No observable fields are registered, so no change is ever reported.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to write to the views; the pass only clears the flags so
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
