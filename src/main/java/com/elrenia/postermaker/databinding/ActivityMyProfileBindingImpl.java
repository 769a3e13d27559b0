/*
 * Concrete binding for activity_my_profile. On construction it walks the inflated tree once, using
 * a static map from view id to array slot, and hands the views it finds to the parent constructor
 * in that constructor's parameter order. The layout declares no variables and no observable
 * fields. The dirty flags therefore carry a single bit: invalidateAll sets it, and executeBindings
 * clears it without touching any view. The constructor ends by calling invalidateAll, which
 * schedules one rebind pass.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;

public class ActivityMyProfileBindingImpl extends ActivityMyProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null means this layout includes no other layouts.
        sIncludes = null;
        // Slot 0 holds the root ConstraintLayout, so ids start at slot 1. The 18 ids plus the root
        // account for the array size of 19 used by the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view, 1);
        sViewsWithIds.put(R.id.ivToolBack, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.ivLogout, 4);
        sViewsWithIds.put(R.id.ivProfile, 5);
        sViewsWithIds.put(R.id.ivChangeImg, 6);
        sViewsWithIds.put(R.id.tvName, 7);
        sViewsWithIds.put(R.id.etName, 8);
        sViewsWithIds.put(R.id.tvEmail, 9);
        sViewsWithIds.put(R.id.etEmail, 10);
        sViewsWithIds.put(R.id.tvPassword, 11);
        sViewsWithIds.put(R.id.etPassword, 12);
        sViewsWithIds.put(R.id.tvAboutMe, 13);
        sViewsWithIds.put(R.id.etFeedback, 14);
        sViewsWithIds.put(R.id.checkUpdate, 15);
        sViewsWithIds.put(R.id.btnUpdate, 16);
        sViewsWithIds.put(R.id.tvSubscribe, 17);
        sViewsWithIds.put(R.id.tvVersion, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityMyProfileBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an Object[19] in which each view sits at the slot recorded for its id.
        // The size must be greater than the highest slot, which is 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityMyProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot registered for that view. For example, btnUpdate comes from
        // bindings[16] because R.id.btnUpdate was put at 16, and view comes from bindings[1].
        // Changing a slot in the static map without changing it here hands the wrong view to a
        // field or throws ClassCastException. The 0 means no observable local fields.
        super(bindingComponent, root, 0
            , (com.elrenia.postermaker.customView.MyButtonSemiBold) bindings[16]
            , (android.widget.CheckBox) bindings[15]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[10]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[14]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[8]
            , (com.elrenia.postermaker.customView.MyEditTextRegular) bindings[12]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (com.elrenia.postermaker.customView.MyTextViewRegular) bindings[13]
            , (com.elrenia.postermaker.customView.MyTextViewRegular) bindings[9]
            , (com.elrenia.postermaker.customView.MyTextViewRegular) bindings[7]
            , (com.elrenia.postermaker.customView.MyTextViewRegular) bindings[11]
            , (com.elrenia.postermaker.customView.MyTextViewRegular) bindings[17]
            , (com.elrenia.postermaker.customView.MyTextViewBold) bindings[3]
            , (com.elrenia.postermaker.customView.MyTextViewRegular) bindings[18]
            , (android.view.View) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings read from the root; setRootTag then marks root with this
        // binding so a later bind on the same view can find it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag, per the mapping at the end of the class.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for a later pass rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts at all ones, so this reports true before the first execution even
            // if invalidateAll had not run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so every id is reported as handled and the value is dropped.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags, since no expression writes to any view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
