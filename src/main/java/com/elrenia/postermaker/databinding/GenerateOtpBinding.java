/*
 * Exposes the fourteen views of the OTP layout as final fields, so screen code can read input and
 * wire clicks directly. These are two text input edit texts, two text input layouts, two images,
 * six text views and three guidelines. The static inflate and bind factories give the layout id to
 * the data binding runtime, which constructs the concrete subclass. That subclass finds each view
 * by id and passes it to the protected constructor, the only place the fields are set.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elrenia.postermaker.R;

public abstract class GenerateOtpBinding extends ViewDataBinding {
    @NonNull
    public final TextView artistToolTxt;
    @NonNull
    public final TextInputEditText edtEmail;
    @NonNull
    public final TextInputEditText edtPasswordGenerate;
    @NonNull
    public final ImageView eyeImgGenerate;
    @NonNull
    public final TextView generateMintTxt;
    /**
     * Guidelines only position other views in the constraint layout; they draw nothing.
     */
    @NonNull
    public final Guideline guide1Left;
    @NonNull
    public final Guideline guide2Right;
    @NonNull
    public final Guideline guideBottom;
    @NonNull
    public final TextInputLayout inputEmailLayout;
    @NonNull
    public final TextView invalidPassword;
    @NonNull
    public final TextInputLayout layoutPasswordGenerate;
    @NonNull
    public final TextView loginViaPassword;
    @NonNull
    public final ImageView nftImage;
    @NonNull
    public final TextView txtButtonGetOtp;

    /**
     * Arguments follow field-name order, which differs from the layout's slot order. Each one must
     * match its field by type and name, not by position in the tree.
     */
    protected GenerateOtpBinding(Object _bindingComponent, View _root,
        int _localFieldCount, TextView artistToolTxt, TextInputEditText edtEmail,
        TextInputEditText edtPasswordGenerate, ImageView eyeImgGenerate, TextView generateMintTxt,
        Guideline guide1Left, Guideline guide2Right, Guideline guideBottom,
        TextInputLayout inputEmailLayout, TextView invalidPassword,
        TextInputLayout layoutPasswordGenerate, TextView loginViaPassword, ImageView nftImage,
        TextView txtButtonGetOtp) {
        super(_bindingComponent, _root, _localFieldCount);
        this.artistToolTxt = artistToolTxt;
        this.edtEmail = edtEmail;
        this.edtPasswordGenerate = edtPasswordGenerate;
        this.eyeImgGenerate = eyeImgGenerate;
        this.generateMintTxt = generateMintTxt;
        this.guide1Left = guide1Left;
        this.guide2Right = guide2Right;
        this.guideBottom = guideBottom;
        this.inputEmailLayout = inputEmailLayout;
        this.invalidPassword = invalidPassword;
        this.layoutPasswordGenerate = layoutPasswordGenerate;
        this.loginViaPassword = loginViaPassword;
        this.nftImage = nftImage;
        this.txtButtonGetOtp = txtButtonGetOtp;
    }

    /**
     * When attachToRoot is false, root only supplies layout params for the returned view, and the
     * caller must add it.
     */
    @NonNull
    public static GenerateOtpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Explicit-component variant; the other overloads call it with
     * DataBindingUtil.getDefaultComponent().
     */
    @Deprecated
    @NonNull
    public static GenerateOtpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<GenerateOtpBinding>inflateInternal(inflater, R.layout.generate_otp, root, attachToRoot, component);
    }

    /**
     * Detached inflation with no parent; the caller adds the returned root itself, for example as
     * a fragment's content view.
     */
    @NonNull
    public static GenerateOtpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static GenerateOtpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<GenerateOtpBinding>inflateInternal(inflater, R.layout.generate_otp, null, false, component);
    }

    @NonNull
    public static GenerateOtpBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an existing root view of this layout; the cast relies on the runtime creating a
     * subclass of this type for the layout id.
     */
    @Deprecated
    @NonNull
    public static GenerateOtpBinding bind(@NonNull View view, @Nullable Object component) {
        return (GenerateOtpBinding)bind(component, view, R.layout.generate_otp);
    }
}
