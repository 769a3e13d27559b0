/*
 * Concrete binding for the minting layout. It maps ids to slots, fills an 8-slot array in one
 * pass, and hands the cast views and the included toolbar binding to the abstract parent. The
 * toolbar is the one observed local field, so its change events, invalidation, pending checks and
 * lifecycle owner all pass through this class. The long mask tracks a full rebind (0x2) and a
 * toolbar change (0x1), and executeBindings clears it before rebinding the toolbar.
 */
package com.elrenia.postermaker.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrenia.postermaker.R;

public class ActivityShowMintingBindingImpl extends ActivityShowMintingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots: the root with the include at 0, the toolbar binding at 1, and id-mapped
        // views at 2 to 7.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        // Here the include sits directly on the root view in slot 0 rather than on a nested
        // container.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {com.elrenia.postermaker.R.layout.toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txt_cat_name, 2);
        sViewsWithIds.put(R.id.header, 3);
        sViewsWithIds.put(R.id.sub_heading_2, 4);
        sViewsWithIds.put(R.id.rarible, 5);
        sViewsWithIds.put(R.id.opensea, 6);
        sViewsWithIds.put(R.id.img_opensea, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityShowMintingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityShowMintingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // One observed field, the toolbar, which onFieldChange handles as local id 0.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (com.elrenia.postermaker.databinding.ToolbarBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Makes this binding the toolbar's container so that the toolbar's rebind requests go
        // through it.
        setContainedBinding(this.include);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending mask, including a 0x1 toolbar bit, with the full-rebind
                // bit.
                mDirtyFlags = 0x2L;
        }
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A dirty toolbar counts as pending even when this binding's mask is 0.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
        if (fieldId == 0) {
            synchronized(this) {
                    // Only field id 0, which means all toolbar fields changed, marks this binding
                    // dirty.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The mask is cleared first, so a change flagged during the rebind sets a fresh bit.
            mDirtyFlags = 0;
        }
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    // flag 0x1: include changed; flag 0x2: full rebind
}
