/*
 * Holds direct references to the eight views of the metadata dialog layout, so dialog code can
 * reach them without findViewById. Instances come only from the static inflate and bind factories,
 * which pass the layout id to the data binding runtime. The runtime builds the concrete subclass,
 * which finds each view and hands it to the protected constructor. The fields are final and set
 * only there, so they stay fixed for the life of the binding.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyTextViewBold;
import com.elrenia.postermaker.customView.MyTextViewRobotoMedium;

public abstract class DialogMetadataNewBinding extends ViewDataBinding {
    @NonNull
    public final CircularImageView btnEditMeta;
    @NonNull
    public final ConstraintLayout btnEditMetaConst;
    @NonNull
    public final CircularImageView btnMintNow;
    @NonNull
    public final MyTextViewRobotoMedium editMetaDataTxt;
    @NonNull
    public final ImageView imgCancel;
    @NonNull
    public final MyTextViewBold lin;
    @NonNull
    public final MyTextViewRobotoMedium mintNowTxt;
    @NonNull
    public final ImageView topBar;

    /**
     * _localFieldCount is the number of observable fields the runtime tracks for this binding; the
     * subclass passes 0. Views arrive in field-name order, not in the order they sit in the
     * layout.
     */
    protected DialogMetadataNewBinding(Object _bindingComponent, View _root,
        int _localFieldCount, CircularImageView btnEditMeta, ConstraintLayout btnEditMetaConst,
        CircularImageView btnMintNow, MyTextViewRobotoMedium editMetaDataTxt, ImageView imgCancel,
        MyTextViewBold lin, MyTextViewRobotoMedium mintNowTxt, ImageView topBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnEditMeta = btnEditMeta;
        this.btnEditMetaConst = btnEditMetaConst;
        this.btnMintNow = btnMintNow;
        this.editMetaDataTxt = editMetaDataTxt;
        this.imgCancel = imgCancel;
        this.lin = lin;
        this.mintNowTxt = mintNowTxt;
        this.topBar = topBar;
    }

    /**
     * Inflates a new view tree and its binding. When root is not null it supplies the layout
     * params; when attachToRoot is also true, the view is added to root.
     */
    @NonNull
    public static DialogMetadataNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Variant with an explicit binding component; the overload above calls it with
     * DataBindingUtil.getDefaultComponent().
     */
    @Deprecated
    @NonNull
    public static DialogMetadataNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DialogMetadataNewBinding>inflateInternal(inflater, R.layout.dialog_metadata_new, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and attachToRoot false, so the returned root is detached and the
     * caller must add it, for example through a dialog's setContentView.
     */
    @NonNull
    public static DialogMetadataNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogMetadataNewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<DialogMetadataNewBinding>inflateInternal(inflater, R.layout.dialog_metadata_new, null, false, component);
    }

    @NonNull
    public static DialogMetadataNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps an already inflated root view of this layout; the cast relies on the runtime mapping
     * this layout id to a subclass of this type.
     */
    @Deprecated
    @NonNull
    public static DialogMetadataNewBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogMetadataNewBinding)bind(component, view, R.layout.dialog_metadata_new);
    }
}
