/*
 * Declares the typed view fields of the minting layout, together with static inflate and bind
 * factories that create them from that layout resource. Besides plain views, it exposes the
 * included toolbar as its own ToolbarBinding, which the concrete subclass observes and rebinds
 * alongside this one. Factories without a component argument fetch the default component and
 * forward to the deprecated overloads.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;

public abstract class ActivityShowMintingBinding extends ViewDataBinding {
  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView imgOpensea;

  /**
   * This is the nested binding of the included toolbar rather than a view; the toolbar's own views
   * are reached through it.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final LinearLayout opensea;

  @NonNull
  public final LinearLayout rarible;

  @NonNull
  public final TextView subHeading2;

  @NonNull
  public final TextView txtCatName;

  /**
   * Called by the concrete subclass with the views and the toolbar binding it cast from the mapped
   * slot array.
   */
  protected ActivityShowMintingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView header, ImageView imgOpensea, ToolbarBinding include, LinearLayout opensea,
      LinearLayout rarible, TextView subHeading2, TextView txtCatName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    this.imgOpensea = imgOpensea;
    this.include = include;
    this.opensea = opensea;
    this.rarible = rarible;
    this.subHeading2 = subHeading2;
    this.txtCatName = txtCatName;
  }

  @NonNull
  public static ActivityShowMintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShowMintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, passing activity_show_minting to the library's
    // inflateInternal.
    return ViewDataBinding.<ActivityShowMintingBinding>inflateInternal(inflater, R.layout.activity_show_minting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShowMintingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShowMintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityShowMintingBinding>inflateInternal(inflater, R.layout.activity_show_minting, null, false, component);
  }

  @NonNull
  public static ActivityShowMintingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShowMintingBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's general binding for activity_show_minting to this type.
    return (ActivityShowMintingBinding)bind(component, view, R.layout.activity_show_minting);
  }
}
