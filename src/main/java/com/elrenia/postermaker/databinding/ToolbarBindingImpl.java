/*
 * Builds the concrete toolbar binding. A static table gives each view id its slot in an array,
 * mapBindings walks the root view once to fill that array, and the private constructor hands the
 * slots to the superclass fields. The layout has no binding variables or expressions, so the
 * remaining methods only keep the dirty flag, which every method that reads or writes it guards by
 * synchronizing on this.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;

public class ToolbarBindingImpl extends ToolbarBinding {

    /**
     * Null because no included layout needs its own binding here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its index in the array that mapBindings fills; index 0 holds the
        // root, so numbering starts at 1, and 17 ids plus the root give the array size of 18
        // passed below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.layDesign, 2);
        sViewsWithIds.put(R.id.ivLogo, 3);
        sViewsWithIds.put(R.id.tvAppName, 4);
        sViewsWithIds.put(R.id.laySearch, 5);
        sViewsWithIds.put(R.id.layEmail, 6);
        sViewsWithIds.put(R.id.ivSearch, 7);
        sViewsWithIds.put(R.id.etSearchText, 8);
        sViewsWithIds.put(R.id.ivClose, 9);
        sViewsWithIds.put(R.id.layHeader, 10);
        sViewsWithIds.put(R.id.ivLogoHeader, 11);
        sViewsWithIds.put(R.id.tvTitle, 12);
        sViewsWithIds.put(R.id.layNFTHeader, 13);
        sViewsWithIds.put(R.id.ivLogoHeader2, 14);
        sViewsWithIds.put(R.id.tvNftTitle, 15);
        sViewsWithIds.put(R.id.ivProfile, 16);
        sViewsWithIds.put(R.id.ivSave, 17);
    }
    // views
    @NonNull
    private final com.google.android.material.appbar.AppBarLayout mboundView0;

    /**
     * mapBindings places the root at slot 0 and each view whose id is in sViewsWithIds at its
     * index, so every slot the private constructor reads is filled from the tree.
     */
    public ToolbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ToolbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match the table above, for example toolbar is slot 1 and etSearchText
        // slot 8; the 0 means no observable local fields are tracked, which agrees with
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
            , (com.elrenia.postermaker.customView.MyTextViewBold) bindings[4]
            , (com.elrenia.postermaker.customView.MyTextViewBold) bindings[15]
            , (com.elrenia.postermaker.customView.MyTextViewBold) bindings[12]
            );
        // Slot 0 is the root, an AppBarLayout, which has no field in the superclass and is kept
        // here.
        this.mboundView0 = (com.google.android.material.appbar.AppBarLayout) bindings[0];
        // The root's plain tag has served its purpose once mapping is done and is cleared;
        // setRootTag then stores this binding on the root so a later lookup on that view finds it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the mDirtyFlags field initializer, so the all-ones start value is replaced by
        // 0x1 and a first binding pass is scheduled.
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the lock, then calls requestRebind outside it so the lock is
     * not held while the pass is scheduled.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True whenever any dirty bit is set; reads under the same lock that invalidateAll and
     * executeBindings write under.
     */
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
     * The layout declares no variables, so nothing is stored; the result is true for any
     * variableId and any value, null included.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are registered, so no change can mark this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the dirty flags; with no expressions in the layout, a pass updates no view.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
