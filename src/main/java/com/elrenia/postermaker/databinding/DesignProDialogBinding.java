/*
 * Gives typed, non-null access to the views of the design_pro_dialog layout: text views, image
 * views, layout containers, a guideline, a progress bar, a shimmer layout and a WebView. The
 * constructor stores each view the subclass passes in a public final field, and the fields never
 * change after that. The static inflate and bind overloads all end in ViewDataBinding with this
 * layout's id, and the shorter ones fill in the default component. Callers read views straight
 * from the fields instead of looking them up by id. No binding variable is declared here.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyTextViewRobotoBold;
import com.elrenia.postermaker.customView.MyTextViewRobotoMedium;

public abstract class DesignProDialogBinding extends ViewDataBinding {

    /**
     * Each field below is set once in the constructor and marked non-null, so the subclass has to
     * supply a view for every one.
     */
    @NonNull
    public final ImageView autoMetaGenerationImg;

    @NonNull
    public final ImageView buyNowPriceImg;

    @NonNull
    public final ConstraintLayout designProDialogCompleteConst;

    /**
     * Typed as the custom MyTextViewRobotoBold class rather than a plain TextView, so its own
     * methods are reachable without a cast.
     */
    @NonNull
    public final MyTextViewRobotoBold designProTxt;

    @NonNull
    public final ConstraintLayout designProTxtConst;

    @NonNull
    public final Guideline guidelineLeft;

    @NonNull
    public final ImageView icons3000Img;

    @NonNull
    public final ImageView jpgPngImg;

    @NonNull
    public final ImageView layerAttributeRarityImg;

    @NonNull
    public final ConstraintLayout linearProgress;

    @NonNull
    public final MyTextViewRobotoMedium moneyBack30Txt;

    @NonNull
    public final ImageView nft10000Img;

    /**
     * Declared as a plain TextView, unlike the other text fields, which use MyTextViewRobotoBold
     * or MyTextViewRobotoMedium. Only TextView methods are available on it without a cast.
     */
    @NonNull
    public final TextView paymentInfoDesign;

    /**
     * ShimmerFrameLayout held by reference only. This binding never starts, stops or otherwise
     * changes it.
     */
    @NonNull
    public final ShimmerFrameLayout paymentShimmer;

    /**
     * WebView held by reference only. This binding does not touch its settings or load any
     * content.
     */
    @NonNull
    public final WebView paymentWebDesign;

    @NonNull
    public final MyTextViewRobotoBold proceedDesign;

    @NonNull
    public final ProgressBar progressDesign;

    @NonNull
    public final ImageView space1GbImg;

    @NonNull
    public final MyTextViewRobotoMedium title;

    @NonNull
    public final ImageView unlimitedFontImg;

    @NonNull
    public final ImageView unlimitedImg;

    /**
     * Arguments arrive in field-name order, which matches the field declarations above, and each
     * one is assigned unchanged. The subclass passes 0 for _localFieldCount because nothing is
     * observed.
     */
    protected DesignProDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView autoMetaGenerationImg, ImageView buyNowPriceImg, ConstraintLayout designProDialogCompleteConst, MyTextViewRobotoBold designProTxt, ConstraintLayout designProTxtConst, Guideline guidelineLeft, ImageView icons3000Img, ImageView jpgPngImg, ImageView layerAttributeRarityImg, ConstraintLayout linearProgress, MyTextViewRobotoMedium moneyBack30Txt, ImageView nft10000Img, TextView paymentInfoDesign, ShimmerFrameLayout paymentShimmer, WebView paymentWebDesign, MyTextViewRobotoBold proceedDesign, ProgressBar progressDesign, ImageView space1GbImg, MyTextViewRobotoMedium title, ImageView unlimitedFontImg, ImageView unlimitedImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoMetaGenerationImg = autoMetaGenerationImg;
        this.buyNowPriceImg = buyNowPriceImg;
        this.designProDialogCompleteConst = designProDialogCompleteConst;
        this.designProTxt = designProTxt;
        this.designProTxtConst = designProTxtConst;
        this.guidelineLeft = guidelineLeft;
        this.icons3000Img = icons3000Img;
        this.jpgPngImg = jpgPngImg;
        this.layerAttributeRarityImg = layerAttributeRarityImg;
        this.linearProgress = linearProgress;
        this.moneyBack30Txt = moneyBack30Txt;
        this.nft10000Img = nft10000Img;
        this.paymentInfoDesign = paymentInfoDesign;
        this.paymentShimmer = paymentShimmer;
        this.paymentWebDesign = paymentWebDesign;
        this.proceedDesign = proceedDesign;
        this.progressDesign = progressDesign;
        this.space1GbImg = space1GbImg;
        this.title = title;
        this.unlimitedFontImg = unlimitedFontImg;
        this.unlimitedImg = unlimitedImg;
    }

    @NonNull
    public static DesignProDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates under root when attachToRoot is true. With false, the parent only provides
        // layout parameters and the caller adds the view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DesignProDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Deprecated overload that lets the caller choose a binding component. The overloads above
        // pass the default one.
        return ViewDataBinding.<DesignProDialogBinding>inflateInternal(inflater, R.layout.design_pro_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static DesignProDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DesignProDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Detached inflation with a null parent and no attach, so the root view gets no parent
        // layout parameters.
        return ViewDataBinding.<DesignProDialogBinding>inflateInternal(inflater, R.layout.design_pro_dialog, null, false, component);
    }

    public static DesignProDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DesignProDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from this layout. The cast matches the binding type tied
        // to the layout id passed here.
        return (DesignProDialogBinding)bind(component, view, R.layout.design_pro_dialog);
    }
}
