/*
 * Concrete binding for activity_detail, a layout that includes the toolbar layout. mapBindings
 * fills a 22-slot array and places the included toolbar's binding in slot 1 as a ToolbarBinding;
 * the private constructor then casts the slots into the parent's fields. This binding and its
 * child are kept in step: invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * each forward to include, and a change reported by the toolbar binding sets dirty bit 0x1 here.
 * Bit 0x2 stands for the layout itself, which has no variables.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.BR;
import com.elrenia.postermaker.R;

public class ActivityDetailBindingImpl extends ActivityDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 22 slots, 0 being the root. An include is found as a direct child of the view in the
        // slot given first, by its root tag, and its binding lands in the slot given second.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        // The tag "toolbar" is how mapBindings recognises the included root. Slot 1 goes to the
        // include, which is why the id table below starts at 2.
        sIncludes.setIncludes(0, 
            new String[] {"toolbar"},
            new int[] {1},
            new int[] {R.layout.toolbar});
        // Slot 0 is the root; each id'd view takes the slot given here. 22 slots in all, the
        // count passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_cat_name, 2);
        sViewsWithIds.put(R.id.previewImage, 3);
        sViewsWithIds.put(R.id.preview_img_rel, 4);
        sViewsWithIds.put(R.id.water_mark_image, 5);
        sViewsWithIds.put(R.id.progressBar_frame, 6);
        sViewsWithIds.put(R.id.progressBar, 7);
        sViewsWithIds.put(R.id.labelTitle, 8);
        sViewsWithIds.put(R.id.ivEditLabelName, 9);
        sViewsWithIds.put(R.id.ivEdit, 10);
        sViewsWithIds.put(R.id.label_upload, 11);
        sViewsWithIds.put(R.id.gridLayout, 12);
        sViewsWithIds.put(R.id.left, 13);
        sViewsWithIds.put(R.id.gridLayoutBottom, 14);
        sViewsWithIds.put(R.id.right, 15);
        sViewsWithIds.put(R.id.add_const, 16);
        sViewsWithIds.put(R.id.reset_const, 17);
        sViewsWithIds.put(R.id.reset, 18);
        sViewsWithIds.put(R.id.shuffle_const, 19);
        sViewsWithIds.put(R.id.shuffle, 20);
        // lay_generate holds the highest slot, 21, so the array size is 22.
        sViewsWithIds.put(R.id.lay_generate, 21);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 22 must match both the IncludedLayouts size and one more than the highest slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 local field: the included toolbar, which onFieldChange later receives as localFieldId
        // 0. Casts follow argument order, not slot order.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (com.elrenia.postermaker.databinding.ToolbarBinding) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (com.elrenia.postermaker.customView.MyTextViewBold) bindings[8]
            , (com.elrenia.postermaker.customView.MyTextViewRegular) bindings[11]
            , (androidx.appcompat.widget.AppCompatButton) bindings[21]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            );
        // Registers the toolbar binding as local field 0 so its changes come back through
        // onFieldChange. This must run after super has stored include.
        setContainedBinding(this.include);
        // This cast requires the root of activity_detail to be a LinearLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x2; bit 0x1 is set by onChangeInclude.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full rebind reaches the toolbar's views.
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
        // Pending work in the toolbar counts even when this binding's own flags are clear.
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
        // Without this, the toolbar binding would keep its own lifecycle owner, which may be none.
        include.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the include that setContainedBinding registered; any other id returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeInclude((com.elrenia.postermaker.databinding.ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInclude(com.elrenia.postermaker.databinding.ToolbarBinding Include, int fieldId) {
        // Only BR._all, a whole-binding change, sets the include bit and returns true; any other
        // field id returns false.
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
            // The flags are cleared under the lock before the child runs, so a change that arrives
            // during the pass marks the binding dirty again.
            mDirtyFlags = 0;
        }
        // The layout has no expressions, so the pass only runs the toolbar's pending bindings.
        executeBindingsOn(include);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): include
        flag 1 (0x2L): null
    flag mapping end*/
}
