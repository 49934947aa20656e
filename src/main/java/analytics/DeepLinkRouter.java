package analytics;

import android.content.Intent;
import android.net.Uri;

import app.common.utils.GsonJsonParser;
import app.common.utils.JsonConverter;
import bl.AppLog;
import app.common.utils.TextUtil;
import app.feed.type.FeedType;
import com.squareup.moshi.Types;
import appconfig.AppConfig;
import com.telnelor.fr.application.AppGlobalApplication;
import com.telnelor.fr.base.BaseActivity;
import app.product.episode.ProductInfo.BmType;
import com.telnelor.fr.base.PageType;
import com.telnelor.fr.base.ProductListType;
import com.telnelor.fr.base.SegmentType;
import com.telnelor.fr.main.mypage.fragment.EtcMenuItemType;
import app.quicklink.QuicklinkType;

import java.lang.reflect.ParameterizedType;
import java.util.List;
import java.util.Locale;

/**
 * All members are static and the class declares no fields, so calls may come in any order. The
 * only shared inputs are AppConfig.appId, the application instance, DeviceInfo and the cached menu
 * response that isZendeskAvailable reads.
 */
public class DeepLinkRouter {

    public static Uri bookshelfUri() {
        return Uri.parse(AppConfig.appId + "://" + LinkType.BOOKSHELF.value);
    }

    /**
     * Maps back to the HOME case, which opens the main tab intent without setting any data URI on
     * it.
     */
    public static Uri homeUri() {
        return Uri.parse(AppConfig.appId + "://" + LinkType.HOME.value);
    }

    public static Uri productHomeUri(long productId) {
        return Uri.parse(AppConfig.appId + "://" + LinkType.PRODUCT_HOME.value + "?product_id=" + Long.toString(productId));
    }

    /**
     * The author id is written as a decimal long, so author 7 gives ?author_id=7. Digits need no
     * encoding.
     */
    public static Uri authorsProductListUri(long authorId) {
        return Uri.parse(AppConfig.appId + "://" + LinkType.AUTHORS_PRODUCT_LIST.value + "?author_id=" + authorId);
    }

    /**
     * Uri.encode keeps reserved characters inside the value: A&B C becomes A%26B%20C, so the
     * ampersand cannot start a new parameter. getQueryParameter decodes it again on the way in.
     */
    public static Uri partnerProductListUri(String productPartnerName) {
        return Uri.parse(AppConfig.appId + "://" + LinkType.PARTNER_PRODUCT_LIST.value + "?product_partner_name=" + Uri.encode(productPartnerName));
    }

    /**
     * The tag id is written as a long here, but SEARCH_TAG_PRODUCT_LIST parses it back with
     * Integer.parseInt. An id beyond int range therefore round-trips to a null intent.
     */
    public static Uri searchTagProductListUri(long tagId) {
        return Uri.parse(AppConfig.appId + "://" + LinkType.SEARCH_TAG_PRODUCT_LIST.value + "?tag_id=" + tagId);
    }

    public static Uri viewerUri(long productId, long episodeId) {
        return Uri.parse(AppConfig.appId + "://" + LinkType.VIEWER.value + "?product_id=" + productId + "&episode_id=" + episodeId);
    }

    /**
     * Each constant's value is the URI host that selects it. findByValue returns the first match
     * in declaration order, so a later constant with a duplicate value would never be returned.
     */
    public enum LinkType {
        UNKNOWN(null),
        ZENTEREX(""),
        HOME("home"),
        PRODUCT_HOME("product_home"),
        BOOKSHELF("bookshelf"),
        NOTICE_LIST("notice_list"),
        COIN_LIST("coin_list"),
        SEARCH_HOME("tag_gate"),
        SEARCH_TAG_PRODUCT_LIST("tag_products"),
        SEARCH_THEME_PRODUCT_LIST("theme_products"),
        SEARCH_PRODUCT_LIST("product_list"),
        APP_NOTIFICATION_LIST("message_list"),
        WEBVIEW_SHARE("share"),
        WEBVIEW_HELP("help"),
        WEBVIEW_PRIVACY_POLICY("pp"),
        WEBVIEW_TERMS_OF_SERVICE("tos"),
        WEBVIEW_CAMPAIGN_LIST("campaign_list"),
        WEBVIEW_CAMPAIGN_INFO("campaign_info"),
        GACHA("gacha"),
        BINGO("bingo"),
        STORE_REVIEW("store_review"),
        ATTENDANCE("attendance"),
        WEBVIEW_FAQ("faq"),
        WEBVIEW_CLOSE("webview_close"),
        CHARGE_COIN_LIST("charge_coin_list"),
        VIEWER("viewer"),
        READ_CONTINUE("read_continue"),
        ACCOUNT_REGISTER("account_register"),
        PROFILE_REGISTER("profile_register"),
        TIME_SAVING_TICKET_LIST("time_saving_list"),
        WEBVIEW_ZENDESK_SECTION("zendesk_section"),
        WEBVIEW_ZENDESK_ARTICLE("zendesk_article"),
        WEBVIEW_ZENDESK_REQUEST("zendesk_request"),
        WEEKLY("weekly"),
        CATEGORY_PRODUCT_LIST("category_products"),
        EXCLUSIVE_PRODUCT_LIST("exclusive_products"),
        ACCOUNT_SIGN_IN("account_signin"),
        GIFT_LIST("gift_list"),
        RETRY_PURCHASE("retry_purchase"),
        EPISODE_LIST("episode_list"),
        BUY_BULK_LIST("buy_bulk_list"),
        PRE_ORDER_LIST("pre_order_list"),
        SMARTOON_HOME("smartoon_home"),
        COMIC_HOME("comic_home"),
        AUTHORS_PRODUCT_LIST("author_products"),
        WAITFREE_LIST("waitfree_list"),
        SETTINGS("settings"),
        MYPAGE("mypage"),
        LANDING_HOME_PRODUCT_LIST("landing_home_products"),
        COMINGSOON("comingsoon"),
        PACK_INFO("pack_info"),
        PACK_DETAIL("pack_detail"),
        WEBVIEW_PACK_TEMPLATE("pack_template"),
        QUICKLINK("quicklink"),
        PARTNER_PRODUCT_LIST("partner_products"),
        APP_UPDATE("app_update"),
        ;

        /**
         * Compared with String.equals in findByValue, so matching is case-sensitive. The host must
         * use exactly these lower-case spellings.
         */
        public final String value;

        LinkType(String uriString) {
            this.value = uriString;
        }

        /**
         * The first match in declaration order wins. UNKNOWN has a null value, so it can never
         * match and is only the fallback, which means callers never get null back. ZENTEREX matches
         * only an empty host string.
         */
        public static LinkType findByValue(String value) {
            if (null != value) {
                for (LinkType linkType : LinkType.values()) {
                    if (value.equals(linkType.value)) {
                        return linkType;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * A null intent, missing data and an unmatched host all end as UNKNOWN. In the first two cases
     * getHost returns null, which findByValue maps to UNKNOWN.
     */
    public static LinkType getLinkType(Intent intent) {
        return LinkType.findByValue(getHost(intent));
    }

    /**
     * Returns null instead of throwing when the intent or its usable data is absent. Otherwise it
     * returns whatever host Uri parsed, which can itself be null for a URI without an authority.
     */
    public static String getHost(Intent intent) {
        Uri uri = getDataUri(intent);
        if (null == uri) {
            return null;
        } else {
            return uri.getHost();
        }
    }

    /**
     * Uses the same null handling as getHost. isAppLink relies on it to read the scheme after
     * getDataUri has already confirmed data exists.
     */
    public static String getScheme(Intent intent) {
        Uri uri = getDataUri(intent);
        return (null == uri) ? null : uri.getScheme();
    }

    /**
     * This is the single guard for every reader of the intent's data. A URI whose string form is
     * the literal text null is treated as absent, so such an intent behaves exactly like one with
     * no data.
     */
    private static Uri getDataUri(Intent intent) {
        if (null == intent) {
            return null;
        } else {
            Uri uri = intent.getData();
            if (null != uri && !"null".equals(uri.toString())) {
                return uri;
            } else {
                return null;
            }
        }
    }

    /**
     * リンク先を判断してインテントを生成します.
     */
    public static Intent createIntent(Intent i) {
        // Without usable data there is nothing to route. Callers get null before any scheme or
        // host is examined.
        Uri uri = getDataUri(i);
        if (null == uri) return null;

        try {
            // httpから始まる場合は文字列をそのまま変換
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                return new Intent(Intent.ACTION_VIEW).setData(uri);
            }
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }

        // The host is read from the same data URI through the intent again, so it always agrees
        // with uri above.
        final LinkType link = LinkType.findByValue(getHost(i));

        try {
            // Stays null for cases that set nothing, so UNKNOWN, WEBVIEW_CLOSE and APP_UPDATE all
            // reach the final return with null. openLink tells WEBVIEW_CLOSE apart by its link
            // type.
            Intent ip = null;
            switch (link) {
                case UNKNOWN:
                    // ignore
                    break;

                // An empty host and the home host share the plain main tab intent. No data URI is
                // set, unlike the section cases further down.
                case ZENTEREX:
                case HOME: {
                    ip = AppIntents.mainTabIntent(AppGlobalApplication.getAppInstance());
                    break;
                }

                // The data URI is rebuilt from the constant, so the incoming query string is not
                // forwarded as data. Only the two bookshelf parameters travel, as extras, and each
                // is added only when not blank.
                case BOOKSHELF: {
                    ip = AppIntents.mainTabIntent(AppGlobalApplication.getAppInstance());
                    ip.setData(Uri.parse(AppConfig.appId + "://" + LinkType.BOOKSHELF.value));

                    String tabType = uri.getQueryParameter(AppIntents.bookshelfTabType);
                    String wufPush = uri.getQueryParameter(AppIntents.bookshelfWufPush);
                    if (!TextUtil.isBlankOrNullString(tabType)) {
                        // This upper-cases with Locale.ROOT, the same as the feed type below.
                        ip.putExtra(AppIntents.bookshelfTabType, tabType.toUpperCase(Locale.ROOT));
                    }
                    if (!TextUtil.isBlankOrNullString(wufPush)) {
                        ip.putExtra(AppIntents.bookshelfWufPush, wufPush);
                    }
                    break;
                }

                // The notice id is optional. When present it must parse as a long; otherwise
                // NumberFormatException reaches the outer catch and the whole link yields null,
                // not a notice page without an id.
                case NOTICE_LIST: {
                    String idStr = uri.getQueryParameter(AppIntents.noticeId);
                    ip = AppIntents.commonWebViewIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.NOTICE.getCode());
                    if(!TextUtil.isBlankOrNullString(idStr)) {
                        ip.putExtra(AppIntents.noticeId, Long.parseLong(idStr));
                    }
                    // The rcm id is copied unchanged under the same key it was read from, unlike
                    // the product and theme cases.
                    String ref_code = uri.getQueryParameter(AppIntents.rcmId);
                    if (!TextUtil.isBlankOrNullString(ref_code)) {
                        ip.putExtra(AppIntents.rcmId, ref_code);
                    }
                    break;
                }

                // Opens the tab-bar web view variant rather than the plain one. Which page appears
                // is chosen solely by the redirect type extra.
                case COIN_LIST: {
                    ip = AppIntents.commonTabBarWebViewIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.USER_COIN_LIST.getCode());
                    break;
                }

                case SEARCH_HOME: {
                    ip = AppIntents.productSearchHomeIntent(AppGlobalApplication.getAppInstance());
                    break;
                }

                // A missing tag id rejects the link. A present one is parsed as int, so a value
                // such as 3000000000, beyond int range, throws and ends in a logged null.
                case SEARCH_TAG_PRODUCT_LIST: {
                    String tagIdStr = uri.getQueryParameter(AppIntents.tagId);
                    if (TextUtil.isBlankOrNullString(tagIdStr)) {
                        return null;
                    } else {
                        int tagId = Integer.parseInt(tagIdStr);
                        ip = AppIntents.productSearchListIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.productTagId, tagId);
                        ip.putExtra(AppIntents.productSearchType, ProductListType.TAG_ID_SEARCH_LIST.getCode());
                    }
                    break;
                }
                // The theme id is parsed with Integer.parseInt and widened to long, so only
                // int-range ids succeed. The referral code read from rcmId is forwarded under the
                // torosRecommendId key.
                case SEARCH_THEME_PRODUCT_LIST: {
                    String themeIdStr = uri.getQueryParameter(AppIntents.themeId);
                    if (TextUtil.isBlankOrNullString(themeIdStr)) {
                        return null;
                    } else {
                        String ref_code = uri.getQueryParameter(AppIntents.rcmId);
                        long themeId = Integer.parseInt(themeIdStr);
                        ip = AppIntents.productSearchListIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.productGenreId, themeId);
                        ip.putExtra(AppIntents.productSearchType, ProductListType.THEME_ID_SEARCH_LIST.getCode());

                        if (!TextUtil.isBlankOrNullString(ref_code)) {
                            ip.putExtra(AppIntents.torosRecommendId, ref_code);
                        }
                    }
                    break;
                }
                // Title and ids are both required. The ids are forwarded as the raw query string,
                // with no splitting or number check here.
                case SEARCH_PRODUCT_LIST: {
                    String ids = uri.getQueryParameter(AppIntents.productIds);
                    String title = uri.getQueryParameter(AppIntents.titleKey);
                    if (TextUtil.isBlankOrNullString(title) || TextUtil.isBlankOrNullString(ids)) {
                        return null;
                    } else {
                        ip = AppIntents.productSearchListIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.titleKey, title);
                        ip.putExtra(AppIntents.productIds, ids);
                        ip.putExtra(AppIntents.productSearchType, ProductListType.SEARCH_PRODUCT_IDS.getCode());
                    }
                    break;
                }

                // An absent or empty segment, or one that SegmentType.fromValue maps to UNKNOWN,
                // falls back to COMIC. An unrecognised string such as xyz therefore still opens
                // the wait-free list, and this case never rejects a link.
                case WAITFREE_LIST: {
                    String segment = uri.getQueryParameter(AppIntents.segmentType);
                    SegmentType segmentType;
                    if( null != segment && !segment.equals("") ) {
                        segmentType = SegmentType.fromValue(segment);
                        if ( segmentType == SegmentType.UNKNOWN ) segmentType = SegmentType.COMIC;
                    } else {
                        segmentType = SegmentType.COMIC;
                    }
                    ip = AppIntents.bmProductListIntent(AppGlobalApplication.getAppInstance(), segmentType, BmType.WAIT_FREE);
                    break;
                }

                // Without a type, the general message list opens. With one, the type is
                // upper-cased with Locale.ROOT before the FeedType label lookup, so lower-case and
                // upper-case input select the same feed.
                case APP_NOTIFICATION_LIST: {
                    String type = uri.getQueryParameter(AppIntents.legacyTypeKey);
                    if (TextUtil.isBlankOrNullString(type)) {
                        ip = AppIntents.messageListIntent(AppGlobalApplication.getAppInstance());
                    } else {
                        ip = AppIntents.messageListIntentForType(AppGlobalApplication.getAppInstance(), FeedType.Companion.fromLabel(type.toUpperCase(Locale.ROOT)));
                    }
                    break;
                }

                // The cached menu decides between two screens. When the ZENDESK menu code is
                // present, the plain web view shows the ZENDESK page; otherwise the tab-bar web
                // view shows the FAQ page.
                case WEBVIEW_HELP: {
                    boolean zdAvail = isZendeskAvailable();
                    if (zdAvail) {
                        ip = AppIntents.commonWebViewIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.ZENDESK.getCode());
                    } else {
                        ip = AppIntents.commonTabBarWebViewIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.FAQ.getCode());
                    }
                    break;
                }

                // Unlike WEBVIEW_HELP, the page is FAQ either way, and availability only picks the
                // web view container. The faq id is optional but must parse as a long when given.
                case WEBVIEW_FAQ: {
                    final boolean zdAvail = isZendeskAvailable();
                    if( zdAvail ) {
                        ip = AppIntents.commonWebViewIntent(AppGlobalApplication.getAppInstance());
                    } else {
                        ip = AppIntents.commonTabBarWebViewIntent(AppGlobalApplication.getAppInstance());
                    }
                    ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.FAQ.getCode());

                    String faqId = uri.getQueryParameter(AppIntents.faqId);
                    if (!TextUtil.isBlankOrNullString(faqId)) {
                        ip.putExtra(AppIntents.faqId, Long.parseLong(faqId));
                    }
                    break;
                }

                // Privacy policy and terms of service are fixed pages, so any query on the link is
                // ignored.
                case WEBVIEW_PRIVACY_POLICY: {
                    ip = AppIntents.commonWebViewIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.PRIVACY_POLICY.getCode());
                    break;
                }
                case WEBVIEW_TERMS_OF_SERVICE: {
                    ip = AppIntents.commonWebViewIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.TERMS_OF_SERVICE.getCode());
                    break;
                }
                // This case returns straight from the switch instead of setting ip. The share
                // intent therefore comes from ShareHelper and skips the final return.
                case WEBVIEW_SHARE: {
                    String typeStr = uri.getQueryParameter(AppIntents.sKey);
                    String dataStr = uri.getQueryParameter(AppIntents.textKey);
                    String urlStr = uri.getQueryParameter(AppIntents.urlKey);

                    // Missing text and url become empty strings, so ShareHelper always receives
                    // non-null values. Only the share type can reject the link.
                    if (dataStr == null) {
                        dataStr = "";
                    }
                    if (urlStr == null) {
                        urlStr = "";
                    }

                    //未プログラム分はnullを返す
                    if (TextUtil.isBlankOrNullString(typeStr)) return null;
                    // A type that ShareHelper.ShareType.fromValue does not recognise maps to
                    // UNKNOWN and the link yields null. fromValue is called a second time below
                    // for an accepted value.
                    if (ShareHelper.ShareType.fromValue(typeStr) == ShareHelper.ShareType.UNKNOWN)
                        return null;

                    return ShareHelper.createShareIntent(ShareHelper.ShareType.fromValue(typeStr), dataStr, urlStr);
                }

                // The blank-check-then-copy pattern used for fgaFrom here recurs in most cases
                // below. A blank or missing optional parameter adds no extra at all, rather than
                // an empty one.
                case WEBVIEW_CAMPAIGN_LIST: {
                    String fgaFrom = uri.getQueryParameter(AppIntents.fgaFrom);
                    ip = AppIntents.commonWebViewIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.CAMPAIGN_LIST.getCode());

                    if (!TextUtil.isBlankOrNullString(fgaFrom)) {
                        ip.putExtra(AppIntents.fgaFrom, fgaFrom);
                    }
                    break;
                }

                // The campaign id is required. An empty value returns null before parsing; a
                // non-numeric one throws and is caught, giving the same null result plus a logged
                // error.
                case WEBVIEW_CAMPAIGN_INFO: {
                    String campaignId = uri.getQueryParameter(AppIntents.campaignId);
                    String fgaFrom = uri.getQueryParameter(AppIntents.fgaFrom);

                    if (TextUtil.isBlankOrNullString(campaignId)) {
                        return null;
                    }

                    long id = Long.parseLong(campaignId);

                    ip = AppIntents.commonWebViewIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.CAMPAIGN_INFO.getCode());
                    ip.putExtra(AppIntents.campaignId, id);

                    String refCode = uri.getQueryParameter(AppIntents.rcmId);
                    if (!TextUtil.isBlankOrNullString(refCode)) {
                        ip.putExtra(AppIntents.rcmId, refCode);
                    }

                    if (!TextUtil.isBlankOrNullString(fgaFrom)) {
                        ip.putExtra(AppIntents.fgaFrom, fgaFrom);
                    }
                    break;
                }
                // Mirrors WEBVIEW_CAMPAIGN_INFO with a pack id and the PACK_TEMPLATE page, but
                // forwards no rcm id. The pack id is parsed as a long here.
                case WEBVIEW_PACK_TEMPLATE: {
                    String packId = uri.getQueryParameter(AppIntents.packId);
                    String fgaFrom = uri.getQueryParameter(AppIntents.fgaFrom);

                    if (TextUtil.isBlankOrNullString(packId)) {
                        return null;
                    }

                    long id = Long.parseLong(packId);

                    ip = AppIntents.commonWebViewIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.PACK_TEMPLATE.getCode());
                    ip.putExtra(AppIntents.packId, id);

                    if (!TextUtil.isBlankOrNullString(fgaFrom)) {
                        ip.putExtra(AppIntents.fgaFrom, fgaFrom);
                    }
                    break;
                }

                // Both ids are required and are parsed as longs. The optional episode type,
                // fgaFrom and tKey are read before the check but attached only after viewerIntent
                // builds the base intent; product 42 and episode 7 call viewerIntent(app, 42, 7).
                case VIEWER: {
                    String productIdStr = uri.getQueryParameter(AppIntents.productId);
                    String episodeIdStr = uri.getQueryParameter(AppIntents.episodeId);
                    String legacyTypeKey = uri.getQueryParameter(AppIntents.episodeType);
                    String fgaFrom = uri.getQueryParameter(AppIntents.fgaFrom);
                    String tKey = uri.getQueryParameter(AppIntents.tKey);
                    if (TextUtil.isBlankOrNullString(productIdStr) || TextUtil.isBlankOrNullString(episodeIdStr)) {
                        return null;
                    }
                    long productId = Long.parseLong(productIdStr);
                    long episodeId = Long.parseLong(episodeIdStr);
                    ip = AppIntents.viewerIntent(AppGlobalApplication.getAppInstance(), productId, episodeId);
                    if (!TextUtil.isBlankOrNullString(legacyTypeKey)) {
                        ip.putExtra(AppIntents.episodeType, legacyTypeKey);
                    }
                    if (!TextUtil.isBlankOrNullString(fgaFrom)) {
                        ip.putExtra(AppIntents.fgaFrom, fgaFrom);
                    }
                    if (!TextUtil.isBlankOrNullString(tKey)) {
                        ip.putExtra(AppIntents.tKey, tKey);
                    }
                    break;
                }

                // Only the product id is required. The referral code goes under torosRecommendId,
                // as in SEARCH_THEME_PRODUCT_LIST, and each remaining parameter is forwarded under
                // its own key only when not blank.
                case PRODUCT_HOME: {
                    String productIdStr = uri.getQueryParameter(AppIntents.productId);
                    String legacyTypeKey = uri.getQueryParameter(AppIntents.episodeType);
                    String fromKey = uri.getQueryParameter(AppIntents.fromKey);
                    String tKey = uri.getQueryParameter(AppIntents.tKey);
                    String ref_code = uri.getQueryParameter(AppIntents.rcmId);
                    String targetPopupKey = uri.getQueryParameter(AppIntents.targetPopupKey);
                    String fgaFrom = uri.getQueryParameter(AppIntents.fgaFrom);
                    if (TextUtil.isBlankOrNullString(productIdStr)) {
                        return null;
                    }
                    long productId = Long.parseLong(productIdStr);
                    ip = AppIntents.productHomeIntentWithId(AppGlobalApplication.getAppInstance(), productId);
                    if (!TextUtil.isBlankOrNullString(legacyTypeKey)) {
                        ip.putExtra(AppIntents.episodeType, legacyTypeKey);
                    }
                    if (!TextUtil.isBlankOrNullString(ref_code)) {
                        ip.putExtra(AppIntents.torosRecommendId, ref_code);
                    }
                    if (!TextUtil.isBlankOrNullString(targetPopupKey)) {
                        ip.putExtra(AppIntents.targetPopupKey, targetPopupKey);
                    }
                    if (!TextUtil.isBlankOrNullString(fromKey)) {
                        ip.putExtra(AppIntents.fromKey, fromKey);
                    }
                    if (!TextUtil.isBlankOrNullString(fgaFrom)) {
                        ip.putExtra(AppIntents.fgaFrom, fgaFrom);
                    }
                    if (!TextUtil.isBlankOrNullString(tKey)) {
                        ip.putExtra(AppIntents.tKey, tKey);
                    }
                    break;
                }

                // Builds a market details URI from the running package name. If no installed app
                // handles market links, startActivity in openLink throws
                // ActivityNotFoundException, and openLink's catch logs it.
                case STORE_REVIEW: {
                    ip = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + DeviceInfo.getInstance().getPackageName()));
                    break;
                }

                // The gacha id is put as an extra even when missing or blank, so this case never
                // rejects a link.
                case GACHA: {
                    final String gachaId = uri.getQueryParameter(AppIntents.gachaId);
                    ip = AppIntents.gachaIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.gachaId, gachaId);
                    break;
                }
                // A missing or blank card id becomes the string 0 before parsing, giving cardId
                // 0L. A non-numeric one still throws and yields null.
                case BINGO: {
                    final String cardIdText = uri.getQueryParameter(AppIntents.cardId);
                    long cardId = Long.parseLong(!TextUtil.isBlankOrNullString(cardIdText) ? cardIdText : "0");
                    ip = AppIntents.bingoMainIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.cardId, cardId);
                    break;
                }

                // Follows the same rule as BINGO: an absent attendance id becomes 0L, while a
                // malformed one ends in a logged null.
                case ATTENDANCE: {
                    final String attendanceIdText = uri.getQueryParameter(AppIntents.attendanceId);
                    long attendanceId = Long.parseLong(!TextUtil.isBlankOrNullString(attendanceIdText) ? attendanceIdText : "0");
                    ip = AppIntents.attendanceIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.attendanceId, attendanceId);
                    break;
                }

                case CHARGE_COIN_LIST: {
                    ip = AppIntents.buyCoinIntent(AppGlobalApplication.getAppInstance());
                    break;
                }

                // These locals are declared without a block, so they stay in scope for the rest of
                // the switch, and later cases cannot declare locals with the same names.
                case READ_CONTINUE:
                    final String rcProductIdText = uri.getQueryParameter(AppIntents.productId);
                    final String rcFgaFrom = uri.getQueryParameter(AppIntents.fgaFrom);
                    final String rcLegacyTypeKey = uri.getQueryParameter(AppIntents.episodeType);
                    final String rcTKey = uri.getQueryParameter(AppIntents.tKey);
                    if (TextUtil.isBlankOrNullString(rcProductIdText)) {
                        return null;
                    }
                    final long rcProductId = Long.parseLong(rcProductIdText);
                    // The episode type is passed to readContinueIntent and is also put as an extra
                    // below when not blank. The two trailing arguments are always empty strings.
                    ip = AppIntents.readContinueIntent(AppGlobalApplication.getAppInstance(), rcProductId, rcLegacyTypeKey, "", "");
                    if (!TextUtil.isBlankOrNullString(rcFgaFrom)) {
                        ip.putExtra(AppIntents.fgaFrom, rcFgaFrom);
                    }
                    if (!TextUtil.isBlankOrNullString(rcTKey)) {
                        ip.putExtra(AppIntents.tKey, rcTKey);
                    }
                    if (!TextUtil.isBlankOrNullString(rcLegacyTypeKey)) {
                        ip.putExtra(AppIntents.episodeType, rcLegacyTypeKey);
                    }
                    break;

                case ACCOUNT_REGISTER: {
                    ip = AppIntents.connectAccountDirectIntent(AppGlobalApplication.getAppInstance());
                    break;
                }

                case PROFILE_REGISTER: {
                    ip = AppIntents.commonWebViewIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.ACCOUNT_PROFILE.getCode());
                    break;
                }

                // Like COIN_LIST and GIFT_LIST, this case uses the tab-bar web view and selects
                // its page only through the redirect type code.
                case TIME_SAVING_TICKET_LIST: {
                    ip = AppIntents.commonTabBarWebViewIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.TIME_SAVING_TICKET.getCode());
                    break;
                }

                // The section id is read and forwarded, possibly null, only when the ZENDESK menu
                // code is present. Without it, the link degrades to the FAQ tab-bar page and the
                // id is dropped.
                case WEBVIEW_ZENDESK_SECTION: {
                    boolean zdAvail = isZendeskAvailable();
                    if (zdAvail) {
                        String sectionId = uri.getQueryParameter(AppIntents.sectionId);
                        ip = AppIntents.commonWebViewIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.ZENDESK_SECTION.getCode());
                        ip.putExtra(AppIntents.sectionId, sectionId);
                    } else {
                        ip = AppIntents.commonTabBarWebViewIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.FAQ.getCode());
                    }
                    break;
                }

                // Follows the same split as WEBVIEW_ZENDESK_SECTION, with an article id and the
                // ZENDESK_ARTICLE page.
                case WEBVIEW_ZENDESK_ARTICLE: {
                    boolean zdAvail = isZendeskAvailable();
                    if (zdAvail) {
                        String articleId = uri.getQueryParameter(AppIntents.articleId);
                        ip = AppIntents.commonWebViewIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.ZENDESK_ARTICLE.getCode());
                        ip.putExtra(AppIntents.articleId, articleId);
                    } else {
                        ip = AppIntents.commonTabBarWebViewIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.FAQ.getCode());
                    }
                    break;
                }

                // No id is read here. Availability only chooses between the ZENDESK_REQUEST page
                // and the FAQ fallback.
                case WEBVIEW_ZENDESK_REQUEST: {
                    boolean zdAvail = isZendeskAvailable();
                    if (zdAvail) {
                        ip = AppIntents.commonWebViewIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.ZENDESK_REQUEST.getCode());
                    } else {
                        ip = AppIntents.commonTabBarWebViewIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.FAQ.getCode());
                    }
                    break;
                }

                // Yields null. openLink reacts to this link type by finishing the calling activity
                // instead of cancelling progress.
                case WEBVIEW_CLOSE: {
                    ip = null;
                    break;
                }

                // The weekday is required and parsed as int. The number is handed to
                // dailyUpdateProductIntent unchanged, with no range check here.
                case WEEKLY: {
                    String weekdayText = uri.getQueryParameter(AppIntents.weekday);
                    if (TextUtil.isBlankOrNullString(weekdayText)) {
                        return null;
                    } else {
                        ip = AppIntents.dailyUpdateProductIntent(AppGlobalApplication.getAppInstance(), Integer.parseInt(weekdayText));
                    }
                    break;
                }

                // Has the same int-range limit as the theme case: the category id is parsed as int
                // and stored as a long extra.
                case CATEGORY_PRODUCT_LIST: {
                    String categoryIdText = uri.getQueryParameter(AppIntents.categoryId);
                    if (TextUtil.isBlankOrNullString(categoryIdText)) {
                        return null;
                    } else {
                        long categoryId = Integer.parseInt(categoryIdText);
                        ip = AppIntents.productSearchListIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.categoryId, categoryId);
                        ip.putExtra(AppIntents.productSearchType, ProductListType.CATEGORY_ID_PRODUCT_LIST.getCode());
                    }
                    break;
                }

                // The exclusive type is required but is forwarded as the raw string, without
                // checking it against any known value.
                case EXCLUSIVE_PRODUCT_LIST: {
                    String exclusiveType = uri.getQueryParameter(AppIntents.exclusiveType);
                    if (TextUtil.isBlankOrNullString(exclusiveType)) {
                        return null;
                    } else {
                        ip = AppIntents.productSearchListIntent(AppGlobalApplication.getAppInstance());
                        ip.putExtra(AppIntents.exclusiveType, exclusiveType);
                        ip.putExtra(AppIntents.productSearchType, ProductListType.EXCLUSIVE_TYPE_PRODUCT_LIST.getCode());
                    }
                    break;
                }

                case ACCOUNT_SIGN_IN: {
                    ip = AppIntents.signInIntent(AppGlobalApplication.getAppInstance());
                    break;
                }

                case GIFT_LIST: {
                    ip = AppIntents.commonTabBarWebViewIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.webViewRedirectUrlType, PageType.USER_GIFT_LIST.getCode());
                    break;
                }

                // Like BOOKSHELF, these main-tab cases pass the section as a bare data URI built
                // from the constant, so any incoming query is dropped.
                case COMIC_HOME: {
                    ip = AppIntents.mainTabIntent(AppGlobalApplication.getAppInstance());
                    ip.setData(Uri.parse(AppConfig.appId + "://" + LinkType.COMIC_HOME.value));
                    break;
                }

                case SMARTOON_HOME: {
                    ip = AppIntents.mainTabIntent(AppGlobalApplication.getAppInstance());
                    ip.setData(Uri.parse(AppConfig.appId + "://" + LinkType.SMARTOON_HOME.value));
                    break;
                }

                case RETRY_PURCHASE: {
                    ip = AppIntents.retryPurchaseIntent(AppGlobalApplication.getAppInstance());
                    break;
                }

                // The product id is required; the episode type is passed through as-is and may be
                // null. BUY_BULK_LIST below applies the same rule to the bulk-buy intent.
                case EPISODE_LIST: {
                    String productIdText = uri.getQueryParameter(AppIntents.productId);
                    String episodeTypeText = uri.getQueryParameter(AppIntents.episodeType);

                    if (TextUtil.isBlankOrNullString(productIdText)) {
                        return null;
                    }

                    long productId = Long.parseLong(productIdText);
                    ip = AppIntents.episodeListFromProductIntent(AppGlobalApplication.getAppInstance(), productId, episodeTypeText);
                    break;
                }

                case BUY_BULK_LIST: {
                    String productIdText = uri.getQueryParameter(AppIntents.productId);
                    String episodeTypeText = uri.getQueryParameter(AppIntents.episodeType);

                    if (TextUtil.isBlankOrNullString(productIdText)) {
                        return null;
                    }

                    long productId = Long.parseLong(productIdText);
                    ip = AppIntents.bulkBuyListFromProductIntent(AppGlobalApplication.getAppInstance(), productId, episodeTypeText);
                    break;
                }

                // Takes no parameters, and any query on the link is ignored.
                case PRE_ORDER_LIST: {
                    ip = AppIntents.productSearchListIntent(AppGlobalApplication.getAppInstance());
                    ip.putExtra(AppIntents.productSearchType, ProductListType.PRE_ORDER_LIST.getCode());
                    break;
                }

                // A product id parameter takes precedence over the author id and is checked only
                // for null. An empty product id therefore reaches parseLong, throws and yields
                // null instead of falling back to the author id. The search type differs between
                // the two branches.
                case AUTHORS_PRODUCT_LIST: {
                    ip = AppIntents.productSearchListIntent(AppGlobalApplication.getAppInstance());

                    String productIdText = uri.getQueryParameter(AppIntents.productId);
                    if(productIdText != null){
                        final long productId = Long.parseLong(productIdText);
                        ip.putExtra(AppIntents.productSearchType, ProductListType.AUTHORS_PRODUCT_LIST.getCode());
                        ip.putExtra(AppIntents.productId, productId);
                    }else{
                        String authorIdText = uri.getQueryParameter(AppIntents.authorId);
                        if (TextUtil.isBlankOrNullString(authorIdText)) {
                            return null;
                        }
                        final long authorId = Long.parseLong(authorIdText);
                        ip.putExtra(AppIntents.authorId, authorId);
                        ip.putExtra(AppIntents.productSearchType, ProductListType.AUTHOR_ID_SEARCH_LIST.getCode());
                    }
                    break;
                }

                // getQueryParameter returns the decoded name, so a value built by
                // partnerProductListUri round-trips. A missing name is still forwarded as null, so
                // this case never rejects a link.
                case PARTNER_PRODUCT_LIST: {
                    ip = AppIntents.productSearchListIntent(AppGlobalApplication.getAppInstance());
                    String productPartnerName = uri.getQueryParameter(AppIntents.productPartnerName);
                    ip.putExtra(AppIntents.productPartnerName, productPartnerName);
                    ip.putExtra(AppIntents.productSearchType, ProductListType.PARTNER_NAME_SEARCH_LIST.getCode());
                    break;
                }

                case SETTINGS: {
                    ip = AppIntents.settingMainIntent(AppGlobalApplication.getAppInstance());
                    break;
                }

                case MYPAGE: {
                    ip = AppIntents.mainTabIntent(AppGlobalApplication.getAppInstance());
                    ip.setData(Uri.parse(AppConfig.appId + "://" + LinkType.MYPAGE.value));
                    break;
                }

                // The landing id is required and must fit in an int; otherwise the parse throws
                // and the link yields null.
                case LANDING_HOME_PRODUCT_LIST: {
                    String idKey = uri.getQueryParameter(AppIntents.idKey);
                    if (TextUtil.isBlankOrNullString(idKey)) {
                        return null;
                    } else {
                        final int landingId = Integer.parseInt(idKey);
                        ip = AppIntents.landingProductListIntent(AppGlobalApplication.getAppInstance(), landingId);
                    }
                    break;
                }

                // Query parameters take precedence. When they are blank, the same keys are read
                // from the incoming intent's string extras, and both values are put even when
                // still null.
                case COMINGSOON: {
                    ip = AppIntents.mainTabIntent(AppGlobalApplication.getAppInstance());
                    ip.setData(Uri.parse(AppConfig.appId + "://" + LinkType.COMINGSOON.value));

                    String type = uri.getQueryParameter(AppIntents.legacyTypeKey);
                    String option = uri.getQueryParameter(AppIntents.productId);

                    if (TextUtil.isBlankOrNullString(type)) {
                        type = i.getStringExtra(AppIntents.legacyTypeKey);
                    }

                    if (TextUtil.isBlankOrNullString(option)) {
                        option = i.getStringExtra(AppIntents.productId);
                    }

                    ip.putExtra(AppIntents.legacyTypeKey, type);
                    ip.putExtra(AppIntents.productId, option);
                    break;
                }

                // The pack id is parsed as int here, while WEBVIEW_PACK_TEMPLATE parses it as a
                // long. Ids beyond int range therefore reject only the pack info and pack detail
                // links.
                case PACK_INFO: {
                    final String packId = uri.getQueryParameter(AppIntents.packId);
                    if(TextUtil.isBlankOrNullString(packId)) {
                        return null;
                    } else {
                        final int packidparse =  Integer.parseInt(packId);
                        ip = AppIntents.packInfoIntent(AppGlobalApplication.getAppInstance(), packidparse);
                        final String piFgaFrom = uri.getQueryParameter(AppIntents.fgaFrom);
                        if (!TextUtil.isBlankOrNullString(piFgaFrom)) {
                            ip.putExtra(AppIntents.fgaFrom, piFgaFrom);
                        }
                    }
                    break;
                }

                // Builds the same packInfoIntent as PACK_INFO, with identical parameter handling.
                case PACK_DETAIL: {
                    final String packId = uri.getQueryParameter(AppIntents.packId);
                    if(TextUtil.isBlankOrNullString(packId)) {
                        return null;
                    } else {
                        final int packidparse =  Integer.parseInt(packId);
                        ip = AppIntents.packInfoIntent(AppGlobalApplication.getAppInstance(), packidparse);
                        final String piFgaFrom = uri.getQueryParameter(AppIntents.fgaFrom);
                        if (!TextUtil.isBlankOrNullString(piFgaFrom)) {
                            ip.putExtra(AppIntents.fgaFrom, piFgaFrom);
                        }
                    }
                    break;
                }

                // The type must equal one of three QuicklinkType codes. The comparison uses
                // equals, so case must match, and any other value returns null.
                case QUICKLINK:
                    final String quicklinkType = uri.getQueryParameter(AppIntents.legacyTypeKey);
                    if(TextUtil.isBlankOrNullString(quicklinkType))
                        return null;

                    if(QuicklinkType.CALENDAR.getCode().equals(quicklinkType)) {
                        String weekdayText = uri.getQueryParameter(AppIntents.weekday);
                        if(TextUtil.isBlankOrNullString(weekdayText)) {
                            // A calendar quicklink without a weekday falls back to the fixed value
                            // 100 before parsing. It therefore opens the daily update list instead
                            // of being rejected as WEEKLY would be.
                            weekdayText = String.valueOf(100);
                        }
                        ip = AppIntents.dailyUpdateProductIntent(AppGlobalApplication.getAppInstance(), Integer.parseInt(weekdayText));
                    } else if(QuicklinkType.FREE.getCode().equals(quicklinkType)) {
                        ip = AppIntents.quickLinkFreeIntent(AppGlobalApplication.getAppInstance());
                    } else if(QuicklinkType.NEW.getCode().equals(quicklinkType)) {
                        ip = AppIntents.quickLinkLatestIntent(AppGlobalApplication.getAppInstance());
                    } else {
                        return null;
                    }
                    break;

                // Recognised, but ip stays null, so the link yields null and openLink only cancels
                // progress.
                case APP_UPDATE: {
                    // do nothing
                    break;
                }
            }

            // Reached only through break. Cases that reject input, and the share case, return
            // earlier.
            return ip;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
        return null;
    }

    public static LinkType findByValue(String uriString) {
        if (null != uriString && !TextUtil.isBlankOrNullString(uriString)) {
            final Uri uri = Uri.parse(uriString);
            return LinkType.findByValue(uri.getHost());
        } else {
            return LinkType.UNKNOWN;
        }
    }

    /**
     * アプリで処理できるリンクかどうかを判定します.
     */
    public static boolean isAppLink(Intent intent) {
        // Uses the same null rules as getDataUri, so an intent whose data prints as null is not an
        // app link.
        if (null == getDataUri(intent)) {
            return false;
        }

        String scheme = getScheme(intent);
        if (TextUtil.isBlankOrNullString(scheme)) {
            return false;
        }

        // These comparisons are case-sensitive, so a scheme of HTTPS is rejected here. The app's
        // own scheme is checked before the prefix test, so it is accepted even if it shares that
        // prefix.
        if ("http".equals(scheme) || "https".equals(scheme) || AppConfig.appId.equals(scheme)) {
            return true;
        } else if (scheme.startsWith("exampleapp-fr")) {
            try {
                DeviceInfo deviceInfo = DeviceInfo.getInstance();
                if (deviceInfo.isAppInForeground() && null != AppGlobalApplication.getBridge()) {
                    AppGlobalApplication.getBridge().showUnknownErrorToast();
                }
            } catch (Exception e) {
                AppLog.recordThrowable(e);
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Decodes the cached etc menu response as a list of integers and reports whether it contains
     * the ZENDESK code. No cache entry, a parse failure or a null list all give false, because
     * zdAvail starts false and exceptions are swallowed. Each help-related case calls this afresh,
     * so the result follows the cache at that moment.
     */
    private static boolean isZendeskAvailable() {
        boolean zdAvail = false;
        try {
            final JsonConverter jp = new GsonJsonParser();
            final ParameterizedType type = Types.newParameterizedType(List.class, Integer.class);
            final List menuList = (List) jp.fromJsonType(ApiCache.getInstance().getCachedResponse(ApiCache.ApiCacheKey.getEtcMenuItemList), type);
            if(menuList != null) {
                zdAvail = menuList.contains(EtcMenuItemType.ZENDESK.getCode());
            }
        } catch (Exception ignore) {
        }
        return zdAvail;
    }

    /**
     * Takes one URL from string to screen. A link outside the accepted schemes returns silently
     * and a routable one starts an activity. A null route either finishes the activity for
     * WEBVIEW_CLOSE or cancels its progress otherwise.
     */
    public static void openLink(BaseActivity activity, String urlStr) {
        try {
            // A null urlStr makes Uri.parse throw, and the outer catch logs it.
            Uri uri = Uri.parse(urlStr);
            Intent i = new Intent();
            i.setData(uri);
            // Wrapping the URI in a bare Intent lets the intent-based helpers serve string input
            // unchanged.
            if (!isAppLink(i)) return;

            Intent ip = createIntent(i);
            // The link type is computed on every call, but it is only consulted when createIntent
            // returned null.
            LinkType link = LinkType.findByValue(getHost(i));
            if (null == ip) {
                try {
                    if (link == LinkType.WEBVIEW_CLOSE) {
                        activity.finish();
                    } else {
                        activity.cancelProgress();
                    }
                } catch (Exception e) {
                    AppLog.recordThrowable(e);
                }
                return;
            }
            // startActivity failures, such as no handler for a web or market ACTION_VIEW intent,
            // are caught below and only logged.
            activity.startActivity(ip);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }
}
