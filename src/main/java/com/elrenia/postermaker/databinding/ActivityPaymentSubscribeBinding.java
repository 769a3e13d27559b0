/*
 * Exposes the views of activity_payment_subscribe as final typed references: eight
 * MyEditTextRegular inputs, a WebView, a ProgressBar, two AppCompatButtons, several layouts and
 * text views, and the included toolbar's binding. A subclass constructor locates each view and
 * passes it up, and each field is set once. The inflate overloads create a new tree together with
 * its binding. bind wraps an existing tree. The shorter overloads add DataBindingUtil's default
 * component before reaching the full forms.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyEditTextRegular;
import com.elrenia.postermaker.customView.MyTextViewBold;

/**
 * Declares no data variables or setters. Instances come only from the static factories below,
 * which build a concrete subclass.
 */
public abstract class ActivityPaymentSubscribeBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout constHeader;
    @NonNull
    public final MyEditTextRegular edtAddress;
    @NonNull
    public final MyEditTextRegular edtCity;
    @NonNull
    public final MyEditTextRegular edtCountry;
    @NonNull
    public final MyEditTextRegular edtLastName;
    @NonNull
    public final MyEditTextRegular edtMobile;
    @NonNull
    public final MyEditTextRegular edtName;
    @NonNull
    public final MyEditTextRegular edtState;
    @NonNull
    public final MyEditTextRegular edtZip;
    @NonNull
    public final RelativeLayout formLayout;
    /**
     * Binding of the included toolbar layout rather than a View. Its views are reached through its
     * own fields, and its root through getRoot().
     */
    @NonNull
    public final ToolbarBinding include;
    @NonNull
    public final ImageView ivLogoHeader23;
    @NonNull
    public final TextView label;
    @NonNull
    public final TextView labelH;
    @NonNull
    public final ConstraintLayout layHeader2;
    @NonNull
    public final LinearLayout linearProgress;
    @NonNull
    public final RelativeLayout parentMain;
    @NonNull
    public final TextView paymentInfo;
    @NonNull
    public final WebView paymentWeb;
    @NonNull
    public final AppCompatButton proceed;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final AppCompatButton submit;
    @NonNull
    public final TextView title;
    @NonNull
    public final MaterialToolbar toolbar2;
    @NonNull
    public final MyTextViewBold tvTitle2;
    /**
     * The arguments follow field order and are stored unchanged. _localFieldCount sizes the base
     * class's table of observed fields.
     */
    protected ActivityPaymentSubscribeBinding(Object _bindingComponent, View _root,
        int _localFieldCount, LinearLayout constHeader, MyEditTextRegular edtAddress,
        MyEditTextRegular edtCity, MyEditTextRegular edtCountry, MyEditTextRegular edtLastName,
        MyEditTextRegular edtMobile, MyEditTextRegular edtName, MyEditTextRegular edtState,
        MyEditTextRegular edtZip, RelativeLayout formLayout, ToolbarBinding include,
        ImageView ivLogoHeader23, TextView label, TextView labelH, ConstraintLayout layHeader2,
        LinearLayout linearProgress, RelativeLayout parentMain, TextView paymentInfo,
        WebView paymentWeb, AppCompatButton proceed, ProgressBar progress, AppCompatButton submit,
        TextView title, MaterialToolbar toolbar2, MyTextViewBold tvTitle2) {
        // Java requires the base call first, so the component, root and field count are known
        // before any view is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.constHeader = constHeader;
        this.edtAddress = edtAddress;
        this.edtCity = edtCity;
        this.edtCountry = edtCountry;
        this.edtLastName = edtLastName;
        this.edtMobile = edtMobile;
        this.edtName = edtName;
        this.edtState = edtState;
        this.edtZip = edtZip;
        this.formLayout = formLayout;
        this.include = include;
        this.ivLogoHeader23 = ivLogoHeader23;
        this.label = label;
        this.labelH = labelH;
        this.layHeader2 = layHeader2;
        this.linearProgress = linearProgress;
        this.parentMain = parentMain;
        this.paymentInfo = paymentInfo;
        this.paymentWeb = paymentWeb;
        this.proceed = proceed;
        this.progress = progress;
        this.submit = submit;
        this.title = title;
        this.toolbar2 = toolbar2;
        this.tvTitle2 = tvTitle2;
    }

    @NonNull
    public static ActivityPaymentSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component, so the tree has no parent and is not attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPaymentSubscribeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // LayoutInflater rules apply: attachToRoot true adds the tree to root; false uses a
        // non-null root only for layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityPaymentSubscribeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.activity_payment_subscribe and returns its binding. A
        // null component is accepted.
        return ViewDataBinding.<ActivityPaymentSubscribeBinding>inflateInternal(inflater, R.layout.activity_payment_subscribe, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityPaymentSubscribeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Same as the four-argument form with a null parent and attachToRoot false.
        return ViewDataBinding.<ActivityPaymentSubscribeBinding>inflateInternal(inflater, R.layout.activity_payment_subscribe, null, false, component);
    }

    public static ActivityPaymentSubscribeBinding bind(@NonNull View view) {
        // view should be the root of a tree already inflated from activity_payment_subscribe. The
        // default component is used.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityPaymentSubscribeBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The layout id lets the base class look up the binding class, and the result is cast to
        // this abstract type.
        return (ActivityPaymentSubscribeBinding)bind(component, view, R.layout.activity_payment_subscribe);
    }
}
