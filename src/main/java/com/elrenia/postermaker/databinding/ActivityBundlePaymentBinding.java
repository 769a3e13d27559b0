package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrenia.postermaker.R;

/**
 * Typed holder for the activity_bundle_payment layout: the balance bar, the credit pack list, and
 * the detail page of the chosen pack with its buy buttons. Every field is set once in the
 * constructor and never null.
 */
public abstract class ActivityBundlePaymentBinding extends ViewDataBinding {
  @NonNull
  public final TextView OneCreditPrice;

  @NonNull
  public final RecyclerView bundleListPayment;

  @NonNull
  public final AppCompatButton buy;

  @NonNull
  public final AppCompatButton buyNow;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout detailPayment;

  @NonNull
  public final LinearLayout detailPaymentChild;

  /**
   * The binding of the included toolbar layout, not a view; its views are reached through it.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final TextView priceDetail;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView txtBalance;

  @NonNull
  public final TextView txtFreeGeneration;

  @NonNull
  public final TextView txtFreeMinting;

  /**
   * Arguments are filled by position from the bindings array, so their order must match the
   * casts in ActivityBundlePaymentBindingImpl.
   */
  protected ActivityBundlePaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView OneCreditPrice, RecyclerView bundleListPayment, AppCompatButton buy,
      AppCompatButton buyNow, TextView description, LinearLayout detailPayment,
      LinearLayout detailPaymentChild, ToolbarBinding include, TextView priceDetail,
      LinearLayout topBar, TextView txtBalance, TextView txtFreeGeneration,
      TextView txtFreeMinting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.OneCreditPrice = OneCreditPrice;
    this.bundleListPayment = bundleListPayment;
    this.buy = buy;
    this.buyNow = buyNow;
    this.description = description;
    this.detailPayment = detailPayment;
    this.detailPaymentChild = detailPaymentChild;
    this.include = include;
    this.priceDetail = priceDetail;
    this.topBar = topBar;
    this.txtBalance = txtBalance;
    this.txtFreeGeneration = txtFreeGeneration;
    this.txtFreeMinting = txtFreeMinting;
  }

  @NonNull
  public static ActivityBundlePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBundlePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBundlePaymentBinding>inflateInternal(inflater, R.layout.activity_bundle_payment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBundlePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBundlePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBundlePaymentBinding>inflateInternal(inflater, R.layout.activity_bundle_payment, null, false, component);
  }

  @NonNull
  public static ActivityBundlePaymentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated activity_bundle_payment layout.
   */
  @Deprecated
  @NonNull
  public static ActivityBundlePaymentBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityBundlePaymentBinding)bind(component, view, R.layout.activity_bundle_payment);
  }
}
