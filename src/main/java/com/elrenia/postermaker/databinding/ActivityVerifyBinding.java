/*
 * Gives callers typed access to the verification screen's views in three ways: inflate under an
 * optional parent, inflate detached, or bind to a view already inflated from activity_verify. The
 * overloads without a component pass the default component to the deprecated overloads that take
 * one. Those hand the layout id to the library, which creates the layout's concrete binding; that
 * binding fills the fields through the constructor below.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyEditTextRegular;
import com.elrenia.postermaker.customView.MyTextViewBold;

/**
 * Typed holder for the activity_verify layout: six one-digit code boxes, the verify button and the
 * resend link. Every field is set once in the constructor and never null.
 */
public abstract class ActivityVerifyBinding extends ViewDataBinding {
  @NonNull
  public final MyEditTextRegular et1;

  @NonNull
  public final MyEditTextRegular et2;

  @NonNull
  public final MyEditTextRegular et3;

  @NonNull
  public final MyEditTextRegular et4;

  @NonNull
  public final MyEditTextRegular et5;

  @NonNull
  public final MyEditTextRegular et6;

  @NonNull
  public final MyTextViewBold tvResend;

  @NonNull
  public final MyTextViewBold tvVerify;

  /**
   * Arguments are filled by position from the bindings array, so their order must match the
   * casts in ActivityVerifyBindingImpl.
   */
  protected ActivityVerifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MyEditTextRegular et1, MyEditTextRegular et2, MyEditTextRegular et3, MyEditTextRegular et4,
      MyEditTextRegular et5, MyEditTextRegular et6, MyTextViewBold tvResend,
      MyTextViewBold tvVerify) {
    // _localFieldCount is the number of observed fields the subclass tracks;
    // ActivityVerifyBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.et1 = et1;
    this.et2 = et2;
    this.et3 = et3;
    this.et4 = et4;
    this.et5 = et5;
    this.et6 = et6;
    this.tvResend = tvResend;
    this.tvVerify = tvVerify;
  }

  @NonNull
  public static ActivityVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the new layout is added to root and the returned binding still
    // describes the inflated layout. When root is non-null, it supplies layout parameters either
    // way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVerifyBinding>inflateInternal(inflater, R.layout.activity_verify, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout parameters on the inflated root from the XML are dropped,
    // as LayoutInflater does for a null parent.
    return ViewDataBinding.<ActivityVerifyBinding>inflateInternal(inflater, R.layout.activity_verify, null, false, component);
  }

  @NonNull
  public static ActivityVerifyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated activity_verify layout.
   */
  @Deprecated
  @NonNull
  public static ActivityVerifyBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityVerifyBinding)bind(component, view, R.layout.activity_verify);
  }
}
