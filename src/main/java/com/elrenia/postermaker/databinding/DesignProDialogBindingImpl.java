/*
 * Implements the design pro dialog binding for a layout that has no binding expressions. A static
 * table maps each view id to a slot in the array that mapBindings fills. The constructor then
 * hands those slots to the base class in field order. A dirty mask is still kept, so
 * hasPendingBindings reports that a pass is due after construction or after invalidateAll.
 * executeBindings only clears the mask and writes nothing to any view.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;

public class DesignProDialogBindingImpl extends DesignProDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a slot from 1 to 21, which is where mapBindings stores the matching view.
        // Slot 0 is kept for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.design_pro_txt, 1);
        sViewsWithIds.put(R.id.payment_Shimmer, 2);
        sViewsWithIds.put(R.id.design_pro_dialog_complete_const, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.design_pro_txt_const, 5);
        sViewsWithIds.put(R.id.guideline_left, 6);
        sViewsWithIds.put(R.id.nft_10000_img, 7);
        sViewsWithIds.put(R.id.layer_attribute_rarity_img, 8);
        sViewsWithIds.put(R.id.auto_meta_generation_img, 9);
        sViewsWithIds.put(R.id.space_1_gb_img, 10);
        sViewsWithIds.put(R.id.icons_3000_img, 11);
        sViewsWithIds.put(R.id.jpg_png_img, 12);
        sViewsWithIds.put(R.id.unlimited_img, 13);
        sViewsWithIds.put(R.id.unlimited_font_img, 14);
        sViewsWithIds.put(R.id.buy_now_price_img, 15);
        sViewsWithIds.put(R.id.payment_info_design, 16);
        sViewsWithIds.put(R.id.linear_progress, 17);
        sViewsWithIds.put(R.id.progress_design, 18);
        sViewsWithIds.put(R.id.proceed_design, 19);
        sViewsWithIds.put(R.id.money_back_30_txt, 20);
        sViewsWithIds.put(R.id.paymentWeb_design, 21);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView0;

    public DesignProDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the highest slot in the id table plus one, so slot 21 (the WebView) fits in the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private DesignProDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered into the base constructor's field-name order, not id order. For
        // example, the first argument is slot 9 (autoMetaGenerationImg) and the second is slot 15
        // (buyNowPriceImg), each matching its id in the table.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.elrenia.postermaker.customView.MyTextViewRobotoBold) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (com.elrenia.postermaker.customView.MyTextViewRobotoMedium) bindings[20]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[16]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[2]
            , (android.webkit.WebView) bindings[21]
            , (com.elrenia.postermaker.customView.MyTextViewRobotoBold) bindings[19]
            , (android.widget.ProgressBar) bindings[18]
            , (android.widget.ImageView) bindings[10]
            , (com.elrenia.postermaker.customView.MyTextViewRobotoMedium) bindings[4]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            );
        // Slot 0 is the root ConstraintLayout. Its tag is cleared, and setRootTag then ties the
        // root view to this binding.
        this.boundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single flag 0x1 stands for a full refresh, since there is no variable bit to
                // combine it with.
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
        // No variables exist, so the id and value are ignored and the result is true for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the mask is the whole pass. After it, hasPendingBindings returns false until
        // invalidateAll sets 0x1 again.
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
