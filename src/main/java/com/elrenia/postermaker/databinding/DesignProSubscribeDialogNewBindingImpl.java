/*
 * Implements the subscribe dialog binding for a layout with no binding expressions. A static table
 * assigns each view id a slot in the array that mapBindings fills. The constructor passes those
 * slots to the base class in field-name order. The dirty mask only tracks whether a pass is due.
 * executeBindings clears it and leaves every view unchanged.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;

public class DesignProSubscribeDialogNewBindingImpl extends DesignProSubscribeDialogNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Thirteen ids take slots 1 to 13. Slot 0 is kept for the root, so mapBindings is asked
        // for 14 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.subscribe_close_img, 1);
        sViewsWithIds.put(R.id.guideline_left_out, 2);
        sViewsWithIds.put(R.id.guideline_right_out, 3);
        sViewsWithIds.put(R.id.design_pro_dialog_top_txt, 4);
        sViewsWithIds.put(R.id.payment_Shimmer, 5);
        sViewsWithIds.put(R.id.payment_in_app_purchase_const, 6);
        sViewsWithIds.put(R.id.design_pro_dialog_video_txt, 7);
        sViewsWithIds.put(R.id.design_pro_dialog_design_txt, 8);
        sViewsWithIds.put(R.id.design_pro_dialog_photo_txt, 9);
        sViewsWithIds.put(R.id.start_your_subscription_txt, 10);
        sViewsWithIds.put(R.id.design_pro_subscribe_now_popup, 11);
        sViewsWithIds.put(R.id.pager_subscribe, 12);
        sViewsWithIds.put(R.id.into_tab_layout, 13);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView0;

    public DesignProSubscribeDialogNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DesignProSubscribeDialogNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered into field-name order. For example, the first argument is slot 8
        // (designProDialogDesignTxt) and the last is slot 1 (subscribeCloseImg), each matching its
        // id in the table.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[13]
            , (androidx.viewpager2.widget.ViewPager2) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[1]
            );
        // The root ConstraintLayout sits in slot 0. Its tag is cleared, and setRootTag then ties
        // the root to this binding.
        this.boundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and means a full refresh.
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
        // No variables are declared, so the id and value are ignored and every id returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The pass only clears the mask, so hasPendingBindings returns false until invalidateAll
        // sets 0x1 again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
