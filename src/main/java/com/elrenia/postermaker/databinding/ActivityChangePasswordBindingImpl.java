/*
 * Concrete binding for activity_change_password. mapBindings walks the inflated tree once and
 * fills a 12-slot array according to the id-to-slot table, and the private constructor casts those
 * slots into the fields the parent declares. The layout has no variables, observables or includes,
 * so the dirty-flag cycle tracks a single bit: invalidateAll sets it and requests a rebind,
 * hasPendingBindings reports it, and executeBindings clears it without touching any view.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;

public class ActivityChangePasswordBindingImpl extends ActivityChangePasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings is passed null for them.
        sIncludes = null;
        // Slot 0 is the root; each id'd view takes the slot given here. 12 slots in all, the
        // count passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view, 1);
        sViewsWithIds.put(R.id.ivToolBack, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.change_pass_complete_const, 4);
        sViewsWithIds.put(R.id.etOldPassword, 5);
        sViewsWithIds.put(R.id.ivShowHidePassword, 6);
        sViewsWithIds.put(R.id.etNewPassword, 7);
        sViewsWithIds.put(R.id.ivShowHideNewPassword_design, 8);
        sViewsWithIds.put(R.id.etConfirmPassword, 9);
        sViewsWithIds.put(R.id.ivShowHideConfirmPassword, 10);
        // btnUpdate holds the highest slot, 11; adding an id'd view needs a new slot and a larger
        // count in the public constructor.
        sViewsWithIds.put(R.id.btnUpdate, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityChangePasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 must be one more than the highest slot in sViewsWithIds, or the last view would
        // fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityChangePasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's argument order, not slot order: btnUpdate is slot 11 but comes
        // first, and view is slot 1 but comes last. The 0 means no observed fields.
        super(bindingComponent, root, 0
            , (com.elrenia.postermaker.customView.MyButtonSemiBold) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[9]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[7]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (com.elrenia.postermaker.customView.MyTextViewBold) bindings[3]
            , (android.view.View) bindings[1]
            );
        // Slot 0 is the root; this cast requires the layout's root to be a ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag mapBindings read from the root, then setRootTag ties this binding to the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit so that the first pending-bindings pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 exists, standing for the layout itself since it has no variables.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings for the next frame rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags start as all ones and only executeBindings resets them to 0, so this is
            // true from construction until the first binding pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding pass, because there are no expressions to
            // evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
