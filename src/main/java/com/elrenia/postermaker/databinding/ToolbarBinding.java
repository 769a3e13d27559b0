/*
 * Gives typed references to the views of the R.layout.toolbar layout, so callers reach each view
 * through a field instead of looking it up by id. The inflate methods build the view tree from
 * that layout, and the bind methods wrap a tree that is already inflated. Both routes pass
 * R.layout.toolbar to ViewDataBinding, which finds the concrete binding for that layout id and
 * fills the fields. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads that take one.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyEditTextRegular;
import com.elrenia.postermaker.customView.MyTextViewBold;

/**
 * Abstract because it only declares the view fields and factories; a subclass built from the
 * mapped views supplies the values through the protected constructor.
 */
public abstract class ToolbarBinding extends ViewDataBinding {
  /**
   * Each view field is final and set only in the constructor, so the references stay fixed for the
   * life of the binding; NonNull tells callers the view is always present.
   */
  @NonNull
  public final MyEditTextRegular etSearchText;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivLogoHeader;

  @NonNull
  public final ImageView ivLogoHeader2;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout layDesign;

  @NonNull
  public final ConstraintLayout layEmail;

  @NonNull
  public final ConstraintLayout layHeader;

  @NonNull
  public final ConstraintLayout layNFTHeader;

  @NonNull
  public final ConstraintLayout laySearch;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final MyTextViewBold tvAppName;

  @NonNull
  public final MyTextViewBold tvNftTitle;

  @NonNull
  public final MyTextViewBold tvTitle;

  /**
   * Parameter order must match the argument order the subclass uses; eight of the views are
   * ImageView or ConstraintLayout, so a swapped pair would still compile but bind the wrong view.
   */
  protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MyEditTextRegular etSearchText, ImageView ivClose, ImageView ivLogo, ImageView ivLogoHeader,
      ImageView ivLogoHeader2, ImageView ivProfile, ImageView ivSave, ImageView ivSearch,
      ConstraintLayout layDesign, ConstraintLayout layEmail, ConstraintLayout layHeader,
      ConstraintLayout layNFTHeader, ConstraintLayout laySearch, MaterialToolbar toolbar,
      MyTextViewBold tvAppName, MyTextViewBold tvNftTitle, MyTextViewBold tvTitle) {
    // The superclass keeps the root view and the count of observable local fields, and it must be
    // set up before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearchText = etSearchText;
    this.ivClose = ivClose;
    this.ivLogo = ivLogo;
    this.ivLogoHeader = ivLogoHeader;
    this.ivLogoHeader2 = ivLogoHeader2;
    this.ivProfile = ivProfile;
    this.ivSave = ivSave;
    this.ivSearch = ivSearch;
    this.layDesign = layDesign;
    this.layEmail = layEmail;
    this.layHeader = layHeader;
    this.layNFTHeader = layNFTHeader;
    this.laySearch = laySearch;
    this.toolbar = toolbar;
    this.tvAppName = tvAppName;
    this.tvNftTitle = tvNftTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * With attachToRoot true the new tree is added to root; with false, root only supplies layout
   * parameters and the caller adds the returned binding's root view.
   */
  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.toolbar and binds the result, so the object returned is
    // the subclass mapped to that layout, typed as this class.
    return ViewDataBinding.<ToolbarBinding>inflateInternal(inflater, R.layout.toolbar, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root view gets no parent layout parameters until it is added
   * somewhere.
   */
  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ToolbarBinding>inflateInternal(inflater, R.layout.toolbar, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from R.layout.toolbar, since the lookup is keyed
   * by that layout id.
   */
  public static ToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    return (ToolbarBinding)bind(component, view, R.layout.toolbar);
  }
}
