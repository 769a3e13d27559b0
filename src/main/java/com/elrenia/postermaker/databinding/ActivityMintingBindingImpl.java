/*
 * Concrete binding for the minting layout under a LinearLayout root; it also owns the binding of
 * an included toolbar. mapBindings creates that ToolbarBinding in slot 1 alongside seventeen id'd
 * views. The constructor then links it with setContainedBinding, so this binding's invalidate,
 * pending check, lifecycle owner and bind pass also reach the toolbar. Two dirty bits track state:
 * 0x1 when the toolbar binding reports a change, and 0x2 for a full invalidate. executeBindings
 * clears both and then runs the toolbar's pending bindings.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.BR;
import com.elrenia.postermaker.R;

public class ActivityMintingBindingImpl extends ActivityMintingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 19 slots, 0 being the root. An include is found as a direct child of the view in the
        // slot given first, by its root tag, and its binding lands in the slot given second.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        // Slot 0 is the root; each id'd view takes the slot given here. 19 slots in all, the
        // count passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header, 2);
        sViewsWithIds.put(R.id.heading, 3);
        sViewsWithIds.put(R.id.sub_heading, 4);
        sViewsWithIds.put(R.id.alert_message, 5);
        sViewsWithIds.put(R.id.layout_mintlist, 6);
        sViewsWithIds.put(R.id.lazy_mint, 7);
        sViewsWithIds.put(R.id.mint_polygon, 8);
        sViewsWithIds.put(R.id.eth_mint, 9);
        sViewsWithIds.put(R.id.layout_detail_mint, 10);
        sViewsWithIds.put(R.id.img_mint_detail, 11);
        sViewsWithIds.put(R.id.txt_price_detail, 12);
        sViewsWithIds.put(R.id.mint_available, 13);
        sViewsWithIds.put(R.id.one_unit_cost_price_generation, 14);
        sViewsWithIds.put(R.id.buy_now, 15);
        sViewsWithIds.put(R.id.linear_mint_now, 16);
        sViewsWithIds.put(R.id.btn_mint_now, 17);
        sViewsWithIds.put(R.id.txt_back, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityMintingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 1 receives a ToolbarBinding, not a view, because sIncludes reserves it for the
        // toolbar include.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityMintingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves local field 0 for the toolbar binding; onFieldChange receives its changes
        // under that id.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[17]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (com.elrenia.postermaker.databinding.ToolbarBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[12]
            );
        // Links the toolbar binding to this one, so its rebind requests are forwarded here and it
        // is bound inside this binding's pass. This needs include, which super has just assigned.
        setContainedBinding(this.include);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the link because invalidateAll also calls include.invalidateAll.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x2 is set here; the include bit 0x1 comes only from onChangeInclude.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the toolbar as well, so a full rebind refreshes both bindings.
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
        // The toolbar's own pending work counts, so this returns true even when mDirtyFlags is 0.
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
        // Gives the toolbar the same owner, so both bindings observe under one lifecycle.
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the toolbar binding, and no other field ids exist.
                return onChangeInclude((com.elrenia.postermaker.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(com.elrenia.postermaker.databinding.ToolbarBinding Include, int fieldId) {
        // Only a whole-object change (BR._all) marks the include dirty. Any other field id returns
        // false and requests no rebind.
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
        // Runs after the flags are cleared and brings the toolbar binding up to date in the same
        // pass.
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): include
        flag 1 (0x2L): null
    flag mapping end*/
}
