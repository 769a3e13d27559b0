/*
 * Concrete binding for the logout popup, built from a seven-slot array that mapBindings fills.
 * Slot 0 is the outer constraint layout root, and slots 1 to 6 are the ids in the static table.
 * The constructor casts each slot to its parent field, clears the root's mapping tag, registers
 * itself on the root and schedules the first binding pass. With no variables or observed fields,
 * later activity is limited to setting and clearing the dirty flags.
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

public class LogoutConfirmPopupBindingImpl extends LogoutConfirmPopupBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Example: close_img is slot 1 and yes_confirm is slot 6, so the highest index 6 plus the
        // root slot gives an array size of 7.
        sViewsWithIds.put(R.id.close_img, 1);
        sViewsWithIds.put(R.id.changes_lost_txt, 2);
        sViewsWithIds.put(R.id.selectConstraint, 3);
        sViewsWithIds.put(R.id.guideline_center_inside, 4);
        sViewsWithIds.put(R.id.no_confirm, 5);
        sViewsWithIds.put(R.id.yes_confirm, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public LogoutConfirmPopupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LogoutConfirmPopupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the inner selectConstraint, a different view from the root in slot 0.
        super(bindingComponent, root, 0
            , (com.elrenia.postermaker.customView.MyTextViewRobotoRegular) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (com.elrenia.postermaker.customView.MyTextViewRobotoRegular) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.elrenia.postermaker.customView.MyTextViewRobotoMedium) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root, so DataBindingUtil.getBinding on that view returns this
        // instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the flags to the single bit this layout uses. requestRebind then
                // schedules executeBindings rather than running it now.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flags, including the all-ones start value, count as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id; the value is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reports a change, because the local field count is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags; there are no expressions to evaluate.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
