/*
 * Maps layout resources to their generated binding classes for the data binding framework. A
 * static table turns each of thirty R.layout ids into a private index from 1 to 30. getDataBinder
 * looks that index up, checks the root view's tag against the one tag string expected for that
 * layout, and builds the matching binding. getLayoutId runs the other way, from a tag string back
 * to an R.layout id, so the tag strings in both directions must stay identical.
 * convertBrIdToString names the two bindable property ids, and collectDependencies gives the
 * framework one further mapper to consult.
 */
package com.elrenia.postermaker;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elrenia.postermaker.databinding.ActivityBundlePaymentBindingImpl;
import com.elrenia.postermaker.databinding.ActivityChangePasswordBindingImpl;
import com.elrenia.postermaker.databinding.ActivityConnectMetamaskBindingImpl;
import com.elrenia.postermaker.databinding.ActivityDetailBindingImpl;
import com.elrenia.postermaker.databinding.ActivityForgotPasswordBindingImpl;
import com.elrenia.postermaker.databinding.ActivityLoginBindingImpl;
import com.elrenia.postermaker.databinding.ActivityMintingBindingImpl;
import com.elrenia.postermaker.databinding.ActivityMyGeneratedNftsBindingImpl;
import com.elrenia.postermaker.databinding.ActivityMyProfileBindingImpl;
import com.elrenia.postermaker.databinding.ActivityMynftsBindingImpl;
import com.elrenia.postermaker.databinding.ActivityNftBindingImpl;
import com.elrenia.postermaker.databinding.ActivityNftGeneratorBindingImpl;
import com.elrenia.postermaker.databinding.ActivityNftListDragBindingImpl;
import com.elrenia.postermaker.databinding.ActivityPaymentSubscribeBindingImpl;
import com.elrenia.postermaker.databinding.ActivityRegisterBindingImpl;
import com.elrenia.postermaker.databinding.ActivityShowMintingBindingImpl;
import com.elrenia.postermaker.databinding.ActivityStaticPagesBindingImpl;
import com.elrenia.postermaker.databinding.ActivityVerifyBindingImpl;
import com.elrenia.postermaker.databinding.AddFundErrorPageBindingImpl;
import com.elrenia.postermaker.databinding.BottomSheetDialogHeaderBindingImpl;
import com.elrenia.postermaker.databinding.CountryBindingImpl;
import com.elrenia.postermaker.databinding.CountryItemBindingImpl;
import com.elrenia.postermaker.databinding.DesignProDialogBindingImpl;
import com.elrenia.postermaker.databinding.DesignProSubscribeDialogNewBindingImpl;
import com.elrenia.postermaker.databinding.DialogMetadataNewBindingImpl;
import com.elrenia.postermaker.databinding.GenerateOTPPagerItemBindingImpl;
import com.elrenia.postermaker.databinding.GenerateOtpBindingImpl;
import com.elrenia.postermaker.databinding.LogoutConfirmPopupBindingImpl;
import com.elrenia.postermaker.databinding.ToolbarBindingImpl;
import com.elrenia.postermaker.databinding.VerifyOTPBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each index constant below must be unique and greater than zero, because getDataBinder reads a
 * lookup result of zero as a layout this mapper does not handle.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYBUNDLEPAYMENT = 1;

  private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 2;

  private static final int LAYOUT_ACTIVITYCONNECTMETAMASK = 3;

  private static final int LAYOUT_ACTIVITYDETAIL = 4;

  private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 5;

  private static final int LAYOUT_ACTIVITYLOGIN = 6;

  private static final int LAYOUT_ACTIVITYMINTING = 7;

  private static final int LAYOUT_ACTIVITYMYGENERATEDNFTS = 8;

  /**
   * The index for activity_mynfts is 10 while activity_my_profile, declared after it, is 9; the
   * values, not the declaration order, decide which switch case a layout reaches.
   */
  private static final int LAYOUT_ACTIVITYMYNFTS = 10;

  private static final int LAYOUT_ACTIVITYMYPROFILE = 9;

  private static final int LAYOUT_ACTIVITYNFT = 11;

  private static final int LAYOUT_ACTIVITYNFTGENERATOR = 12;

  private static final int LAYOUT_ACTIVITYNFTLISTDRAG = 13;

  private static final int LAYOUT_ACTIVITYPAYMENTSUBSCRIBE = 14;

  private static final int LAYOUT_ACTIVITYREGISTER = 15;

  private static final int LAYOUT_ACTIVITYSHOWMINTING = 16;

  private static final int LAYOUT_ACTIVITYSTATICPAGES = 17;

  private static final int LAYOUT_ACTIVITYVERIFY = 18;

  private static final int LAYOUT_ADDFUNDERRORPAGE = 19;

  private static final int LAYOUT_APPYPIEWEBDESIGNCOUNTRY = 20;

  private static final int LAYOUT_APPYPIEWEBDESIGNCOUNTRYITEM = 21;

  /**
   * This index leads to GenerateOTPPagerItemBindingImpl, a binding class whose name does not
   * follow the layout's own name.
   */
  private static final int LAYOUT_APPYPIEWEBDESIGNVIEWPAGERITEM = 22;

  private static final int LAYOUT_BOTTOMSHEETDIALOGHEADER = 23;

  private static final int LAYOUT_DESIGNPRODIALOG = 24;

  private static final int LAYOUT_DESIGNPROSUBSCRIBEDIALOGNEW = 25;

  private static final int LAYOUT_DIALOGMETADATANEW = 26;

  private static final int LAYOUT_GENERATEOTP = 27;

  private static final int LAYOUT_LOGOUTCONFIRMPOPUP = 28;

  private static final int LAYOUT_TOOLBAR = 29;

  private static final int LAYOUT_VERIFYOTPNEW = 30;

  /**
   * Keys are R.layout ids and values are the private indexes above; the capacity of 30 matches the
   * thirty puts in the static block, and an absent key reads back as 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(30);

  static {
    // Every layout gets its own index; if two layouts shared one, the second would be sent to the
    // first one's tag check and constructor and always throw.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bundle_payment, LAYOUT_ACTIVITYBUNDLEPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_connect_metamask, LAYOUT_ACTIVITYCONNECTMETAMASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_detail, LAYOUT_ACTIVITYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forgot_password, LAYOUT_ACTIVITYFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_minting, LAYOUT_ACTIVITYMINTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_generated_nfts, LAYOUT_ACTIVITYMYGENERATEDNFTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_profile, LAYOUT_ACTIVITYMYPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mynfts, LAYOUT_ACTIVITYMYNFTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nft, LAYOUT_ACTIVITYNFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nft_generator, LAYOUT_ACTIVITYNFTGENERATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_nft_list_drag, LAYOUT_ACTIVITYNFTLISTDRAG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_payment_subscribe, LAYOUT_ACTIVITYPAYMENTSUBSCRIBE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_show_minting, LAYOUT_ACTIVITYSHOWMINTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_static_pages, LAYOUT_ACTIVITYSTATICPAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_verify, LAYOUT_ACTIVITYVERIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_fund_error_page, LAYOUT_ADDFUNDERRORPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appypiewebdesign_country, LAYOUT_APPYPIEWEBDESIGNCOUNTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appypiewebdesign_country_item, LAYOUT_APPYPIEWEBDESIGNCOUNTRYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.appypiewebdesign_viewpager_item, LAYOUT_APPYPIEWEBDESIGNVIEWPAGERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_dialog_header, LAYOUT_BOTTOMSHEETDIALOGHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_pro_dialog, LAYOUT_DESIGNPRODIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.design_pro_subscribe_dialog_new, LAYOUT_DESIGNPROSUBSCRIBEDIALOGNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_metadata_new, LAYOUT_DIALOGMETADATANEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.generate_otp, LAYOUT_GENERATEOTP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.logout_confirm_popup, LAYOUT_LOGOUTCONFIRMPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar, LAYOUT_TOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.verify_otp_new, LAYOUT_VERIFYOTPNEW);
  }

  /**
   * Builds the binding for a layout inflated into one root view. A layout id missing from the
   * table yields 0 and falls through to null, so the caller can treat that layout as not bound
   * here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive indexes belong to this mapper, since 0 is what SparseIntArray.get returns for
    // a key it does not hold.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Without a tag the expected layout cannot be confirmed, so a known layout with a null tag
      // throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // All thirty indexes have a case and each case either returns or throws, so a positive index
      // never reaches the final null. Each case accepts exactly one tag, the layout path with
      // suffix _0, and any other value throws IllegalArgumentException quoting the tag it
      // received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBUNDLEPAYMENT: {
          if("layout/activity_bundle_payment_0".equals(tag)) {
            return new ActivityBundlePaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bundle_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHANGEPASSWORD: {
          if("layout/activity_change_password_0".equals(tag)) {
            return new ActivityChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONNECTMETAMASK: {
          if("layout/activity_connect_metamask_0".equals(tag)) {
            return new ActivityConnectMetamaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_connect_metamask is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETAIL: {
          if("layout/activity_detail_0".equals(tag)) {
            return new ActivityDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGOTPASSWORD: {
          if("layout/activity_forgot_password_0".equals(tag)) {
            return new ActivityForgotPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
        }
        // Example: R.layout.activity_login looks up to 6, so a root tagged
        // "layout/activity_login_0" yields an ActivityLoginBindingImpl, while a root tagged
        // "layout/activity_login_1" throws.
        case  LAYOUT_ACTIVITYLOGIN: {
          if("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMINTING: {
          if("layout/activity_minting_0".equals(tag)) {
            return new ActivityMintingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_minting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYGENERATEDNFTS: {
          if("layout/activity_my_generated_nfts_0".equals(tag)) {
            return new ActivityMyGeneratedNftsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_generated_nfts is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYPROFILE: {
          if("layout/activity_my_profile_0".equals(tag)) {
            return new ActivityMyProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_profile is invalid. Received: " + tag);
        }
        // Reached with index 10, the value given to activity_mynfts, even though this case is
        // written after the case for 9.
        case  LAYOUT_ACTIVITYMYNFTS: {
          if("layout/activity_mynfts_0".equals(tag)) {
            return new ActivityMynftsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mynfts is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNFT: {
          if("layout/activity_nft_0".equals(tag)) {
            return new ActivityNftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nft is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNFTGENERATOR: {
          if("layout/activity_nft_generator_0".equals(tag)) {
            return new ActivityNftGeneratorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nft_generator is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNFTLISTDRAG: {
          if("layout/activity_nft_list_drag_0".equals(tag)) {
            return new ActivityNftListDragBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nft_list_drag is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYMENTSUBSCRIBE: {
          if("layout/activity_payment_subscribe_0".equals(tag)) {
            return new ActivityPaymentSubscribeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_payment_subscribe is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOWMINTING: {
          if("layout/activity_show_minting_0".equals(tag)) {
            return new ActivityShowMintingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_show_minting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTATICPAGES: {
          if("layout/activity_static_pages_0".equals(tag)) {
            return new ActivityStaticPagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_static_pages is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVERIFY: {
          if("layout/activity_verify_0".equals(tag)) {
            return new ActivityVerifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_verify is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDFUNDERRORPAGE: {
          if("layout/add_fund_error_page_0".equals(tag)) {
            return new AddFundErrorPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_fund_error_page is invalid. Received: " + tag);
        }
        // The binding class for this layout is CountryBindingImpl; its tag string keeps the full
        // layout name.
        case  LAYOUT_APPYPIEWEBDESIGNCOUNTRY: {
          if("layout/appypiewebdesign_country_0".equals(tag)) {
            return new CountryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for appypiewebdesign_country is invalid. Received: " + tag);
        }
        case  LAYOUT_APPYPIEWEBDESIGNCOUNTRYITEM: {
          if("layout/appypiewebdesign_country_item_0".equals(tag)) {
            return new CountryItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for appypiewebdesign_country_item is invalid. Received: " + tag);
        }
        // Index 22 builds GenerateOTPPagerItemBindingImpl; renaming this layout means changing the
        // tag here and the matching key in the reverse table together.
        case  LAYOUT_APPYPIEWEBDESIGNVIEWPAGERITEM: {
          if("layout/appypiewebdesign_viewpager_item_0".equals(tag)) {
            return new GenerateOTPPagerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for appypiewebdesign_viewpager_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETDIALOGHEADER: {
          if("layout/bottom_sheet_dialog_header_0".equals(tag)) {
            return new BottomSheetDialogHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_dialog_header is invalid. Received: " + tag);
        }
        case  LAYOUT_DESIGNPRODIALOG: {
          if("layout/design_pro_dialog_0".equals(tag)) {
            return new DesignProDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for design_pro_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_DESIGNPROSUBSCRIBEDIALOGNEW: {
          if("layout/design_pro_subscribe_dialog_new_0".equals(tag)) {
            return new DesignProSubscribeDialogNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for design_pro_subscribe_dialog_new is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMETADATANEW: {
          if("layout/dialog_metadata_new_0".equals(tag)) {
            return new DialogMetadataNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_metadata_new is invalid. Received: " + tag);
        }
        case  LAYOUT_GENERATEOTP: {
          if("layout/generate_otp_0".equals(tag)) {
            return new GenerateOtpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for generate_otp is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGOUTCONFIRMPOPUP: {
          if("layout/logout_confirm_popup_0".equals(tag)) {
            return new LogoutConfirmPopupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for logout_confirm_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBAR: {
          if("layout/toolbar_0".equals(tag)) {
            return new ToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
        // The binding class for verify_otp_new is VerifyOTPBindingImpl, and the accepted tag keeps
        // the layout's own name.
        case  LAYOUT_VERIFYOTPNEW: {
          if("layout/verify_otp_new_0".equals(tag)) {
            return new VerifyOTPBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for verify_otp_new is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table, which is how the framework learns this
    // mapper cannot bind it.
    return null;
  }

  /**
   * Handles layouts whose binding spans several root views. No branch here builds a binding, so
   * each path returns null or throws; for a layout in the table, the first view still must carry a
   * tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; any later views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Also the result for a known layout whose first view has a tag, since no binding is built for
    // any layout through this overload.
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: a tag such as "layout/toolbar_0" becomes
   * R.layout.toolbar. A null tag, or any string not among the thirty keys, gives 0 rather than a
   * guessed id.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a missing key is turned into 0
    // before the return.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Names a bindable property id: 0 gives "_all" and 1 gives "countryModel", the same pairs as BR.
   * Any other id returns null, which is SparseArray's result for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list holding the data binding library's base adapters mapper, for
   * the framework to query alongside this one. A fresh list and a fresh mapper are made on every
   * call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so, under Java's class initialization rules, its table is filled only
   * when convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Keys must equal the int values in BR; if BR changed and this did not, convertBrIdToString
      // would give the wrong property name.
      sKeys.put(0, "_all");
      sKeys.put(1, "countryModel");
    }
  }

  /**
   * Loaded lazily in the same way, on the first getLayoutId call; sized for the thirty tag strings
   * that getDataBinder compares against.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(30);

    static {
      // Each key ends in _0 like the tags accepted above; a layout added to only one table would
      // resolve in one direction but not the other.
      sKeys.put("layout/activity_bundle_payment_0", R.layout.activity_bundle_payment);
      sKeys.put("layout/activity_change_password_0", R.layout.activity_change_password);
      sKeys.put("layout/activity_connect_metamask_0", R.layout.activity_connect_metamask);
      sKeys.put("layout/activity_detail_0", R.layout.activity_detail);
      sKeys.put("layout/activity_forgot_password_0", R.layout.activity_forgot_password);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_minting_0", R.layout.activity_minting);
      sKeys.put("layout/activity_my_generated_nfts_0", R.layout.activity_my_generated_nfts);
      sKeys.put("layout/activity_my_profile_0", R.layout.activity_my_profile);
      sKeys.put("layout/activity_mynfts_0", R.layout.activity_mynfts);
      sKeys.put("layout/activity_nft_0", R.layout.activity_nft);
      sKeys.put("layout/activity_nft_generator_0", R.layout.activity_nft_generator);
      sKeys.put("layout/activity_nft_list_drag_0", R.layout.activity_nft_list_drag);
      sKeys.put("layout/activity_payment_subscribe_0", R.layout.activity_payment_subscribe);
      sKeys.put("layout/activity_register_0", R.layout.activity_register);
      sKeys.put("layout/activity_show_minting_0", R.layout.activity_show_minting);
      sKeys.put("layout/activity_static_pages_0", R.layout.activity_static_pages);
      sKeys.put("layout/activity_verify_0", R.layout.activity_verify);
      sKeys.put("layout/add_fund_error_page_0", R.layout.add_fund_error_page);
      sKeys.put("layout/appypiewebdesign_country_0", R.layout.appypiewebdesign_country);
      sKeys.put("layout/appypiewebdesign_country_item_0", R.layout.appypiewebdesign_country_item);
      // Maps the view pager item's tag back to its R.layout id, whose binding is built as
      // GenerateOTPPagerItemBindingImpl.
      sKeys.put("layout/appypiewebdesign_viewpager_item_0", R.layout.appypiewebdesign_viewpager_item);
      sKeys.put("layout/bottom_sheet_dialog_header_0", R.layout.bottom_sheet_dialog_header);
      sKeys.put("layout/design_pro_dialog_0", R.layout.design_pro_dialog);
      sKeys.put("layout/design_pro_subscribe_dialog_new_0", R.layout.design_pro_subscribe_dialog_new);
      sKeys.put("layout/dialog_metadata_new_0", R.layout.dialog_metadata_new);
      sKeys.put("layout/generate_otp_0", R.layout.generate_otp);
      sKeys.put("layout/logout_confirm_popup_0", R.layout.logout_confirm_popup);
      sKeys.put("layout/toolbar_0", R.layout.toolbar);
      // Last of the thirty pairs; with the forward table it makes getLayoutId and getDataBinder
      // inverses for every layout listed.
      sKeys.put("layout/verify_otp_new_0", R.layout.verify_otp_new);
    }
  }
}
