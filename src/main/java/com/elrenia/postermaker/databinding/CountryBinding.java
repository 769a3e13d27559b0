package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elrenia.postermaker.R;

/**
 * Typed holder for the appypiewebdesign_country layout (country picker): a title, a search field
 * and the list, whose rows are appypiewebdesign_country_item. Every field is set once in the
 * constructor and never null.
 */
public abstract class CountryBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView countryRecycle;

  @NonNull
  public final EditText countrySearch;

  @NonNull
  public final TextView countryTitle;

  /**
   * Arguments are filled by position from the bindings array, so their order must match the
   * casts in CountryBindingImpl.
   */
  protected CountryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView countryRecycle, EditText countrySearch, TextView countryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryRecycle = countryRecycle;
    this.countrySearch = countrySearch;
    this.countryTitle = countryTitle;
  }

  @NonNull
  public static CountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CountryBinding>inflateInternal(inflater, R.layout.appypiewebdesign_country, root, attachToRoot, component);
  }

  @NonNull
  public static CountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CountryBinding>inflateInternal(inflater, R.layout.appypiewebdesign_country, null, false, component);
  }

  @NonNull
  public static CountryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated appypiewebdesign_country layout.
   */
  @Deprecated
  @NonNull
  public static CountryBinding bind(@NonNull View view, @Nullable Object component) {
    return (CountryBinding)bind(component, view, R.layout.appypiewebdesign_country);
  }
}
