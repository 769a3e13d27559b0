/*
 * Holds a typed reference to each view with an id in the activity_my_profile layout, and offers
 * static factories that either inflate that layout or bind to a view tree that already exists.
 * Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_my_profile. Both bind overloads end in the base bind with the same layout id,
 * so the object returned is the subclass the data binding framework registers for this layout. A
 * subclass locates the views and hands them to the protected constructor, which stores each one
 * once in a final field.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyButtonSemiBold;
import com.elrenia.postermaker.customView.MyEditTextRegular;
import com.elrenia.postermaker.customView.MyTextViewBold;
import com.elrenia.postermaker.customView.MyTextViewRegular;

public abstract class ActivityMyProfileBinding extends ViewDataBinding {
  @NonNull
  public final MyButtonSemiBold btnUpdate;

  @NonNull
  public final CheckBox checkUpdate;

  @NonNull
  public final MyEditTextRegular etEmail;

  @NonNull
  public final MyEditTextRegular etFeedback;

  @NonNull
  public final MyEditTextRegular etName;

  @NonNull
  public final MyEditTextRegular etPassword;

  @NonNull
  public final ImageView ivChangeImg;

  @NonNull
  public final ImageView ivLogout;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ImageView ivToolBack;

  @NonNull
  public final MyTextViewRegular tvAboutMe;

  @NonNull
  public final MyTextViewRegular tvEmail;

  @NonNull
  public final MyTextViewRegular tvName;

  @NonNull
  public final MyTextViewRegular tvPassword;

  @NonNull
  public final MyTextViewRegular tvSubscribe;

  @NonNull
  public final MyTextViewBold tvTitle;

  @NonNull
  public final MyTextViewRegular tvVersion;

  /**
   * Typed only as View, so it exposes just the base View methods unless the caller casts it.
   */
  @NonNull
  public final View view;

  /**
   * The caller must pass each view in the order of this parameter list, which is alphabetical by
   * field name rather than layout order. _localFieldCount tells the base class how many observable
   * local fields it tracks.
   */
  protected ActivityMyProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MyButtonSemiBold btnUpdate, CheckBox checkUpdate, MyEditTextRegular etEmail,
      MyEditTextRegular etFeedback, MyEditTextRegular etName, MyEditTextRegular etPassword,
      ImageView ivChangeImg, ImageView ivLogout, ImageView ivProfile, ImageView ivToolBack,
      MyTextViewRegular tvAboutMe, MyTextViewRegular tvEmail, MyTextViewRegular tvName,
      MyTextViewRegular tvPassword, MyTextViewRegular tvSubscribe, MyTextViewBold tvTitle,
      MyTextViewRegular tvVersion, View view) {
    // The base class must be set up with the root and component before the view fields are filled
    // in.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUpdate = btnUpdate;
    this.checkUpdate = checkUpdate;
    this.etEmail = etEmail;
    this.etFeedback = etFeedback;
    this.etName = etName;
    this.etPassword = etPassword;
    this.ivChangeImg = ivChangeImg;
    this.ivLogout = ivLogout;
    this.ivProfile = ivProfile;
    this.ivToolBack = ivToolBack;
    this.tvAboutMe = tvAboutMe;
    this.tvEmail = tvEmail;
    this.tvName = tvName;
    this.tvPassword = tvPassword;
    this.tvSubscribe = tvSubscribe;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
    this.view = view;
  }

  @NonNull
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component. With a non-null root and attachToRoot true,
    // the inflated tree is added to root; otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit component is passed straight through to inflateInternal together with this
    // layout's resource id.
    return ViewDataBinding.<ActivityMyProfileBinding>inflateInternal(inflater, R.layout.activity_my_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the tree is not attached anywhere and the caller must add
    // binding.getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMyProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The fixed null root and false attach match the no-parent overload above.
    return ViewDataBinding.<ActivityMyProfileBinding>inflateInternal(inflater, R.layout.activity_my_profile, null, false, component);
  }

  public static ActivityMyProfileBinding bind(@NonNull View view) {
    // Used when the layout is already inflated, for example by setContentView, so no new views are
    // created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMyProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid because the framework picks the binding class from the layout id passed
    // here.
    return (ActivityMyProfileBinding)bind(component, view, R.layout.activity_my_profile);
  }
}
