/*
 * Binds the country item layout to one CountryModel and exposes its two text views as fields.
 * Callers create it with inflate, either under a parent ViewGroup or detached, or wrap an existing
 * view with bind. Every overload ends in ViewDataBinding with this layout's id. The concrete
 * subclass keeps the dirty state and copies the model's code and name into the two views after
 * setCountryModel is called.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.view.model.CountryModel;

public abstract class CountryItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView countryItemCode;

    @NonNull
    public final TextView countryItemName;

    /**
     * Last model passed to setCountryModel, or null until then. getCountryModel reads it back, and
     * the subclass reads it when it refreshes the text.
     */
    @Bindable
    protected CountryModel mCountryModel;

    /**
     * _localFieldCount goes straight to ViewDataBinding. The subclass supplies 0 because the model
     * is not observed for field changes.
     */
    protected CountryItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView countryItemCode, TextView countryItemName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.countryItemCode = countryItemCode;
        this.countryItemName = countryItemName;
    }

    /**
     * The subclass stores the model, marks it dirty and asks for a rebind. The text changes on the
     * next binding pass, not inside this call.
     */
    public abstract void setCountryModel(@Nullable CountryModel countryModel);

    @Nullable
    public CountryModel getCountryModel() {
        return mCountryModel;
    }

    @NonNull
    public static CountryItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component so callers need not supply one. With attachToRoot false,
        // root only provides layout parameters and the caller adds the view itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CountryItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CountryItemBinding>inflateInternal(inflater, R.layout.appypiewebdesign_country_item, root, attachToRoot, component);
    }

    @NonNull
    public static CountryItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CountryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attach, so the root view gets no parent layout parameters
        // and must be added by the caller.
        return ViewDataBinding.<CountryItemBinding>inflateInternal(inflater, R.layout.appypiewebdesign_country_item, null, false, component);
    }

    public static CountryItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CountryItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from this layout instead of inflating a new one. The cast
        // relies on the layout id passed here.
        return (CountryItemBinding)bind(component, view, R.layout.appypiewebdesign_country_item);
    }
}
