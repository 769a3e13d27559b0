/*
 * Exposes the activity_nft layout's views along with the binding of an included toolbar layout,
 * and offers static factories that inflate the layout or bind to an existing tree. The inflate
 * overloads end in ViewDataBinding.inflateInternal with R.layout.activity_nft, and bind ends in
 * the base bind with the same id.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrenia.postermaker.R;

public abstract class ActivityNftBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnOwnNft;

  @NonNull
  public final RecyclerView gridLayout;

  /**
   * This is the included layout's own binding, not a view; its views are reached through it.
   */
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final LinearLayout layOnInternet;

  /**
   * Subclasses pass the included binding already built, in this parameter position.
   */
  protected ActivityNftBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnOwnNft, RecyclerView gridLayout, ToolbarBinding include,
      LinearLayout layOnInternet) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOwnNft = btnOwnNft;
    this.gridLayout = gridLayout;
    this.include = include;
    this.layOnInternet = layOnInternet;
  }

  @NonNull
  public static ActivityNftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component. attachToRoot only takes effect when root is
    // non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Forwards the explicit component with this layout's resource id.
    return ViewDataBinding.<ActivityNftBinding>inflateInternal(inflater, R.layout.activity_nft, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNftBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the caller must attach the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach; the tree stays detached.
    return ViewDataBinding.<ActivityNftBinding>inflateInternal(inflater, R.layout.activity_nft, null, false, component);
  }

  public static ActivityNftBinding bind(@NonNull View view) {
    // Binds an already inflated activity_nft tree without inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNftBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id passed here decides which binding class the framework returns, so the cast
    // holds.
    return (ActivityNftBinding)bind(component, view, R.layout.activity_nft);
  }
}
