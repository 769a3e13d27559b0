/*
 * Gives typed access to the single image view of the pager item layout that this class inflates.
 * The static factories pass that layout id to the data binding runtime. The runtime builds the
 * concrete subclass and hands the found image view to the protected constructor, where it is
 * stored once in a final field.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;

public abstract class GenerateOTPPagerItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView viewPagerItem;

    /**
     * _localFieldCount counts the observed fields; the subclass passes 0.
     */
    protected GenerateOTPPagerItemBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView viewPagerItem) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewPagerItem = viewPagerItem;
    }

    /**
     * Pass attachToRoot false when a container such as a pager adapter adds the page itself;
     * otherwise the view would be added twice.
     */
    @NonNull
    public static GenerateOTPPagerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated variant that takes an explicit component; the overload above supplies the default
     * one.
     */
    @Deprecated
    @NonNull
    public static GenerateOTPPagerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<GenerateOTPPagerItemBinding>inflateInternal(inflater, R.layout.appypiewebdesign_viewpager_item, root, attachToRoot, component);
    }

    /**
     * No parent, so the layout_ attributes of the root element are not applied to the returned
     * view.
     */
    @NonNull
    public static GenerateOTPPagerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static GenerateOTPPagerItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<GenerateOTPPagerItemBinding>inflateInternal(inflater, R.layout.appypiewebdesign_viewpager_item, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    @NonNull
    public static GenerateOTPPagerItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static GenerateOTPPagerItemBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (GenerateOTPPagerItemBinding)bind(component, view, R.layout.appypiewebdesign_viewpager_item);
    }
}
