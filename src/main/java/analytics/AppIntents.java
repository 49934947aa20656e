/*
 * Builds the Intents the app uses to open its own screens and outside pages, and holds the request
 * codes, result codes and extra-key strings that a sending and a receiving screen must share. Most
 * builders create an explicit intent for one activity class, add launch flags and put their
 * arguments under the key constants declared above. Several variants start from productHomeIntent
 * or a web view base and only add extras. The product home variants put a DeepLinkRouter link type
 * value under customSchemeAction, and resolveUriIntent turns a link string into a routed intent or
 * null. Every field is static and non-final, and each alias field copies its source value once,
 * during class initialization, in declaration order.
 */
package analytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.feed.type.FeedType;
import app.product.episode.FixedPriceType;
import app.res.StringRes;
import app.sale.model.BasicOffer;
import app.sale.model.TicketItem;
import app.sale.model.EpisodeSaleOffer;
import app.sale.model.TimeTicketInfo;
import app.sale.model.WaitFreeEpisodeOffer;
import app.sale.model.WaitUntilFreeTicketInfo;

import com.telnelor.fr.account.AccountActivity;
import com.telnelor.fr.account.AccountEmailChangeEmailActivity;
import com.telnelor.fr.account.AccountEmailChangePasswordActivity;
import com.telnelor.fr.account.AccountEmailRegisterActivity;
import com.telnelor.fr.account.AccountEmailSendCompleteActivity;
import com.telnelor.fr.account.AccountFindEmailPasswordActivity;
import com.telnelor.fr.account.AccountMainActivity;
import com.telnelor.fr.account.SignInType;
import com.telnelor.fr.application.AppGlobalApplication;
import app.product.episode.ProductInfo.BmType;
import com.telnelor.fr.base.PageType;
import com.telnelor.fr.base.ProductListType;
import com.telnelor.fr.base.SegmentType;
import com.telnelor.fr.bingo.BingoCompletedPopupActivity;
import com.telnelor.fr.bingo.BingoMainActivity;
import com.telnelor.fr.bingo.BingoTermsActivity;
import com.telnelor.fr.bingo.prize.BingoPrizeActivity;
import com.telnelor.fr.common.error.CommonErrorActivity;
import com.telnelor.fr.common.error.CommonMaintenanceActivity;
import com.telnelor.fr.common.error.CommonSessionExpireActivity;
import com.telnelor.fr.common.error.ExceedLoginErrorActivity;
import com.telnelor.fr.common.error.MigrationFinishedUserErrorActivity;
import com.telnelor.fr.common.share.ShareDialogActivity;
import com.telnelor.fr.common.update.ForceAppUpdateActivity;
import com.telnelor.fr.common.update.ForceOsUpdateActivity;
import com.telnelor.fr.common.webview.CommonTabBarWebViewActivity;
import com.telnelor.fr.common.webview.CommonWebViewActivity;
import com.telnelor.fr.common.webview.SimpleWebViewActivity;
import com.telnelor.fr.developer.DeveloperMenuActivity;
import com.telnelor.fr.event.attendance.AttendanceActivity;
import com.telnelor.fr.event.attendance.AttendanceTermsActivity;
import com.telnelor.fr.event.attendance.prize.AttendancePrizeActivity;
import com.telnelor.fr.event.gacha.GachaActivity;
import com.telnelor.fr.landing.presentation.LandingProductListActivity;
import com.telnelor.fr.main.MainTabActivity;
import com.telnelor.fr.main.ReceivedGiftDialogActivity;
import com.telnelor.fr.message.MessageListActivity;
import com.telnelor.fr.pack.ui.PackInfoActivity;
import com.telnelor.fr.payment.BuyCoinActivity;
import com.telnelor.fr.payment.PaymentBuyCoinAndEpisodeActivity;
import com.telnelor.fr.payment.PaymentPackActivity;
import com.telnelor.fr.payment.RetryPurchaseActivity;
import com.telnelor.fr.product.ProductBulkBuyListActivity;
import com.telnelor.fr.product.ProductDetailActivity;
import com.telnelor.fr.product.ProductEpisodeListActivity;
import com.telnelor.fr.product.ProductHomeActivity;
import com.telnelor.fr.product.ProductNoticeListActivity;
import com.telnelor.fr.quicklink.free.ui.QuickLinkFreeProductsActivity;
import com.telnelor.fr.quicklink.latest.ui.QuickLinkLatestProductsActivity;
import com.telnelor.fr.search.BmProductListActivity;
import com.telnelor.fr.search.DailyUpdateProductActivity;
import com.telnelor.fr.search.ProductSearchHomeActivity;
import com.telnelor.fr.search.ProductSearchListActivity;
import com.telnelor.fr.setting.ui.SettingMainActivity;
import com.telnelor.fr.viewer.imageviewer.activity.ImageViewerActivity;
import com.telnelor.fr.kotlin.activity.viewer.AudioBookViewerActivity;
import com.telnelor.fr.walkthrough.WalkthroughActivity;

import bl.AppLog;
import viewer.ImageViewerTransitionType;

public class AppIntents {
    /**
     * Never assigned, so it holds the int default 0. codeNone copies it below, and 0 is also the
     * value of Activity.RESULT_CANCELED.
     */
    public static int defaultCode;
    /**
     * These are plain int values. Every alias further down copies one of them when the class
     * initializes, so assigning a new value to one of these later does not change an alias that
     * was already copied from it.
     */
    public static int code200 = 200;
    public static int code202 = 202;
    public static int codeMinus300 = -300;
    public static int codeMinus500 = -500;
    public static int codeMinus5001 = -5001;
    public static int codeMinus5101 = -5101;
    public static int codeMinus5201 = -5201;
    public static int code204 = 204;
    public static int code206 = 206;
    public static int code208 = 208;
    public static int code209 = 209;
    public static int code210 = 210;
    public static int code211 = 211;
    public static int code212 = 212;
    public static int code213 = 213;
    public static int code300 = 300;
    public static int code301 = 301;
    /**
     * Result codes of the payment screens under the names their callers read; each equals the
     * code above.
     */
    public static int CODE_200 = code200;
    /**
     * Each alias must stay below its source field. A static initializer reads fields in textual
     * order, so an alias placed above its source would copy 0.
     */
    public static int CODE_MINUS_300_ERROR = codeMinus300;
    public static int CODE_MINUS_500_USER_CANCEL = codeMinus500;
    public static int CODE_MINUS_5001_CONSUME_RETRY = codeMinus5001;
    public static int CODE_MINUS_5101_RETRY_ERROR = codeMinus5101;
    public static int CODE_MINUS_5201_PENDING_STATE = codeMinus5201;
    /** No result code was set. */
    public static int codeNone = defaultCode;

    /**
     * Request codes of screens started for a result, and the result codes they finish with. The
     * viewer closes with RESULT_VIEWER, the same code as resultCodeSuccess, carrying the page it
     * was on; the bulk-buy list reports a purchase with resultCodeUpdated.
     */
    public static int requestCodeViewer = 1001;
    /**
     * The requestCode passed to startActivityForResult comes back unchanged in onActivityResult.
     * It is how the caller tells one returning screen from another, so these values must stay
     * distinct from one another.
     */
    public static int requestCodeEpisodeList = 1002;
    public static int requestCodeProductDetail = 1003;
    public static int requestCodeImageViewer = 1004;
    /** The web view page's file chooser (input type="file"), answered back to the page. */
    public static int requestCodeFileChooser = 1005;
    /**
     * RESULT_OK is -1 and RESULT_FIRST_USER is 1, so resultCodeSuccess and RESULT_VIEWER are -1,
     * resultCodeUpdated is 1 and resultCodeReload is 2. A screen that closes on back without
     * calling setResult returns 0, the RESULT_CANCELED value.
     */
    public static int resultCodeSuccess = android.app.Activity.RESULT_OK;
    public static int resultCodeUpdated = android.app.Activity.RESULT_FIRST_USER;
    public static int resultCodeReload = android.app.Activity.RESULT_FIRST_USER + 1;
    public static int RESULT_VIEWER = resultCodeSuccess;

    /**
     * A third set of names for the payment codes. RESULT_OK_RESPONSE_CODE and CODE_200 are both
     * 200, and RESULT_ERROR_RESPONSE_CODE and CODE_MINUS_300_ERROR are both -300, so code that
     * compares against either name gets the same result.
     */
    public static int RESULT_OK_RESPONSE_CODE = code200;
    public static int RESULT_ERROR_RESPONSE_CODE = codeMinus300;
    public static int RESULT_PAYMENT_CONSUME_RETRY_OK_RESPONSE_CODE = codeMinus5001;
    public static int RESULT_PAYMENT_RETRY_ERROR_FINISH_RESPONSE_CODE = codeMinus5101;
    public static int RESULT_PAYMENT_PENDING_STATE_RESPONSE_CODE = codeMinus5201;

    /**
     * Extra keys. A receiver finds an extra only if it reads the same string with the getter that
     * matches the type that was written. For example, productId is written as a long by the
     * product builders, so getIntExtra on it returns the given default.
     */
    public static   String idKey = "id";
    public static   String titleKey = "title";
    public static   String sKey = "s";
    public static   String typeKey = "type";
    public static   String urlKey = "url";
    public static   String textKey = "text";
    public static   String messageKey = "message";
    /**
     * productHomeIntentWithTarget and readContinueIntent put their caller's from string under this
     * "t" key, not under fromKey.
     */
    public static   String tKey = "t";
    /**
     * Holds the same "type" string as typeKey, so both names address one extra, and a second put
     * under either name replaces the first.
     */
    public static   String legacyTypeKey = "type";

    /**
     * Holds "from", which differs from tKey, so a value written under one name is not seen under
     * the other.
     */
    public static   String fromKey = "from";
    public static   String EXTRA_PASSWORD = "password";
    public static   String EXTRA_FROM_INFO = "from_info";
    public static   String EXTRA_IS_FROM_VIEWER = "is_from_viewer";
    public static   String INTENT_EXTRA_VIDEO_LIST = "video_list";
    public static   String INTENT_EXTRA_VIDEO_POSITION = "video_position";
    public static   String coinCount = "coin_count";
    public static   String listViewType = "list_view_type";
    public static   String accessPermission = "access_permission";
    /** The viewer's result flag (EXTRA_IS_FROM_VIEWER): the product home reads it under this name. */
    public static   String readFinished = EXTRA_IS_FROM_VIEWER;
    public static   String shareEpisodeId = "share_episode_id";
    public static   String targetPopups = "target_popups";
    public static   String targetPopupKey = "target_popup_key";
    public static   String clickCloseKey = "click_close";
    public static   String bingoKey = "bingo";

    public static   String faqId = "faq_id";
    public static   String productId = "product_id";
    public static   String sectionId = "section_id";
    public static   String categoryId = "category_id";
    public static   String freePlusCategory = "free_plus_category";
    public static   String productTagId = "product_tag_id";
    public static   String productTagName = "product_tag_name";
    public static   String productIds = "product_ids";
    public static   String productSearchType = "product_search_type";

    public static   String productTitle = "product_title";
    public static   String coverUrl = "cover_url";
    /**
     * Written by messageListIntentForType with the FeedType object itself, not a numeric code.
     */
    public static   String messageListType = "message_list_type";
    public static   String productGenreId = "product_genre_id";
    public static   String productGenreName = "product_genre_name";
    public static   String productPartnerName = "product_partner_name";

    public static   String authorId = "author_id";
    public static   String authorName = "author_name";


    public static   String cardId = "card_id";
    /**
     * Carries SignInType.getCode(). The AccountActivity builders below differ only in which code
     * they put here.
     */
    public static   String accountApiMethodType = "account_api_method_type";
    /**
     * Written as an int by dailyUpdateProductIntent.
     */
    public static   String weekday = "weekday";
    public static   String accountEmailAddress = "account_email_address";
    public static   String accountSentCompleteType = "account_sent_complete_type";
    public static   String accountEmailExpiredPeriod = "account_email_expired_period";
    public static   String gachaId = "gacha_id";
    public static   String pushChannelType = "push_channel_type";
    public static   String pushProductId = "push_product_id";
    public static   String pushLaunchFlag = "push_launch_flag";
    public static   String surveyId = "survey_id";
    public static   String articleId = "article_id";
    public static   String torosRecommendId = "toros_recommend_id";
    public static   String torosTargetPopupJson = "toros_target_popup_json";
    public static   String volumeTotalPrice = "volume_total_price";
    public static   String volumeOriginalTotalPrice = "volume_original_total_price";
    public static   String pushMessageTitle = "push_message_title";
    public static   String pushMessageContent = "push_message_content";
    public static   String pushMessageImage = "push_message_image";
    public static   String pushMessageCheckGroup = "push_message_check_group";
    public static   String scrollToBottom = "scroll_to_bottom";
    public static   String promotionBannerImagePath = "promotion_banner_image_path";
    public static   String promotionBannerImageTitle = "promotion_banner_image_title";
    public static   String promotionBannerSchemeUri = "promotion_banner_scheme_uri";
    public static   String chargeItemId = "charge_item_id";
    public static   String chargeItemCode = "charge_item_code";
    public static   String chargeRealCoin = "charge_real_coin";
    public static   String chargeBonusCoin = "charge_bonus_coin";
    public static   String chargePrice = "charge_price";
    public static   String justBeforeReadEpisodeTotalPage = "just_before_read_episode_total_page";
    public static   String justBeforeEpisodeReadCurrentPage = "just_before_episode_read_current_page";
    public static   String justBeforeEpisodeReadMaxPage = "just_before_episode_read_max_page";
    public static   String serviceHomeOpenedThroughWalkthrough = "service_home_opened_through_walkthrough";
    public static   String pickId = "pick_id";
    public static   String pickType = "pick_type";
    public static   String pickTitle = "pick_title";
    public static   String noticeId = "notice_id";
    public static   String bmType = "bm_type";
    public static   String segmentType = "segment_type";
    /**
     * Carries PageType.getCode() for both web view builders, and for getHelpArticleIntent through
     * commonWebViewIntentWithType.
     */
    public static   String webViewRedirectUrlType = "web_view_redirect_url_type";

    public static   String attendanceId = "attendance_id";
    public static   String attributionUrl = "attribution_url";
    public static   String eventId = "event_id";
    public static   String eventType = "event_type";
    public static   String seriesId = "series_id";
    public static   String exclusiveType = "exclusive_type";
    public static   String fgaFrom = "fga_from";
    public static   String rcmId = "rcm_id";
    /**
     * episodeListIntent and imageViewerIntent put their rcmId argument under this key.
     */
    public static   String productHomeRcmId = "product_home_rcm_id";
    public static   String tagId = "tag_id";
    public static   String themeId = "theme_id";

    public static   String searchKeyword = "search_keyword";
    public static   String sortType = "sort_type";
    public static   String listType = "list_type";
    public static   String listSpanCountForTile = "list_span_count_for_tile";
    public static   String tabName = "tab_name";
    public static   String viewPagerFragmentIndex = "view_pager_fragment_index";

    /**
     * imageViewerIntent puts the ImageViewerTransitionType object here, not a name or code.
     */
    public static   String viewerTransitionType = "viewer_transition_type";
    public static   String episodeId = "episode_id";
    public static   String isForceFirstPage = "is_force_first_page";
    public static   String isRentBuyMode = "is_rent_buy_mode";

    /**
     * Used with two meanings. The product home builders put their openTarget or episodeType
     * argument here, and the list builders put the episode type string.
     */
    public static   String episodeType = "episode_type";
    public static   String fixedPriceType = "fixed_price_type";
    public static   String episodeTicketType = "episode_ticket_type";


    public static   String timeTicketCount = "time_ticket_count";
    /**
     * readContinueIntent, viewerIntent, bulkBuyListFromProductIntent and
     * episodeListFromProductIntent put a DeepLinkRouter.LinkType value here. A product home intent
     * therefore carries at most one such action.
     */
    public static   String customSchemeAction = "custom_scheme_action";
    public static   String coinJsonString = "coin_json_string";
    public static   String jsonErrorCode = "json_error_code";

    public static   String bookshelfTabType = "bookshelf_tab_type";
    public static   String bookshelfWufPush = "bookshelf_wuf_push";

    public static   String buyCoinLimit = "buy_coin_limit";

    public static   String productEpisodeId = "product_episode_id";

    public static   String productEpisodeIds = "product_episode_ids";

    public static   String bingoNewPrizeBadgeCount = "bingo_new_prize_badge_count";

    public static   String bingoMissionLineCompleteType = "bingo_mission_line_complete_type";

    public static   String packType = "pack_type";
    public static   String packId = "pack_id";
    public static   String packItemBuy = "pack_item_buy";
    public static   String packItem = "pack_item";
    public static   String packItemUserCoinLimit = "pack_item_user_coin_limit";


    public static   String giftType = "gift_type";
    public static   String paymentModeType = "payment_mode_type";
    public static   String todayUpdateVolumeEventBonusCoin = "today_update_volume_event_bonus_coin";
    public static   String todayUpdateVolumeEventBonusCoinExpireDays = "today_update_volume_event_bonus_coin_expire_days";

    public static   String episodeBulkBuyEpisodeIds = "episode_bulk_buy_episode_ids";
    public static   String episodeBulkBuyBonusCoin = "episode_bulk_buy_bonus_coin";
    public static   String episodeBulkBuyBonusCoinExpireDays = "episode_bulk_buy_bonus_coin_expire_days";

    /**
     * The field name differs from its string. Readers meet on the string, so renaming the field is
     * harmless, but changing the string is not.
     */
    public static   String episodeBulkBuyIsTodayUpdatedEventVolumeIxroDor = "episode_bulk_buy_is_today_updated_event_volume_episode_buy";

    public static   String dalriVanItemJsonString = "time_saving_item_json_string";

    public static   String rentalViewPeriod = "rental_view_period";

    public static   String campaignId = "campaign_id";

    /**
     * imageViewerIntent writes these two keys as a pair. The first holds the item's type name as a
     * String, and the second holds the item object, written with the putExtra overload chosen by
     * its concrete class.
     */
    public static   String ixroDorSuccessItemType = "episode_buy_success_item_type";
    public static   String ixroDorSuccessItem = "episode_buy_success_item";

    /**
     * The same keys under the names the payment, product and viewer screens read them by; each
     * equals the key above, so writer and reader meet whichever name they use.
     */
    public static   String PAYMENT_MODE_TYPE = paymentModeType;
    public static   String PROMOTION_BANNER_SCHEME_URI = promotionBannerSchemeUri;
    public static   String PROMOTION_BANNER_IMAGE_PATH = promotionBannerImagePath;
    public static   String PRODUCT_TITLE = productTitle;
    public static   String PRODUCT_ID = productId;
    public static   String PRODUCT_EPISODE_ID = productEpisodeId;
    public static   String IS_RENT_BUY_MODE = isRentBuyMode;
    public static   String CHARGE_REAL_COIN = chargeRealCoin;
    public static   String CHARGE_ITEM_CODE = chargeItemCode;
    public static   String CHARGE_BONUS_COIN = chargeBonusCoin;
    public static   String CHARGE_PRICE = chargePrice;
    public static   String CHARGE_ITEM_ID = chargeItemId;
    public static   String VOLUME_TOTAL_PRICE = volumeTotalPrice;
    public static   String VOLUME_ORIGINAL_TOTAL_PRICE = volumeOriginalTotalPrice;
    public static   String TODAY_UPDATE_VOLUME_EVENT_BONUS_COIN = todayUpdateVolumeEventBonusCoin;
    public static   String TODAY_UPDATE_VOLUME_EVENT_BONUS_COIN_EXPIRE_DAYS = todayUpdateVolumeEventBonusCoinExpireDays;
    public static   String RENTAL_VIEW_PERIOD = rentalViewPeriod;
    public static   String PRODUCT_EPISODE_IDS = productEpisodeIds;
    public static   String JSON_ERROR_CODE = jsonErrorCode;
    public static   String EPISODE_TYPE = episodeType;
    public static   String EPISODE_BULK_BUY_BONUS_COIN = episodeBulkBuyBonusCoin;
    public static   String EPISODE_BULK_BUY_BONUS_COIN_EXPIRE_DAYS = episodeBulkBuyBonusCoinExpireDays;
    public static   String FIXED_PRICE_TYPE = fixedPriceType;
    /**
     * INTENT_PARAM_PRODUCT_ID, EXTRA_PRODUCT_ID and PRODUCT_ID all hold "product_id", the key the
     * product, viewer and list builders write.
     */
    public static   String INTENT_PARAM_PRODUCT_ID = productId;
    public static   String INTENT_PARAM_SEGMENT_TYPE = segmentType;
    public static   String INTENT_PARAM_BM_TYPE = bmType;
    public static   String INTENT_PARAM_MESSAGE_LIST_TYPE = messageListType;
    public static   String EXTRA_PRODUCT_ID = productId;
    public static   String EXTRA_EPISODE_ID = episodeId;
    /**
     * Both names hold "buy_coin_limit".
     */
    public static   String chargeBuyCoinLimit = buyCoinLimit;
    public static   String CHARGE_BUY_COIN_LIMIT = buyCoinLimit;
    /**
     * Unlike its neighbours, this is its own string and not an alias.
     */
    public static   String chargeTicketCount = "charge_ticket_count";

    /** The audio book viewer's extras and result (the result keys are the image viewer's). */
    public static   String EXTRA_SOURCE_ID = "source_id";
    public static   String EXTRA_NEXT_EPISODE_TAG = "next_episode_tag";
    public static   String EXTRA_NEXT_ACTION_URL = "next_action_url";
    public static   String EXTRA_CONTINUE_PLAYBACK = "continue_playback";
    public static   String EXTRA_START_AUDIO_BOOK_NOTIFICATION = "start_audio_book_notification";
    /**
     * Shares "is_from_viewer" with readFinished, so the product home reads the audio book viewer's
     * flag under either name.
     */
    public static   String EXTRA_FROM_VIEWER = EXTRA_IS_FROM_VIEWER;
    /**
     * These three take the strings of torosRecommendId, torosTargetPopupJson and
     * episodeTicketType. An intent that carries both an alias and its source key holds a single
     * value, and the later put wins.
     */
    public static   String EXTRA_ANALYTICS_PARAMS = torosRecommendId;
    public static   String EXTRA_PLAYBACK_URL = torosTargetPopupJson;
    public static   String EXTRA_RESULT_FLAG = episodeTicketType;
    /**
     * Equals RESULT_VIEWER, which is -1.
     */
    public static   int RESULT_CODE_VIEWER = RESULT_VIEWER;


    /**
     * An https link to the store listing. Any browser or store app that accepts the link can open
     * it.
     */
    static public Intent playStorePageIntent() {
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.comics"));
    }

    /**
     * The market scheme form of the same listing. startActivity throws ActivityNotFoundException
     * when no installed app handles this scheme.
     */
    static public Intent marketIntent() {
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.example.comics"));
    }

    static public Intent homePageIntent() {
        // NEW_TASK lets this start from a non-Activity context. CATEGORY_BROWSABLE limits matches
        // to activities that accept links opened from a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("https://comics.example/fr/"));
        return intent;
    }

    static public Intent facebookPageIntent() {
        // Built the same way as homePageIntent, with only the page address changed. The Twitter
        // and Instagram builders below follow the same pattern.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("https://www.facebook.com/samplecomics"));
        return intent;
    }

    static public Intent twitterPageIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("https://twitter.com/samplecomics"));
        return intent;
    }

    static public Intent instagramPageIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("https://www.instagram.com/samplecomics/"));
        return intent;
    }

    static public Intent systemUpdateSettingsIntent() {
        // Opens the system update settings screen. NEW_TASK lets it start from a non-Activity
        // context.
        return new Intent(Settings.ACTION_SYSTEM_UPDATE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    static public Intent mainTabIntent(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        // Has no task flags, so the tab screen is stacked on the caller's task like any other
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent shareAppIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // String.format fills the resource's placeholder with the store URL. A resource string
        // with no placeholder drops the URL, and one with a non-string conversion such as %d
        // throws IllegalFormatConversionException.
        intent.putExtra(Intent.EXTRA_TEXT, String.format(AppGlobalApplication.getAppInstance().getString(StringRes.shareAppMessage), "https://play.google.com/store/apps/details?id=com.example.comics"));
        intent.setType("text/plain");
        return intent;
    }

    static public Intent buyCoinIntent(Context context) {
        Intent intent = new Intent(context, BuyCoinActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an instance already in the task. For a stack Home,
        // BuyCoin, Detail, starting this finishes Detail and delivers the intent to the existing
        // BuyCoin through onNewIntent, instead of creating a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent buyCoinAndEpisodeIntent(Context context) {
        // Uses the same reuse flags as buyCoinIntent. The caller adds the purchase extras
        // afterwards.
        Intent intent = new Intent(context, PaymentBuyCoinAndEpisodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent authorSearchListIntent(Context context, long authorId, String authorName) {
        Intent intent = new Intent(context, ProductSearchListActivity.class);
        // The list screen is told which list to show by ProductListType's code, not the enum
        // itself. The author id goes in as a long.
        intent.putExtra(productSearchType, ProductListType.AUTHOR_ID_SEARCH_LIST.getCode());
        intent.putExtra(AppIntents.authorId, authorId);
        intent.putExtra(AppIntents.authorName, authorName);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // REORDER_TO_FRONT moves an existing list screen to the top without finishing the
        // activities above it. SINGLE_TOP then routes the new extras to onNewIntent when that
        // instance is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    /**
     * Argument order is fgaFrom then from, the reverse of readContinueIntent. Both are Strings, so
     * a swapped call still compiles and puts each value under the other key.
     */
    static public Intent productHomeIntentWithTarget(Context context, long productTitleId, String openTarget, String fgaFrom, String from) {
        Intent intent = productHomeIntent(context);
        intent.putExtra(AppIntents.episodeType, openTarget);
        intent.putExtra(AppIntents.productId, productTitleId);
        intent.putExtra(AppIntents.fgaFrom, fgaFrom);
        intent.putExtra(AppIntents.tKey, from);
        return intent;
    }

    static public Intent productHomeIntent(Context context) {
        // Carries no product id. Every product home variant below adds productId to it, as a long.
        Intent intent = new Intent(context, ProductHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent productSearchHomeIntent(Context context) {
        // A existing search home is reused with the screens above it cleared, as in buyCoinIntent.
        Intent intent = new Intent(context, ProductSearchHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent productSearchListIntent(Context context) {
        // Uses the same reorder flags as authorSearchListIntent, but with no search type or
        // author, so the caller supplies the list extras.
        Intent intent = new Intent(context, ProductSearchListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent packInfoIntent(Context context, int pid) {
        Intent intent = new Intent(context, PackInfoActivity.class);
        // The pack id goes in as an int, unlike the long product ids, so the receiver must read it
        // with getIntExtra.
        intent.putExtra(packId, pid);
        return intent;
    }

    static public Intent packInfoIntentForItem(Context context, int pid) {
        // Builds the same intent as packInfoIntent, with the same int extra and no flags.
        Intent intent = new Intent(context, PackInfoActivity.class);
        intent.putExtra(packId, pid);
        return intent;
    }

    static public Intent messageListIntent(Context context) {
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent messageListIntentForType(Context context, FeedType type) {
        // Reuses messageListIntent's flags, so an open message list is brought back and receives
        // the new type through onNewIntent.
        Intent intent = messageListIntent(context);
        intent.putExtra(AppIntents.messageListType, type);
        return intent;
    }

    static public Intent dailyUpdateProductIntent(Context context, int weekday) {
        Intent intent = new Intent(context, DailyUpdateProductActivity.class);
        // weekday is written as an int. The search and quick-link screens below share the
        // clear-top reuse flags.
        intent.putExtra(AppIntents.weekday, weekday);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent quickLinkFreeIntent(Context context) {
        Intent intent = new Intent(context, QuickLinkFreeProductsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent quickLinkLatestIntent(Context context) {
        Intent intent = new Intent(context, QuickLinkLatestProductsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent paymentPackIntent(Context context) {
        Intent intent = new Intent(context, PaymentPackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent bingoPrizeIntent(Context context) {
        // The bingo and attendance main and prize screens use the same clear-top reuse flags as
        // buyCoinIntent.
        Intent intent = new Intent(context, BingoPrizeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent bingoMainIntent(Context context) {
        Intent intent = new Intent(context, BingoMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent bingoTermsIntent(Context context, long cardId) {
        Intent intent = new Intent(context, BingoTermsActivity.class);
        // Has no flags, so each call opens a new terms screen on top of the caller. The card id is
        // written as a long.
        intent.putExtra(AppIntents.cardId, cardId);
        return intent;
    }

    static public Intent attendanceTermsIntent(Context context, long attendanceId) {
        Intent intent = new Intent(context, AttendanceTermsActivity.class);
        // The attendance id is written as a long, the same way bingoTermsIntent writes its card
        // id.
        intent.putExtra(AppIntents.attendanceId, attendanceId);
        return intent;
    }

    static public Intent bingoCompletedPopupIntent(Context context) {
        // A bare explicit intent, so the popup is stacked on the caller with no reuse.
        return new Intent(context, BingoCompletedPopupActivity.class);
    }

    static public Intent receivedGiftDialogIntent(Context context) {
        // The gift and share dialogs reuse an existing instance rather than stacking a second one.
        Intent intent = new Intent(context, ReceivedGiftDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent shareDialogIntent(Context context) {
        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent retryPurchaseIntent(Context context) {
        // The retry purchase screen is reused like the payment screens.
        Intent intent = new Intent(context, RetryPurchaseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent attendanceIntent(Context context) {
        Intent intent = new Intent(context, AttendanceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent attendancePrizeIntent(Context context) {
        Intent intent = new Intent(context, AttendancePrizeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent productDetailIntent(Context context, long titleId) {
        // Flags are set before the extras. The order does not matter, since the caller sees only
        // the finished intent.
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(AppIntents.productId, titleId);
        return intent;
    }

    static public Intent bulkBuyListIntent(Context context, long titleId, String type, FixedPriceType fixedPriceType) {
        // Differs from bulkBuyListRentIntent only in putting isRentBuyMode false. The
        // FixedPriceType is stored as the object itself.
        Intent intent = new Intent(context, ProductBulkBuyListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(productId, titleId);
        intent.putExtra(episodeType, type);
        intent.putExtra(AppIntents.fixedPriceType, fixedPriceType);
        intent.putExtra(AppIntents.isRentBuyMode, false);
        return intent;
    }

    static public Intent episodeListIntent(Context context, long titleId, String type, FixedPriceType fixedPriceType, String rcmId, String fgaFrom, boolean scrollToBottom) {
        Intent intent = new Intent(context, ProductEpisodeListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The product id is written as a long under "product_id". rcmId goes under
        // productHomeRcmId, and scrollToBottom is a boolean the list reads as given.
        intent.putExtra(productId, titleId);
        intent.putExtra(episodeType, type);
        intent.putExtra(AppIntents.fixedPriceType, fixedPriceType);
        intent.putExtra(productHomeRcmId, rcmId);
        intent.putExtra(AppIntents.fgaFrom, fgaFrom);
        intent.putExtra(AppIntents.scrollToBottom, scrollToBottom);
        return intent;
    }

    static public Intent maintenanceIntent(Context context) {
        Intent intent = new Intent(context, CommonMaintenanceActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the app's task and makes this screen
        // its root, so back leaves the app. CLEAR_TASK takes effect only together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent forceAppUpdateIntent(Context context) {
        // Clears the task like maintenanceIntent, so the update screen is the only activity left.
        // The single-top and clear-top flags add nothing once the task is emptied.
        Intent intent = new Intent(context, ForceAppUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent forceOsUpdateIntent(Context context) {
        Intent intent = new Intent(context, ForceOsUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent sessionExpireIntent(Context context) {
        // Carries no NEW_TASK, unlike the other error screens. A caller that starts it from a
        // non-Activity context must add that flag itself.
        Intent intent = new Intent(context, CommonSessionExpireActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent gachaIntent(Context context) {
        Intent intent = new Intent(context, GachaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent commonErrorIntent(Context context) {
        // Clears the task the same way maintenanceIntent does. The login-limit and migration
        // screens below do the same.
        Intent intent = new Intent(context, CommonErrorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent exceedLoginErrorIntent(Context context) {
        Intent intent = new Intent(context, ExceedLoginErrorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent migrationFinishedIntent(Context context) {
        Intent intent = new Intent(context, MigrationFinishedUserErrorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent productNoticeListIntent(Context context, long titleId) {
        Intent intent = new Intent(context, ProductNoticeListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(productId, titleId);
        return intent;
    }

    static public Intent bulkBuyListRentIntent(Context context, long titleId, String type, FixedPriceType fixedPriceType) {
        // Identical to bulkBuyListIntent except that isRentBuyMode is true.
        Intent intent = new Intent(context, ProductBulkBuyListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(productId, titleId);
        intent.putExtra(episodeType, type);
        intent.putExtra(AppIntents.fixedPriceType, fixedPriceType);
        intent.putExtra(AppIntents.isRentBuyMode, true);
        return intent;
    }

    static public Intent bmProductListIntent(Context context, SegmentType segmentType, BmType bmType) {
        Intent intent = new Intent(context, BmProductListActivity.class);
        // The segment is stored as its getCode() value and the BmType as its getValue(), so the
        // list screen rebuilds them from primitives.
        intent.putExtra(AppIntents.segmentType, segmentType.getCode());
        intent.putExtra(AppIntents.bmType, bmType.getValue());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent simpleWebViewIntent(Context context) {
        // The web view builders have no flags, so each call stacks a new page over the caller.
        return new Intent(context, SimpleWebViewActivity.class);
    }

    static public Intent guestSignInIntent(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        // Selects guest sign-in through the SignInType code. The signIn, connect and
        // connect-change builders below differ only in this code.
        intent.putExtra(accountApiMethodType, SignInType.GUEST_SIGNIN.getCode());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent signInIntent(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(accountApiMethodType, SignInType.SIGNIN.getCode());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent connectAccountDirectIntent(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(accountApiMethodType, SignInType.CONNECT.getCode());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent accountConnectChangeIntent(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(accountApiMethodType, SignInType.CONNECT_CHANGE.getCode());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent accountMainIntent(Context context) {
        // Reorders an existing account main screen to the front instead of clearing what lies
        // above it.
        Intent intent = new Intent(context, AccountMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent connectAccountIntent(Context context) {
        // A user already on social login goes to the account main screen instead of the connect
        // flow. connectAccountDirectIntent skips this check and always opens the connect flow.
        if (AccountManager.getInstance().isSocialLogin()) {
            return accountMainIntent(context);
        }

        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(accountApiMethodType, SignInType.CONNECT.getCode());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent emailRegisterIntent(Context context) {
        // The email account screens carry no extras here, so the caller adds the address or
        // completion type it needs.
        Intent intent = new Intent(context, AccountEmailRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent findEmailPasswordIntent(Context context) {
        Intent intent = new Intent(context, AccountFindEmailPasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent emailSendCompleteIntent(Context context) {
        Intent intent = new Intent(context, AccountEmailSendCompleteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent emailChangeIntent(Context context) {
        Intent intent = new Intent(context, AccountEmailChangeEmailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent emailChangePasswordIntent(Context context) {
        Intent intent = new Intent(context, AccountEmailChangePasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    static public Intent settingMainIntent(Context context) {
        // The settings screen is reused with the screens above it cleared.
        Intent intent = new Intent(context, SettingMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    static public Intent commonTabBarWebViewIntent(Context context) {
        return new Intent(context, CommonTabBarWebViewActivity.class);
    }

    static public Intent commonTabBarWebViewIntentWithType(Context context, PageType type) {
        Intent intent = commonTabBarWebViewIntent(context);
        // The PageType is stored as its code under webViewRedirectUrlType.
        intent.putExtra(webViewRedirectUrlType, type.getCode());
        return intent;
    }

    static public Intent commonWebViewIntent(Context context) {
        return new Intent(context, CommonWebViewActivity.class);
    }

    static public Intent commonWebViewIntentWithType(Context context, PageType type) {
        Intent intent = commonWebViewIntent(context);
        intent.putExtra(webViewRedirectUrlType, type.getCode());
        return intent;
    }

    /** The help centre article with this id, in the app's web view. */
    static public Intent getHelpArticleIntent(Context context, String id) {
        // The page type is set first through commonWebViewIntentWithType, and the article id is
        // then added as a String.
        Intent intent = commonWebViewIntentWithType(context, PageType.ZENDESK_ARTICLE);
        intent.putExtra(articleId, id);
        return intent;
    }

    /** The audio book player on an episode the app has read (product and episode in the cache). */
    static public Intent audioBookViewerIntent(Context context, long titleId, long episodeId) {
        Intent intent = new Intent(context, AudioBookViewerActivity.class);
        // Both ids are longs. The episode goes under "episode_id", whereas imageViewerIntent uses
        // productEpisodeId, so each viewer reads its own key.
        intent.putExtra(EXTRA_PRODUCT_ID, titleId);
        intent.putExtra(EXTRA_EPISODE_ID, episodeId);
        return intent;
    }

    static public Intent resolveUriIntent(Context context, String uriStr) {
        try {
            // An intent with only data set, used as the input that DeepLinkRouter inspects.
            Intent intent = new Intent()
                    .setData(Uri.parse(uriStr));

            // A link that DeepLinkRouter does not claim returns null without notifying anyone.
            if (!DeepLinkRouter.isAppLink(intent)) {
                return null;
            }

            Intent result = DeepLinkRouter.createIntent(intent);
            // A claimed link that cannot be routed is reported through the application bridge and
            // still returns null. The caller sees null in all three failure paths and cannot tell
            // them apart.
            if (result == null) {
                AppGlobalApplication.getBridge().handleUnresolvedLink();
                return null;
            } else return result;
        } catch (Exception e) {
            // Any exception thrown while parsing or routing, such as from a null string, is
            // recorded and turned into null instead of propagating.
            AppLog.recordThrowable(e);
            return null;
        }
    }

    public static Intent readContinueIntent(Context context, long productId, String openTarget, String from, String fgaFrom) {
        // The follow-up action is carried under customSchemeAction, on top of the product id that
        // productHomeIntentWithId sets.
        Intent intent = productHomeIntentWithId(context, productId);
        intent.putExtra(AppIntents.episodeType, openTarget);
        intent.putExtra(AppIntents.customSchemeAction, DeepLinkRouter.LinkType.READ_CONTINUE.value);
        intent.putExtra(AppIntents.tKey, from);
        intent.putExtra(AppIntents.fgaFrom, fgaFrom);
        return intent;
    }

    public static Intent productHomeIntentWithId(Context context, long productId) {
        // Puts the product id as a long on the bare product home intent.
        Intent intent = productHomeIntent(context);
        intent.putExtra(AppIntents.productId, productId);
        return intent;
    }

    public static Intent productHomeIntentWithFga(Context context, long productId, String fgaFrom) {
        // Same as productHomeIntentWithId, plus the fgaFrom string.
        Intent intent = productHomeIntent(context);
        intent.putExtra(AppIntents.productId, productId);
        intent.putExtra(AppIntents.fgaFrom, fgaFrom);
        return intent;
    }

    public static Intent viewerIntent(Context context, long productId, long episodeId) {
        // Opens the product home with the viewer action and the episode id, a long under
        // "episode_id", instead of starting a viewer directly.
        Intent intent = productHomeIntentWithId(context, productId);
        intent.putExtra(AppIntents.episodeId, episodeId);
        intent.putExtra(AppIntents.customSchemeAction, DeepLinkRouter.LinkType.VIEWER.value);
        return intent;
    }

    public static Intent bulkBuyListFromProductIntent(Context context, long productId, String episodeType) {
        // The episode type string goes under episodeType, and the bulk-buy list action under
        // customSchemeAction.
        Intent intent = productHomeIntentWithId(context,productId);
        intent.putExtra(AppIntents.episodeType, episodeType);
        intent.putExtra(AppIntents.customSchemeAction, DeepLinkRouter.LinkType.BUY_BULK_LIST.value);
        return intent;
    }

    public static Intent episodeListFromProductIntent(Context context, long productId, String episodeType) {
        // Built like the bulk-buy variant, but with the episode-list action.
        Intent intent = productHomeIntentWithId(context, productId);
        intent.putExtra(AppIntents.episodeType, episodeType);
        intent.putExtra(AppIntents.customSchemeAction, DeepLinkRouter.LinkType.EPISODE_LIST.value);
        return intent;
    }

    public static Intent walkthroughIntent(Context context) {
        // Clears the task so that the walkthrough becomes its root, as in maintenanceIntent.
        Intent intent = new Intent(context, WalkthroughActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public static Intent developerMenuIntent(Context context) {
        // The developer menu is reused with the screens above it cleared.
        Intent intent = new Intent(context, DeveloperMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    public static Intent landingProductListIntent(Context context, int id) {
        Intent intent = new Intent(context, LandingProductListActivity.class);
        // The id is written as an int under the generic "id" key.
        intent.putExtra(idKey, id);
        return intent;
    }

    public static Intent imageViewerIntent(Context context, long titleId, long episodeId, int rentalViewPeriod, String rcmId, String fgaFrom, ImageViewerTransitionType viewerTransitionType, boolean isForceFirstPage, TicketItem item) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        // CLEAR_TOP without SINGLE_TOP recreates a viewer already in the task. For a stack Home,
        // Viewer for episode 1, Detail, starting episode 2 finishes Detail and the old viewer,
        // then creates a new viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(productId, titleId);
        intent.putExtra(AppIntents.productEpisodeId, episodeId);
        intent.putExtra(AppIntents.productHomeRcmId, rcmId);
        intent.putExtra(AppIntents.fgaFrom, fgaFrom);
        intent.putExtra(AppIntents.viewerTransitionType, viewerTransitionType);
        intent.putExtra(AppIntents.isForceFirstPage, isForceFirstPage);
        // item must be non-null, since getType() is called on it here. Its type name is stored so
        // the viewer knows which class the item extra holds.
        intent.putExtra(AppIntents.ixroDorSuccessItemType, item.getType().name());
        // the cast picks the putExtra overload for the concrete item type
        if (item instanceof WaitUntilFreeTicketInfo ) {
            intent.putExtra(AppIntents.ixroDorSuccessItem, (WaitUntilFreeTicketInfo)item);
        } else if (item instanceof TimeTicketInfo) {
            intent.putExtra(AppIntents.ixroDorSuccessItem, (TimeTicketInfo)item);
        } else if (item instanceof WaitFreeEpisodeOffer) {
            intent.putExtra(AppIntents.ixroDorSuccessItem, (WaitFreeEpisodeOffer)item);
        } else if (item instanceof EpisodeSaleOffer) {
            intent.putExtra(AppIntents.ixroDorSuccessItem, (EpisodeSaleOffer)item);
        } else {
            // Any item that is not one of the four classes tested above is cast to BasicOffer. An
            // item of another class throws ClassCastException here.
            intent.putExtra(AppIntents.ixroDorSuccessItem, (BasicOffer)item);
        }
        return intent;
    }

}
