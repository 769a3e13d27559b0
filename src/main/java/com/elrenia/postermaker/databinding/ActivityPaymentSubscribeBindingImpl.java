/*
 * Binds the payment subscription layout to its typed view fields. A static table gives each view
 * id a fixed slot, and mapBindings fills a 26-slot array from the inflated tree in one pass. The
 * private constructor then hands those slots, cast to their view types, to the superclass. The
 * layout nests a toolbar binding, so invalidation, pending-binding checks, the lifecycle owner and
 * rebinding are all forwarded to it. A long bit mask records what needs rebinding: the constructor
 * ends with invalidateAll, toolbar change events set a bit, and executeBindings clears the mask
 * before rebinding the toolbar.
 */
package com.elrenia.postermaker.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityPaymentSubscribeBindingImpl extends ActivityPaymentSubscribeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 26 slots cover the root at slot 0, the include host at 1, the included toolbar binding
        // at 2 and the 23 id-mapped views at 3 to 25.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(26);
        // The view in slot 1 hosts an include of the toolbar layout under the tag "toolbar", and
        // its binding is stored in slot 2 rather than a plain view.
        sIncludes.setIncludes(1, 
            new String[] {"toolbar"},
            new int[] {2},
            new int[] {com.elrenia.postermaker.R.layout.toolbar});
        // Each id maps to the slot that the constructor reads; for example the view with id
        // edtName lands in slot 16 and is passed on as a MyEditTextRegular.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.elrenia.postermaker.R.id.const_header, 3);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.label, 4);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.label_h, 5);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.title, 6);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.payment_info, 7);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.linear_progress, 8);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.progress, 9);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.proceed, 10);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.form_layout, 11);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.toolbar2, 12);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.layHeader2, 13);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.ivLogoHeader23, 14);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.tvTitle2, 15);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.edtName, 16);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.edtLastName, 17);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.edtMobile, 18);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.edtAddress, 19);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.edtCity, 20);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.edtState, 21);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.edtCountry, 22);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.edtZip, 23);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.submit, 24);
        sViewsWithIds.put(com.elrenia.postermaker.R.id.paymentWeb, 25);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    /**
     * Walks the root's view tree once using both static tables, then delegates to the private
     * constructor with the filled slot array.
     */
    public ActivityPaymentSubscribeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ActivityPaymentSubscribeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // The 1 is the count of observed local fields, namely the included toolbar, which
        // onFieldChange handles as local field id 0. The argument order follows the superclass
        // constructor, not slot order.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[3]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[19]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[20]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[22]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[17]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[18]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[16]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[21]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[23]
            , (android.widget.RelativeLayout) bindings[11]
            , (com.elrenia.postermaker.databinding.ToolbarBinding) bindings[2]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.webkit.WebView) bindings[25]
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            , (android.widget.ProgressBar) bindings[9]
            , (androidx.appcompat.widget.AppCompatButton) bindings[24]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[12]
            , (com.elrenia.postermaker.customView.MyTextViewBold) bindings[15]
            );
        // Makes this binding the container of the toolbar binding, so the toolbar's rebind
        // requests are routed through this binding.
        setContainedBinding(this.include);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tags that mapping read on the root and on parentMain.
        this.rootLayout.setTag(null);
        this.parentMain.setTag(null);
        // Stores this binding on the root view so that it can later be found from that view.
        setRootTag(root);
        // Runs after every field is set. It replaces the all-ones mask from the field initializer
        // with the full-rebind bit and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags in this class happens inside synchronized(this).
        synchronized(this) {
                // This is an assignment rather than an OR, so a pending 0x1 bit is dropped in
                // favour of the full-rebind bit 0x2.
                mDirtyFlags = 0x2L;
        }
        // The toolbar keeps its own dirty state, so it is invalidated separately.
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work in either binding counts; for example a mask of 0 with a dirty toolbar
        // still returns true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored and every id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInclude((com.elrenia.postermaker.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(com.elrenia.postermaker.databinding.ToolbarBinding InclObj, int fieldId) {
        // Field id 0 means all of the toolbar's fields changed; only that case sets bit 0x1 and
        // returns true to ask for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The mask is cleared before the work runs, so a change flagged during the rebind
            // leaves a fresh bit instead of being lost.
            mDirtyFlags = 0;
        }
        // No expressions here read variables, so the only work is rebinding the toolbar if it has
        // pending changes.
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    // flag 0x1: include changed; flag 0x2: full rebind
}
