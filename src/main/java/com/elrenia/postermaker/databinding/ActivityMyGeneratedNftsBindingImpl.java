/*
 * Concrete binding for the generated-NFT list layout, whose LinearLayout root includes a toolbar.
 * mapBindings fills nine slots: the root, the ToolbarBinding in slot 1 and seven id'd views. The
 * constructor casts these into ActivityMyGeneratedNftsBinding's fields and links the toolbar
 * binding to this one. From then on, invalidation, the pending check, the lifecycle owner and each
 * bind pass are passed on to the toolbar. Flag 0x1 records a change reported by the toolbar
 * binding, and 0x2 a full invalidate.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.BR;
import com.elrenia.postermaker.R;

public class ActivityMyGeneratedNftsBindingImpl extends ActivityMyGeneratedNftsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 9 slots, 0 being the root. An include is found as a direct child of the view in the
        // slot given first, by its root tag, and its binding lands in the slot given second.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        // Slot 0 is the root; each id'd view takes the slot given here. 9 slots in all, the
        // count passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_project_name, 2);
        sViewsWithIds.put(R.id.img_tips, 3);
        sViewsWithIds.put(R.id.linear_download, 4);
        sViewsWithIds.put(R.id.txt_status_wallet_connect, 5);
        sViewsWithIds.put(R.id.tapToConnectMeta, 6);
        sViewsWithIds.put(R.id.gridLayout, 7);
        sViewsWithIds.put(R.id.gridLayoutOld, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityMyGeneratedNftsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The private constructor reads slots 0 through 8; gridLayoutOld in slot 8 is the highest.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityMyGeneratedNftsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow field order, not slot order. gridLayout and gridLayoutOld come first
        // from slots 7 and 8, and the toolbar binding is fourth, from slot 1.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (com.elrenia.postermaker.databinding.ToolbarBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        // Must come after super, which is where include is assigned. From here on, the toolbar's
        // rebind requests are forwarded to this binding.
        setContainedBinding(this.include);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // invalidateAll touches include, so it needs include already set and linked.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The first pass runs with 0x2 set; the include bit stays clear until the toolbar
                // reports a change.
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
        // Pending toolbar work makes this return true even when this binding's own flags are 0.
        if (include.hasPendingBindings()) {
            return true;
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
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Ties the toolbar's observations to the same lifecycle as this binding.
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Field id 0 was reserved for the toolbar binding by the count of 1 passed to
                // super.
                return onChangeInclude((com.elrenia.postermaker.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(com.elrenia.postermaker.databinding.ToolbarBinding Include, int fieldId) {
        // Any fieldId other than BR._all leaves the flags alone and returns false, so no rebind is
        // requested.
        if (fieldId == BR._all) {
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
            mDirtyFlags = 0;
        }
        // The flags are cleared first, so a change reported while the toolbar binds sets a new bit
        // instead of being wiped.
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): include
        flag 1 (0x2L): null
    flag mapping end*/
}
