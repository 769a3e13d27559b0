/*
 * Declares the typed view fields of the registration layout, together with static factories that
 * produce them. The inflate overloads turn the layout resource into a binding, and bind attaches
 * one to an already inflated view. Each factory without a component argument fetches the default
 * data binding component and delegates to a deprecated overload that takes one. That overload
 * passes the layout id activity_register to the library. The concrete subclass supplies the views
 * through the constructor, where each is stored once.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyButtonSemiBold;
import com.elrenia.postermaker.customView.MyEditTextRegular;
import com.elrenia.postermaker.customView.MyTextViewBold;
import com.elrenia.postermaker.customView.MyTextViewRegular;
import com.elrenia.postermaker.customView.MyTextViewSemiBold;

public abstract class ActivityRegisterBinding extends ViewDataBinding {
  /**
   * Every field is final and set only in the constructor, so each keeps the view found at
   * inflation for the binding's whole lifetime.
   */
  @NonNull
  public final ConstraintLayout btnGoogleSignUp;

  @NonNull
  public final MyButtonSemiBold btnSignUp;

  @NonNull
  public final CheckBox checkTerm;

  @NonNull
  public final MyEditTextRegular etEmail;

  @NonNull
  public final MyEditTextRegular etPassword;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivShowHidePassword;

  @NonNull
  public final ConstraintLayout layEmail;

  @NonNull
  public final ConstraintLayout layPassword;

  @NonNull
  public final MyTextViewBold myTextViewBold;

  @NonNull
  public final MyTextViewSemiBold myTextViewSemiBold;

  @NonNull
  public final MyTextViewSemiBold myTextViewSemiBold2;

  @NonNull
  public final MyTextViewRegular tvAccount;

  @NonNull
  public final MyTextViewSemiBold tvPassword;

  @NonNull
  public final MyTextViewSemiBold tvPrivacyPolicy;

  @NonNull
  public final MyTextViewBold tvSignIn;

  @NonNull
  public final MyTextViewSemiBold tvTerm;

  /**
   * Called only by subclasses. _localFieldCount tells the superclass how many observable fields to
   * track, and the views arrive in the order the subclass casts them.
   */
  protected ActivityRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout btnGoogleSignUp, MyButtonSemiBold btnSignUp, CheckBox checkTerm,
      MyEditTextRegular etEmail, MyEditTextRegular etPassword, ImageView imageView,
      ImageView imageView2, ImageView ivLock, ImageView ivLogo, ImageView ivShowHidePassword,
      ConstraintLayout layEmail, ConstraintLayout layPassword, MyTextViewBold myTextViewBold,
      MyTextViewSemiBold myTextViewSemiBold, MyTextViewSemiBold myTextViewSemiBold2,
      MyTextViewRegular tvAccount, MyTextViewSemiBold tvPassword, MyTextViewSemiBold tvPrivacyPolicy,
      MyTextViewBold tvSignIn, MyTextViewSemiBold tvTerm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGoogleSignUp = btnGoogleSignUp;
    this.btnSignUp = btnSignUp;
    this.checkTerm = checkTerm;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.ivLock = ivLock;
    this.ivLogo = ivLogo;
    this.ivShowHidePassword = ivShowHidePassword;
    this.layEmail = layEmail;
    this.layPassword = layPassword;
    this.myTextViewBold = myTextViewBold;
    this.myTextViewSemiBold = myTextViewSemiBold;
    this.myTextViewSemiBold2 = myTextViewSemiBold2;
    this.tvAccount = tvAccount;
    this.tvPassword = tvPassword;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvSignIn = tvSignIn;
    this.tvTerm = tvTerm;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters for the inflated layout's root.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, handing the layout id to the library's inflateInternal.
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToRoot false, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRegisterBinding>inflateInternal(inflater, R.layout.activity_register, null, false, component);
  }

  /**
   * Binds to a view that already holds this layout, using the default component.
   */
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // The library returns a general binding for the layout id, so the result is cast to this type.
    return (ActivityRegisterBinding)bind(component, view, R.layout.activity_register);
  }
}
