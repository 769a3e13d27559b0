/*
 * Declares typed references for the activity_minting layout, including the binding of its included
 * toolbar, plus the static factories that create a binding. inflate builds the views and their
 * binding together; bind wraps views that already exist. Both routes pass through the
 * ViewDataBinding base class. Overloads without a component argument use DataBindingUtil's default
 * component. The protected constructor of the returned concrete binding fills every field.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;

/**
 * Typed holder for the activity_minting layout: the list of minting methods and the detail page of
 * the chosen one. Every field is set once in the constructor and never null.
 */
public abstract class ActivityMintingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout alertMessage;

  @NonNull
  public final AppCompatButton btnMintNow;

  @NonNull
  public final TextView buyNow;

  @NonNull
  public final LinearLayout ethMint;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView heading;

  @NonNull
  public final ImageView imgMintDetail;

  /**
   * The binding of the included toolbar layout, not a view; its views are reached through it.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final LinearLayout layoutDetailMint;

  @NonNull
  public final LinearLayout layoutMintlist;

  @NonNull
  public final LinearLayout lazyMint;

  @NonNull
  public final LinearLayout linearMintNow;

  @NonNull
  public final TextView mintAvailable;

  @NonNull
  public final LinearLayout mintPolygon;

  @NonNull
  public final TextView oneUnitCostPriceGeneration;

  @NonNull
  public final TextView subHeading;

  @NonNull
  public final TextView txtBack;

  @NonNull
  public final TextView txtPriceDetail;

  /**
   * Arguments are filled by position from the bindings array, so their order must match the
   * casts in ActivityMintingBindingImpl.
   */
  protected ActivityMintingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout alertMessage, AppCompatButton btnMintNow, TextView buyNow,
      LinearLayout ethMint, TextView header, TextView heading, ImageView imgMintDetail,
      ToolbarBinding include, LinearLayout layoutDetailMint, LinearLayout layoutMintlist,
      LinearLayout lazyMint, LinearLayout linearMintNow, TextView mintAvailable,
      LinearLayout mintPolygon, TextView oneUnitCostPriceGeneration, TextView subHeading,
      TextView txtBack, TextView txtPriceDetail) {
    // _localFieldCount sizes the base class's observed-object table. The Impl passes 1, the slot
    // taken by the included toolbar binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.alertMessage = alertMessage;
    this.btnMintNow = btnMintNow;
    this.buyNow = buyNow;
    this.ethMint = ethMint;
    this.header = header;
    this.heading = heading;
    this.imgMintDetail = imgMintDetail;
    this.include = include;
    this.layoutDetailMint = layoutDetailMint;
    this.layoutMintlist = layoutMintlist;
    this.lazyMint = lazyMint;
    this.linearMintNow = linearMintNow;
    this.mintAvailable = mintAvailable;
    this.mintPolygon = mintPolygon;
    this.oneUnitCostPriceGeneration = oneUnitCostPriceGeneration;
    this.subHeading = subHeading;
    this.txtBack = txtBack;
    this.txtPriceDetail = txtPriceDetail;
  }

  @NonNull
  public static ActivityMintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new tree to root. With false, a non-null root only lends its
    // layout params.
    return ViewDataBinding.<ActivityMintingBinding>inflateInternal(inflater, R.layout.activity_minting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMintingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root view gets no layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return ViewDataBinding.<ActivityMintingBinding>inflateInternal(inflater, R.layout.activity_minting, null, false, component);
  }

  @NonNull
  public static ActivityMintingBinding bind(@NonNull View view) {
    // No inflation happens. The existing views under view, including the toolbar's, are located
    // and stored in the binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated activity_minting layout.
   */
  @Deprecated
  @NonNull
  public static ActivityMintingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMintingBinding)bind(component, view, R.layout.activity_minting);
  }
}
