/*
 * Gives typed, final references to the views of the R.layout.verify_otp_new layout: text inputs
 * and their TextInputLayout wrappers, check boxes, image and text views, ConstraintLayout
 * containers, guidelines and a CardView. The inflate overloads build the view tree from that
 * layout, and the bind overloads wrap a tree already inflated from it. In both cases
 * ViewDataBinding looks up the concrete binding for the layout id, which fills every field through
 * the protected constructor. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads that take one. The class holds
 * no view state of its own; callers act on the views through the public fields.
 */
package com.elrenia.postermaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elrenia.postermaker.R;

/**
 * Abstract: it fixes the public view fields and the static factories, while the subclass reached
 * through the layout id supplies the actual views in constructor order.
 */
public abstract class VerifyOTPBinding extends ViewDataBinding {
  /**
   * Typed as TextView rather than a button class, so any click listener or enabled state is set by
   * callers on this view.
   */
  @NonNull
  public final TextView btnConfirm;

  /**
   * The two check boxes are AppCompatCheckBox, whose checked state callers read with isChecked or
   * follow with a checked-change listener.
   */
  @NonNull
  public final AppCompatCheckBox checkVerify;

  @NonNull
  public final AppCompatCheckBox checkVerifyPassword;

  /**
   * TextInputLayout fields such as this one wrap an edit text; hints and error text go on the
   * layout, while the typed text is read from a TextInputEditText field.
   */
  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  /**
   * There are six TextInputEditText fields in all, here and from etConPasswordVerify to
   * etOTPVerify; getText may return an empty Editable, so callers check length before use.
   */
  @NonNull
  public final TextInputEditText edtOtp;

  @NonNull
  public final TextInputEditText edtPassword;

  /**
   * The tick views come in three sets that share a stem and differ by no suffix, New or Old, each
   * with an ImageView and a TextView; they share types, so mixing two up compiles but changes the
   * wrong row.
   */
  @NonNull
  public final ImageView eightCharacterTick;

  @NonNull
  public final ImageView eightCharacterTickNew;

  @NonNull
  public final ImageView eightCharacterTickOld;

  @NonNull
  public final TextView eightCharacterTickTxt;

  @NonNull
  public final TextView eightCharacterTickTxtNew;

  @NonNull
  public final TextView eightCharacterTickTxtOld;

  @NonNull
  public final TextInputEditText etConPasswordVerify;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etNewPasswordVerify;

  @NonNull
  public final TextInputEditText etOTPVerify;

  @NonNull
  public final TextView forgotPasswordContent;

  /**
   * A Guideline only positions other views in its ConstraintLayout and is not drawn; it is exposed
   * like any other view with an id.
   */
  @NonNull
  public final Guideline guidelineLeftInside;

  @NonNull
  public final TextView headerTitleTxt;

  /**
   * Named imageView, a plain ImageView; the name gives no hint of its role, so check the layout
   * before changing it.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivConPassword;

  @NonNull
  public final ImageView ivForgot;

  @NonNull
  public final ImageView ivNewPassword;

  @NonNull
  public final ImageView ivOTP;

  /**
   * Only a reference is held; no listener is attached in this class, so any show or hide toggle
   * comes from caller code.
   */
  @NonNull
  public final ImageView ivShowHideConfirmPassword;

  @NonNull
  public final ImageView ivShowHideNewPassword;

  @NonNull
  public final ConstraintLayout layConPassword;

  @NonNull
  public final ConstraintLayout layEmail;

  @NonNull
  public final ConstraintLayout layNewPassword;

  @NonNull
  public final ConstraintLayout layOTP;

  /**
   * A ConstraintLayout field named layout; it is distinct from the TextInputLayout fields whose
   * names begin with layout.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextInputLayout layoutEmail;

  @NonNull
  public final TextInputLayout layoutOneTimePass;

  @NonNull
  public final TextInputLayout layoutOtp;

  @NonNull
  public final TextInputLayout layoutPassword;

  @NonNull
  public final ImageView lowerCaseTick;

  @NonNull
  public final ImageView lowerCaseTickNew;

  @NonNull
  public final ImageView lowerCaseTickOld;

  @NonNull
  public final TextView lowerCaseTxt;

  @NonNull
  public final TextView lowerCaseTxtNew;

  @NonNull
  public final TextView lowerCaseTxtOld;

  @NonNull
  public final TextInputLayout newPasswordLayout;

  /**
   * Container fields such as this one and otpScreenConst let callers change the visibility of a
   * whole group of views in one call rather than child by child.
   */
  @NonNull
  public final ConstraintLayout newUserPasswordConst;

  @NonNull
  public final ImageView numericTick;

  @NonNull
  public final ImageView numericTickNew;

  @NonNull
  public final ImageView numericTickOld;

  @NonNull
  public final TextView numericTickTxt;

  @NonNull
  public final TextView numericTickTxtNew;

  @NonNull
  public final TextView numericTickTxtOld;

  /**
   * Three passwordPolicyConst containers follow the same no suffix, Below and Old pattern; Below
   * has no matching tick views, so it does not line up one to one with the tick sets.
   */
  @NonNull
  public final ConstraintLayout otpScreenConst;

  @NonNull
  public final ConstraintLayout passwordPolicyConst;

  @NonNull
  public final ConstraintLayout passwordPolicyConstBelow;

  @NonNull
  public final ConstraintLayout passwordPolicyConstOld;

  @NonNull
  public final TextView passwordPolicyTxt;

  @NonNull
  public final TextView passwordPolicyTxtNew;

  @NonNull
  public final TextView passwordPolicyTxtOld;

  @NonNull
  public final ImageView specialCharacterTick;

  @NonNull
  public final ImageView specialCharacterTickNew;

  @NonNull
  public final ImageView specialCharacterTickOld;

  @NonNull
  public final TextView specialCharacterTickTxt;

  @NonNull
  public final TextView specialCharacterTickTxtNew;

  @NonNull
  public final TextView specialCharacterTickTxtOld;

  /**
   * CardView from androidx.cardview; its elevation and corners come from the layout, not from this
   * class.
   */
  @NonNull
  public final CardView topCardView;

  @NonNull
  public final TextView tvForgotText;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvPrivacyPolicyPassword;

  @NonNull
  public final TextView tvSendCode;

  @NonNull
  public final TextView tvTerm;

  @NonNull
  public final TextView tvTermPassword;

  /**
   * Another TextView used where a button might be expected; like btnConfirm, its behaviour is set
   * by callers.
   */
  @NonNull
  public final TextView txtBtnVerify;

  @NonNull
  public final ImageView upperCaseTick;

  @NonNull
  public final ImageView upperCaseTickNew;

  @NonNull
  public final ImageView upperCaseTickOld;

  @NonNull
  public final TextView upperCaseTxt;

  @NonNull
  public final TextView upperCaseTxtNew;

  @NonNull
  public final TextView upperCaseTxtOld;

  @NonNull
  public final TextView verificationCodeText;

  @NonNull
  public final ImageView verifyOtpBack;

  @NonNull
  public final ImageView verifyOtpEyeImg;

  @NonNull
  public final Guideline verifyOtpGuideLineLeft;

  @NonNull
  public final Guideline verifyOtpGuideLineLeftNested;

  @NonNull
  public final Guideline verifyOtpGuideLineRight;

  @NonNull
  public final Guideline verifyOtpGuideLineRightNested;

  /**
   * Message text views; their text and visibility are never set in this class and start as the
   * layout defines them.
   */
  @NonNull
  public final TextView verifyOtpInvalidOtp;

  @NonNull
  public final TextView verifyOtpInvalidOtpResetPass;

  @NonNull
  public final TextView verifyOtpLoginPassword;

  @NonNull
  public final TextView verifyOtpResendTxt;

  /**
   * Takes the binding component, root view and local field count for ViewDataBinding, then one
   * view for each of the 87 fields in the order the fields are declared; most share a few types,
   * so a swapped argument compiles and binds the wrong view.
   */
  protected VerifyOTPBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnConfirm, AppCompatCheckBox checkVerify, AppCompatCheckBox checkVerifyPassword,
      TextInputLayout confirmPasswordLayout, TextInputEditText edtOtp, TextInputEditText edtPassword,
      ImageView eightCharacterTick, ImageView eightCharacterTickNew, ImageView eightCharacterTickOld,
      TextView eightCharacterTickTxt, TextView eightCharacterTickTxtNew, TextView eightCharacterTickTxtOld,
      TextInputEditText etConPasswordVerify, TextInputEditText etEmail,
      TextInputEditText etNewPasswordVerify, TextInputEditText etOTPVerify,
      TextView forgotPasswordContent, Guideline guidelineLeftInside, TextView headerTitleTxt,
      ImageView imageView, ImageView ivConPassword, ImageView ivForgot, ImageView ivNewPassword,
      ImageView ivOTP, ImageView ivShowHideConfirmPassword, ImageView ivShowHideNewPassword,
      ConstraintLayout layConPassword, ConstraintLayout layEmail, ConstraintLayout layNewPassword,
      ConstraintLayout layOTP, ConstraintLayout layout, TextInputLayout layoutEmail,
      TextInputLayout layoutOneTimePass, TextInputLayout layoutOtp, TextInputLayout layoutPassword,
      ImageView lowerCaseTick, ImageView lowerCaseTickNew, ImageView lowerCaseTickOld,
      TextView lowerCaseTxt, TextView lowerCaseTxtNew, TextView lowerCaseTxtOld,
      TextInputLayout newPasswordLayout, ConstraintLayout newUserPasswordConst, ImageView numericTick,
      ImageView numericTickNew, ImageView numericTickOld, TextView numericTickTxt,
      TextView numericTickTxtNew, TextView numericTickTxtOld, ConstraintLayout otpScreenConst,
      ConstraintLayout passwordPolicyConst, ConstraintLayout passwordPolicyConstBelow,
      ConstraintLayout passwordPolicyConstOld, TextView passwordPolicyTxt,
      TextView passwordPolicyTxtNew, TextView passwordPolicyTxtOld, ImageView specialCharacterTick,
      ImageView specialCharacterTickNew, ImageView specialCharacterTickOld,
      TextView specialCharacterTickTxt, TextView specialCharacterTickTxtNew,
      TextView specialCharacterTickTxtOld, CardView topCardView, TextView tvForgotText,
      TextView tvPrivacyPolicy, TextView tvPrivacyPolicyPassword, TextView tvSendCode,
      TextView tvTerm, TextView tvTermPassword, TextView txtBtnVerify, ImageView upperCaseTick,
      ImageView upperCaseTickNew, ImageView upperCaseTickOld, TextView upperCaseTxt,
      TextView upperCaseTxtNew, TextView upperCaseTxtOld, TextView verificationCodeText,
      ImageView verifyOtpBack, ImageView verifyOtpEyeImg, Guideline verifyOtpGuideLineLeft,
      Guideline verifyOtpGuideLineLeftNested, Guideline verifyOtpGuideLineRight,
      Guideline verifyOtpGuideLineRightNested, TextView verifyOtpInvalidOtp,
      TextView verifyOtpInvalidOtpResetPass, TextView verifyOtpLoginPassword,
      TextView verifyOtpResendTxt) {
    // The superclass keeps the root and the local field count and must be set up before any field
    // is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    // Each reference is stored as passed; the NonNull marks on the fields hold as long as the
    // subclass supplies a view for every parameter.
    this.btnConfirm = btnConfirm;
    this.checkVerify = checkVerify;
    this.checkVerifyPassword = checkVerifyPassword;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.edtOtp = edtOtp;
    this.edtPassword = edtPassword;
    this.eightCharacterTick = eightCharacterTick;
    this.eightCharacterTickNew = eightCharacterTickNew;
    this.eightCharacterTickOld = eightCharacterTickOld;
    this.eightCharacterTickTxt = eightCharacterTickTxt;
    this.eightCharacterTickTxtNew = eightCharacterTickTxtNew;
    this.eightCharacterTickTxtOld = eightCharacterTickTxtOld;
    this.etConPasswordVerify = etConPasswordVerify;
    this.etEmail = etEmail;
    this.etNewPasswordVerify = etNewPasswordVerify;
    this.etOTPVerify = etOTPVerify;
    this.forgotPasswordContent = forgotPasswordContent;
    this.guidelineLeftInside = guidelineLeftInside;
    this.headerTitleTxt = headerTitleTxt;
    this.imageView = imageView;
    this.ivConPassword = ivConPassword;
    this.ivForgot = ivForgot;
    this.ivNewPassword = ivNewPassword;
    this.ivOTP = ivOTP;
    this.ivShowHideConfirmPassword = ivShowHideConfirmPassword;
    this.ivShowHideNewPassword = ivShowHideNewPassword;
    this.layConPassword = layConPassword;
    this.layEmail = layEmail;
    this.layNewPassword = layNewPassword;
    this.layOTP = layOTP;
    // Assigns the ConstraintLayout field named layout, not a layout resource.
    this.layout = layout;
    this.layoutEmail = layoutEmail;
    this.layoutOneTimePass = layoutOneTimePass;
    this.layoutOtp = layoutOtp;
    this.layoutPassword = layoutPassword;
    this.lowerCaseTick = lowerCaseTick;
    this.lowerCaseTickNew = lowerCaseTickNew;
    this.lowerCaseTickOld = lowerCaseTickOld;
    this.lowerCaseTxt = lowerCaseTxt;
    this.lowerCaseTxtNew = lowerCaseTxtNew;
    this.lowerCaseTxtOld = lowerCaseTxtOld;
    this.newPasswordLayout = newPasswordLayout;
    this.newUserPasswordConst = newUserPasswordConst;
    this.numericTick = numericTick;
    this.numericTickNew = numericTickNew;
    this.numericTickOld = numericTickOld;
    this.numericTickTxt = numericTickTxt;
    this.numericTickTxtNew = numericTickTxtNew;
    this.numericTickTxtOld = numericTickTxtOld;
    this.otpScreenConst = otpScreenConst;
    this.passwordPolicyConst = passwordPolicyConst;
    this.passwordPolicyConstBelow = passwordPolicyConstBelow;
    this.passwordPolicyConstOld = passwordPolicyConstOld;
    this.passwordPolicyTxt = passwordPolicyTxt;
    this.passwordPolicyTxtNew = passwordPolicyTxtNew;
    this.passwordPolicyTxtOld = passwordPolicyTxtOld;
    this.specialCharacterTick = specialCharacterTick;
    this.specialCharacterTickNew = specialCharacterTickNew;
    this.specialCharacterTickOld = specialCharacterTickOld;
    this.specialCharacterTickTxt = specialCharacterTickTxt;
    this.specialCharacterTickTxtNew = specialCharacterTickTxtNew;
    this.specialCharacterTickTxtOld = specialCharacterTickTxtOld;
    this.topCardView = topCardView;
    this.tvForgotText = tvForgotText;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvPrivacyPolicyPassword = tvPrivacyPolicyPassword;
    this.tvSendCode = tvSendCode;
    this.tvTerm = tvTerm;
    this.tvTermPassword = tvTermPassword;
    this.txtBtnVerify = txtBtnVerify;
    this.upperCaseTick = upperCaseTick;
    this.upperCaseTickNew = upperCaseTickNew;
    this.upperCaseTickOld = upperCaseTickOld;
    this.upperCaseTxt = upperCaseTxt;
    this.upperCaseTxtNew = upperCaseTxtNew;
    this.upperCaseTxtOld = upperCaseTxtOld;
    this.verificationCodeText = verificationCodeText;
    this.verifyOtpBack = verifyOtpBack;
    this.verifyOtpEyeImg = verifyOtpEyeImg;
    this.verifyOtpGuideLineLeft = verifyOtpGuideLineLeft;
    this.verifyOtpGuideLineLeftNested = verifyOtpGuideLineLeftNested;
    this.verifyOtpGuideLineRight = verifyOtpGuideLineRight;
    this.verifyOtpGuideLineRightNested = verifyOtpGuideLineRightNested;
    this.verifyOtpInvalidOtp = verifyOtpInvalidOtp;
    this.verifyOtpInvalidOtpResetPass = verifyOtpInvalidOtpResetPass;
    this.verifyOtpLoginPassword = verifyOtpLoginPassword;
    // Last assignment; after this every field is set and, being final, cannot be pointed at
    // another view.
    this.verifyOtpResendTxt = verifyOtpResendTxt;
  }

  /**
   * With attachToRoot true the new tree is added to root; with false, root only supplies layout
   * parameters and the caller adds the returned root view.
   */
  @NonNull
  public static VerifyOTPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VerifyOTPBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.verify_otp_new and binds the result, returning the
    // subclass mapped to that layout id.
    return ViewDataBinding.<VerifyOTPBinding>inflateInternal(inflater, R.layout.verify_otp_new, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root view has no parent layout parameters until it is added
   * somewhere.
   */
  @NonNull
  public static VerifyOTPBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VerifyOTPBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false explicitly, the same as inflating with no root.
    return ViewDataBinding.<VerifyOTPBinding>inflateInternal(inflater, R.layout.verify_otp_new, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from R.layout.verify_otp_new, since the lookup is
   * keyed by that layout id.
   */
  public static VerifyOTPBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VerifyOTPBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the ViewDataBinding found for the layout id to this class.
    return (VerifyOTPBinding)bind(component, view, R.layout.verify_otp_new);
  }
}
