package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyTextViewRobotoMedium;

/**
 * Typed holder for the add_fund_error_page layout (a bottom sheet): the support message and its OK
 * button. Every field is set once in the constructor and never null.
 */
public abstract class AddFundErrorPageBinding extends ViewDataBinding {
  @NonNull
  public final TextView supportTxt;

  @NonNull
  public final MyTextViewRobotoMedium yesConfirm;

  /**
   * Arguments are filled by position from the bindings array, so their order must match the
   * casts in AddFundErrorPageBindingImpl.
   */
  protected AddFundErrorPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView supportTxt, MyTextViewRobotoMedium yesConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.supportTxt = supportTxt;
    this.yesConfirm = yesConfirm;
  }

  @NonNull
  public static AddFundErrorPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddFundErrorPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddFundErrorPageBinding>inflateInternal(inflater, R.layout.add_fund_error_page, root, attachToRoot, component);
  }

  @NonNull
  public static AddFundErrorPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddFundErrorPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AddFundErrorPageBinding>inflateInternal(inflater, R.layout.add_fund_error_page, null, false, component);
  }

  @NonNull
  public static AddFundErrorPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated add_fund_error_page layout.
   */
  @Deprecated
  @NonNull
  public static AddFundErrorPageBinding bind(@NonNull View view, @Nullable Object component) {
    return (AddFundErrorPageBinding)bind(component, view, R.layout.add_fund_error_page);
  }
}
