/*
 * Holds the views of the activity_nft_list_drag layout as final typed references, set once by a
 * subclass constructor: an AppCompatButton, an ImageView, a ConstraintLayout, a RecyclerView, a
 * MaterialToolbar and a MyTextViewBold. The inflate overloads create a view tree together with its
 * binding. bind wraps a tree that already exists. The short forms add DataBindingUtil's default
 * component and forward.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyTextViewBold;

public abstract class ActivityNftListDragBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatButton btnApply;
    @NonNull
    public final ImageView ivLogoHeader2;
    @NonNull
    public final ConstraintLayout layHeader2;
    @NonNull
    public final RecyclerView listDrag;
    @NonNull
    public final MaterialToolbar toolbar;
    @NonNull
    public final MyTextViewBold tvTitle2;
    /**
     * The layout has no includes, so every argument is a plain view stored as is.
     */
    protected ActivityNftListDragBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatButton btnApply, ImageView ivLogoHeader2, ConstraintLayout layHeader2,
        RecyclerView listDrag, MaterialToolbar toolbar, MyTextViewBold tvTitle2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnApply = btnApply;
        this.ivLogoHeader2 = ivLogoHeader2;
        this.layHeader2 = layHeader2;
        this.listDrag = listDrag;
        this.toolbar = toolbar;
        this.tvTitle2 = tvTitle2;
    }

    @NonNull
    public static ActivityNftListDragBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the returned root is not attached; the caller must attach it, for
        // example through setContentView(binding.getRoot()).
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNftListDragBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityNftListDragBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate path reaches inflateInternal with this layout id. A null root with
        // attachToRoot false gives a standalone tree.
        return ViewDataBinding.<ActivityNftListDragBinding>inflateInternal(inflater, R.layout.activity_nft_list_drag, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityNftListDragBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityNftListDragBinding>inflateInternal(inflater, R.layout.activity_nft_list_drag, null, false, component);
    }

    public static ActivityNftListDragBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityNftListDragBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id lets the base class find the binding for this layout, and the result is
        // cast to this abstract type.
        return (ActivityNftListDragBinding)bind(component, view, R.layout.activity_nft_list_drag);
    }
}
