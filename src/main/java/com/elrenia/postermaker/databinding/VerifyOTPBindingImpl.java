/*
 * Binds the views of the OTP-verification and password layout to the view fields of
 * VerifyOTPBinding, using the Android Data Binding library. A static table gives each view id a
 * slot number, the public constructor has mapBindings fill an array of views by those slots, and
 * the private constructor casts each slot to its widget type and hands it to the base class. The
 * layout has no variables or observable fields, so setVariable stores nothing, onFieldChange never
 * asks for a rebind, and executeBindings only clears the dirty flag. Construction ends with
 * invalidateAll, which schedules that single bind pass.
 */
package com.elrenia.postermaker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrenia.postermaker.R;

public class VerifyOTPBindingImpl extends VerifyOTPBinding  {

    /**
     * Passing null here tells mapBindings there are no included layouts to resolve, so only the id
     * table below decides where each view goes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each R.id value to its slot in the bindings array; slot 0 is reserved for the layout
     * root, which is why the numbering starts at 1, and the highest slot, 87, is why the array
     * size is 88.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The static block runs once per class load, so every instance shares this one table and
        // treats it as read-only.
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the view with id top_card_view is stored in slot 1, and the private constructor
        // later casts bindings[1] to CardView.
        sViewsWithIds.put(R.id.top_card_view, 1);
        sViewsWithIds.put(R.id.guideline_left_inside, 2);
        sViewsWithIds.put(R.id.verify_otp_back, 3);
        sViewsWithIds.put(R.id.header_title_txt, 4);
        sViewsWithIds.put(R.id.otp_screen_const, 5);
        sViewsWithIds.put(R.id.verify_otp_guide_line_left, 6);
        sViewsWithIds.put(R.id.verify_otp_guide_line_right, 7);
        sViewsWithIds.put(R.id.verify_otp_invalid_otp, 8);
        sViewsWithIds.put(R.id.verification_code_text, 9);
        sViewsWithIds.put(R.id.layout, 10);
        sViewsWithIds.put(R.id.layout_otp, 11);
        sViewsWithIds.put(R.id.edt_otp, 12);
        sViewsWithIds.put(R.id.forgot_password_content, 13);
        sViewsWithIds.put(R.id.layout_password, 14);
        sViewsWithIds.put(R.id.edt_password, 15);
        sViewsWithIds.put(R.id.verify_otp_eye_img, 16);
        sViewsWithIds.put(R.id.verify_otp_resend_txt, 17);
        sViewsWithIds.put(R.id.verify_otp_login_password, 18);
        sViewsWithIds.put(R.id.password_policy_const, 19);
        sViewsWithIds.put(R.id.password_policy_txt, 20);
        sViewsWithIds.put(R.id.lower_case_tick, 21);
        sViewsWithIds.put(R.id.lower_case_txt, 22);
        sViewsWithIds.put(R.id.upper_case_tick, 23);
        sViewsWithIds.put(R.id.upper_case_txt, 24);
        sViewsWithIds.put(R.id.numeric_tick, 25);
        sViewsWithIds.put(R.id.numeric_tick_txt, 26);
        sViewsWithIds.put(R.id.special_character_tick, 27);
        sViewsWithIds.put(R.id.special_character_tick_txt, 28);
        sViewsWithIds.put(R.id.eight_character_tick, 29);
        sViewsWithIds.put(R.id.eight_character_tick_txt, 30);
        sViewsWithIds.put(R.id.check_verify, 31);
        sViewsWithIds.put(R.id.tvTerm, 32);
        sViewsWithIds.put(R.id.tvPrivacyPolicy, 33);
        sViewsWithIds.put(R.id.txt_btn_verify, 34);
        sViewsWithIds.put(R.id.new_user_password_const, 35);
        sViewsWithIds.put(R.id.verify_otp_guide_line_left_nested, 36);
        sViewsWithIds.put(R.id.verify_otp_guide_line_right_nested, 37);
        sViewsWithIds.put(R.id.ivForgot, 38);
        sViewsWithIds.put(R.id.tvForgotText, 39);
        sViewsWithIds.put(R.id.layEmail, 40);
        sViewsWithIds.put(R.id.imageView, 41);
        sViewsWithIds.put(R.id.layout_email, 42);
        sViewsWithIds.put(R.id.etEmail, 43);
        sViewsWithIds.put(R.id.tvSendCode, 44);
        sViewsWithIds.put(R.id.verify_otp_invalid_otp_reset_pass, 45);
        sViewsWithIds.put(R.id.layOTP, 46);
        sViewsWithIds.put(R.id.ivOTP, 47);
        sViewsWithIds.put(R.id.layout_one_time_pass, 48);
        sViewsWithIds.put(R.id.etOTP_verify, 49);
        sViewsWithIds.put(R.id.layNewPassword, 50);
        sViewsWithIds.put(R.id.ivNewPassword, 51);
        sViewsWithIds.put(R.id.new_password_layout, 52);
        sViewsWithIds.put(R.id.etNewPassword_verify, 53);
        sViewsWithIds.put(R.id.password_policy_const_below, 54);
        sViewsWithIds.put(R.id.password_policy_txt_new, 55);
        sViewsWithIds.put(R.id.lower_case_tick_new, 56);
        sViewsWithIds.put(R.id.lower_case_txt_new, 57);
        sViewsWithIds.put(R.id.upper_case_tick_new, 58);
        sViewsWithIds.put(R.id.upper_case_txt_new, 59);
        sViewsWithIds.put(R.id.numeric_tick_new, 60);
        sViewsWithIds.put(R.id.numeric_tick_txt_new, 61);
        sViewsWithIds.put(R.id.special_character_tick_new, 62);
        sViewsWithIds.put(R.id.special_character_tick_txt_new, 63);
        sViewsWithIds.put(R.id.eight_character_tick_new, 64);
        sViewsWithIds.put(R.id.eight_character_tick_txt_new, 65);
        sViewsWithIds.put(R.id.ivShowHideNewPassword, 66);
        sViewsWithIds.put(R.id.layConPassword, 67);
        sViewsWithIds.put(R.id.ivConPassword, 68);
        sViewsWithIds.put(R.id.confirm_password_layout, 69);
        sViewsWithIds.put(R.id.etConPassword_verify, 70);
        sViewsWithIds.put(R.id.ivShowHideConfirmPassword, 71);
        sViewsWithIds.put(R.id.password_policy_const_old, 72);
        sViewsWithIds.put(R.id.password_policy_txt_old, 73);
        sViewsWithIds.put(R.id.lower_case_tick_old, 74);
        sViewsWithIds.put(R.id.lower_case_txt_old, 75);
        sViewsWithIds.put(R.id.upper_case_tick_old, 76);
        sViewsWithIds.put(R.id.upper_case_txt_old, 77);
        sViewsWithIds.put(R.id.numeric_tick_old, 78);
        sViewsWithIds.put(R.id.numeric_tick_txt_old, 79);
        sViewsWithIds.put(R.id.special_character_tick_old, 80);
        sViewsWithIds.put(R.id.special_character_tick_txt_old, 81);
        sViewsWithIds.put(R.id.eight_character_tick_old, 82);
        sViewsWithIds.put(R.id.eight_character_tick_txt_old, 83);
        sViewsWithIds.put(R.id.check_verify_password, 84);
        sViewsWithIds.put(R.id.tvTerm_password, 85);
        sViewsWithIds.put(R.id.tvPrivacyPolicy_password, 86);
        sViewsWithIds.put(R.id.btnConfirm, 87);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks the view tree under root and places each view found in the table at its
     * slot in a new array of 88 entries; the count must stay one above the highest slot, or slot
     * 87 (btnConfirm) would fall outside the array.
     */
    public VerifyOTPBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 88, sIncludes, sViewsWithIds));
    }
    /**
     * The order of the casts below must match the base constructor's parameter order, and each
     * index must match the table, for example bindings[87] cast to TextView for btnConfirm; a view
     * of another type throws ClassCastException here, while a slot left empty passes as null.
     */
    private VerifyOTPBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[87]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[31]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[84]
            , (com.google.android.material.textfield.TextInputLayout) bindings[69]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[15]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[64]
            , (android.widget.ImageView) bindings[82]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[83]
            , (com.google.android.material.textfield.TextInputEditText) bindings[70]
            , (com.google.android.material.textfield.TextInputEditText) bindings[43]
            , (com.google.android.material.textfield.TextInputEditText) bindings[53]
            , (com.google.android.material.textfield.TextInputEditText) bindings[49]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[68]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.ImageView) bindings[47]
            , (android.widget.ImageView) bindings[71]
            , (android.widget.ImageView) bindings[66]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[67]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[40]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[50]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[46]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[42]
            , (com.google.android.material.textfield.TextInputLayout) bindings[48]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[56]
            , (android.widget.ImageView) bindings[74]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[75]
            , (com.google.android.material.textfield.TextInputLayout) bindings[52]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[60]
            , (android.widget.ImageView) bindings[78]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[79]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[54]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[72]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[73]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[62]
            , (android.widget.ImageView) bindings[80]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[81]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[86]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[85]
            , (android.widget.TextView) bindings[34]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[58]
            , (android.widget.ImageView) bindings[76]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[16]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[36]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[37]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            );
        // Slot 0 holds the layout's root ConstraintLayout, which is kept in this class instead of
        // being passed to the base constructor.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag was only needed while mapBindings located the view; clearing it leaves the
        // root's tag free for other use.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil.getBinding can return it
        // from that view later.
        setRootTag(root);
        // Marks the binding dirty so the first scheduled pass runs executeBindings once, even
        // though nothing has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock on this object is the same one used by hasPendingBindings and executeBindings,
        // so flag reads and writes stay consistent when they run on different threads.
        synchronized(this) {
                // With no variables or observed fields, a single bit is all the dirty state this
                // binding needs.
                mDirtyFlags = 0x1L;
        }
        // The rebind is scheduled for a later frame rather than run now, so several invalidations
        // before that frame lead to one executeBindings call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a bind is still pending; for example, right after construction the
            // flags equal 1, so this returns true until executeBindings resets them to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored and the method returns true for
        // every id and value, null included.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base constructor was given 0 as the field count, so no observable field is ever
        // registered here and no change can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no binding expressions to evaluate, so clearing the flags under the lock is
        // the entire bind pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
