/*
 * Declares the typed view fields of the change-password screen and the static entry points that
 * produce them from R.layout.activity_change_password. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the overloads that take one. Those hand off to
 * inflateInternal for a new view tree, or to the inherited bind for a view that is already
 * inflated. The views reach this class through the protected constructor, which
 * ActivityChangePasswordBindingImpl calls after mapping the inflated tree.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyButtonSemiBold;
import com.elrenia.postermaker.customView.MyEditTextRegular;
import com.elrenia.postermaker.customView.MyTextViewBold;

/**
 * Typed holder for the activity_change_password layout: the header bar, the three password rows
 * with their show/hide icons, and the update button. Every field is set once in the constructor
 * and never null.
 */
public abstract class ActivityChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final MyButtonSemiBold btnUpdate;

  /**
   * A LinearLayout, whatever the Const suffix suggests, so ConstraintLayout methods do not apply
   * to it.
   */
  @NonNull
  public final LinearLayout changePassCompleteConst;

  @NonNull
  public final MyEditTextRegular etConfirmPassword;

  @NonNull
  public final MyEditTextRegular etNewPassword;

  @NonNull
  public final MyEditTextRegular etOldPassword;

  @NonNull
  public final ImageView ivShowHideConfirmPassword;

  /**
   * The field name drops the underscore of its view id, ivShowHideNewPassword_design.
   */
  @NonNull
  public final ImageView ivShowHideNewPasswordDesign;

  @NonNull
  public final ImageView ivShowHidePassword;

  @NonNull
  public final ImageView ivToolBack;

  @NonNull
  public final MyTextViewBold tvTitle;

  /**
   * Bound as the base View type, so widget-specific calls need a cast.
   */
  @NonNull
  public final View view;

  /**
   * Arguments are filled by position from the bindings array, so their order must match the
   * casts in ActivityChangePasswordBindingImpl.
   */
  protected ActivityChangePasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MyButtonSemiBold btnUpdate, LinearLayout changePassCompleteConst,
      MyEditTextRegular etConfirmPassword, MyEditTextRegular etNewPassword,
      MyEditTextRegular etOldPassword, ImageView ivShowHideConfirmPassword,
      ImageView ivShowHideNewPasswordDesign, ImageView ivShowHidePassword, ImageView ivToolBack,
      MyTextViewBold tvTitle, View view) {
    // The superclass records the component and the root before any field is assigned; the count is
    // the number of observed fields, which is 0 for this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUpdate = btnUpdate;
    this.changePassCompleteConst = changePassCompleteConst;
    this.etConfirmPassword = etConfirmPassword;
    this.etNewPassword = etNewPassword;
    this.etOldPassword = etOldPassword;
    this.ivShowHideConfirmPassword = ivShowHideConfirmPassword;
    this.ivShowHideNewPasswordDesign = ivShowHideNewPasswordDesign;
    this.ivShowHidePassword = ivShowHidePassword;
    this.ivToolBack = ivToolBack;
    this.tvTitle = tvTitle;
    this.view = view;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the returned binding's root is
   * left unattached.
   */
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root and returns the binding mapped to that
    // layout, typed by the explicit type argument.
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, root, attachToRoot, component);
  }

  /**
   * There is no parent, so the inflated root gets no layout params from a container.
   */
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The same path as the three-argument overload, with a null root and no attaching.
    return ViewDataBinding.<ActivityChangePasswordBinding>inflateInternal(inflater, R.layout.activity_change_password, null, false, component);
  }

  /**
   * For a view tree that is already inflated, such as one an activity obtained some other way.
   */
  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated activity_change_password layout.
   */
  @Deprecated
  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id mapping to this binding type.
    return (ActivityChangePasswordBinding)bind(component, view, R.layout.activity_change_password);
  }
}
