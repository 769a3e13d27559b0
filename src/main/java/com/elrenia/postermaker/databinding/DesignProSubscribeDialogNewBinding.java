/*
 * Holds typed, non-null references to the views of the design_pro_subscribe_dialog_new layout:
 * text views, an image view, two guidelines, a TabLayout, a ViewPager2, a ConstraintLayout and a
 * shimmer layout. The subclass passes each view to the constructor, which stores it in a public
 * final field that never changes afterwards. Callers get an instance through inflate, attached to
 * a parent or detached, or through bind on an already inflated view. Every path passes this
 * layout's id to ViewDataBinding, and the short overloads supply the default component.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.elrenia.postermaker.R;

public abstract class DesignProSubscribeDialogNewBinding extends ViewDataBinding {

    @NonNull
    public final TextView designProDialogDesignTxt;

    @NonNull
    public final TextView designProDialogPhotoTxt;

    @NonNull
    public final TextView designProDialogTopTxt;

    @NonNull
    public final TextView designProDialogVideoTxt;

    @NonNull
    public final TextView designProSubscribeNowPopup;

    @NonNull
    public final Guideline guidelineLeftOut;

    @NonNull
    public final Guideline guidelineRightOut;

    /**
     * TabLayout and ViewPager2 are held as separate fields. This binding does not connect tabs to
     * pages.
     */
    @NonNull
    public final TabLayout intoTabLayout;

    @NonNull
    public final ViewPager2 pagerSubscribe;

    @NonNull
    public final ConstraintLayout paymentInAppPurchaseConst;

    /**
     * ShimmerFrameLayout held by reference only. This binding never changes its state.
     */
    @NonNull
    public final ShimmerFrameLayout paymentShimmer;

    @NonNull
    public final TextView startYourSubscriptionTxt;

    /**
     * Plain ImageView. No listener or image is set on it here.
     */
    @NonNull
    public final ImageView subscribeCloseImg;

    /**
     * Parameters follow field-name order, and the subclass has to match that order when it casts
     * its slots. It passes 0 for _localFieldCount because no field is observed.
     */
    protected DesignProSubscribeDialogNewBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView designProDialogDesignTxt, TextView designProDialogPhotoTxt, TextView designProDialogTopTxt, TextView designProDialogVideoTxt, TextView designProSubscribeNowPopup, Guideline guidelineLeftOut, Guideline guidelineRightOut, TabLayout intoTabLayout, ViewPager2 pagerSubscribe, ConstraintLayout paymentInAppPurchaseConst, ShimmerFrameLayout paymentShimmer, TextView startYourSubscriptionTxt, ImageView subscribeCloseImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.designProDialogDesignTxt = designProDialogDesignTxt;
        this.designProDialogPhotoTxt = designProDialogPhotoTxt;
        this.designProDialogTopTxt = designProDialogTopTxt;
        this.designProDialogVideoTxt = designProDialogVideoTxt;
        this.designProSubscribeNowPopup = designProSubscribeNowPopup;
        this.guidelineLeftOut = guidelineLeftOut;
        this.guidelineRightOut = guidelineRightOut;
        this.intoTabLayout = intoTabLayout;
        this.pagerSubscribe = pagerSubscribe;
        this.paymentInAppPurchaseConst = paymentInAppPurchaseConst;
        this.paymentShimmer = paymentShimmer;
        this.startYourSubscriptionTxt = startYourSubscriptionTxt;
        this.subscribeCloseImg = subscribeCloseImg;
    }

    @NonNull
    public static DesignProSubscribeDialogNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component. With attachToRoot false, root only provides layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DesignProSubscribeDialogNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Deprecated overload that lets the caller choose the binding component.
        return ViewDataBinding.<DesignProSubscribeDialogNewBinding>inflateInternal(inflater, R.layout.design_pro_subscribe_dialog_new, root, attachToRoot, component);
    }

    @NonNull
    public static DesignProSubscribeDialogNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DesignProSubscribeDialogNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Detached inflation: a null parent and no attach, so the caller adds the returned root
        // view.
        return ViewDataBinding.<DesignProSubscribeDialogNewBinding>inflateInternal(inflater, R.layout.design_pro_subscribe_dialog_new, null, false, component);
    }

    public static DesignProSubscribeDialogNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DesignProSubscribeDialogNewBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Binds a view already inflated from this layout. The cast relies on the layout id given
        // here.
        return (DesignProSubscribeDialogNewBinding)bind(component, view, R.layout.design_pro_subscribe_dialog_new);
    }
}
