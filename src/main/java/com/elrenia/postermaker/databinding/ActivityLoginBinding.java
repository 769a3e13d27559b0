/*
 * Declares typed view references for the activity_login layout and the static factories that
 * produce a binding for it. inflate builds a fresh view tree and its binding in one step, while
 * bind wraps a tree that is already inflated. Both routes end in the ViewDataBinding base class.
 * The overloads without a component argument only supply DataBindingUtil's default component. The
 * concrete binding they return fills every field through the protected constructor.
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
import com.elrenia.postermaker.customView.MyTextViewRegular;
import com.elrenia.postermaker.customView.MyTextViewSemiBold;

/**
 * Typed holder for the activity_login layout: the email and password rows, the error line, the
 * sign-in and Google buttons and the sign-up link. Every field is set once in the constructor and
 * never null.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout btnGoogleLogin;

  @NonNull
  public final MyButtonSemiBold btnSignIn;

  @NonNull
  public final MyEditTextRegular etEmail;

  @NonNull
  public final MyEditTextRegular etPassword;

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
  public final LinearLayout loginCompleteConst;

  @NonNull
  public final MyTextViewRegular tvErrorMsg;

  @NonNull
  public final MyTextViewSemiBold tvForgetPassword;

  @NonNull
  public final MyTextViewBold tvSignUp;

  /**
   * Arguments are filled by position from the bindings array, so their order must match the
   * casts in ActivityLoginBindingImpl.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout btnGoogleLogin, MyButtonSemiBold btnSignIn, MyEditTextRegular etEmail,
      MyEditTextRegular etPassword, ImageView ivLock, ImageView ivLogo,
      ImageView ivShowHidePassword, ConstraintLayout layEmail, ConstraintLayout layPassword,
      LinearLayout loginCompleteConst, MyTextViewRegular tvErrorMsg,
      MyTextViewSemiBold tvForgetPassword, MyTextViewBold tvSignUp) {
    // _localFieldCount sizes the base class's table of observed objects. The login Impl passes 0
    // because nothing in this layout is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGoogleLogin = btnGoogleLogin;
    this.btnSignIn = btnSignIn;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.ivLock = ivLock;
    this.ivLogo = ivLogo;
    this.ivShowHidePassword = ivShowHidePassword;
    this.layEmail = layEmail;
    this.layPassword = layPassword;
    this.loginCompleteConst = loginCompleteConst;
    this.tvErrorMsg = tvErrorMsg;
    this.tvForgetPassword = tvForgetPassword;
    this.tvSignUp = tvSignUp;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the new tree is added to root. With false, a non-null root only
    // supplies layout params and the tree stays detached.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. Use the three-argument form when a container's layout params should
    // apply to the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to a null parent with attachToRoot false, so the returned root has no parent and
    // no layout params taken from one.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view) {
    // Nothing is inflated here. The views already under view are located and stored in the
    // returned binding's fields.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated activity_login layout.
   */
  @Deprecated
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
