/*
 * Holds typed references to the toolbar, header, listing, progress and message views of the
 * activity_mynfts layout, and offers static factories that inflate that layout or bind to an
 * existing tree. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_mynfts, and bind ends in the base bind with the same id. The views come from a
 * subclass through the protected constructor and are stored once in final fields.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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

public abstract class ActivityMynftsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnGeneratedProject;

  @NonNull
  public final AppCompatButton btnSavedProject;

  @NonNull
  public final ImageView ivBack;

  /**
   * A ConstraintLayout container inside the toolbar area that holds ivBack and toolbarTitle, per
   * the slot order in the concrete binding.
   */
  @NonNull
  public final ConstraintLayout layNFTHeader;

  @NonNull
  public final LinearLayout linearMessage;

  @NonNull
  public final LinearLayout linearProgress;

  @NonNull
  public final LinearLayout linearlisting;

  /**
   * Only the view is exposed; an adapter and layout manager must be set on it by the caller.
   */
  @NonNull
  public final RecyclerView myListing;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MyTextViewBold toolbarTitle;

  /**
   * The parameters are ordered alphabetically by field name, not by position in the layout.
   * Subclasses must pass the views in this exact order.
   */
  protected ActivityMynftsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnGeneratedProject, AppCompatButton btnSavedProject, ImageView ivBack,
      ConstraintLayout layNFTHeader, LinearLayout linearMessage, LinearLayout linearProgress,
      LinearLayout linearlisting, RecyclerView myListing, ProgressBar progress,
      MaterialToolbar toolbar, MyTextViewBold toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGeneratedProject = btnGeneratedProject;
    this.btnSavedProject = btnSavedProject;
    this.ivBack = ivBack;
    this.layNFTHeader = layNFTHeader;
    this.linearMessage = linearMessage;
    this.linearProgress = linearProgress;
    this.linearlisting = linearlisting;
    this.myListing = myListing;
    this.progress = progress;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static ActivityMynftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component. With a non-null root and attachToRoot true,
    // the new tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMynftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit component is forwarded with this layout's resource id.
    return ViewDataBinding.<ActivityMynftsBinding>inflateInternal(inflater, R.layout.activity_mynfts, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMynftsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the caller attaches binding.getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMynftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root together with false means nothing is attached here.
    return ViewDataBinding.<ActivityMynftsBinding>inflateInternal(inflater, R.layout.activity_mynfts, null, false, component);
  }

  public static ActivityMynftsBinding bind(@NonNull View view) {
    // Wraps an already inflated activity_mynfts tree without creating new views.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMynftsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the framework chooses the binding class from the layout id given.
    return (ActivityMynftsBinding)bind(component, view, R.layout.activity_mynfts);
  }
}
