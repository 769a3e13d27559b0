/*
 * Concrete binding for activity_nft that embeds the binding of an included toolbar layout. The
 * nested binding is tracked as local field 0. When it reports a whole-object change,
 * onChangeInclude sets flag 0x1. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each act on this binding and then forward to the include, so the two rebind
 * together.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.BR;
import com.elrenia.postermaker.R;

public class ActivityNftBindingImpl extends ActivityNftBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 5 matches the bindings array size. setIncludes(0, ...) records that the include sits
        // directly under the root (slot 0), is tagged "toolbar", goes to slot 2, and is inflated
        // from R.layout.toolbar.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {2},
            new int[] {com.elrenia.postermaker.R.layout.toolbar});
        // Only slots 3 and 4 are found by id. Slot 1, layOnInternet, is filled by mapBindings from
        // its tag rather than its id, which is why its tag is cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gridLayout, 3);
        sViewsWithIds.put(R.id.btn_own_nft, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ActivityNftBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root 0, layOnInternet 1, include 2, gridLayout 3 and btn_own_nft 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityNftBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, covering only the include. bindings[2] already holds a
        // ToolbarBinding, not a view.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.elrenia.postermaker.databinding.ToolbarBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            );
        // Clears the tag that was used to locate this view in mapBindings.
        this.layOnInternet.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the included binding to this one as its container before the first rebind is
        // requested.
        setContainedBinding(this.include);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only this binding's own bit 0x2. The include's bit 0x1 is set through
                // onChangeInclude.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the include as well, so both trees are refreshed in the next pass.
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
        // Bindings are also pending when only the include has work, even if this binding's flags
        // are zero.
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
        // Gives the include the same owner, so both bindings observe under one lifecycle.
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the include, the only local field; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeInclude((com.elrenia.postermaker.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(com.elrenia.postermaker.databinding.ToolbarBinding Include, int fieldId) {
        switch (fieldId) {
            // Only BR._all, a change to the whole included binding, marks flag 0x1 and asks for a
            // rebind. Any other field id returns false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Both flags are cleared before the include runs. A change that arrives during that
            // run sets a flag again and is not lost.
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings within this same pass.
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): include
        flag 1 (0x2L): null
    flag mapping end*/
}
