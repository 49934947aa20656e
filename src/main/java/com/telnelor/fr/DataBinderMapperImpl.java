/*
 * Turns a layout resource id plus an inflated root view into the data-binding class for that
 * layout, and turns a layout tag string back into its layout id. A static SparseIntArray maps each
 * registered layout id to a dense index from 1 to 101. getDataBinder splits that index into one of
 * two switch methods. Each method checks the view's tag against the expected "layout/<name>_0"
 * string and either builds the binding or throws. Layout ids not registered here give null, and
 * collectDependencies supplies two further mappers for those. getLayoutId and convertBrIdToString
 * read lazily built lookup tables, which must stay in step with the index table and the switch
 * cases.
 */
package com.telnelor.fr;

import binding.CoinChargeSheetBinding;
import app.binding.ComposeViewBindingImpl;
import app.binding.ComingSoonBinding2;
import app.binding.ComingSoonBinding3;
import app.binding.ComingSoonFragmentBinding;
import app.binding.ConstraintItemAltBinding;
import app.binding.ConstraintItemBinding;
import app.binding.CountLabelBindingImpl;
import app.binding.DualTextBindingImpl;
import binding.FragmentComingSoonBinding;
import app.binding.ImageGridBindingImpl;
import app.binding.ImageHeaderBinding;
import app.binding.ImageTextCardBinding;
import app.binding.ItemDetailBinding;
import app.binding.LandingHomeBinding;
import app.binding.LottieButtonBinding2;
import app.binding.LottieHeaderBinding;
import app.binding.MissionItemBinding;
import app.binding.MissionStatusBarsBinding;
import app.binding.NewReleaseDetailBinding;
import app.binding.NotificationItemBinding2;
import app.binding.PackDetailBinding;
import binding.PackInfoActionButtonBinding;
import app.binding.PackInfoItemBinding;
import app.binding.ProductCardBinding;
import app.binding.ProductHomeBinding;
import app.binding.ProductTagBinding;
import binding.RecommendNetworkErrorBinding;
import app.binding.TalsaRiaBindingImpl;
import app.binding.TalsaRiaBinding2;
import app.binding.RecyclerBindingImpl;
import app.binding.RecyclerItemBinding;
import app.binding.RegisterFormBinding;
import app.binding.ScrollContentBindingImpl;
import app.binding.ScrollTextBindingImpl;
import app.binding.ShapeImageBinding;
import app.binding.ShelfListBinding;
import binding.SignupBinding;
import app.binding.SlotListBinding;
import binding.SpecialOfferSheetBinding;
import app.binding.StampPairBinding;
import app.binding.StepIndicatorBinding;
import app.binding.TabPagerBinding;
import app.binding.TabbedPageBinding;
import app.binding.TextItemBindingImpl;
import app.binding.ThemeCardBinding;
import app.binding.ProductCountBinding;
import app.binding.ProductInfoBinding;
import app.binding.TitleFormBinding;
import app.binding.TitleListBinding;
import app.binding.ToggleBindingImpl;
import app.binding.ToggleItemBinding;
import app.binding.ToggleTextBindingImpl;
import app.binding.ToolbarBinding;
import binding.V2DividerHomeBinding;
import binding.V2HomeSlotBannerBinding;
import app.binding.BannerImageBindingImpl;
import app.binding.BannerPairBinding;
import app.binding.TitleBarBinding;
import app.binding.PageIndicatorBinding;
import app.binding.RecyclerListBinding2;
import app.binding.ImageTextBinding;
import app.binding.CardItemBindingImpl;
import app.binding.HeaderCardBinding;
import binding.V2HomeSlotPromotionBinding;
import app.binding.ThemeSwitchItemBinding;
import binding.V2HomeSlotRecentProductsTopBinding;
import binding.V2HomeSlotSnsBinding;
import binding.V2HomeSlotThemeBottomBannerBinding;
import app.binding.ThemeImageBindingImpl;
import app.binding.ThemeSlotBinding;
import app.binding.RecyclerFrameBinding;
import app.binding.LottieItemBinding;
import binding.V2LayoutMainPromotionItemBinding;
import binding.V2ListItemActivityProductHomeProductInfoViewBinding;
import app.binding.TitleInfoBinding;
import app.binding.LottieDetailBinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.res.IdIds;

/**
 * Holds no instance fields: every method reads static tables filled once per class load, so
 * separate instances answer every call identically.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Key is the layout resource id given to getDataBinder; value is the dense index used as the
   * case label in the create methods. SparseIntArray.get returns 0 for an absent key, so no layout
   * is given index 0 and getDataBinder treats 0 as not handled by this mapper.
   */
  private static final SparseIntArray sparseLayoutIds;

  static {
    // 76 is only the starting capacity; SparseIntArray grows as the 101 puts below run, so it
    // places no limit on how many layouts can be registered.
    sparseLayoutIds = new SparseIntArray(76);
  
    // Indices 1 through 50 are resolved by createBindingInFirstRange and 51 onward by
    // createBindingInSecondRange. A new layout needs three matching edits: a put here, a case with
    // the same number in the method for its range, and its tag in LayoutIdLookup.
    sparseLayoutIds.put(IdIds.activity_app_notification, 1);

    sparseLayoutIds.put(IdIds.activity_pack_info, 2);

    sparseLayoutIds.put(IdIds.activity_product_home, 3);

    sparseLayoutIds.put(IdIds.bottom_mission_status_bar, 4);

    sparseLayoutIds.put(IdIds.bottom_mission_status_bar_clear, 5);

    sparseLayoutIds.put(IdIds.bottom_mission_status_bar_in_progress, 6);

    sparseLayoutIds.put(IdIds.bottom_mission_status_bar_wait, 7);

    sparseLayoutIds.put(IdIds.bottom_sheet_coin_charge, 8);

    sparseLayoutIds.put(IdIds.bottom_sheet_compose, 9);

    sparseLayoutIds.put(IdIds.bottom_sheet_special_offer, 10);

    sparseLayoutIds.put(IdIds.comingsoon_empty_view, 11);

    sparseLayoutIds.put(IdIds.component_register_step, 12);

    sparseLayoutIds.put(IdIds.component_sale_type_tab, 13);

    sparseLayoutIds.put(IdIds.dialog_fragment_account_connect, 14);

    sparseLayoutIds.put(IdIds.dialog_gift_ticket_animation, 15);

    sparseLayoutIds.put(IdIds.dialog_lottie_animation, 16);

    sparseLayoutIds.put(IdIds.dialog_webview_alert, 17);

    sparseLayoutIds.put(IdIds.fragment_bm_product_list, 18);

    sparseLayoutIds.put(IdIds.fragment_comingsoon, 19);

    sparseLayoutIds.put(IdIds.fragment_landing_product_list, 20);

    sparseLayoutIds.put(IdIds.fragment_main_tab_comingsoon, 21);

    sparseLayoutIds.put(IdIds.fragment_new_release, 22);

    sparseLayoutIds.put(IdIds.fragment_pack_info, 23);

    sparseLayoutIds.put(IdIds.fragment_walkthrough_email_send_complete, 24);

    sparseLayoutIds.put(IdIds.fragment_walkthrough_signup, 25);

    sparseLayoutIds.put(IdIds.home_slot_theme_swipe_top, 26);

    sparseLayoutIds.put(IdIds.home_theme_slot, 27);

    sparseLayoutIds.put(IdIds.home_theme_swipe_slot, 28);

    sparseLayoutIds.put(IdIds.image_popup, 29);

    sparseLayoutIds.put(IdIds.item_comingsoon_footer, 30);

    sparseLayoutIds.put(IdIds.item_comingsoon_product, 31);

    sparseLayoutIds.put(IdIds.item_comingsoon_product_thumbnail, 32);

    sparseLayoutIds.put(IdIds.item_new_release_product, 33);

    sparseLayoutIds.put(IdIds.landing_product_item, 34);

    sparseLayoutIds.put(IdIds.list_item_notification_message, 35);

    sparseLayoutIds.put(IdIds.pack_info_action_button, 36);

    sparseLayoutIds.put(IdIds.pack_info_error_view, 37);

    sparseLayoutIds.put(IdIds.pack_info_footer, 38);

    sparseLayoutIds.put(IdIds.pack_info_footer_message, 39);

    sparseLayoutIds.put(IdIds.pack_info_hint, 40);

    sparseLayoutIds.put(IdIds.pack_info_product, 41);

    sparseLayoutIds.put(IdIds.pack_info_recycler_view, 42);

    sparseLayoutIds.put(IdIds.popup_comingsoon_tab_intro, 43);

    sparseLayoutIds.put(IdIds.recommend_bottom_sheet, 44);

    sparseLayoutIds.put(IdIds.recommend_bottom_sheet_network_error_view, 45);

    sparseLayoutIds.put(IdIds.recommend_bottom_sheet_refresh_button, 46);

    sparseLayoutIds.put(IdIds.recommend_theme_product_item, 47);

    sparseLayoutIds.put(IdIds.recommend_theme_product_item_large, 48);

    sparseLayoutIds.put(IdIds.single_product_thumbnail, 49);

    sparseLayoutIds.put(IdIds.theme_slot_product_thumbnail, 50);

    sparseLayoutIds.put(IdIds.theme_swipe_slot_product_thumbnail_medium, 51);

    sparseLayoutIds.put(IdIds.theme_swipe_slot_product_thumbnail_small, 52);

    sparseLayoutIds.put(IdIds.toolbar_product_home, 53);

    // Index 54 builds V2DividerHomeBinding, and so does index 79 further down, so two different
    // layout ids share one binding class through separate indices.
    sparseLayoutIds.put(IdIds.v2_divider_home, 54);

    sparseLayoutIds.put(IdIds.v2_home_slot_banner, 55);

    sparseLayoutIds.put(IdIds.v2_home_slot_banner_bottom, 56);

    sparseLayoutIds.put(IdIds.v2_home_slot_banner_two_pieces, 57);

    sparseLayoutIds.put(IdIds.v2_home_slot_comic_bm_menu, 58);

    sparseLayoutIds.put(IdIds.v2_home_slot_pickup, 59);

    sparseLayoutIds.put(IdIds.v2_home_slot_pickup_special, 60);

    sparseLayoutIds.put(IdIds.v2_home_slot_pickup_special_top, 61);

    sparseLayoutIds.put(IdIds.v2_home_slot_pickup_top, 62);

    sparseLayoutIds.put(IdIds.v2_home_slot_present_alert, 63);

    sparseLayoutIds.put(IdIds.v2_home_slot_promotion, 64);

    sparseLayoutIds.put(IdIds.v2_home_slot_quick_menu, 65);

    sparseLayoutIds.put(IdIds.v2_home_slot_recent_products_top, 66);

    sparseLayoutIds.put(IdIds.v2_home_slot_sns, 67);

    sparseLayoutIds.put(IdIds.v2_home_slot_theme_bottom_banner, 68);

    sparseLayoutIds.put(IdIds.v2_home_slot_theme_top, 69);

    sparseLayoutIds.put(IdIds.v2_home_slot_theme_top_banner, 70);

    sparseLayoutIds.put(IdIds.v2_home_slot_user_recent_products, 71);

    sparseLayoutIds.put(IdIds.v2_home_slot_welcome_coin_alert, 72);

    sparseLayoutIds.put(IdIds.v2_layout_main_promotion_item, 73);

    sparseLayoutIds.put(IdIds.v2_list_item_activity_product_home_product_info_view, 74);

    sparseLayoutIds.put(IdIds.v2_search_home_searched_product_info, 75);

    sparseLayoutIds.put(IdIds.welcome_coin_bottom_sheet, 76);

    // From here the keys come from several resource classes (app.res.AppResourceIds.IdIds, this
    // package's R.layout and app.R.layout), not only IdIds. Each key still needs its own index,
    // and putting a key a second time would overwrite the index it had.
    sparseLayoutIds.put(app.res.AppResourceIds.IdIds.resizableImage, 77);
    sparseLayoutIds.put(IdIds.detail, 78);
    sparseLayoutIds.put(app.res.AppResourceIds.IdIds.plainLayout, 79);
    sparseLayoutIds.put(IdIds.themeItem, 80);
    sparseLayoutIds.put(app.res.AppResourceIds.IdIds.recyclerList, 81);
    sparseLayoutIds.put(IdIds.slotItem, 82);
    sparseLayoutIds.put(app.res.AppResourceIds.IdIds.comingSoon, 83);
    sparseLayoutIds.put(com.telnelor.fr.R.layout.ixro_dor_bottom_sheet, 84);
    sparseLayoutIds.put(IdIds.y0, 85);
    sparseLayoutIds.put(IdIds.buy_sheet_container, 86);
    sparseLayoutIds.put(IdIds.coin_charge_sheet_container, 87);
    sparseLayoutIds.put(app.res.AppResourceIds.IdIds.tripleRecycler, 88);
    sparseLayoutIds.put(IdIds.layoutProductDetail, 89);
    sparseLayoutIds.put(com.telnelor.fr.R.layout.item_card, 90);
    sparseLayoutIds.put(app.res.AppResourceIds.IdIds.imageText, 91);
    // The four app.R.layout keys take indices 92 to 95, so they are all handled by the second
    // create method.
    sparseLayoutIds.put(app.R.layout.abstract_panel, 92);
    sparseLayoutIds.put(app.R.layout.indicator_pager, 93);
    sparseLayoutIds.put(app.R.layout.lottie, 94);
    sparseLayoutIds.put(app.R.layout.slot_fragment, 95);
    sparseLayoutIds.put(com.telnelor.fr.R.layout.layout_card_item, 96);
    sparseLayoutIds.put(com.telnelor.fr.R.layout.constraint_text, 97);
    sparseLayoutIds.put(com.telnelor.fr.R.layout.icon_text, 98);
    sparseLayoutIds.put(com.telnelor.fr.R.layout.layout_product_item, 99);
    sparseLayoutIds.put(com.telnelor.fr.R.layout.layout_recycler, 100);
    // 101 is the highest index. The second create method has a case for each index from 51 to 101,
    // so every registered index reaches a case.
    sparseLayoutIds.put(com.telnelor.fr.R.layout.layout_section_header, 101);
  }

  /**
   * Covers indices 1 to 50. Each case compares the tag with its layout's expected string, builds a
   * new binding over the given view on a match and throws otherwise. The caller has already
   * rejected a null tag, so the cases only compare strings.
   */
  private final ViewDataBinding createBindingInFirstRange(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    // Case labels are the dense indices from sparseLayoutIds, not resource ids, so renumbering a
    // layout means changing both its put and its case.
    switch(localizedLayoutId) {
      // The literal sits on the left of equals, so a tag of another type, such as an Integer, just
      // fails the comparison and reaches the throw below.
      case  1: {
        if("layout/activity_app_notification_0".equals(tag)) {
          return new com.telnelor.fr.databinding.ActivityAppNotificationBinding(bindingComponent, view);
        }
        // getDataBinder lets this exception propagate, so a view whose tag names another layout
        // fails here instead of yielding a binding over views it was not built for; the tag is
        // shown through its toString.
        throw new IllegalArgumentException("The tag for activity_app_notification is invalid. Received: " + tag);
      }
      case  2: {
        // activity_pack_info builds PackInfoItemBinding. Layout names and class names often differ
        // in this table, so find the class for a layout by reading its case, not by guessing from
        // names.
        if("layout/activity_pack_info_0".equals(tag)) {
          return new PackInfoItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_pack_info is invalid. Received: " + tag);
      }
      case  3: {
        if("layout/activity_product_home_0".equals(tag)) {
          return new ProductHomeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_product_home is invalid. Received: " + tag);
      }
      case  4: {
        if("layout/bottom_mission_status_bar_0".equals(tag)) {
          return new MissionStatusBarsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_mission_status_bar is invalid. Received: " + tag);
      }
      case  5: {
        if("layout/bottom_mission_status_bar_clear_0".equals(tag)) {
          return new ImageHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_mission_status_bar_clear is invalid. Received: " + tag);
      }
      case  6: {
        if("layout/bottom_mission_status_bar_in_progress_0".equals(tag)) {
          return new MissionItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_mission_status_bar_in_progress is invalid. Received: " + tag);
      }
      case  7: {
        if("layout/bottom_mission_status_bar_wait_0".equals(tag)) {
          return new StepIndicatorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_mission_status_bar_wait is invalid. Received: " + tag);
      }
      case  8: {
        if("layout/bottom_sheet_coin_charge_0".equals(tag)) {
          // CoinChargeSheetBinding is also built for index 87 (coin_charge_sheet_container).
          return new CoinChargeSheetBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_coin_charge is invalid. Received: " + tag);
      }
      case  9: {
        if("layout/bottom_sheet_compose_0".equals(tag)) {
          return new ComposeViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_compose is invalid. Received: " + tag);
      }
      case  10: {
        if("layout/bottom_sheet_special_offer_0".equals(tag)) {
          return new SpecialOfferSheetBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_special_offer is invalid. Received: " + tag);
      }
      case  11: {
        if("layout/comingsoon_empty_view_0".equals(tag)) {
          // comingsoon_empty_view and pack_info_error_view (index 37) are the only layouts whose
          // binding is built from an array of root views. On this single-view path the one view is
          // wrapped in a one-element array, while the array overload of getDataBinder passes the
          // caller's whole array.
          return new ToggleTextBindingImpl(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for comingsoon_empty_view is invalid. Received: " + tag);
      }
      case  12: {
        if("layout/component_register_step_0".equals(tag)) {
          return new CountLabelBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_register_step is invalid. Received: " + tag);
      }
      case  13: {
        if("layout/component_sale_type_tab_0".equals(tag)) {
          return new ImageTextCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for component_sale_type_tab is invalid. Received: " + tag);
      }
      case  14: {
        if("layout/dialog_fragment_account_connect_0".equals(tag)) {
          return new ToggleItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_fragment_account_connect is invalid. Received: " + tag);
      }
      case  15: {
        if("layout/dialog_gift_ticket_animation_0".equals(tag)) {
          return new LottieButtonBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_gift_ticket_animation is invalid. Received: " + tag);
      }
      case  16: {
        if("layout/dialog_lottie_animation_0".equals(tag)) {
          return new LottieHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_lottie_animation is invalid. Received: " + tag);
      }
      case  17: {
        if("layout/dialog_webview_alert_0".equals(tag)) {
          return new TitleFormBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for dialog_webview_alert is invalid. Received: " + tag);
      }
      case  18: {
        if("layout/fragment_bm_product_list_0".equals(tag)) {
          return new TabbedPageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bm_product_list is invalid. Received: " + tag);
      }
      case  19: {
        if("layout/fragment_comingsoon_0".equals(tag)) {
          return new FragmentComingSoonBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_comingsoon is invalid. Received: " + tag);
      }
      case  20: {
        if("layout/fragment_landing_product_list_0".equals(tag)) {
          return new LandingHomeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_landing_product_list is invalid. Received: " + tag);
      }
      case  21: {
        if("layout/fragment_main_tab_comingsoon_0".equals(tag)) {
          return new TabPagerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main_tab_comingsoon is invalid. Received: " + tag);
      }
      case  22: {
        if("layout/fragment_new_release_0".equals(tag)) {
          // fragment_new_release builds ComingSoonFragmentBinding; as with index 2, the class is
          // not named after the layout.
          return new ComingSoonFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_release is invalid. Received: " + tag);
      }
      case  23: {
        if("layout/fragment_pack_info_0".equals(tag)) {
          return new ScrollContentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pack_info is invalid. Received: " + tag);
      }
      case  24: {
        if("layout/fragment_walkthrough_email_send_complete_0".equals(tag)) {
          return new RegisterFormBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_walkthrough_email_send_complete is invalid. Received: " + tag);
      }
      case  25: {
        if("layout/fragment_walkthrough_signup_0".equals(tag)) {
          return new SignupBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_walkthrough_signup is invalid. Received: " + tag);
      }
      case  26: {
        if("layout/home_slot_theme_swipe_top_0".equals(tag)) {
          return new ThemeCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_slot_theme_swipe_top is invalid. Received: " + tag);
      }
      case  27: {
        if("layout/home_theme_slot_0".equals(tag)) {
          return new RecyclerItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_theme_slot is invalid. Received: " + tag);
      }
      case  28: {
        if("layout/home_theme_swipe_slot_0".equals(tag)) {
          return new RecyclerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for home_theme_swipe_slot is invalid. Received: " + tag);
      }
      case  29: {
        if("layout/image_popup_0".equals(tag)) {
          return new StampPairBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for image_popup is invalid. Received: " + tag);
      }
      case  30: {
        if("layout/item_comingsoon_footer_0".equals(tag)) {
          return new TextItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_comingsoon_footer is invalid. Received: " + tag);
      }
      case  31: {
        if("layout/item_comingsoon_product_0".equals(tag)) {
          return new ComingSoonBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_comingsoon_product is invalid. Received: " + tag);
      }
      case  32: {
        if("layout/item_comingsoon_product_thumbnail_0".equals(tag)) {
          return new ShapeImageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_comingsoon_product_thumbnail is invalid. Received: " + tag);
      }
      case  33: {
        if("layout/item_new_release_product_0".equals(tag)) {
          return new NewReleaseDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_new_release_product is invalid. Received: " + tag);
      }
      case  34: {
        if("layout/landing_product_item_0".equals(tag)) {
          return new ProductCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for landing_product_item is invalid. Received: " + tag);
      }
      case  35: {
        if("layout/list_item_notification_message_0".equals(tag)) {
          return new NotificationItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for list_item_notification_message is invalid. Received: " + tag);
      }
      case  36: {
        if("layout/pack_info_action_button_0".equals(tag)) {
          return new PackInfoActionButtonBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for pack_info_action_button is invalid. Received: " + tag);
      }
      case  37: {
        if("layout/pack_info_error_view_0".equals(tag)) {
          // Same handling as index 11: the single view is wrapped in a one-element array for
          // ToggleBindingImpl.
          return new ToggleBindingImpl(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for pack_info_error_view is invalid. Received: " + tag);
      }
      case  38: {
        if("layout/pack_info_footer_0".equals(tag)) {
          return new TitleListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for pack_info_footer is invalid. Received: " + tag);
      }
      case  39: {
        if("layout/pack_info_footer_message_0".equals(tag)) {
          return new DualTextBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for pack_info_footer_message is invalid. Received: " + tag);
      }
      case  40: {
        if("layout/pack_info_hint_0".equals(tag)) {
          return new ProductTagBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for pack_info_hint is invalid. Received: " + tag);
      }
      case  41: {
        if("layout/pack_info_product_0".equals(tag)) {
          return new PackDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for pack_info_product is invalid. Received: " + tag);
      }
      case  42: {
        if("layout/pack_info_recycler_view_0".equals(tag)) {
          return new ShelfListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for pack_info_recycler_view is invalid. Received: " + tag);
      }
      case  43: {
        if("layout/popup_comingsoon_tab_intro_0".equals(tag)) {
          return new ComingSoonBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for popup_comingsoon_tab_intro is invalid. Received: " + tag);
      }
      // recommend_bottom_sheet accepts two tags, one from the default layout folder and one from
      // layout-sw600dp, the resource folder Android picks when the smallest screen width is at
      // least 600dp. Both tags share one layout id, so only the tag decides which class is built.
      case  44: {
        if("layout/recommend_bottom_sheet_0".equals(tag)) {
          return new TalsaRiaBindingImpl(bindingComponent, view);
        }
        // The sw600dp tag builds TalsaRiaBinding2 rather than TalsaRiaBindingImpl, so code holding
        // this layout's binding can get either class depending on the device's screen width.
        if("layout-sw600dp/recommend_bottom_sheet_0".equals(tag)) {
          return new TalsaRiaBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for recommend_bottom_sheet is invalid. Received: " + tag);
      }
      case  45: {
        // Both variants of this layout give RecommendNetworkErrorBinding; the two checks differ
        // only in the tag they accept. A tag can equal at most one of the strings, so the order of
        // the checks does not change the result.
        if("layout-sw600dp/recommend_bottom_sheet_network_error_view_0".equals(tag)) {
          return new RecommendNetworkErrorBinding(bindingComponent, view);
        }
        if("layout/recommend_bottom_sheet_network_error_view_0".equals(tag)) {
          return new RecommendNetworkErrorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for recommend_bottom_sheet_network_error_view is invalid. Received: " + tag);
      }
      case  46: {
        // Here the variants give different classes again: ConstraintItemAltBinding for the sw600dp
        // tag and ConstraintItemBinding for the default one.
        if("layout-sw600dp/recommend_bottom_sheet_refresh_button_0".equals(tag)) {
          return new ConstraintItemAltBinding(bindingComponent, view);
        }
        if("layout/recommend_bottom_sheet_refresh_button_0".equals(tag)) {
          return new ConstraintItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for recommend_bottom_sheet_refresh_button is invalid. Received: " + tag);
      }
      case  47: {
        if("layout/recommend_theme_product_item_0".equals(tag)) {
          return new ImageGridBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for recommend_theme_product_item is invalid. Received: " + tag);
      }
      case  48: {
        if("layout/recommend_theme_product_item_large_0".equals(tag)) {
          return new ItemDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for recommend_theme_product_item_large is invalid. Received: " + tag);
      }
      case  49: {
        if("layout/single_product_thumbnail_0".equals(tag)) {
          return new ScrollTextBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for single_product_thumbnail is invalid. Received: " + tag);
      }
      case  50: {
        if("layout/theme_slot_product_thumbnail_0".equals(tag)) {
          // SlotListBinding is also built for index 82 (slot_item).
          return new SlotListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for theme_slot_product_thumbnail is invalid. Received: " + tag);
      }
    }
    // Every index from 1 to 50 has a case that returns or throws, so this null applies only to an
    // index outside that range.
    return null;
  }

  /**
   * Covers indices 51 to 101 with the same match-or-throw rule as the first method. getDataBinder
   * routes every positive index that is not handled by the first method here.
   */
  private final ViewDataBinding createBindingInSecondRange(DataBindingComponent bindingComponent, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Indices 51 to 76 keep the order of the first block of puts; from 77 on come the layouts
      // keyed from the other resource classes.
      case  51: {
        if("layout/theme_swipe_slot_product_thumbnail_medium_0".equals(tag)) {
          return new ProductCountBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for theme_swipe_slot_product_thumbnail_medium is invalid. Received: " + tag);
      }
      case  52: {
        if("layout/theme_swipe_slot_product_thumbnail_small_0".equals(tag)) {
          return new ProductInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for theme_swipe_slot_product_thumbnail_small is invalid. Received: " + tag);
      }
      case  53: {
        if("layout/toolbar_product_home_0".equals(tag)) {
          return new ToolbarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_product_home is invalid. Received: " + tag);
      }
      case  54: {
        if("layout/v2_divider_home_0".equals(tag)) {
          return new V2DividerHomeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_divider_home is invalid. Received: " + tag);
      }
      case  55: {
        if("layout/v2_home_slot_banner_0".equals(tag)) {
          return new V2HomeSlotBannerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_banner is invalid. Received: " + tag);
      }
      case  56: {
        if("layout/v2_home_slot_banner_bottom_0".equals(tag)) {
          return new BannerImageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_banner_bottom is invalid. Received: " + tag);
      }
      case  57: {
        if("layout/v2_home_slot_banner_two_pieces_0".equals(tag)) {
          return new BannerPairBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_banner_two_pieces is invalid. Received: " + tag);
      }
      case  58: {
        if("layout/v2_home_slot_comic_bm_menu_0".equals(tag)) {
          return new TitleBarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_comic_bm_menu is invalid. Received: " + tag);
      }
      case  59: {
        if("layout/v2_home_slot_pickup_0".equals(tag)) {
          return new PageIndicatorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_pickup is invalid. Received: " + tag);
      }
      case  60: {
        if("layout/v2_home_slot_pickup_special_0".equals(tag)) {
          return new RecyclerListBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_pickup_special is invalid. Received: " + tag);
      }
      case  61: {
        if("layout/v2_home_slot_pickup_special_top_0".equals(tag)) {
          return new ImageTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_pickup_special_top is invalid. Received: " + tag);
      }
      case  62: {
        if("layout/v2_home_slot_pickup_top_0".equals(tag)) {
          return new CardItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_pickup_top is invalid. Received: " + tag);
      }
      case  63: {
        if("layout/v2_home_slot_present_alert_0".equals(tag)) {
          return new HeaderCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_present_alert is invalid. Received: " + tag);
      }
      case  64: {
        if("layout/v2_home_slot_promotion_0".equals(tag)) {
          return new V2HomeSlotPromotionBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_promotion is invalid. Received: " + tag);
      }
      case  65: {
        if("layout/v2_home_slot_quick_menu_0".equals(tag)) {
          return new ThemeSwitchItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_quick_menu is invalid. Received: " + tag);
      }
      case  66: {
        if("layout/v2_home_slot_recent_products_top_0".equals(tag)) {
          return new V2HomeSlotRecentProductsTopBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_recent_products_top is invalid. Received: " + tag);
      }
      case  67: {
        if("layout/v2_home_slot_sns_0".equals(tag)) {
          return new V2HomeSlotSnsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_sns is invalid. Received: " + tag);
      }
      case  68: {
        if("layout/v2_home_slot_theme_bottom_banner_0".equals(tag)) {
          return new V2HomeSlotThemeBottomBannerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_theme_bottom_banner is invalid. Received: " + tag);
      }
      case  69: {
        if("layout/v2_home_slot_theme_top_0".equals(tag)) {
          return new ThemeSlotBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_theme_top is invalid. Received: " + tag);
      }
      case  70: {
        if("layout/v2_home_slot_theme_top_banner_0".equals(tag)) {
          return new ThemeImageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_theme_top_banner is invalid. Received: " + tag);
      }
      case  71: {
        if("layout/v2_home_slot_user_recent_products_0".equals(tag)) {
          return new RecyclerFrameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_user_recent_products is invalid. Received: " + tag);
      }
      case  72: {
        if("layout/v2_home_slot_welcome_coin_alert_0".equals(tag)) {
          return new LottieItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_home_slot_welcome_coin_alert is invalid. Received: " + tag);
      }
      case  73: {
        if("layout/v2_layout_main_promotion_item_0".equals(tag)) {
          return new V2LayoutMainPromotionItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_layout_main_promotion_item is invalid. Received: " + tag);
      }
      case  74: {
        if("layout/v2_list_item_activity_product_home_product_info_view_0".equals(tag)) {
          return new V2ListItemActivityProductHomeProductInfoViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_list_item_activity_product_home_product_info_view is invalid. Received: " + tag);
      }
      case  75: {
        if("layout/v2_search_home_searched_product_info_0".equals(tag)) {
          return new TitleInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for v2_search_home_searched_product_info is invalid. Received: " + tag);
      }
      case  76: {
        if("layout/welcome_coin_bottom_sheet_0".equals(tag)) {
          return new LottieDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for welcome_coin_bottom_sheet is invalid. Received: " + tag);
      }
      // Cases 77 to 101 are all single-tag layouts from the default folder. Several reuse a
      // binding class already built by an earlier case, so a change to one of those classes
      // affects more than one layout.
      case  77: {
        if("layout/resizable_image_0".equals(tag)) {
          return new app.binding.ImageItemBinding3(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for resizable_image is invalid. Received: " + tag);
      }
      case  78: {
        if("layout/detail_0".equals(tag)) {
          return new app.binding.SaleTypeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for detail is invalid. Received: " + tag);
      }
      case  79: {
        if("layout/plain_layout_0".equals(tag)) {
          // Same class as index 54 (v2_divider_home).
          return new V2DividerHomeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for plain_layout is invalid. Received: " + tag);
      }
      case  80: {
        if("layout/theme_item_0".equals(tag)) {
          // Same class as index 69 (v2_home_slot_theme_top).
          return new ThemeSlotBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for theme_item is invalid. Received: " + tag);
      }
      case  81: {
        if("layout/recycler_list_0".equals(tag)) {
          // Same class as index 27 (home_theme_slot).
          return new RecyclerItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for recycler_list is invalid. Received: " + tag);
      }
      case  82: {
        if("layout/slot_item_0".equals(tag)) {
          return new SlotListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for slot_item is invalid. Received: " + tag);
      }
      case  83: {
        if("layout/coming_soon_0".equals(tag)) {
          return new app.binding.ComingSoonBinding4Impl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for coming_soon is invalid. Received: " + tag);
      }
      case  84: {
        if("layout/ixro_dor_bottom_sheet_0".equals(tag)) {
          // ComposeViewBindingImpl is built for three layouts: indices 9, 84 and 86.
          return new ComposeViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ixro_dor_bottom_sheet is invalid. Received: " + tag);
      }
      case  85: {
        // The tag string here matches the string that LayoutIdLookup maps back to the key
        // registered for index 85, so the lookups in both directions agree.
        if("layout/login_form_two_0".equals(tag)) {
          return new app.binding.LoginFormBinding2Impl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for login_form_two is invalid. Received: " + tag);
      }
      case  86: {
        if("layout/buy_sheet_container_0".equals(tag)) {
          return new ComposeViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for buy_sheet_container is invalid. Received: " + tag);
      }
      case  87: {
        if("layout/coin_charge_sheet_container_0".equals(tag)) {
          // Same class as index 8 (bottom_sheet_coin_charge).
          return new CoinChargeSheetBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for coin_charge_sheet_container is invalid. Received: " + tag);
      }
      case  88: {
        if("layout/triple_recycler_0".equals(tag)) {
          return new app.binding.TripleRecyclerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for triple_recycler is invalid. Received: " + tag);
      }
      case  89: {
        if("layout/layout_product_detail_0".equals(tag)) {
          return new app.binding.ProductDetailBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_product_detail is invalid. Received: " + tag);
      }
      case  90: {
        if("layout/item_card_0".equals(tag)) {
          return new app.binding.ItemCardBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_card is invalid. Received: " + tag);
      }
      case  91: {
        if("layout/image_text_0".equals(tag)) {
          return new app.binding.ImageTextBinding3Impl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for image_text is invalid. Received: " + tag);
      }
      case  92: {
        if("layout/abstract_panel_0".equals(tag)) {
          // Same class as index 14 (dialog_fragment_account_connect).
          return new ToggleItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for abstract_panel is invalid. Received: " + tag);
      }
      case  93: {
        if("layout/indicator_pager_0".equals(tag)) {
          // Same class as index 59 (v2_home_slot_pickup).
          return new PageIndicatorBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for indicator_pager is invalid. Received: " + tag);
      }
      case  94: {
        if("layout/lottie_0".equals(tag)) {
          // Same class as index 72 (v2_home_slot_welcome_coin_alert).
          return new LottieItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for lottie is invalid. Received: " + tag);
      }
      case  95: {
        if("layout/slot_fragment_0".equals(tag)) {
          // Same class as index 52 (theme_swipe_slot_product_thumbnail_small).
          return new ProductInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for slot_fragment is invalid. Received: " + tag);
      }
      case  96: {
        if("layout/layout_card_item_0".equals(tag)) {
          // app.binding.CardItemBindingImpl is the same class imported at the top and built for
          // index 62; only the spelling of the name differs.
          return new app.binding.CardItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_card_item is invalid. Received: " + tag);
      }
      case  97: {
        if("layout/constraint_text_0".equals(tag)) {
          // Same class as index 66 (v2_home_slot_recent_products_top).
          return new V2HomeSlotRecentProductsTopBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for constraint_text is invalid. Received: " + tag);
      }
      case  98: {
        if("layout/icon_text_0".equals(tag)) {
          // Same class as index 63 (v2_home_slot_present_alert).
          return new HeaderCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for icon_text is invalid. Received: " + tag);
      }
      case  99: {
        if("layout/layout_product_item_0".equals(tag)) {
          // Same class as index 51 (theme_swipe_slot_product_thumbnail_medium).
          return new ProductCountBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_product_item is invalid. Received: " + tag);
      }
      case  100: {
        if("layout/layout_recycler_0".equals(tag)) {
          // Same class as index 71 (v2_home_slot_user_recent_products).
          return new RecyclerFrameBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_recycler is invalid. Received: " + tag);
      }
      case  101: {
        if("layout/layout_section_header_0".equals(tag)) {
          // Same class as index 58 (v2_home_slot_comic_bm_menu).
          return new TitleBarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_section_header is invalid. Received: " + tag);
      }
    }
    // Each index from 51 to 101 has a case, so this null applies only to an index above 101, and
    // no put in sparseLayoutIds produces one.
    return null;
  }

  /**
   * Names further mappers that the data binding runtime also consults, so layouts those modules
   * define can still be resolved when this class returns null for them. A new list with new mapper
   * instances is built on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Mapper shipped with the androidx data binding base adapters library.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // Mapper for the gelatin package; its layout and tag tables are separate from the ones in this
    // class.
    result.add(new com.telnelor.fr.gelatin.DataBinderMapperImpl());
    return result;
  }

  /**
   * Single-root path. An unregistered layout id returns null, a registered id with an untagged
   * view throws RuntimeException, and a registered id whose tag matches none of its accepted
   * strings throws IllegalArgumentException from the create method.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // An absent key reads as 0, the default that SparseIntArray.get(int) returns, which the check
    // below treats as not handled.
    int localizedLayoutId = sparseLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is expected to hold a string such as layout/image_popup_0; the create methods
      // compare it against the strings for the looked-up index.
      final Object tag = view.getTag();
      // Checked before the split, so neither create method has to handle a null tag itself.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // layouts are split into groups of 50, each handled by its own method
      int methodIndex = (localizedLayoutId - 1) / 50;
      // The split uses (localizedLayoutId - 1) / 50. Index 1 gives (0)/50 = 0 and index 50 gives
      // 49/50 = 0, so both go to the first method. Index 51 gives 50/50 = 1 and index 76 gives
      // 75/50 = 1, so both go to the second method, as do the indices from 101 on.
      if(methodIndex == 0) {
        return createBindingInFirstRange(bindingComponent, view, localizedLayoutId, tag);
      }
      // Example: IdIds.v2_home_slot_sns maps to index 67, (67 - 1) / 50 = 1, so the second method
      // runs, and a tag of layout/v2_home_slot_sns_0 returns a new V2HomeSlotSnsBinding.
      if(methodIndex >= 1) {
        return createBindingInSecondRange(bindingComponent, view, localizedLayoutId, tag);
      }
    }
    // Reached only for unregistered layout ids: any positive index gives a methodIndex of 0 or
    // more and returns from one of the two branches above.
    return null;
  }

  /**
   * Array path for bindings built from several root views. Only indices 11 and 37 are handled; any
   * other layout, registered or not, returns null here even when the single-view path would build
   * it.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = sparseLayoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the tags of any further views in the array are not
      // examined here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Switches on the same dense index as the single-view path, so 11 and 37 must stay equal to
      // the puts for comingsoon_empty_view and pack_info_error_view.
      switch(localizedLayoutId) {
        case  11: {
          if("layout/comingsoon_empty_view_0".equals(tag)) {
            // The caller's whole array goes to the binding, whereas the single-view path hands the
            // same class a one-element array.
            return new ToggleTextBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for comingsoon_empty_view is invalid. Received: " + tag);
        }
        case  37: {
          if("layout/pack_info_error_view_0".equals(tag)) {
            return new ToggleBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for pack_info_error_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to its layout resource id. A null tag and an unknown tag both
   * return 0, so callers cannot tell those two cases apart. The first call triggers
   * LayoutIdLookup's static initializer.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Both tags of a layout with an sw600dp variant give the same id:
    // layout/recommend_bottom_sheet_0 and layout-sw600dp/recommend_bottom_sheet_0 both return
    // IdIds.recommend_bottom_sheet.
    Integer tmpVal = LayoutIdLookup.layoutIdsByTag.get(tag);
    // The Integer is unboxed only when it is non-null, so an unknown tag returns 0 instead of
    // raising a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Reads from BrLookup, whose table the JVM builds on this method's first call.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Names of the BR variable ids the binding classes accept in setVariable. Unknown ids give null.
    return BrLookup.brIds.get(localId);
  }

  /**
   * Holder class: the JVM runs its static block once, on first access to brIds, so the table is
   * not built until a name is asked for. Ids 2, 4 and 6 have no entry, so convertBrIdToString(4)
   * returns null while convertBrIdToString(5) returns item.
   */
  private static class BrLookup {
    /**
     * Capacity 12 equals the twelve puts below, so the array does not have to grow.
     */
    static final SparseArray<String> brIds = new SparseArray<String>(12);

    static {
      // In the data binding library, id 0 is BR._all, used when every property of an observable is
      // reported as changed.
      brIds.put(0, "_all");
      brIds.put(1, "comingSoon");
      brIds.put(3, "selected");
      brIds.put(5, "item");
      brIds.put(7, "mission");
      brIds.put(8, "slotInfo");
      brIds.put(9, "notification");
      brIds.put(10, "packInfo");
      brIds.put(11, "product");
      brIds.put(12, "productInfo");
      brIds.put(13, "index");
      brIds.put(14, "viewModel");
    }
  }

  /**
   * Holder class for the tag-to-layout map, built once on first use by getLayoutId. Its values
   * must be the same keys that sparseLayoutIds holds, or getLayoutId would return an id that
   * getDataBinder cannot resolve.
   */
  private static class LayoutIdLookup {

    /**
     * Keys are full tag strings including the folder prefix, so layout/ and layout-sw600dp/ tags
     * of one layout are separate keys.
     */
    static final HashMap<String, Integer> layoutIdsByTag;

    static {
      // 79 is only the initial capacity; the HashMap resizes as needed for the 104 entries put
      // below.
      layoutIdsByTag = new HashMap<String, Integer>(79);

      // Each key is the exact string the matching case in the create methods compares against, so
      // renaming a tag means changing both places.
      layoutIdsByTag.put("layout/activity_app_notification_0", IdIds.activity_app_notification);

      layoutIdsByTag.put("layout/activity_pack_info_0", IdIds.activity_pack_info);

      layoutIdsByTag.put("layout/activity_product_home_0", IdIds.activity_product_home);

      layoutIdsByTag.put("layout/bottom_mission_status_bar_0", IdIds.bottom_mission_status_bar);

      layoutIdsByTag.put("layout/bottom_mission_status_bar_clear_0", IdIds.bottom_mission_status_bar_clear);

      layoutIdsByTag.put("layout/bottom_mission_status_bar_in_progress_0", IdIds.bottom_mission_status_bar_in_progress);

      layoutIdsByTag.put("layout/bottom_mission_status_bar_wait_0", IdIds.bottom_mission_status_bar_wait);

      layoutIdsByTag.put("layout/bottom_sheet_coin_charge_0", IdIds.bottom_sheet_coin_charge);

      layoutIdsByTag.put("layout/bottom_sheet_compose_0", IdIds.bottom_sheet_compose);

      layoutIdsByTag.put("layout/bottom_sheet_special_offer_0", IdIds.bottom_sheet_special_offer);

      layoutIdsByTag.put("layout/comingsoon_empty_view_0", IdIds.comingsoon_empty_view);

      layoutIdsByTag.put("layout/component_register_step_0", IdIds.component_register_step);

      layoutIdsByTag.put("layout/component_sale_type_tab_0", IdIds.component_sale_type_tab);

      layoutIdsByTag.put("layout/dialog_fragment_account_connect_0", IdIds.dialog_fragment_account_connect);

      layoutIdsByTag.put("layout/dialog_gift_ticket_animation_0", IdIds.dialog_gift_ticket_animation);

      layoutIdsByTag.put("layout/dialog_lottie_animation_0", IdIds.dialog_lottie_animation);

      layoutIdsByTag.put("layout/dialog_webview_alert_0", IdIds.dialog_webview_alert);

      layoutIdsByTag.put("layout/fragment_bm_product_list_0", IdIds.fragment_bm_product_list);

      layoutIdsByTag.put("layout/fragment_comingsoon_0", IdIds.fragment_comingsoon);

      layoutIdsByTag.put("layout/fragment_landing_product_list_0", IdIds.fragment_landing_product_list);

      layoutIdsByTag.put("layout/fragment_main_tab_comingsoon_0", IdIds.fragment_main_tab_comingsoon);

      layoutIdsByTag.put("layout/fragment_new_release_0", IdIds.fragment_new_release);

      layoutIdsByTag.put("layout/fragment_pack_info_0", IdIds.fragment_pack_info);

      layoutIdsByTag.put("layout/fragment_walkthrough_email_send_complete_0", IdIds.fragment_walkthrough_email_send_complete);

      layoutIdsByTag.put("layout/fragment_walkthrough_signup_0", IdIds.fragment_walkthrough_signup);

      layoutIdsByTag.put("layout/home_slot_theme_swipe_top_0", IdIds.home_slot_theme_swipe_top);

      layoutIdsByTag.put("layout/home_theme_slot_0", IdIds.home_theme_slot);

      layoutIdsByTag.put("layout/home_theme_swipe_slot_0", IdIds.home_theme_swipe_slot);

      layoutIdsByTag.put("layout/image_popup_0", IdIds.image_popup);

      layoutIdsByTag.put("layout/item_comingsoon_footer_0", IdIds.item_comingsoon_footer);

      layoutIdsByTag.put("layout/item_comingsoon_product_0", IdIds.item_comingsoon_product);

      layoutIdsByTag.put("layout/item_comingsoon_product_thumbnail_0", IdIds.item_comingsoon_product_thumbnail);

      layoutIdsByTag.put("layout/item_new_release_product_0", IdIds.item_new_release_product);

      layoutIdsByTag.put("layout/landing_product_item_0", IdIds.landing_product_item);

      layoutIdsByTag.put("layout/list_item_notification_message_0", IdIds.list_item_notification_message);

      layoutIdsByTag.put("layout/pack_info_action_button_0", IdIds.pack_info_action_button);

      layoutIdsByTag.put("layout/pack_info_error_view_0", IdIds.pack_info_error_view);

      layoutIdsByTag.put("layout/pack_info_footer_0", IdIds.pack_info_footer);

      layoutIdsByTag.put("layout/pack_info_footer_message_0", IdIds.pack_info_footer_message);

      layoutIdsByTag.put("layout/pack_info_hint_0", IdIds.pack_info_hint);

      layoutIdsByTag.put("layout/pack_info_product_0", IdIds.pack_info_product);

      layoutIdsByTag.put("layout/pack_info_recycler_view_0", IdIds.pack_info_recycler_view);

      layoutIdsByTag.put("layout/popup_comingsoon_tab_intro_0", IdIds.popup_comingsoon_tab_intro);

      layoutIdsByTag.put("layout/recommend_bottom_sheet_0", IdIds.recommend_bottom_sheet);

      // A second tag for an id already present. The map holds 104 tags but sparseLayoutIds holds
      // 101 ids because three layouts have both a default and an sw600dp tag.
      layoutIdsByTag.put("layout-sw600dp/recommend_bottom_sheet_0", IdIds.recommend_bottom_sheet);

      layoutIdsByTag.put("layout-sw600dp/recommend_bottom_sheet_network_error_view_0", IdIds.recommend_bottom_sheet_network_error_view);

      layoutIdsByTag.put("layout/recommend_bottom_sheet_network_error_view_0", IdIds.recommend_bottom_sheet_network_error_view);

      layoutIdsByTag.put("layout-sw600dp/recommend_bottom_sheet_refresh_button_0", IdIds.recommend_bottom_sheet_refresh_button);

      layoutIdsByTag.put("layout/recommend_bottom_sheet_refresh_button_0", IdIds.recommend_bottom_sheet_refresh_button);

      layoutIdsByTag.put("layout/recommend_theme_product_item_0", IdIds.recommend_theme_product_item);

      layoutIdsByTag.put("layout/recommend_theme_product_item_large_0", IdIds.recommend_theme_product_item_large);

      layoutIdsByTag.put("layout/single_product_thumbnail_0", IdIds.single_product_thumbnail);

      layoutIdsByTag.put("layout/theme_slot_product_thumbnail_0", IdIds.theme_slot_product_thumbnail);

      layoutIdsByTag.put("layout/theme_swipe_slot_product_thumbnail_medium_0", IdIds.theme_swipe_slot_product_thumbnail_medium);

      layoutIdsByTag.put("layout/theme_swipe_slot_product_thumbnail_small_0", IdIds.theme_swipe_slot_product_thumbnail_small);

      layoutIdsByTag.put("layout/toolbar_product_home_0", IdIds.toolbar_product_home);

      layoutIdsByTag.put("layout/v2_divider_home_0", IdIds.v2_divider_home);

      layoutIdsByTag.put("layout/v2_home_slot_banner_0", IdIds.v2_home_slot_banner);

      layoutIdsByTag.put("layout/v2_home_slot_banner_bottom_0", IdIds.v2_home_slot_banner_bottom);

      layoutIdsByTag.put("layout/v2_home_slot_banner_two_pieces_0", IdIds.v2_home_slot_banner_two_pieces);

      layoutIdsByTag.put("layout/v2_home_slot_comic_bm_menu_0", IdIds.v2_home_slot_comic_bm_menu);

      layoutIdsByTag.put("layout/v2_home_slot_pickup_0", IdIds.v2_home_slot_pickup);

      layoutIdsByTag.put("layout/v2_home_slot_pickup_special_0", IdIds.v2_home_slot_pickup_special);

      layoutIdsByTag.put("layout/v2_home_slot_pickup_special_top_0", IdIds.v2_home_slot_pickup_special_top);

      layoutIdsByTag.put("layout/v2_home_slot_pickup_top_0", IdIds.v2_home_slot_pickup_top);

      layoutIdsByTag.put("layout/v2_home_slot_present_alert_0", IdIds.v2_home_slot_present_alert);

      layoutIdsByTag.put("layout/v2_home_slot_promotion_0", IdIds.v2_home_slot_promotion);

      layoutIdsByTag.put("layout/v2_home_slot_quick_menu_0", IdIds.v2_home_slot_quick_menu);

      layoutIdsByTag.put("layout/v2_home_slot_recent_products_top_0", IdIds.v2_home_slot_recent_products_top);

      layoutIdsByTag.put("layout/v2_home_slot_sns_0", IdIds.v2_home_slot_sns);

      layoutIdsByTag.put("layout/v2_home_slot_theme_bottom_banner_0", IdIds.v2_home_slot_theme_bottom_banner);

      layoutIdsByTag.put("layout/v2_home_slot_theme_top_0", IdIds.v2_home_slot_theme_top);

      layoutIdsByTag.put("layout/v2_home_slot_theme_top_banner_0", IdIds.v2_home_slot_theme_top_banner);

      layoutIdsByTag.put("layout/v2_home_slot_user_recent_products_0", IdIds.v2_home_slot_user_recent_products);

      layoutIdsByTag.put("layout/v2_home_slot_welcome_coin_alert_0", IdIds.v2_home_slot_welcome_coin_alert);

      layoutIdsByTag.put("layout/v2_layout_main_promotion_item_0", IdIds.v2_layout_main_promotion_item);

      layoutIdsByTag.put("layout/v2_list_item_activity_product_home_product_info_view_0", IdIds.v2_list_item_activity_product_home_product_info_view);

      layoutIdsByTag.put("layout/v2_search_home_searched_product_info_0", IdIds.v2_search_home_searched_product_info);

      layoutIdsByTag.put("layout/welcome_coin_bottom_sheet_0", IdIds.welcome_coin_bottom_sheet);
      // Entries from here correspond to indices 77 to 101 of sparseLayoutIds, and each value comes
      // from the same resource class used for that layout's key there.
      layoutIdsByTag.put("layout/resizable_image_0", app.res.AppResourceIds.IdIds.resizableImage);
      layoutIdsByTag.put("layout/detail_0", IdIds.detail);
      layoutIdsByTag.put("layout/plain_layout_0", app.res.AppResourceIds.IdIds.plainLayout);
      layoutIdsByTag.put("layout/theme_item_0", IdIds.themeItem);
      layoutIdsByTag.put("layout/recycler_list_0", app.res.AppResourceIds.IdIds.recyclerList);
      layoutIdsByTag.put("layout/slot_item_0", IdIds.slotItem);
      layoutIdsByTag.put("layout/coming_soon_0", app.res.AppResourceIds.IdIds.comingSoon);
      layoutIdsByTag.put("layout/ixro_dor_bottom_sheet_0", com.telnelor.fr.R.layout.ixro_dor_bottom_sheet);
      layoutIdsByTag.put("layout/login_form_two_0", IdIds.y0);
      layoutIdsByTag.put("layout/buy_sheet_container_0", IdIds.buy_sheet_container);
      layoutIdsByTag.put("layout/coin_charge_sheet_container_0", IdIds.coin_charge_sheet_container);
      layoutIdsByTag.put("layout/triple_recycler_0", app.res.AppResourceIds.IdIds.tripleRecycler);
      layoutIdsByTag.put("layout/layout_product_detail_0", IdIds.layoutProductDetail);
      layoutIdsByTag.put("layout/item_card_0", com.telnelor.fr.R.layout.item_card);
      layoutIdsByTag.put("layout/image_text_0", app.res.AppResourceIds.IdIds.imageText);
      layoutIdsByTag.put("layout/abstract_panel_0", app.R.layout.abstract_panel);
      layoutIdsByTag.put("layout/indicator_pager_0", app.R.layout.indicator_pager);
      layoutIdsByTag.put("layout/lottie_0", app.R.layout.lottie);
      layoutIdsByTag.put("layout/slot_fragment_0", app.R.layout.slot_fragment);
      layoutIdsByTag.put("layout/layout_card_item_0", com.telnelor.fr.R.layout.layout_card_item);
      layoutIdsByTag.put("layout/constraint_text_0", com.telnelor.fr.R.layout.constraint_text);
      layoutIdsByTag.put("layout/icon_text_0", com.telnelor.fr.R.layout.icon_text);
      layoutIdsByTag.put("layout/layout_product_item_0", com.telnelor.fr.R.layout.layout_product_item);
      layoutIdsByTag.put("layout/layout_recycler_0", com.telnelor.fr.R.layout.layout_recycler);
      // Last entry. A layout added to sparseLayoutIds and to a create method also needs its tag
      // here for getLayoutId to find it.
      layoutIdsByTag.put("layout/layout_section_header_0", com.telnelor.fr.R.layout.layout_section_header);
    }

  }
}
