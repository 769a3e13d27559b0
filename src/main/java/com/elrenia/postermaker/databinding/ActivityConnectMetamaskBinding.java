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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;

/**
 * Typed holder for the activity_connect_metamask layout, which activity_nft_generator includes as
 * activityConnectInclude: the collection preview, the wallet row and the skip button. Every field
 * is set once in the constructor and never null.
 */
public abstract class ActivityConnectMetamaskBinding extends ViewDataBinding {
  @NonNull
  public final ImageView previewImg;

  @NonNull
  public final AppCompatButton skip;

  @NonNull
  public final TextView statusMetamask;

  @NonNull
  public final TextView titleMetamask;

  @NonNull
  public final LinearLayout walletConnectLayout;

  /**
   * Arguments are filled by position from the bindings array, so their order must match the
   * casts in ActivityConnectMetamaskBindingImpl.
   */
  protected ActivityConnectMetamaskBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView previewImg, AppCompatButton skip, TextView statusMetamask, TextView titleMetamask,
      LinearLayout walletConnectLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.previewImg = previewImg;
    this.skip = skip;
    this.statusMetamask = statusMetamask;
    this.titleMetamask = titleMetamask;
    this.walletConnectLayout = walletConnectLayout;
  }

  @NonNull
  public static ActivityConnectMetamaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConnectMetamaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityConnectMetamaskBinding>inflateInternal(inflater, R.layout.activity_connect_metamask, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConnectMetamaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConnectMetamaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityConnectMetamaskBinding>inflateInternal(inflater, R.layout.activity_connect_metamask, null, false, component);
  }

  @NonNull
  public static ActivityConnectMetamaskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated activity_connect_metamask layout.
   */
  @Deprecated
  @NonNull
  public static ActivityConnectMetamaskBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityConnectMetamaskBinding)bind(component, view, R.layout.activity_connect_metamask);
  }
}
