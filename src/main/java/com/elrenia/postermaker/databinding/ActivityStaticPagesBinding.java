/*
 * Declares typed fields for the static pages layout: a RecyclerView and a WebView, each paired
 * with its own shimmer placeholder, plus a title text, a back image and a plain view. Static
 * factories either inflate activity_static_pages or bind an existing view. Factories without a
 * component argument forward to the deprecated component overloads with the default component.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyTextViewBold;

public abstract class ActivityStaticPagesBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView faqRecycler;

  @NonNull
  public final ImageView ivToolBack;

  @NonNull
  public final ShimmerFrameLayout loadingShimmer;

  @NonNull
  public final MyTextViewBold tvTitle;

  /**
   * This field is typed only as a base View, so widget-specific methods need a cast.
   */
  @NonNull
  public final View view;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ShimmerFrameLayout webViewShimmer;

  /**
   * Called by the concrete subclass; each argument is stored once in the field of the same name.
   */
  protected ActivityStaticPagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView faqRecycler, ImageView ivToolBack, ShimmerFrameLayout loadingShimmer,
      MyTextViewBold tvTitle, View view, WebView webView, ShimmerFrameLayout webViewShimmer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.faqRecycler = faqRecycler;
    this.ivToolBack = ivToolBack;
    this.loadingShimmer = loadingShimmer;
    this.tvTitle = tvTitle;
    this.view = view;
    this.webView = webView;
    this.webViewShimmer = webViewShimmer;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters for the inflated layout's root.
   */
  @NonNull
  public static ActivityStaticPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStaticPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, passing the layout id to the library's inflateInternal.
    return ViewDataBinding.<ActivityStaticPagesBinding>inflateInternal(inflater, R.layout.activity_static_pages, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStaticPagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStaticPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<ActivityStaticPagesBinding>inflateInternal(inflater, R.layout.activity_static_pages, null, false, component);
  }

  @NonNull
  public static ActivityStaticPagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStaticPagesBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's general binding for activity_static_pages to this type.
    return (ActivityStaticPagesBinding)bind(component, view, R.layout.activity_static_pages);
  }
}
