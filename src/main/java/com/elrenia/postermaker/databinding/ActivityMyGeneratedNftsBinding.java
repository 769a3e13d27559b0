package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrenia.postermaker.R;

/**
 * Typed holder for the activity_my_generated_nfts layout: the project name row, download and
 * wallet rows, and the two result grids (current and older format). Every field is set once in the
 * constructor and never null.
 */
public abstract class ActivityMyGeneratedNftsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView gridLayout;

  @NonNull
  public final RecyclerView gridLayoutOld;

  @NonNull
  public final ImageView imgTips;

  /**
   * The binding of the included toolbar layout, not a view; its views are reached through it.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final LinearLayout linearDownload;

  @NonNull
  public final TextView tapToConnectMeta;

  @NonNull
  public final TextView txtProjectName;

  @NonNull
  public final TextView txtStatusWalletConnect;

  /**
   * Arguments are filled by position from the bindings array, so their order must match the
   * casts in ActivityMyGeneratedNftsBindingImpl.
   */
  protected ActivityMyGeneratedNftsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView gridLayout, RecyclerView gridLayoutOld, ImageView imgTips,
      ToolbarBinding include, LinearLayout linearDownload, TextView tapToConnectMeta,
      TextView txtProjectName, TextView txtStatusWalletConnect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridLayout = gridLayout;
    this.gridLayoutOld = gridLayoutOld;
    this.imgTips = imgTips;
    this.include = include;
    this.linearDownload = linearDownload;
    this.tapToConnectMeta = tapToConnectMeta;
    this.txtProjectName = txtProjectName;
    this.txtStatusWalletConnect = txtStatusWalletConnect;
  }

  @NonNull
  public static ActivityMyGeneratedNftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMyGeneratedNftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMyGeneratedNftsBinding>inflateInternal(inflater, R.layout.activity_my_generated_nfts, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMyGeneratedNftsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMyGeneratedNftsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMyGeneratedNftsBinding>inflateInternal(inflater, R.layout.activity_my_generated_nfts, null, false, component);
  }

  @NonNull
  public static ActivityMyGeneratedNftsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated activity_my_generated_nfts layout.
   */
  @Deprecated
  @NonNull
  public static ActivityMyGeneratedNftsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMyGeneratedNftsBinding)bind(component, view, R.layout.activity_my_generated_nfts);
  }
}
