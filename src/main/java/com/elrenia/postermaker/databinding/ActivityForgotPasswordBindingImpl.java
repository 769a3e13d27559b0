/*
 * Concrete binding for the forgot-password layout, whose root is a NestedScrollView. mapBindings
 * gathers the root and ten id'd views into an array, and the private constructor casts each slot
 * into the superclass constructor. The layout has no variables and no observed fields, so the bind
 * cycle is a single dirty-flag word: invalidateAll sets it, requestRebind schedules
 * executeBindings, and executeBindings clears it.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;

public class ActivityForgotPasswordBindingImpl extends ActivityForgotPasswordBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null because the layout has no include tags, so mapBindings creates no nested bindings.
        sIncludes = null;
        // Slot 0 is the root; each id'd view takes the slot given here. 11 slots in all, the
        // count passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.forgot_complete_const, 1);
        sViewsWithIds.put(R.id.layEmail, 2);
        sViewsWithIds.put(R.id.etEmail, 3);
        sViewsWithIds.put(R.id.tvSendCode_forgot_pass, 4);
        sViewsWithIds.put(R.id.etOTP, 5);
        sViewsWithIds.put(R.id.etNewPassword, 6);
        sViewsWithIds.put(R.id.ivShowHidePassword, 7);
        sViewsWithIds.put(R.id.etConPassword, 8);
        sViewsWithIds.put(R.id.ivShowHideConfirmPassword, 9);
        sViewsWithIds.put(R.id.btnConfirm, 10);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public ActivityForgotPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root once and returns the 11-element array that the
        // private constructor indexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityForgotPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order, not slot order: btnConfirm comes
        // first but sits in slot 10. A cast taken from the wrong slot would throw
        // ClassCastException or store the wrong view. The 0 means no observed local fields.
        super(bindingComponent, root, 0
            , (com.elrenia.postermaker.customView.MyButtonSemiBold) bindings[10]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[8]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[3]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[6]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.elrenia.postermaker.customView.MyTextViewBold) bindings[4]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // The root's plain tag is cleared once mapBindings has read it. setRootTag then stores
        // this binding on the root so it can be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag and schedules the first pass, so hasPendingBindings returns true until
        // that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x1 is the only flag. The all-ones initial
                // value therefore also becomes 0x1 here.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for observation, so no field change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass; there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
