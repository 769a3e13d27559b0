/*
 * Holds the six views of the logout confirmation popup layout as final fields, so popup code can
 * set text and click listeners directly. They are two regular-weight text views, a medium-weight
 * text view, a close image, an inner constraint layout and a guideline. The static factories ask
 * the data binding runtime to inflate or wrap the layout. The runtime's concrete subclass then
 * supplies each view to the protected constructor.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.R;
import com.elrenia.postermaker.customView.MyTextViewRobotoMedium;
import com.elrenia.postermaker.customView.MyTextViewRobotoRegular;

public abstract class LogoutConfirmPopupBinding extends ViewDataBinding {
    @NonNull
    public final MyTextViewRobotoRegular changesLostTxt;
    @NonNull
    public final ImageView closeImg;
    /**
     * Positions other views in the constraint layout and draws nothing itself.
     */
    @NonNull
    public final Guideline guidelineCenterInside;
    @NonNull
    public final MyTextViewRobotoRegular noConfirm;
    @NonNull
    public final ConstraintLayout selectConstraint;
    @NonNull
    public final MyTextViewRobotoMedium yesConfirm;

    /**
     * Field order, not layout order: changesLostTxt comes first here, though the close image is
     * the first slot in the layout.
     */
    protected LogoutConfirmPopupBinding(Object _bindingComponent, View _root,
        int _localFieldCount, MyTextViewRobotoRegular changesLostTxt, ImageView closeImg,
        Guideline guidelineCenterInside, MyTextViewRobotoRegular noConfirm,
        ConstraintLayout selectConstraint, MyTextViewRobotoMedium yesConfirm) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changesLostTxt = changesLostTxt;
        this.closeImg = closeImg;
        this.guidelineCenterInside = guidelineCenterInside;
        this.noConfirm = noConfirm;
        this.selectConstraint = selectConstraint;
        this.yesConfirm = yesConfirm;
    }

    /**
     * Inflates a new view tree. With attachToRoot false, root only lends layout params and the
     * caller adds the view itself.
     */
    @NonNull
    public static LogoutConfirmPopupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated explicit-component form, called by the overload above.
     */
    @Deprecated
    @NonNull
    public static LogoutConfirmPopupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LogoutConfirmPopupBinding>inflateInternal(inflater, R.layout.logout_confirm_popup, root, attachToRoot, component);
    }

    /**
     * No parent, so the layout_ attributes on the root element are not applied; any size the popup
     * needs must come from whatever shows it.
     */
    @NonNull
    public static LogoutConfirmPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LogoutConfirmPopupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<LogoutConfirmPopupBinding>inflateInternal(inflater, R.layout.logout_confirm_popup, null, false, component);
    }

    @NonNull
    public static LogoutConfirmPopupBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Casts the runtime's binding for an inflated view of this layout; the view must be that
     * layout's root.
     */
    @Deprecated
    @NonNull
    public static LogoutConfirmPopupBinding bind(@NonNull View view, @Nullable Object component) {
        return (LogoutConfirmPopupBinding)bind(component, view, R.layout.logout_confirm_popup);
    }
}
