/*
 * Declares the typed fields of the layer-editor screen and the static entry points that create
 * them from R.layout.activity_detail. The inflate and bind overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the versions taking one, which hand off to
 * inflateInternal or the inherited bind. ActivityDetailBindingImpl maps the views and calls the
 * protected constructor. Unlike the other screens here, one field holds a child binding for the
 * included toolbar instead of a view, so this binding has to keep that child in step.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyTextViewBold;
import com.elrenia.postermaker.customView.MyTextViewRegular;

/**
 * Typed holder for the activity_detail layout (layer editor): the preview stack, the layer title
 * row, the image grid, the layer strip with its arrows and the add/reset/shuffle/generate actions.
 * Every field is set once in the constructor and never null.
 */
public abstract class ActivityDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout addConst;

  @NonNull
  public final RecyclerView gridLayout;

  @NonNull
  public final RecyclerView gridLayoutBottom;

  /**
   * The binding of the included toolbar layout, not a view; its views are reached through it.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivEditLabelName;

  @NonNull
  public final MyTextViewBold labelTitle;

  @NonNull
  public final MyTextViewRegular labelUpload;

  @NonNull
  public final AppCompatButton layGenerate;

  @NonNull
  public final ImageView left;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final RelativeLayout previewImgRel;

  /**
   * Typed as an ImageView, so ProgressBar methods are not available on it.
   */
  @NonNull
  public final ImageView progressBar;

  /**
   * A FrameLayout, separate from the progressBar image it is named after.
   */
  @NonNull
  public final FrameLayout progressBarFrame;

  @NonNull
  public final ImageView reset;

  @NonNull
  public final ConstraintLayout resetConst;

  @NonNull
  public final ImageView right;

  @NonNull
  public final ImageView shuffle;

  @NonNull
  public final ConstraintLayout shuffleConst;

  @NonNull
  public final TextView txtCatName;

  /**
   * An ImageView field like previewImage, reached through its own reference.
   */
  @NonNull
  public final ImageView waterMarkImage;

  /**
   * Arguments are filled by position from the bindings array, so their order must match the
   * casts in ActivityDetailBindingImpl.
   */
  protected ActivityDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout addConst, RecyclerView gridLayout, RecyclerView gridLayoutBottom,
      ToolbarBinding include, ImageView ivEdit, ImageView ivEditLabelName,
      MyTextViewBold labelTitle, MyTextViewRegular labelUpload, AppCompatButton layGenerate,
      ImageView left, ImageView previewImage, RelativeLayout previewImgRel, ImageView progressBar,
      FrameLayout progressBarFrame, ImageView reset, ConstraintLayout resetConst, ImageView right,
      ImageView shuffle, ConstraintLayout shuffleConst, TextView txtCatName,
      ImageView waterMarkImage) {
    // ActivityDetailBindingImpl passes 1 here: the included toolbar binding is the one observed
    // field.
    super(_bindingComponent, _root, _localFieldCount);
    this.addConst = addConst;
    this.gridLayout = gridLayout;
    this.gridLayoutBottom = gridLayoutBottom;
    // Stored like any other field, although it is a ToolbarBinding rather than a View.
    this.include = include;
    this.ivEdit = ivEdit;
    this.ivEditLabelName = ivEditLabelName;
    this.labelTitle = labelTitle;
    this.labelUpload = labelUpload;
    this.layGenerate = layGenerate;
    this.left = left;
    this.previewImage = previewImage;
    this.previewImgRel = previewImgRel;
    this.progressBar = progressBar;
    this.progressBarFrame = progressBarFrame;
    this.reset = reset;
    this.resetConst = resetConst;
    this.right = right;
    this.shuffle = shuffle;
    this.shuffleConst = shuffleConst;
    this.txtCatName = txtCatName;
    this.waterMarkImage = waterMarkImage;
  }

  /**
   * With attachToRoot false, root only lends layout params and the returned binding's root is left
   * unattached.
   */
  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_detail, with the included toolbar inside it, and returns
    // the binding typed by the explicit type argument.
    return ViewDataBinding.<ActivityDetailBinding>inflateInternal(inflater, R.layout.activity_detail, root, attachToRoot, component);
  }

  /**
   * There is no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The same path with a null root and no attaching.
    return ViewDataBinding.<ActivityDetailBinding>inflateInternal(inflater, R.layout.activity_detail, null, false, component);
  }

  /**
   * For a tree that is already inflated; the included toolbar must be inside it so the include
   * field can be filled.
   */
  @NonNull
  public static ActivityDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated activity_detail layout.
   */
  @Deprecated
  @NonNull
  public static ActivityDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on activity_detail mapping to this binding type.
    return (ActivityDetailBinding)bind(component, view, R.layout.activity_detail);
  }
}
