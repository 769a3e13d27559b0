/*
 * Implements the country item binding with a dirty bit mask that records what needs refreshing.
 * setCountryModel and invalidateAll set bits and ask for a rebind. executeBindings later reads and
 * clears the mask, then writes the model's country code and name into the two TextViews. Each read
 * or write of the mask happens under a lock on this object. A null model writes null text to both
 * views.
 */
package com.elrenia.postermaker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class CountryItemBindingImpl extends CountryItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView0;

    public CountryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: slot 0 is the root ConstraintLayout, slot 1 the name view and slot 2 the
        // code view. The id table is null, so no view is located through it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CountryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Tags are cleared once the views are captured in fields.
        this.countryItemCode.setTag(null);
        this.countryItemName.setTag(null);
        this.boundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundView0.setTag(null);
        setRootTag(root);
        // Forces the first pass to run and set both texts even though no model has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for a full refresh. executeBindings tests the mask against 0x3,
                // so this bit alone rewrites both views.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // 1 is the only variable id this binding accepts. Any other id is left alone and reported
        // as false, so the caller can tell it was not applied.
        if (1 == variableId) {
            setCountryModel((com.elrenia.postermaker.view.model.CountryModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCountryModel(@Nullable com.elrenia.postermaker.view.model.CountryModel CountryModel) {
        this.mCountryModel = CountryModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding under the same id 1 before the rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The model is read once per pass and never observed, so no field change can mark this
        // binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing happen under the lock. A setter that runs during this pass sets
            // a fresh bit and requests another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String countryModelCountryName = null;
        java.lang.String countryModelCountryCode = null;
        com.elrenia.postermaker.view.model.CountryModel countryModel = mCountryModel;

        // Example: after setCountryModel the mask is 0x1, and after invalidateAll it is 0x2. Both
        // 0x1 & 0x3 and 0x2 & 0x3 are nonzero, so either case reads the model. With a null model
        // both strings stay null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (countryModel != null) {
                    // read countryModel.countryName
                    countryModelCountryName = countryModel.getCountryName();
                    // read countryModel.countryCode
                    countryModelCountryCode = countryModel.getCountryCode();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countryItemCode, countryModelCountryCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countryItemName, countryModelCountryName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): countryModel
        flag 1 (0x2L): null
    flag mapping end*/
}
