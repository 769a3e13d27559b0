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

/**
 * Typed holder for the bottom_sheet_dialog_header layout: a drag handle and a title line for
 * bottom sheets. Every field is set once in the constructor and never null.
 */
public abstract class BottomSheetDialogHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogHeaderTxt;

  /**
   * Arguments are filled by position from the bindings array, so their order must match the
   * casts in BottomSheetDialogHeaderBindingImpl.
   */
  protected BottomSheetDialogHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dialogHeaderTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogHeaderTxt = dialogHeaderTxt;
  }

  @NonNull
  public static BottomSheetDialogHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetDialogHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BottomSheetDialogHeaderBinding>inflateInternal(inflater, R.layout.bottom_sheet_dialog_header, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetDialogHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BottomSheetDialogHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BottomSheetDialogHeaderBinding>inflateInternal(inflater, R.layout.bottom_sheet_dialog_header, null, false, component);
  }

  @NonNull
  public static BottomSheetDialogHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated bottom_sheet_dialog_header layout.
   */
  @Deprecated
  @NonNull
  public static BottomSheetDialogHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    return (BottomSheetDialogHeaderBinding)bind(component, view, R.layout.bottom_sheet_dialog_header);
  }
}
