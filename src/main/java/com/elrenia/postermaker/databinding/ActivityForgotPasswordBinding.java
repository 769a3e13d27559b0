/*
 * Declares the typed fields of the forgot-password screen and the static inflate and bind entry
 * points tied to R.layout.activity_forgot_password. Each overload without a component forwards
 * DataBindingUtil.getDefaultComponent() to the overload that takes one. That overload calls
 * inflateInternal to build a new tree, or the inherited bind to wrap a root that already exists. A
 * subclass maps the inflated views and passes them by position to the protected constructor.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyButtonSemiBold;
import com.elrenia.postermaker.customView.MyEditTextRegular;
import com.elrenia.postermaker.customView.MyTextViewBold;

/**
 * Typed holder for the activity_forgot_password layout: email and send-code, then the code, the
 * new password pair and the confirm button. Every field is set once in the constructor and never
 * null.
 */
public abstract class ActivityForgotPasswordBinding extends ViewDataBinding {
  @NonNull
  public final MyButtonSemiBold btnConfirm;

  @NonNull
  public final MyEditTextRegular etConPassword;

  @NonNull
  public final MyEditTextRegular etEmail;

  @NonNull
  public final MyEditTextRegular etNewPassword;

  @NonNull
  public final MyEditTextRegular etOTP;

  /**
   * A LinearLayout, whatever the Const suffix suggests.
   */
  @NonNull
  public final LinearLayout forgotCompleteConst;

  /**
   * Only two show/hide icons are declared, for the two new-password fields; etEmail and etOTP have
   * no toggle field.
   */
  @NonNull
  public final ImageView ivShowHideConfirmPassword;

  @NonNull
  public final ImageView ivShowHidePassword;

  /**
   * A ConstraintLayout that holds the email row; the sibling container forgotCompleteConst is a
   * LinearLayout.
   */
  @NonNull
  public final ConstraintLayout layEmail;

  @NonNull
  public final MyTextViewBold tvSendCodeForgotPass;

  /**
   * Arguments are filled by position from the bindings array, so their order must match the
   * casts in ActivityForgotPasswordBindingImpl.
   */
  protected ActivityForgotPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MyButtonSemiBold btnConfirm, MyEditTextRegular etConPassword, MyEditTextRegular etEmail,
      MyEditTextRegular etNewPassword, MyEditTextRegular etOTP, LinearLayout forgotCompleteConst,
      ImageView ivShowHideConfirmPassword, ImageView ivShowHidePassword, ConstraintLayout layEmail,
      MyTextViewBold tvSendCodeForgotPass) {
    // The superclass stores the component, the root and the observed-field count from the subclass
    // before any final field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.etConPassword = etConPassword;
    this.etEmail = etEmail;
    this.etNewPassword = etNewPassword;
    this.etOTP = etOTP;
    this.forgotCompleteConst = forgotCompleteConst;
    this.ivShowHideConfirmPassword = ivShowHideConfirmPassword;
    this.ivShowHidePassword = ivShowHidePassword;
    this.layEmail = layEmail;
    this.tvSendCodeForgotPass = tvSendCodeForgotPass;
  }

  /**
   * With attachToRoot false, root only lends layout params and the returned binding's root is left
   * unattached.
   */
  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_forgot_password and returns the binding typed by the
    // explicit type argument.
    return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, root, attachToRoot, component);
  }

  /**
   * There is no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The same path with a null root and no attaching.
    return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, null, false, component);
  }

  /**
   * For a tree that is already inflated, such as an activity's content view.
   */
  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated activity_forgot_password layout.
   */
  @Deprecated
  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on activity_forgot_password mapping to this binding type.
    return (ActivityForgotPasswordBinding)bind(component, view, R.layout.activity_forgot_password);
  }
}
