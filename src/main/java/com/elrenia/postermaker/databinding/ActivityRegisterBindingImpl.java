/*
 * Concrete binding for the registration layout. It maps each view id to a slot, fills a 21-slot
 * array from the inflated tree in one pass, and passes the cast views to the abstract parent. The
 * layout has no includes, no variables and no observed fields. The dirty mask therefore only moves
 * between a full-rebind bit and zero, and a rebind has no view to update.
 */
package com.elrenia.postermaker.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrenia.postermaker.R;

public class ActivityRegisterBindingImpl extends ActivityRegisterBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so the id table alone drives mapping.
        sIncludes = null;
        // Slots 1 to 20 each hold one id-mapped view and slot 0 holds the root, which gives the 21
        // passed to mapBindings; for example tvSignIn sits in slot 20.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivLogo, 1);
        sViewsWithIds.put(R.id.myTextViewBold, 2);
        sViewsWithIds.put(R.id.myTextViewSemiBold, 3);
        sViewsWithIds.put(R.id.layEmail, 4);
        sViewsWithIds.put(R.id.imageView, 5);
        sViewsWithIds.put(R.id.etEmail, 6);
        sViewsWithIds.put(R.id.tvPassword, 7);
        sViewsWithIds.put(R.id.layPassword, 8);
        sViewsWithIds.put(R.id.ivLock, 9);
        sViewsWithIds.put(R.id.etPassword, 10);
        sViewsWithIds.put(R.id.ivShowHidePassword, 11);
        sViewsWithIds.put(R.id.checkTerm, 12);
        sViewsWithIds.put(R.id.tvTerm, 13);
        sViewsWithIds.put(R.id.tvPrivacyPolicy, 14);
        sViewsWithIds.put(R.id.btnSignUp, 15);
        sViewsWithIds.put(R.id.btnGoogleSignUp, 16);
        sViewsWithIds.put(R.id.imageView2, 17);
        sViewsWithIds.put(R.id.myTextViewSemiBold2, 18);
        sViewsWithIds.put(R.id.tvAccount, 19);
        sViewsWithIds.put(R.id.tvSignIn, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityRegisterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 0 means no fields are observed, which is why onFieldChange below has nothing to
        // handle.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (com.elrenia.postermaker.customView.MyButtonSemiBold) bindings[15]
            , (android.widget.CheckBox) bindings[12]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[6]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (com.elrenia.postermaker.customView.MyTextViewBold) bindings[2]
            , (com.elrenia.postermaker.customView.MyTextViewSemiBold) bindings[3]
            , (com.elrenia.postermaker.customView.MyTextViewSemiBold) bindings[18]
            , (com.elrenia.postermaker.customView.MyTextViewRegular) bindings[19]
            , (com.elrenia.postermaker.customView.MyTextViewSemiBold) bindings[7]
            , (com.elrenia.postermaker.customView.MyTextViewSemiBold) bindings[14]
            , (com.elrenia.postermaker.customView.MyTextViewBold) bindings[20]
            , (com.elrenia.postermaker.customView.MyTextViewSemiBold) bindings[13]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout tag that mapping read on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial mask with bit 0x1 and schedules the first rebind, which
        // has nothing to update.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The result is true only between an invalidateAll and the next executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so the id is ignored and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable field is registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the mask is the whole rebind, because no view in this layout takes a bound
        // value.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
