/*
 * Concrete binding for the OTP layout, whose root is a nested scroll view. Its id table assigns
 * slots 1 to 14 to the named views, and mapBindings fills a fifteen-slot array from the inflated
 * tree. The private constructor casts each slot to its view type for the parent constructor. No
 * variables or expressions exist, so the binding's lifecycle reduces to one dirty-flag word that
 * invalidateAll sets, requestRebind schedules and executeBindings clears.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;

public class GenerateOtpBindingImpl extends GenerateOtpBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots run from the left guideline at 1 up to slot 14. Slot 0 is the root, so mapBindings
        // needs 15 entries.
        sViewsWithIds.put(R.id.guide_1_left, 1);
        sViewsWithIds.put(R.id.guide_2_right, 2);
        sViewsWithIds.put(R.id.nft_image, 3);
        sViewsWithIds.put(R.id.generate_mint_txt, 4);
        sViewsWithIds.put(R.id.artist_tool_txt, 5);
        sViewsWithIds.put(R.id.guide_bottom, 6);
        sViewsWithIds.put(R.id.input_email_layout, 7);
        sViewsWithIds.put(R.id.edt_email, 8);
        sViewsWithIds.put(R.id.invalid_password, 9);
        sViewsWithIds.put(R.id.layout_password_generate, 10);
        sViewsWithIds.put(R.id.edt_password_generate, 11);
        sViewsWithIds.put(R.id.eye_img_generate, 12);
        sViewsWithIds.put(R.id.login_via_password, 13);
        sViewsWithIds.put(R.id.txt_button_get_otp, 14);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public GenerateOtpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A slot whose id is not found in the tree stays null in the returned array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private GenerateOtpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked example: edt_password_generate is slot 11, so bindings[11] is cast to
        // TextInputEditText and becomes edtPasswordGenerate, the third view argument.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[14]
            );
        // The cast at slot 0 must match the layout's root element type, here a nested scroll view,
        // or construction throws ClassCastException.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags to 1 and asks for a rebind; the flags stay nonzero until executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites instead of OR-ing, because 1 already means everything is dirty for
                // this layout.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true between invalidateAll and the next executeBindings. It also returns true
        // before the first invalidateAll, because the field starts with all bits set.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; every id gets true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since with a local field count of 0 nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no view updates to apply; clearing the flags under the lock is the whole pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
