/*
 * Exposes typed references to the views of the activity_nft_generator layout, so screen code can
 * reach each one without calling findViewById. A subclass constructor locates every view first and
 * then passes it up, and each field is filled once. Two fields, activityConnectInclude and
 * include, hold bindings of included sub-layouts rather than plain views. The static inflate
 * overloads create a new view tree together with its binding. The bind overloads wrap a tree that
 * already exists. Each shorter overload adds DataBindingUtil's default component and forwards to
 * the full form.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.elrenia.postermaker.R;

/**
 * Abstract because it only declares the references and the factory methods. Walking the view tree
 * and casting each view happens in a subclass, which passes the results to the constructor here.
 */
public abstract class ActivityNftGeneratorBinding extends ViewDataBinding {
    @NonNull
    public final ActivityConnectMetamaskBinding activityConnectInclude;
    @NonNull
    public final ConstraintLayout alertMessage;
    @NonNull
    public final TextView buyNow;
    @NonNull
    public final LinearLayout checkTerms;
    @NonNull
    public final ConstraintLayout connectWithMetamaskLayout;
    @NonNull
    public final AppCompatButton copyLink;
    @NonNull
    public final AppCompatButton downloadNow;
    @NonNull
    public final ConstraintLayout generateLayout;
    @NonNull
    public final ConstraintLayout generateLayoutDownload;
    @NonNull
    public final ConstraintLayout generateProcessing;
    @NonNull
    public final TextView generationAvailable;
    @NonNull
    public final TextView howmany;
    @NonNull
    public final ImageView imageDownload;
    @NonNull
    public final ImageView imageDownload2;
    @NonNull
    public final ImageView imageNft;
    @NonNull
    public final ImageView img;
    /**
     * Binding of the included toolbar layout; its views are reached through its own fields rather
     * than fields declared here.
     */
    @NonNull
    public final ToolbarBinding include;
    @NonNull
    public final TextView label1UnitCostPrice;
    @NonNull
    public final TextView labelAvailableBalance;
    @NonNull
    public final TextView labelFreeUnits;
    @NonNull
    public final AppCompatButton layGenerate;
    @NonNull
    public final LinearLayout linearAvailable;
    @NonNull
    public final LinearLayout linearAvailableBalance;
    @NonNull
    public final LinearLayout linearFreeUnits;
    @NonNull
    public final LinearLayout linearOneUnitCost;
    @NonNull
    public final EditText no;
    @NonNull
    public final TextView oneUnitCostPriceGeneration;
    @NonNull
    public final LinearProgressIndicator progress;
    @NonNull
    public final RelativeLayout relative;
    @NonNull
    public final TextView t1;
    @NonNull
    public final TextView t2;
    @NonNull
    public final AppCompatCheckBox termsCheck;
    @NonNull
    public final TextView thankYou;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView titleDownload;
    @NonNull
    public final TextView titleGen;
    @NonNull
    public final TextView txtAvailableBalance;
    @NonNull
    public final TextView txtError;
    @NonNull
    public final TextView type;
    @NonNull
    public final TextView type1;
    /**
     * The views arrive in the same order as the fields are declared. Since the fields are final,
     * each argument must already be the matching view of this layout. _localFieldCount tells the
     * base class how many observed fields to track for change notification.
     */
    protected ActivityNftGeneratorBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ActivityConnectMetamaskBinding activityConnectInclude, ConstraintLayout alertMessage,
        TextView buyNow, LinearLayout checkTerms, ConstraintLayout connectWithMetamaskLayout,
        AppCompatButton copyLink, AppCompatButton downloadNow, ConstraintLayout generateLayout,
        ConstraintLayout generateLayoutDownload, ConstraintLayout generateProcessing,
        TextView generationAvailable, TextView howmany, ImageView imageDownload,
        ImageView imageDownload2, ImageView imageNft, ImageView img, ToolbarBinding include,
        TextView label1UnitCostPrice, TextView labelAvailableBalance, TextView labelFreeUnits,
        AppCompatButton layGenerate, LinearLayout linearAvailable, LinearLayout linearAvailableBalance,
        LinearLayout linearFreeUnits, LinearLayout linearOneUnitCost, EditText no,
        TextView oneUnitCostPriceGeneration, LinearProgressIndicator progress,
        RelativeLayout relative, TextView t1, TextView t2, AppCompatCheckBox termsCheck,
        TextView thankYou, TextView title, TextView titleDownload, TextView titleGen,
        TextView txtAvailableBalance, TextView txtError, TextView type, TextView type1) {
        // Java requires this call first; it gives the base class the component, the root view and
        // the count of observed fields before any reference is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.activityConnectInclude = activityConnectInclude;
        this.alertMessage = alertMessage;
        this.buyNow = buyNow;
        this.checkTerms = checkTerms;
        this.connectWithMetamaskLayout = connectWithMetamaskLayout;
        this.copyLink = copyLink;
        this.downloadNow = downloadNow;
        this.generateLayout = generateLayout;
        this.generateLayoutDownload = generateLayoutDownload;
        this.generateProcessing = generateProcessing;
        this.generationAvailable = generationAvailable;
        this.howmany = howmany;
        this.imageDownload = imageDownload;
        this.imageDownload2 = imageDownload2;
        this.imageNft = imageNft;
        this.img = img;
        this.include = include;
        this.label1UnitCostPrice = label1UnitCostPrice;
        this.labelAvailableBalance = labelAvailableBalance;
        this.labelFreeUnits = labelFreeUnits;
        this.layGenerate = layGenerate;
        this.linearAvailable = linearAvailable;
        this.linearAvailableBalance = linearAvailableBalance;
        this.linearFreeUnits = linearFreeUnits;
        this.linearOneUnitCost = linearOneUnitCost;
        this.no = no;
        this.oneUnitCostPriceGeneration = oneUnitCostPriceGeneration;
        this.progress = progress;
        this.relative = relative;
        this.t1 = t1;
        this.t2 = t2;
        this.termsCheck = termsCheck;
        this.thankYou = thankYou;
        this.title = title;
        this.titleDownload = titleDownload;
        this.titleGen = titleGen;
        this.txtAvailableBalance = txtAvailableBalance;
        this.txtError = txtError;
        this.type = type;
        this.type1 = type1;
    }

    /**
     * Inflates with no parent and the default component, so the returned root is not attached to
     * any view group.
     */
    @NonNull
    public static ActivityNftGeneratorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * LayoutInflater rules apply: if attachToRoot is true the new tree is added to root; if false,
     * a non-null root only supplies layout parameters.
     */
    @NonNull
    public static ActivityNftGeneratorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * inflateInternal inflates R.layout.activity_nft_generator and returns the binding created for
     * it. A null component is accepted.
     */
    @NonNull
    @Deprecated
    public static ActivityNftGeneratorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityNftGeneratorBinding>inflateInternal(inflater, R.layout.activity_nft_generator, root, attachToRoot, component);
    }

    /**
     * Same as the four-argument form with a null parent and attachToRoot false, which gives a
     * standalone tree.
     */
    @NonNull
    @Deprecated
    public static ActivityNftGeneratorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityNftGeneratorBinding>inflateInternal(inflater, R.layout.activity_nft_generator, null, false, component);
    }

    /**
     * Wraps a tree that was already inflated from activity_nft_generator, using the default
     * component.
     */
    public static ActivityNftGeneratorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityNftGeneratorBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id lets the base class look up the binding class for this layout. The result
        // is cast to this abstract type, and the object actually built is a concrete subclass.
        return (ActivityNftGeneratorBinding)bind(component, view, R.layout.activity_nft_generator);
    }
}
