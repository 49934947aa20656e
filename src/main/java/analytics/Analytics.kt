package analytics

import android.app.Activity
import android.os.Bundle
import app.common.utils.DateUtils
import bl.AppLog
import app.common.utils.TextUtil
import app.db.ProductDataRepositoryHolder
import app.sale.model.IxroDorFrom
import app.status.ProviderType
import app.status.ReleaseType
import com.google.firebase.analytics.FirebaseAnalytics
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.base.SegmentType
import com.telnelor.fr.base.SortType
import com.telnelor.fr.data.entities.user.UserLogin
import com.telnelor.fr.vo.product.episode.ProductEpisode
import java.text.SimpleDateFormat
import viewer.Orientation
import app.usecase.Constants

object Analytics {
    /**
     * Resolved once, on the first access to this object, from the application instance. Every
     * later call shares it.
     */
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(AppGlobalApplication.getAppApplication())

    enum class LinkSource(val value: String) {
        APP_LINK("app_link"),
        CUSTOM_URI_SCHEME("custom_scheme")
    }

    /**
     * value is the exact Bundle key sent with an event; the constant name is never sent. Keys are
     * case-sensitive, so BOOKSHELF_TAB's "TAB" is a separate key from any lowercase one.
     */
    enum class ParamKey(val value: String) {
        UNKNOWN(""),
        PARAMS("params"),

        ID("id"),

        PRODUCT_ID("product_id"),
        EPISODE_ID("episode_id"),

        TITLE("title"),
        PRODUCT_TITLE("product_title"),
        EPISODE_TITLE("episode_title"),

        ACTION("action"),
        FROM("from"),
        TO("to"),
        SORT("sort"),
        READ("read"),
        CURRENT("current"),
        DURATION("duration"),
        TOTAL("total"),
        SCROLL("scroll"),
        TYPE("type"),
        USE_TYPE("use_type"),
        EPISODE_TYPE("episode_type"),

        __EVENT_NAME("event_name"),
        SUCCESS("success"),
        FAIL("fail"),
        CONFIRM("confirm"),
        CANCEL("cancel"),
        URL("url"),
        TAG("tag"),
        STATUS_CODE("status_code"),
        STATUS("status"),
        BOOKSHELF_TAB("TAB"),
        VALUE("value"),
        /**
         * "virtual_currency_name", "value" and "item_name" are the standard Firebase parameter
         * names for the virtual-currency events, which is why this key does not follow the enum
         * name.
         */
        VALUE_CURRENCY_NAME("virtual_currency_name"),

        ITEM_NAME("item_name"),

        COIN("coin"),
        TIME_TICKET("time_ticket"),
        GIFT_TICKET("gift_ticket"),

        NEED("need"),
        AMOUNT("amount"),
        PRODUCT_TYPE("product_type");

        /**
         * The empty companion lets other files declare extension functions on ParamKey.Companion.
         */
        companion object
    }

    /**
     * value is the screen name handed to setCurrentScreen. COMINGSOON sends "COMING_SOON" and
     * PACK_INFO sends "EVENT_PACK", so renaming a constant does not change the reported name, but
     * editing value does.
     */
    enum class ScreenName(val value: String) {
        UNKNOWN(""),
        WALK_THROUGH("WALK_THROUGH"),
        MAIN_HOME("MAIN_HOME"),
        MANGA_HOME("MANGA_HOME"),
        SMARTOON_HOME("SMARTOON_HOME"),
        NEW_HOME_RECOMMEND("NEW_HOME_RECOMMEND"),
        NEW_HOME_ALL("NEW_HOME_ALL"),
        RANKING_MANGA("RANKING_MANGA"),
        RANKING_SMARTOON("RANKING_SMARTOON"),
        COMINGSOON("COMING_SOON"),
        NEW_RELEASE("NEW_RELEASE"),
        BOOKSHELF_READ("BOOKSHELF_READ"),
        BOOKSHELF_WUF("BOOKSHELF_WUF"),
        BOOKSHELF_UPDATE("BOOKSHELF_UPDATE"),
        BOOKSHELF_BOOKMARK("BOOKSHELF_BOOKMARK"),
        BOOKSHELF_PAID("BOOKSHELF_PAID"),
        MYPAGE("MYPAGE"),
        SEARCH("SEARCH"),
        SEARCH_SUGGEST("SEARCH_SUGGEST"),
        SEARCH_RESULT("SEARCH_RESULT"),
        PRODUCT_HOME("PRODUCT_HOME"),
        VIEWER("VIEWER"),
        VIEWER_END("VIEWER_END"),
        FORCED_UPDATE_APP("FORCED_UPDATE_APP"),
        FORCED_UPDATE_OS("FORCED_UPDATE_OS"),

        BUY_COIN_AND_EPISODE("BUY_COIN_AND_EPISODE"),
        BUY_COIN_AND_EPISODES("BUY_COIN_AND_EPISODES"),
        COIN_CHARGE("COIN_CHARGE"),

        WEEKDAY("WEEKDAY"),
        BM_LIST("BM_LIST"),
        FREEPLUS_HOME("FREEPLUS_HOME"),

        CAMPAIGN("CAMPAIGN"),
        PACK_INFO("EVENT_PACK");

        /**
         * The empty companion lets other files declare extension functions on
         * ScreenName.Companion.
         */
        companion object
    }

    /**
     * value is the Firebase user property name written by setUserProperty.
     */
    enum class UserProperty(val value: String) {
        UNKNOWN(""),
        USER_ID("user_id"),
        EMULATED("emulated"),
        ROOTED("rooted"),

        CREATED_DATE("created_date"),
        LOGIN_DATE("login_date"),
        LOGIN_TYPE("login_type"),
        COMEBACK_DATE("comeback_date"),
        VIEWER_VIEWING_MODE("viewer_viewing_mode"),
        READ_PRODUCT_COUNT("read_product_count"),

        WALKTHROUGH_TYPE("walkthrough_type"),

        CONVERSION_TYPE("conversion_type"),

        PUSH_PERMISSIONS("push_permissions");

        /**
         * The empty companion lets other files declare extension functions on
         * UserProperty.Companion.
         */
        companion object
    }

    /**
     * Only value is passed to Firebase by logEventWithParams; code stays private and is not part
     * of the logged event. Changing value renames the event in the collected data.
     */
    enum class EventName(val value: String, private val code: Int) {
        UNKNOWN("", 0),
        OPEN_VIEWER("OPEN_VIEWER", 1),
        CLOSE_VIEWER("CLOSE_VIEWER", 701),
        OPEN_PRODUCT_HOME("OPEN_PRODUCT_HOME", 2),
        CLK_PRODUCT_IN_MAIN_SLOT("CLK_PRODUCT_IN_MAIN_SLOT", 3),
        CLK_PRODUCT_IN_PRODUCT_SEARCH_LIST("CLK_PRODUCT_IN_PRODUCT_SEARCH_LIST", 4),
        CLK_KEYWORD_IN_SEARCH("CLK_KEYWORD_IN_SEARCH", 5),
        CLK_BANNER("CLK_BANNER", 6),
        CONVERSION_OBJECT("CONVERSION_OBJECT", 7),
        TEXT_IN_SEARCH("TEXT_IN_SEARCH", 8),
        CLK_PRODUCT_TYPE_PRODUCT_IN_SEARCH("CLK_PRODUCT_TYPE_PRODUCT_IN_SEARCH", 9),
        CLK_PRODUCT_TYPE_AUTHOR_IN_SEARCH("CLK_PRODUCT_TYPE_AUTHOR_IN_SEARCH", 10),
        CLK_PRODUCT_IN_SEARCH_SUGGEST("CLK_PRODUCT_IN_SEARCH_SUGGEST", 11),
        CLK_AUTHOR_IN_SEARCH_SUGGEST("CLK_AUTHOR_IN_SEARCH_SUGGEST", 12),
        /**
         * The names sent for these product-home clicks use the form
         * CLK_PRODUCT_<X>_IN_PRODUCT_HOME, which differs from the constant names. Search the
         * logged data by value, not by constant name.
         */
        CLK_PRODUCT_TYPE_MAG_PRODUCT_HOME("CLK_PRODUCT_MAG_IN_PRODUCT_HOME", 13),
        CLK_PRODUCT_TYPE_AUTHOR_PRODUCT_HOME("CLK_PRODUCT_AUTHOR_IN_PRODUCT_HOME", 14),
        CLK_PRODUCT_TYPE_GENRE_PRODUCT_HOME("CLK_PRODUCT_GENRE_IN_PRODUCT_HOME", 16),
        CLK_PRODUCT_TYPE_BACK_NO_PRODUCT_HOME("CLK_PRODUCT_BACK_NO_IN_PRODUCT_HOME", 17),
        CLK_PRODUCT_TYPE_GENRE_FRU_PRODUCT_HOME("CLK_PRODUCT_GENRE_FRU_IN_PRODUCT_HOME", 501),
        CLK_PRODUCT_TYPE_RETENTION_PRODUCT_HOME("CLK_PRODUCT_RETENTION_IN_PRODUCT_HOME", 502),
        CLK_PRODUCT_TYPE_MORE_PRODUCT_HOME("CLK_PRODUCT_MORE_IN_PRODUCT_HOME", 18),

        CLK_HOME_TAB("CLK_HOME_TAB", 19),
        CLK_NEW_HOME_TAB("CLK_NEW_HOME_TAB", 20),
        CLK_RANKING_TAB("CLK_RANKING_TAB", 21),
        CLK_BOOKSHELF_TAB("CLK_BOOKSHELF_TAB", 22),
        CLK_MYPAGE_TAB("CLK_MYPAGE_TAB", 23),

        /**
         * Sent as "CLK_COMING_SOON_TAB", with an underscore the constant name lacks.
         */
        CLK_COMINGSOON_TAB("CLK_COMING_SOON_TAB", 1000),

        CLK_MAIN_HOME_BTN_IN_MAIN_HOME("CLK_MAIN_HOME_BTN_IN_MAIN_HOME", 24),
        CLK_MANGA_HOME_BTN_IN_MAIN_HOME("CLK_MANGA_HOME_BTN_IN_MAIN_HOME", 25),
        CLK_SEARCH_BTN_IN_MAIN_HOME("CLK_SEARCH_BTN_IN_MAIN_HOME", 27),
        CLK_CALENDAR_LIST_BTN_IN_MAIN_HOME("CLK_CALENDAR_LIST_BTN_IN_MAIN_HOME", 28),
        CLK_EVENT_LIST_BTN_IN_MAIN_HOME("CLK_EVENT_LIST_BTN_IN_MAIN_HOME", 29),

        CLK_FREE_LIST_BTN_IN_MAIN_HOME("CLK_FREE_LIST_BTN_IN_MAIN_HOME", 2000),
        CLK_NEW_LIST_BTN_IN_MAIN_HOME("CLK_NEW_LIST_BTN_IN_MAIN_HOME", 2001),

        CLK_MAIN_HOME_BTN_IN_MANGA_HOME("CLK_MAIN_HOME_BTN_IN_MANGA_HOME", 30),
        CLK_MANGA_HOME_BTN_IN_MANGA_HOME("CLK_MANGA_HOME_BTN_IN_MANGA_HOME", 31),
        CLK_SEARCH_BTN_IN_MANGA_HOME("CLK_SEARCH_BTN_IN_MANGA_HOME", 33),
        CLK_WAITFREE_LIST_BTN_IN_MANGA_HOME("CLK_WAITFREE_LIST_BTN_IN_MANGA_HOME", 34),
        CLK_NOWFREE_LIST_BTN_IN_MANGA_HOME("CLK_NOWFREE_LIST_BTN_IN_MANGA_HOME", 35),
        CLK_VOLUME_LIST_BTN_IN_MANGA_HOME("CLK_VOLUME_LIST_BTN_IN_MANGA_HOME", 36),

        CLK_THEME_MORE("CLK_THEME_MORE", 22000),
        CLK_PRODUCT_IN_THEME_MORE_LIST("CLK_PRODUCT_IN_THEME_MORE_LIST", 22002),

        CLK_RECOMMEND_BTN_IN_NEW_HOME_RECOMMEND("CLK_RECOMMEND_BTN_IN_NEW_HOME_RECOMMEND", 43),
        CLK_ALL_BTN_IN_NEW_HOME_RECOMMEND("CLK_ALL_BTN_IN_NEW_HOME_RECOMMEND", 44),
        CLK_SEARCH_BTN_IN_NEW_HOME_RECOMMEND("CLK_SEARCH_BTN_IN_NEW_HOME_RECOMMEND", 45),
        CLK_RECOMMEND_BTN_IN_NEW_HOME_ALL("CLK_RECOMMEND_BTN_IN_NEW_HOME_ALL", 46),
        CLK_ALL_BTN_IN_NEW_HOME_ALL("CLK_ALL_BTN_IN_NEW_HOME_ALL", 47),
        CLK_SEARCH_BTN_IN_NEW_HOME_ALL("CLK_SEARCH_BTN_IN_NEW_HOME_ALL", 48),

        CLK_SEARCH_BTN_IN_RANKING_MANGA("CLK_SEARCH_BTN_IN_RANKING_MANGA", 51),
        CLK_SMARTOON_BTN_IN_RANKING_MANGA("CLK_SMARTOON_BTN_IN_RANKING_MANGA", 106),
        CLK_MANGA_BTN_IN_RANKING_SMARTOON("CLK_MANGA_BTN_IN_RANKING_SMARTOON", 102),
        CLK_SEARCH_BTN_IN_RANKING_SMARTOON("CLK_SEARCH_BTN_IN_RANKING_SMARTOON", 104),
        CLK_SMARTOON_BTN_IN_RANKING_SMARTOON("CLK_SMARTOON_BTN_IN_RANKING_SMARTOON", 10082),

        CLK_NOTICE_BTN_IN_MYPAGE("CLK_NOTICE_BTN_IN_MYPAGE", 55),
        CLK_EVENT_BTN_IN_MYPAGE("CLK_EVENT_BTN_IN_MYPAGE", 56),
        CLK_COIN_LIST_BTN_IN_MYPAGE("CLK_COIN_LIST_BTN_IN_MYPAGE", 57),
        CLK_MESSAGE_BTN_IN_MYPAGE("CLK_MESSAGE_BTN_IN_MYPAGE", 58),
        CLK_PRESENT_BTN_IN_MYPAGE("CLK_PRESENT_BTN_IN_MYPAGE", 59),
        CLK_HELP_BTN_IN_MYPAGE("CLK_HELP_BTN_IN_MYPAGE", 60),
        CLK_SETTING_BTN_IN_MYPAGE("CLK_SETTING_BTN_IN_MYPAGE", 61),

        CLK_ACCOUNT_REGISTER_BTN_IN_MYPAGE("CLK_ACCOUNT_REGISTER_BTN_IN_MYPAGE", 1500),
        CLK_ACCOUNT_REGISTER_NOT_FINISHED_AUTH_BTN_IN_MYPAGE("CLK_ACCOUNT_REGISTER_NOT_FINISHED_AUTH_BTN_IN_MYPAGE", 1501),
        CLK_NOT_FINISHED_AUTH_REGISTER_AGAIN_OPTION_IN_MYPAGE_DIALOG("CLK_NOT_FINISHED_AUTH_REGISTER_AGAIN_OPTION_IN_MYPAGE_DIALOG", 1502),
        CLK_NOT_FINISHED_AUTH_RESEND_OPTION_IN_MYPAGE_DIALOG("CLK_NOT_FINISHED_AUTH_RESEND_OPTION_IN_MYPAGE_DIALOG", 1503), // 이메일 재발송 버튼 클릭
        CLK_ACCOUNT_REGISTER_NOT_FINISHED_SNS_AUTH_BTN_IN_MYPAGE("CLK_ACCOUNT_REGISTER_NOT_FINISHED_SNS_AUTH_BTN_IN_MYPAGE", 1504),
        CLK_NOT_FINISHED_SNS_AUTH_REGISTER_OPTION_IN_MYPAGE_DIALOG("CLK_NOT_FINISHED_SNS_AUTH_REGISTER_OPTION_IN_MYPAGE_DIALOG", 1505),

        CLK_ACCOUNT_EMAIL_REGISTER_BTN("CLK_ACCOUNT_EMAIL_REGISTER_BTN", 1521),
        CLK_ACCOUNT_EMAIL_REGISTER_SUBMIT_BTN("CLK_ACCOUNT_EMAIL_REGISTER_SUBMIT_BTN", 1522),
        ACCOUNT_EMAIL_REGISTER_SUBMIT_SUCCESS("ACCOUNT_EMAIL_REGISTER_SUBMIT_SUCCESS", 1523),
        ACCOUNT_EMAIL_REGISTER_SUBMIT_FAIL("ACCOUNT_EMAIL_REGISTER_SUBMIT_FAIL", 1524),

        CLK_ACCOUNT_GOOGLE_REGISTER_BTN("CLK_ACCOUNT_GOOGLE_REGISTER_BTN", 1525),
        CLK_ACCOUNT_FACEBOOK_REGISTER_BTN("CLK_ACCOUNT_FACEBOOK_REGISTER_BTN", 1527),

        ACCOUNT_GOOGLE_REGISTER_AUTH_SUCCESS("ACCOUNT_GOOGLE_REGISTER_AUTH_SUCCESS", 1528),
        ACCOUNT_GOOGLE_REGISTER_AUTH_FAIL("ACCOUNT_GOOGLE_REGISTER_AUTH_FAIL", 1529),
        ACCOUNT_FACEBOOK_REGISTER_AUTH_SUCCESS("ACCOUNT_FACEBOOK_REGISTER_AUTH_SUCCESS", 1532),
        ACCOUNT_FACEBOOK_REGISTER_AUTH_FAIL("ACCOUNT_FACEBOOK_REGISTER_FAUTH_AIL", 1533),

        CLK_APP_BTN_IN_WALK_THROUGH("CLK_APP_BTN_IN_WALK_THROUGH", 63),
        CLK_WEB_BTN_IN_WALK_THROUGH("CLK_WEB_BTN_IN_WALK_THROUGH", 64),
        CLK_START_BTN_IN_WALK_THROUGH("CLK_START_BTN_IN_WALK_THROUGH", 65),

        /**
         * This sends the same event name as CLK_UPDATE_LIST_BTN_IN_MAIN_HOME, so the two clicks
         * cannot be told apart in the logged data. Only the private code differs between them.
         */
        CLK_WUF_BTN_IN_MAIN_HOME("CLK_UPDATE_LIST_BTN_IN_MAIN_HOME", 201), // 업데이트 리스트 버튼과 같은 이벤트명으로 전송
        CLK_UPDATE_LIST_BTN_IN_MAIN_HOME("CLK_UPDATE_LIST_BTN_IN_MAIN_HOME", 67),

        CLK_SEARCH_BTN_IN_WEEKDAY("CLK_SEARCH_BTN_IN_WEEKDAY", 70),
        CLK_SEARCH_BTN_IN_BM_LIST("CLK_SEARCH_BTN_IN_BM_LIST", 71),
        CLK_SEARCH_BTN_IN_FREEPLUS_HOME("CLK_SEARCH_BTN_IN_FREEPLUS_HOME", 72),
        CLK_SEARCHED_PRODUCT_IN_SEARCH("CLK_SEARCHED_PRODUCT_IN_SEARCH", 75),
        CLK_GENRE_PRODUCT_IN_SEARCH("CLK_GENRE_PRODUCT_IN_SEARCH", 76),
        CLK_SERIES_IN_SEARCH("CLK_SERIES_IN_SEARCH", 77),
        AD_OPEN_VIEWER("AD_OPEN_VIEWER", 78),
        AD_READ_10TH("AD_READ_10TH", 79),
        SHOW_NOT_ENOUGH_SPACE_DIALOG("SHOW_NOT_ENOUGH_SPACE_DIALOG", 80),

        RE_INSTALL("RE_INSTALL", 81),
        REMOTE_CONFIG_IS_CHOSEN("REMOTE_CONFIG_IS_CHOSEN", 83),
        HAS_RECOMMEND_NEW_PRODUCT("HAS_RECOMMEND_NEW_PRODUCT", 84),
        REMOTE_CONFIG_FETCHED_BY_NETWORK("REMOTE_CONFIG_FETCHED_BY_NETWORK", 85),

        IMP_DAILY_BONUS_POPUP_IN_PRODUCT_HOME("IMP_DAILY_BONUS_POPUP_IN_PRODUCT_HOME", 86),
        CLK_DAILY_BONUS_POPUP_IN_PRODUCT_HOME("CLK_DAILY_BONUS_POPUP_IN_PRODUCT_HOME", 87),

        DEV("DEV", 88), // for dev debug

        CLK_SMARTOON_HOME_BTN_IN_MAIN_HOME("CLK_SMARTOON_HOME_BTN_IN_MAIN_HOME", 95),
        CLK_SMARTOON_HOME_BTN_IN_MANGA_HOME("CLK_SMARTOON_HOME_BTN_IN_MANGA_HOME", 96),
        CLK_MAIN_HOME_BTN_IN_SMARTOON_HOME("CLK_MAIN_HOME_BTN_IN_SMARTOON_HOME", 98),
        CLK_MANGA_HOME_BTN_IN_SMARTOON_HOME("CLK_MANGA_HOME_BTN_IN_SMARTOON_HOME", 99),
        CLK_SEARCH_BTN_IN_SMARTOON_HOME("CLK_SEARCH_BTN_IN_SMARTOON_HOME", 101),

        RANKING_CATEGORY("RANKING_CATEGORY", 105), // ranking category log

        WALK_THROUGH_PROCESS("WALK_THROUGH_PROCESS", 108),

        CONVERSION_MAIN_POPUP("CONVERSION_MAIN_POPUP", 109),

        VIEWER_END("VIEWER_END", 110),

        PLAYER_END("PLAYER_END", 111),

        CLK_REVIEW_POPUP_BTN("CLK_REVIEW_POPUP_BTN", 112),

        CONVERSION_EVENT_STATUS_IN_PRODUCT_HOME("CONVERSION_EVENT_STATUS_IN_PRODUCT_HOME", 113), // Conversion of event log for product
        CLK_FLOW_LINK_IN_PRODUCT_HOME("CLK_FLOW_LINK_IN_PRODUCT_HOME", 114), // Click flow link in product home

        DELETE_PRODUCT_IN_BOOKSHELF("DELETE_PRODUCT_IN_BOOKSHELF", 10066),
        CLK_TO_GO_TO_BUY_BULK("CLK_TO_GO_TO_BUY_BULK", 10067),
        CLK_OVER_COUNT_IN_BUY_BULK("CLK_OVER_COUNT_IN_BUY_BULK", 10068),
        SYNC_MY_PRODUCT_DATA("SYNC_MY_PRODUCT_DATA", 10069),
        NOTIFICATION_SETTINGS("NOTIFICATION_SETTINGS", 10075),

        IN_APP_PURCHASE_SUCCESS("IN_APP_PURCHASE_SUCCESS", 20001),          // 구매 이력 불러오기 성공
        IN_APP_PURCHASE_DISCONNECT("IN_APP_PURCHASE_DISCONNECT", 20002),       // 인앱 결제 API 연결 해지
        IN_APP_PURCHASE_SETUP_FAILED("IN_APP_PURCHASE_SETUP_FAILED", 20003),     // 인앱 결제 API 서비스 연결 실패
        IN_APP_PURCHASE_UPDATE("IN_APP_PURCHASE_UPDATE", 20004),           // 인앱 결제 결과 수신
        IN_APP_PURCHASE_ISKNOWLEDGED("IN_APP_PURCHASE_ISKNOWLEDGED", 20005),     // 구글 인앱결제 미처리 항목
        IN_APP_PURCHASE_FORCE_FINISH("IN_APP_PURCHASE_FORCE_FINISH", 20006),     // 강제 종료, (구매 이력 정보 결과값이 늦게 나오거나 받을 수 없을 경우 )
        IN_APP_PURCHASE_INIT_RETRY_PROCESS("IN_APP_PURCHASE_INIT_RETRY_PROCESS", 20007),

        RESPONSE_MAINTENANCE("RESPONSE_MAINTENANCE", 20101),                     // 서버 응답이 503 일(점검 중)때
        RESPONSE_TRANSFERRED_USER("RESPONSE_TRANSFERRED_USER", 20102),                // 서버 응답이 401 일(타 단말기로 로그인 전환 유저)때
        RESPONSE_UNREGISTERED_USER("RESPONSE_UNREGISTERED_USER", 20103),               // 서버 응답이 426 일 (미등록된 유저 > 로그아웃)
        NETWORK_REQUEST_ERROR("NETWORK_REQUEST_ERROR", 20104),                    //  네트워크 응답 예러 : ( 500, 502, 404 ...)
        NETWORK_DISCONNECT("NETWORK_DISCONNECT", 20105),                       // 네트워크 끊김

        BEFORE_BUY_INIT_OBJECT_EXCEPTION("BEFORE_BUY_INIT_OBJECT_EXCEPTION", 20200),         // 뷰어 일반결제 IxroDorParameter 생성 실패
        EPISODES_BEFORE_BUY_EMPTY_DATA("EPISODES_BEFORE_BUY_EMPTY_DATA", 20201),           // 뷰어 일반결제 EpisodesBeforeBuy response에 대한 예외처리
        EPISODES_BEFORE_BUY_NOT_SUCCEED("EPISODES_BEFORE_BUY_NOT_SUCCEED", 20202),          // 응답결과 statusCode값이 200 이 아닐 경우
        EPISODES_BEFORE_BUY_VALIDATION("EPISODES_BEFORE_BUY_VALIDATION", 20203),           //  응답값 유효성 체크

        EPISODES_BEFORE_BUY_ERROR("EPISODES_BEFORE_BUY_ERROR", 20204),                // 뷰어 일반결제 통신실패
        BEFORE_BUY_REQUEST_CODE_NOT_MATCH("BEFORE_BUY_REQUEST_CODE_NOT_MATCH", 20205),        // 뷰어 일반결제 requestCode 불일치
        BEFORE_BUY_ERROR_RESPONSE("BEFORE_BUY_ERROR_RESPONSE", 20206),                // 뷰어 일반결제 스태츠 300 에러
        BEFORE_BUY_RESULT_CORNER_CASE("BEFORE_BUY_RESULT_CORNER_CASE", 20207),            // 뷰어 일반결제 300 에러 프로그레스 TimeOut 방어처리

        BEFORE_BUY_BULK_INIT_OBJECT_EXCEPTION("BEFORE_BUY_BULK_INIT_OBJECT_EXCEPTION", 20300),    // 뷰어 일괄결제 IxroDorParameterBulk 생성 실패
        EPISODES_BEFORE_BUY_BULK_EMPTY_DATA("EPISODES_BEFORE_BUY_BULK_EMPTY_DATA", 20301),      // 뷰어 일괄결제 IxroDorParameterBulk 생성 실패 응답 예외처리
        EPISODES_BEFORE_BUY_BULK_NOT_SUCCEED("EPISODES_BEFORE_BUY_BULK_NOT_SUCCEED", 20302),         // 응답결과 statusCode값이 200 이 아닐 경우
        EPISODES_BEFORE_BUY_BULK_VALIDATION("EPISODES_BEFORE_BUY_BULK_VALIDATION", 20303),          //  응답값 유효성 체크

        EPISODES_BEFORE_BUY_BULK_ERROR("EPISODES_BEFORE_BUY_BULK_ERROR", 20304),           // 뷰어 일괄결제 통신실패
        BEFORE_BUY_BULK_REQUEST_CODE_NOT_MATCH("BEFORE_BUY_BULK_REQUEST_CODE_NOT_MATCH", 20305),   // 뷰어 일괄결제 requestCode 불일치
        BEFORE_BUY_BULK_ERROR_RESPONSE("BEFORE_BUY_BULK_ERROR_RESPONSE", 20306),           // 버어 일괄결제 스태츠 300 에러
        BEFORE_BUY_BULK_CORNER_CASE("BEFORE_BUY_BULK_CORNER_CASE", 20307),              //  뷰어 일괄결제 300 에러 프로그레스 TimeOut 방어처리

        //인앱결제 코인 구매 & 뷰어 결제 시 코드
        BUY_COIN_AND_EPISODE_DISCONNECT("BUY_COIN_AND_EPISODE_DISCONNECT", 20601),              // api 연결해지 (구글 인앱결제 코인 & 뷰어구매)
        BUY_COIN_AND_EPISODE_USER_CANCELED("BUY_COIN_AND_EPISODE_USER_CANCELED", 20602),           // 유저 취소(결제모듈창)
        BUY_COIN_AND_EPISODE_USER_CANCELED_ETC("BUY_COIN_AND_EPISODE_USER_CANCELED_ETC", 20603),       // 유저 취소 외 오류 (결제모듈창)
        BUY_COIN_AND_EPISODE_PURCHASE_FAIL("BUY_COIN_AND_EPISODE_PURCHASE_FAIL", 20604),           // 결제 실패(결제모듈창)
        BUY_COIN_AND_EPISODE_ERROR("BUY_COIN_AND_EPISODE_ERROR", 20605),                   // 기타 (결제모듈창)
        BUY_COIN_AND_EPISODE_PURCHASE_NULL("BUY_COIN_AND_EPISODE_PURCHASE_NULL", 20606),           // 구매 완료이나 인앱 결제 정보 NULL
        BUY_COIN_AND_EPISODE_CONSUME_ERROR("BUY_COIN_AND_EPISODE_CONSUME_ERROR", 20607),           // 리스트리턴 했으나 질의 결과 에러
        BUY_COIN_AND_EPISODE_PURCHASE_PENDING("BUY_COIN_AND_EPISODE_PURCHASE_PENDING", 20608),        // 결제 승인 대기
        BUY_COIN_AND_EPISODE_PURCHASE_300("BUY_COIN_AND_EPISODE_PURCHASE_300", 20609),            // 서버에서 프로 토콜 300 red alert 메시지
        BUY_COIN_AND_EPISODE_REQUEST_ERROR("BUY_COIN_AND_EPISODE_REQUEST_ERROR", 20610),           // 코인구매 응답값 실패
        BUY_COIN_AND_BULK_REQUEST_ERROR("BUY_COIN_AND_BULK_REQUEST_ERROR", 20611),              // 일괄구매 응답값 실패
        BUY_COIN_AND_EPISODE_PREORDER_ERROR("BUY_COIN_AND_EPISODE_PREORDER_ERROR", 20612),         // 뷰 일반 결제 시 47001 응사 (300대 오류 차단)

        BUY_COIN_AND_EPISODE_INIT_OBJECT_ERROR("BUY_COIN_AND_EPISODE_INIT_OBJECT_ERROR", 20613),              // 코인 및 에피소드 구매 Object Param 생성 중 error
        BUY_COIN_AND_EPISODE_INIT_UI_ERROR("BUY_COIN_AND_EPISODE_INIT_UI_ERROR", 20614),                  // 코인 및 에트소드 구매 ui 초기화 error
        BUY_COIN_AND_EPISODE_SETUP_FINISH_ERROR("BUY_COIN_AND_EPISODE_SETUP_FINISH_ERROR", 20615),             // 자질제에서 알림받지 못함 예외처리

        BUY_COIN_ACTIVITY_RESULT_ERROR_RESPONSE("BUY_COIN_ACTIVITY_RESULT_ERROR_RESPONSE", 20616),             // onActivityResult() 에러 체크

        BUY_COIN_PAYMENT_CONSUME_RETRY_OK("BUY_COIN_PAYMENT_CONSUME_RETRY_OK", 20617),                   // PurchaseConsumeRetry() OK 에러 체크
        BUY_COIN_DEFAULT_RESPONSE("BUY_COIN_DEFAULT_RESPONSE", 20618),
        BUY_COIN_PAYMENT_RETRY_ERROR_FINISH("BUY_COIN_PAYMENT_RETRY_ERROR_FINISH", 20619),                 // PurchaseConsumeRetry() Exception > ErrorFinish 에러 체크
        BUY_COIN_PAYMENT_PENDING_STATE("BUY_COIN_PAYMENT_PENDING_STATE", 20620),                      // PurchaseConsumeRetry() Pending State 에러 체크

        // 사전구매 취소
        BEFORE_PRE_ORDER_CANCEL_INIT_OBJECT_EXCEPTION("BEFORE_PRE_ORDER_CANCEL_INIT_OBJECT_EXCEPTION", 20621),
        GET_EPISODES_BEFORE_PRE_ORDER_CANCEL_SUCCESS_EMPTY_DATA("GET_EPISODES_BEFORE_PRE_ORDER_CANCEL_SUCCESS_EMPTY_DATA", 20622),
        GET_EPISODES_BEFORE_PRE_ORDER_CANCEL_SUCCESS_PRODUCT_EPISODE_ID_VALIDATION_FAIL("GET_EPISODES_BEFORE_PRE_ORDER_CANCEL_SUCCESS_PRODUCT_EPISODE_ID_VALIDATION_FAIL", 20623),
        GET_EPISODES_PRE_ORDER_CANCEL_SUCCESS_EMPTY_DATA("GET_EPISODES_PRE_ORDER_CANCEL_SUCCESS_EMPTY_DATA", 20624),
        GET_EPISODES_PRE_ORDER_CANCEL_SUCCESS_PRODUCT_EPISODE_ID_VALIDATION_FAIL("GET_EPISODES_PRE_ORDER_CANCEL_SUCCESS_PRODUCT_EPISODE_ID_VALIDATION_FAIL", 20625),
        GET_EPISODES_PRE_ORDER_CANCEL_ERROR("GET_EPISODES_PRE_ORDER_CANCEL_ERROR", 20626),

        //스플래시 로그인 시 에러
        SPLASH_CHECK_LOCAL_SERVER_TIME_DIFF("SPLASH_CHECK_LOCAL_SERVER_TIME_DIFF", 20701),      // 스플래시 서버시간로컬시간 비교 시 Exception
        SPLASH_CALL_DUPULICATE("SPLASH_CALL_DUPULICATE", 20702),                   // 스플래시 중복호출
        SPLASH_LOGIN_RESPONSE_NULL("SPLASH_LOGIN_RESPONSE_NULL", 20703),               // 스플래시 로그인 response null crash처리
        SPLASH_LOGIN_RESPONSE_EXCEED_LOGIN("SPLASH_LOGIN_RESPONSE_EXCEED_LOGIN", 20704),        // 중복로긴 팝업제어

        PRODUCT_HOME_CHARGEBAR_CHECK_FINISHED("PRODUCT_HOME_CHARGEBAR_CHECK_FINISHED", 20801),    // 상품홈 차지바 질의 후

        //신규 회원가입 에러코드
        ACCOUNT_ACTION_TYPE_NOT_MATCH("ACCOUNT_ACTION_TYPE_NOT_MATCH", 20900), // 인증 액션 타입 매칭 에러코드
        FACEBOOK_LOGIN_ERROR("FACEBOOK_LOGIN_ERROR", 20901),
        SNS_ACCOUNT_USER_SIGNIN_ERROR("SNS_ACCOUNT_USER_SIGNIN_ERROR", 20903),
        USER_MYPAGE_ERROR("USER_MYPAGE_ERROR", 20904),

        APP_OS_VERSION_CONVERSION("APP_OS_VERSION_CONVERSION", 21000),

        // 신규 구매 진입 오픈 이벤트
        CLK_COMING_SOON_PRODUCT_IN_BOOKSHELF("CLK_COMING_SOON_PRODUCT_IN_BOOKSHELF", 23000), // 구매 진입 오픈 이벤트 작품 클릭 시
        CLK_COMING_SOON_HOME_BTN_IN_COMING_SOON("CLK_COMING_SOON_HOME_BTN_IN_COMING_SOON", 22000), // 구매 진입 오픈 이벤트 > 구매진입 오픈 작품 페이지 Home 버튼 클릭 시
        CLK_NEW_RELEASE_HOME_BTN_IN_COMING_SOON("CLK_NEW_RELEASE_HOME_BTN_IN_COMING_SOON", 22001), // 구매 진입 오픈 이벤트 > 구매진입 오픈 작품 페이지 New Release 버튼 클릭 시
        CLK_DETAIL_BTN_IN_COMING_SOON_PRODUCT("CLK_DETAIL_BTN_IN_COMING_SOON_PRODUCT", 22002), // 구매 진입 오픈 이벤트 > Detail 버튼
        CLK_BOOKMARK_BTN_IN_COMING_SOON_PRODUCT("CLK_BOOKMARK_BTN_IN_COMING_SOON_PRODUCT", 22003), // 구매 진입 오픈 이벤트 > 북마크
        COMING_SOON_INFO_VIEW("COMING_SOON_INFO_VIEW", 22004), // 구매 진입 오픈 이벤트 > 작품 상세정보 펼쳤을 때 (연재 정보 등)
        COMING_SOON_INFO_CLOSE("COMING_SOON_INFO_CLOSE", 22005), // 구매 진입 오픈 이벤트 > 작품 상세정보 닫았을 때
        COMING_SOON_SCROLL_END("COMING_SOON_SCROLL_END", 22006), // 구매 진입 오픈 이벤트 > 스크롤 끝까지 도달 했을 때
        CLK_THUMBNAIL_IN_COMING_SOON("CLK_THUMBNAIL_IN_COMING_SOON", 22007), // 구매 진입 오픈 이벤트 > 삼화 또는 커버이미지 클릭

        OPEN_EVENT_PAGE("OPEN_EVENT_PAGE", 23000), // 이벤트 > 이벤트 페이지 접근했을 때 or 작품 상세 페이지에서 이벤트 버튼 클릭한 경우

        /**
         * 구매(Billing Library 사용)
         */
        //구매 초기화 > 결제 클라이언트 연결
        PACK_BILLING_CLIENT_CONNECTION_ERROR("PACK_BILLING_CLIENT_CONNECTION_ERROR", 24000),    //  xml내 BillingResponse 에러 발생시에만
        PACK_BILLING_CLIENT_DISCONNECTED("PACK_BILLING_CLIENT_DISCONNECTED", 24001),    //  클라이언트 연결 해제
        PACK_PURCHASES_QUERY_PACK_NOT_EXIST("PACK_PURCHASES_QUERY_PACK_NOT_EXIST", 24002), // 쿼리 결과 값 없는 경우

        // 구매 전 구매 시도중 결제 승인 에러 3가지
        PACK_PURCHASE_RETRY_PENDING_OR_UNKNOWN("PACK_PURCHASE_RETRY_PENDING_OR_UNKNOWN", 24003),  // onPurchasesUpdated 응답코드가  DEFERRED OR UNKNOWN 일떄
        PACK_BILLING_RESPONSE_USER_CANCELED("PACK_BILLING_RESPONSE_USER_CANCELED", 24004),     // 결제 창 사용자 취소
        PACK_BILLING_RESPONSE_ETC("PACK_BILLING_RESPONSE_ETC", 24005),               // BillingError 그 외 응답 에러
        PACK_PURCHASE_FAIL("PACK_PURCHASE_FAIL", 24006),                      // onPurchasesUpdated 응답이 외 경우

        PACK_PRODUCT_DETAILS_BILLING_NOT_OK("PACK_PRODUCT_DETAILS_BILLING_NOT_OK", 24007),     // BillingClient Error 상품 정보 쿼리 에러
        PACK_PRODUCT_DETAILS_EMPTY("PACK_PRODUCT_DETAILS_EMPTY", 24008),     // 상품 정보 쿼리 빈값인경우
        PACK_IAP_BILLING_FLOW_BILLING_NOT_OK("PACK_IAP_BILLING_FLOW_BILLING_NOT_OK", 24009),    // API 생성 후 ... 결제창(UI) 인지 OK 키 체크에러

        // 구매 승인 후 서버 응답 및 구매 아이템 승인 체크
        PACK_REQUEST_BUY_PACK_PURCHASE_PENDING("PACK_REQUEST_BUY_PACK_PURCHASE_PENDING", 24010), // onPendingListener activty 접근해 'payment' 정보 없을 때 에러
        PACK_BUY_PACK_RESPONSE_STATUS_300("PACK_BUY_PACK_RESPONSE_STATUS_300", 24011), // 구글 결제 구매 정보 확인중 에러
        PACK_BUY_API_ERROR_PURCHASE_NOT_EXIST("PACK_BUY_API_ERROR_PURCHASE_NOT_EXIST", 24012), // Mypage 에피소드 보유 정보 질의, 해당 작품 에피소드 보유 정보 없을 시 429 응답 에러 체크

        // 구매 승인 후 Consume 처리 Pending 적용 시
        PACK_CONSUME_BILLING_NOT_OK("PACK_CONSUME_BILLING_NOT_OK", 24013),
        PACK_CONSUME_PACK_ITEM_BUY_NOT_EXIST("PACK_CONSUME_PACK_ITEM_BUY_NOT_EXIST", 24014),

        PACK_PAYMENT_RESULT_ERROR_RESPONSE("PACK_PAYMENT_RESULT_ERROR_RESPONSE", 20415),              // onActivityResult() 에러 체크
        PACK_PAYMENT_RESULT_CONSUME_RETRY_OK("PACK_PAYMENT_RESULT_CONSUME_RETRY_OK", 20416),            // PurchaseConsumeRetry() OK 에러 체크
        PACK_PAYMENT_RESULT_RETRY_ERROR_FINISH("PACK_PAYMENT_RESULT_RETRY_ERROR_FINISH", 20417),          // PurchaseConsumeRetry() Exception > ErrorFinish 에러 체크
        PACK_PAYMENT_RESULT_PENDING_STATE("PACK_PAYMENT_RESULT_PENDING_STATE", 20418),               // PurchaseConsumeRetry() Pending State 에러 체크

        OPEN_EVENT_PACK("OPEN_EVENT_PACK", 20419), // 에피소드 상세 팩 구매 유도 버튼 눌러서 팩 모음 버튼 눌렀을 때
        CLK_PACK_ITEM("CLK_PACK_ITEM", 20420), // 팩 카테고리 내 상품들 중에 팩 구매 항목을 눌렀을 때
        PURCHASE_PACK_ITEM_BEGIN("PURCHASE_PACK_ITEM_BEGIN", 20421), // 팩 구매 프로세스 Play Store BillFlow 시작단계
        PURCHASE_PACK_ITEM_FAIL("PURCHASE_PACK_ITEM_FAIL", 20422), // 팩 구매 프로세스 들어온 후 각 단계별로 실패한 항목
        PURCHASE_PACK_ITEM_SUCCESS("PURCHASE_PACK_ITEM_SUCCESS", 20423), // 팩 구매 성공
        IMP_PACK_BANNER("IMP_PACK_BANNER", 20424), // 다이얼로그 하단 팩 배너 imp
        CLK_PACK_BANNER("CLK_PACK_BANNER", 20425), // 다이얼로그 하단 팩 배너 click
        CLK_EVENT_PACK_ABOUT_TIME_TICKET("CLK_EVENT_PACK_ABOUT_TIME_TICKET", 20426),
        CLK_EVENT_PACK_ABOUT_GIFT_TICKET("CLK_EVENT_PACK_ABOUT_GIFT_TICKET", 20427),
        CLK_EVENT_PACK_GO_TO_HISTORY("CLK_EVENT_PACK_GO_TO_HISTORY", 20428),


        APPSFLYER_START_ERROR("APPSFLYER_START_ERROR", 25000),

        //DISPLAY (팝업 메시지 처리)
        CLK_DISPLAY_CHECKBOX_CLICK("CLK_DISPLAY_CHECKBOX_CLICK", 26001),    //해당 메시지뷰를 다시 보지 않거나 팝업 안 보기 눌렀을 경우,
        CLOSE_IMAGE_POPUP("CLOSE_IMAGE_POPUP", 26002),


        //모드변경 버튼 클릭
        CLK_VIEWER_VIEWING_MODE("CLK_VIEWER_VIEWING_MODE", 30010),

        //버튼 클릭
        CLK_PREVIOUS("CLK_PREVIOUS", 25001),
        CLK_NEXT("CLK_NEXT", 25002),

        //flicking 로그
        FLICKING_PREVIOUS("FLICKING_PREVIOUS", 25003),
        FLICKING_NEXT("FLICKING_NEXT", 25004),

        //끝페이지 로그
        CLK_SHARE("CLK_SHARE", 25005),
        CLK_BOOKMARK("CLK_BOOKMARK", 25006),
        CLK_LIKE("CLK_LIKE", 25007),
        CLK_CLOSE("CLK_CLOSE", 25008),
        CLK_RECOMMEND_PRODUCT("CLK_RECOMMEND_PRODUCT", 25009),
        CLK_NEXT_EPISODE("CLK_NEXT_EPISODE", 25010),
        CLK_PRODUCT_HOME("CLK_PRODUCT_HOME", 25011),

        VIEW_BOTTOM_SHEET_CYMETOR("VIEW_BOTTOM_SHEET_CYMETOR", 26001),
        CLK_BOTTOM_SHEET_CYMETOR_GET("CLK_BOTTOM_SHEET_CYMETOR_GET", 26002),
        CYMETOR_GET_COMPLETE("CYMETOR_GET_COMPLETE", 26003),
        CLOSE_BOTTOM_SHEET_CYMETOR("CLOSE_BOTTOM_SHEET_CYMETOR", 26004),
        CLOSE_CYMETOR_MESSAGE("CLOSE_CYMETOR_MESSAGE", 26005),

        //웰컴캠페인(구매 구매 역진입 추천 피커)
        VIEW_BOTTOM_SHEET_RECOMMEND("VIEW_BOTTOM_SHEET_RECOMMEND", 27001),
        CLOSE_BOTTOM_SHEET_RECOMMEND("CLOSE_BOTTOM_SHEET_RECOMMEND", 27002),
        CLK_BOTTOM_SHEET_RECOMMEND("CLK_BOTTOM_SHEET_RECOMMEND", 27003),
        CLK_RELOAD_BOTTOM_SHEET_RECOMMEND("CLK_RELOAD_BOTTOM_SHEET_RECOMMEND", 27004),
        AB_ACTIVATION_BOTTOM_SHEET_RECOMMEND("AB_ACTIVATION_BOTTOM_SHEET_RECOMMEND", 27005),

        //Walkthrough ab test
        AB_ACTIVATION_WALKTHROUGH_DDL("AB_ACTIVATION_WALKTHROUGH_DDL", 28000),
        AB_ACTIVATION_WALKTHROUGH("AB_ACTIVATION_WALKTHROUGH", 28001),
        CLK_GUEST_BTN_IN_WALK_THROUGH("CLK_GUEST_BTN_IN_WALK_THROUGH", 28002),
        CLK_SIGNUP_BTN_IN_WALK_THROUGH("CLK_SIGNUP_BTN_IN_WALK_THROUGH", 28003),
        CLK_ACCOUNT_BTN_IN_WALK_THROUGH("CLK_ACCOUNT_BTN_IN_WALK_THROUGH", 28004),
        CLK_PP_BTN_IN_WALK_THROUGH("CLK_PP_BTN_IN_WALK_THROUGH", 28005),
        CLK_TOS_BTN_IN_WALK_THROUGH("CLK_TOS_BTN_IN_WALK_THROUGH", 28006),
        CLK_EMAIL_BTN_IN_WALK_THROUGH_SIGNUP("CLK_EMAIL_BTN_IN_WALK_THROUGH_SIGNUP", 28007),
        CLK_SOCIAL_BTN_IN_WALK_THROUGH_SIGNUP("CLK_SOCIAL_BTN_IN_WALK_THROUGH_SIGNUP", 28008),
        CLK_OK_BTN_IN_WALK_THROUGH_EMAIL_SEND("CLK_OK_BTN_IN_WALK_THROUGH_EMAIL_SEND", 28010),
        CLK_OK_BTN_IN_WALK_THROUGH_SOCIAL_AUTH("CLK_OK_BTN_IN_WALK_THROUGH_SOCIAL_AUTH", 28011),

        //Deeplink ab test
        LAUNCH_APP_BY_LINK("LAUNCH_APP_BY_LINK", 29000),

        OPEN_TAB_IN_BOOKSHELF("OPEN_TAB_IN_BOOKSHELF", 30010),
        /**
         * These three send a "CLICK_" prefix, while the following entry sends "CLK_". Renaming any
         * of them would split the logged data across two names.
         */
        CLK_PRODUCT_HOME_IN_BOOKSHELF("CLICK_PRODUCT_HOME_IN_BOOKSHELF", 30011),
        CLK_READ_CONTINUE_IN_BOOKSHELF("CLICK_READ_CONTINUE_IN_BOOKSHELF", 30012),
        CLK_GIFT_TICKET_BANNER_IN_BOOKSHELF("CLICK_GIFT_TICKET_BANNER_IN_BOOKSHELF", 30013),
        CLK_RECOMMEND_PRODUCT_IN_BOOKSHELF("CLK_RECOMMEND_PRODUCT_IN_BOOKSHELF", 30014),

        // 패키지명 로그
        APK_SOURCE_INFO_AND_RESOURCE_NOT_FOUND("APK_SOURCE_INFO_AND_RESOURCE_NOT_FOUND", 31000),
        APK_SOURCE_INFO_NOT_EXIST_BUT_RES_EXIST("APK_SOURCE_INFO_NOT_EXIST_BUT_RES_EXIST", 31001),
        APK_IS_CLONED("APK_IS_CLONED", 31002),

        APP_ENV_IS_NOT_ALLOWED("APP_ENV_IS_NOT_ALLOWED", 31003),

        VIEW_SHEET_READ_PRODUCT_LACK("VIEW_SHEET_READ_PRODUCT_LACK", 32000),        // 부족 재화 제공 형태의 일반 구매 바텀시트가 뜨는 경우(comfirm
        VIEW_SHEET_READ_PRODUCT_ENOUGH("VIEW_SHEET_READ_PRODUCT_ENOUGH", 32001),      // 충족 재화 제공 형태의 일반 구매 바텀시트가 뜨는 경우(comfirm
        VIEW_SHEET_READ_PRODUCT_CHARGED("VIEW_SHEET_READ_PRODUCT_CHARGED", 32002),   // 살아있는 책 구매 등의 탭을 구분하는 형태의 바텀 시트가 뜨는 경우
        CLK_SHEET_READ_PRODUCT_LACK_FREE_OPT("CLK_SHEET_READ_PRODUCT_LACK_FREE_OPT", 32003), // 보유재화 부족 형태에서 X편 무료로 읽기를 탭하는 경우
        CLK_SHEET_READ_PRODUCT_ENOUGH_FREE_OPT("CLK_SHEET_READ_PRODUCT_ENOUGH_FREE_OPT", 32004),   // 보유재화 충분 형태에서 X편 무료로 읽기를 탭하는 경우
        CLK_SHEET_READ_PRODUCT_CHARGED_FREE_OPT("CLK_SHEET_READ_PRODUCT_CHARGED_FREE_OPT", 32005),  // 살아있는 책 구매 등의 탭을 구분하는 형태의 바텀 시트에서 [무료로 읽기]를 탭하는 경우
        CLK_SHEET_READ_PRODUCT_LACK_PAID_OPT("CLK_SHEET_READ_PRODUCT_LACK_PAID_OPT", 32006), // 보유재화 부족 형태에서 X코인으로 구매를 탭하는 경우(일반 화와 신휴재를 구분하여 사용하지 않음)
        CLK_SHEET_READ_PRODUCT_ENOUGH_PAID_OPT("CLK_SHEET_READ_PRODUCT_ENOUGH_PAID_OPT", 32007),   // 보유재화 충분 형태에서 X코인으로 구매를 탭하는 경우
        CLK_SHEET_READ_PRODUCT_CHARGED_PAID_OPT("CLK_SHEET_READ_PRODUCT_CHARGED_PAID_OPT", 32008),  // 살아있는 책 구매 등의 탭을 구분하는 형태의 바텀 시트에서 X코인으로 구매를 탭하는 경우
        CLK_SHEET_READ_PRODUCT_LACK_BULKBUY("CLK_SHEET_READ_PRODUCT_LACK_BULKBUY", 32009),  // 보유재화 부족 형태에서 일괄구매를 탭하는 경우
        CLK_SHEET_READ_PRODUCT_ENOUGH_BULKBUY("CLK_SHEET_READ_PRODUCT_ENOUGH_BULKBUY", 32010),    // 보유재화 충분 형태에서 일괄구매를 탭하는 경우
        CLK_SHEET_READ_PRODUCT_CHARGED_BULKBUY("CLK_SHEET_READ_PRODUCT_CHARGED_BULKBUY", 32011),   // 살아있는 책 구매 등의 탭을 구분하는 형태의 바텀 시트에서 [일괄구매]를 탭하는 경우
        CLOSE_SHEET_READ_LACK_PRODUCT("CLOSE_SHEET_READ_LACK_PRODUCT", 32012),
        CLOSE_SHEET_READ_ENOUGH_PRODUCT("CLOSE_SHEET_READ_ENOUGH_PRODUCT", 32013),
        CLOSE_SHEET_READ_CHARGED_PRODUCT("CLOSE_SHEET_READ_CHARGED_PRODUCT", 32014),


        VIEW_SHEET_GROUP_BUY_LACK("VIEW_SHEET_GROUP_BUY_LACK", 32015),           // 부족 재화 제공 형태의 일괄 구매 바텀시트가 뜨는 경우
        VIEW_SHEET_GROUP_BUY_ENOUGH("VIEW_SHEET_GROUP_BUY_ENOUGH", 32016),      // 충족 재화 제공 형태의 일괄 구매 바텀시트가 뜨는 경우
        VIEW_SHEET_GROUP_BUY_CHARGED("VIEW_SHEET_GROUP_BUY_CHARGED", 32017),   // 살아있는 책 구매 등의 탭을 구분하는 형태의 바텀 시트가 뜨는 경우
        CLK_SHEET_GROUP_BUY_LACK_PAID_OPT("CLK_SHEET_GROUP_BUY_LACK_PAID_OPT", 32018), // 보유재화 부족 형태에서 X코인으로 구매를 탭하는 경우
        CLK_SHEET_GROUP_BUY_ENOUGH_PAID_OPT("CLK_SHEET_GROUP_BUY_ENOUGH_PAID_OPT", 32019),  // 보유재화 충분 형태에서 X코인으로 구매를 탭하는 경우
        CLK_SHEET_GROUP_BUY_CHARGED_PAID_OPT("CLK_SHEET_GROUP_BUY_CHARGED_PAID_OPT", 32020), // 살아있는 책 구매 등의 탭을 구분하는 형태의 바텀 시트에서 X코인으로 구매를 탭하는 경우
        CLOSE_SHEET_GROUP_BUY_LACK("CLOSE_SHEET_GROUP_BUY_LACK", 32021),
        CLOSE_SHEET_GROUP_BUY_ENOUGH("CLOSE_SHEET_GROUP_BUY_ENOUGH", 32022),
        CLOSE_SHEET_GROUP_BUY_CHARGED("CLOSE_SHEET_GROUP_BUY_CHARGED", 32023),

        VIEW_SHEET_SPECIAL_OFFER_LACK("VIEW_SHEET_SPECIAL_OFFER_LACK", 32024),           // 부족 재화 제공 형태의 스페셜 오퍼 바텀시트가 뜨는 경우
        VIEW_SHEET_SPECIAL_OFFER_ENOUGH("VIEW_SHEET_SPECIAL_OFFER_ENOUGH", 32025),      // 충족 재화 제공 형태의 스페셜 오퍼 바텀시트가 뜨는 경우
        VIEW_SHEET_SPECIAL_OFFER_CHARGED("VIEW_SHEET_SPECIAL_OFFER_CHARGED", 32026),   // 살아있는 책 구매 등의 탭을 구분하는 형태의 바텀 시트가 뜨는 경우
        CLK_SHEET_SPECIAL_OFFER_LACK_PAID_OPT("CLK_SHEET_SPECIAL_OFFER_LACK_PAID_OPT", 32027), // 보유재화 부족 형태에서 X코인으로 구매를 탭하는 경우
        CLK_SHEET_SPECIAL_OFFER_ENOUGH_PAID_OPT("CLK_SHEET_SPECIAL_OFFER_ENOUGH_PAID_OPT", 32028),  // 보유재화 충분 형태에서 X코인으로 구매를 탭하는 경우
        CLK_SHEET_SPECIAL_OFFER_CHARGED_PAID_OPT("CLK_SHEET_SPECIAL_OFFER_CHARGED_PAID_OPT", 32029), // 살아있는 책 구매 등의 탭을 구분하는 형태의 바텀 시트에서 X코인으로 구매를 탭하는 경우
        CLOSE_SHEET_SPECIAL_OFFER_LACK("CLOSE_SHEET_SPECIAL_OFFER_LACK", 32030),
        CLOSE_SHEET_SPECIAL_OFFER_ENOUGH("CLOSE_SHEET_SPECIAL_OFFER_ENOUGH", 32031),
        CLOSE_SHEET_SPECIAL_OFFER_CHARGED("CLOSE_SHEET_SPECIAL_OFFER_CHARGED", 32032),

        VIEW_SHEET_BUY_COIN("VIEW_SHEET_BUY_COIN", 32033),                         // Coin 구매 bottomSheet가 뜨는 경우
        IMP_SHEET_BUY_COIN_BANNER("IMP_SHEET_BUY_COIN_BANNER", 32034),             // 코인 구매 bottomSheet 의 팩 사용 배너가 imp/click 인 경우
        IMP_SHEET_BUY_COIN_MIN_OPT("IMP_SHEET_BUY_COIN_MIN_OPT", 32035),          // 코인 구매 bottomSheet 가 imp / click 최소 옵션 로그
        IMP_SHEET_BUY_COIN_OFFER_OPT("IMP_SHEET_BUY_COIN_OFFER_OPT", 32036),          // 코인 구매 bottomSheet 가 imp / click 특가 옵션 로그

        CLK_SHEET_BUY_COIN_BANNER("CLK_SHEET_BUY_COIN_BANNER", 32037),          // 코인 구매 bottomSheet 의 팩 사용 배너가 imp/click 인 경우
        CLK_SHEET_BUY_COIN_MIN_OPT("CLK_SHEET_BUY_COIN_MIN_OPT", 32038),           // 코인 구매 bottomSheet 가 imp / click 최소 옵션 로그
        CLK_SHEET_BUY_COIN_OFFER_OPT("CLK_SHEET_BUY_COIN_OFFER_OPT", 32039),        // 코인 구매 bottomSheet 가 imp / click 특가 옵션 로그
        CLOSE_SHEET_BUY_COIN("CLOSE_SHEET_BUY_COIN", 32040),
        COIN_BUY_SUCCESS("COIN_BUY_SUCCESS", 32041),

        // 코인 결제 이벤트
        SPEND_VIRTUAL_CURRENCY("spend_virtual_currency", 40000),
        EARN_VIRTUAL_CURRENCY("earn_virtual_currency", 40001),

        CLK_PRODUCT("click_product", 50001);

        /**
         * The empty companion lets other files declare extension functions on EventName.Companion.
         */
        companion object
    }

    enum class ProductType(val value: String) {
        NONE("none"),
        MANGA("manga"),
        SMARTOON("smartoon");

        companion object {
            fun fromBandType(bandType: ProviderType): ProductType {
                return when (bandType) {
                    // ProviderType.ZENTEREX is reported as "manga". Any provider not listed here,
                    // including ones added later, falls back to "none".
                    ProviderType.ZENTEREX -> MANGA
                    ProviderType.SMARTOON -> SMARTOON
                    else -> NONE
                }
            }
        }
    }

    enum class ProductStatus(val value: String) {
        NONE("none"),
        WAIT_FREE("wait_free");

        companion object {
            /**
             * Only WAIT_FREE is singled out; every other release type is reported as "none".
             */
            fun fromBmType(bmType: ReleaseType): ProductStatus {
                return when (bmType) {
                    ReleaseType.WAIT_FREE -> WAIT_FREE
                    else -> NONE
                }
            }
        }
    }

    enum class SortOrder(val value: String) {
        NONE("none"),
        VIEWS("views"),
        POPULAR("popularity"),
        NEW("new");

        companion object {
            fun fromSortType(sortType: SortType): SortOrder {
                return when (sortType) {
                    // READ_COUNT is reported as "views". Sort types not listed here are sent as
                    // "none".
                    SortType.READ_COUNT -> VIEWS
                    SortType.POPULAR -> POPULAR
                    SortType.NEW -> NEW
                    else -> NONE
                }
            }
        }
    }

    enum class ViewScope(val value: String) {
        ALL("all")
    }

    /**
     * value is sent as the "from" parameter of the product-click event.
     */
    enum class RankingCategory(val value: String) {
        NONE("none"),
        RANKING_MANGA("rangking_manga"),
        RANKING_SMARTOON("rangking_smartoon")
    }

    enum class CurrencyParam(val value: String) {
        /**
         * "coin" is the virtual currency name sent with both the earn and the spend events.
         */
        CURRENCY_NAME("coin"),
        REWARD_ITEM_ID("bonus");

        /**
         * value is sent as the "from" parameter of the currency events.
         */
        enum class BuyOrigin(val value: String) {
            PACK("pack"),
            COIN_SHOP("coin_shop"),
            VIEWER("viewer"),
            PRODUCT_HOME("product_home"),
            BULK("bulk"),
            BULK_BONUS("bulk_bonus"),
            EPISODE_LIST("episode_list"),
            WELCOME_COIN("welcome_coin");

            companion object {
                /**
                 * The when has no else branch, so this compiles only while every IxroDorFrom
                 * case is listed here; a new purchase origin must be mapped before the build
                 * passes. PACK, COIN_SHOP, BULK_BONUS and WELCOME_COIN never come out of this
                 * mapping and have to be passed in directly.
                 */
                fun fromIxroDorFrom(ixroDorFrom: IxroDorFrom): BuyOrigin {
                    return when (ixroDorFrom) {
                        IxroDorFrom.PRODUCT_HOME -> PRODUCT_HOME
                        IxroDorFrom.EPISODE_LIST -> EPISODE_LIST
                        IxroDorFrom.BULK_BUY -> BULK
                        IxroDorFrom.VIEWER -> VIEWER
                    }
                }
            }
        }

        /**
         * value is sent as the "type" parameter of the spend event.
         */
        enum class BuyMode(val value: String) {
            SINGLE("single"),
            BULK("bulk")
        }
    }

    private fun logBundleEvent(eventName: String, params: Map<String, Any?>) {
        try {
            val bundle = Bundle()
            for ((key, value) in params) {
                // Null values are dropped, so the key is left out of the event rather than sent
                // empty. Callers can therefore pass optional values straight in without checking
                // them first.
                if (value == null) {
                    continue
                }

                // Only String, Int, Long and Float keep their own Bundle type. Any other non-null
                // value is stored as its toString() text, so a Double 2.5 arrives as the string
                // "2.5" and a Boolean true as "true".
                when (value) {
                    is String -> bundle.putString(key, value)
                    is Int -> bundle.putInt(key, value)
                    is Long -> bundle.putLong(key, value)
                    is Float -> bundle.putFloat(key, value)

                    else -> bundle.putString(key, value.toString())
                }
            }

            // The event name is passed through unchecked; naming rules are left to Firebase.
            firebaseAnalytics.logEvent(eventName, bundle)
        } catch (e: Exception) {
            // A failure here is only recorded; the event is lost and the caller is never told.
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Takes plain string event names and keys, for events that have no EventName constant. Nothing
     * is checked before the event goes to Firebase.
     */
    fun logRawEvent(event: String, param: Map<String, Any?>) {
        logBundleEvent(event, param)
    }

    /**
     * Logs the event with an empty parameter bundle.
     */
    fun logEvent(event: EventName) {
        logEventWithParams(event)
    }

    /**
     * Each ParamKey is replaced by its value string before logging. Since the input map is keyed
     * by ParamKey, each key appears at most once, and null values pass through to be dropped
     * later.
     */
    fun logEventWithParams(event: EventName, param: Map<ParamKey, Any?> = emptyMap()) {
        try {
            // A HashMap is used, so parameter order is not kept; the Bundle carries no meaningful
            // order anyway.
            val outputParams = HashMap<String, Any?>()
            for ((key, value) in param) {
                outputParams[key.value] = value
            }

            logRawEvent(event.value, outputParams)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }


    /**
     * ranking category
     */
    fun logRankingCategory() {
        // When the stored position resolves to UNKNOWN, COMIC_K's value is reported instead. The
        // event therefore always carries a concrete category.
        var lastSelectedCategory = SegmentType.fromCode(UserPreferences.getInstance().mainRankingLastSelectedPosition)

        val categoryValue = when (lastSelectedCategory) {
            SegmentType.UNKNOWN -> SegmentType.COMIC_K.value
            else -> lastSelectedCategory.value
        }

        // The category is sent under the generic "params" key, not a dedicated key.
        logEventWithParams(EventName.RANKING_CATEGORY, mutableMapOf(ParamKey.PARAMS to categoryValue))
    }

    /**
     * A product clicked on in an item
     */
    fun logProductClick(
        productId: String,
        productTitle: String,
        productType: ProductType,
        productStatus: ProductStatus,
        tag: String,
        from: RankingCategory,
        url: String?,
        sortOrder: SortOrder?,
        total: String?,
        current: String?
    ) {
        // The six required fields are always sent. url, sortOrder, total and current are added
        // only when non-null, so a missing key in the event means the value was not supplied. For
        // example, SortOrder.POPULAR arrives as sort = "popularity".
        val param: Map<ParamKey, Any?> = kotlin.run {
            // The product status goes out under the "status" key as its value string, for example
            // "wait_free".
            val map = mutableMapOf<ParamKey, Any?>(
                ParamKey.PRODUCT_ID to productId,
                ParamKey.PRODUCT_TITLE to productTitle,
                ParamKey.PRODUCT_TYPE to productType.value,
                ParamKey.STATUS to productStatus.value,

                ParamKey.TAG to tag,
                ParamKey.FROM to from.value
            )

            url?.let {
                map[ParamKey.URL] = it
            }

            sortOrder?.let {
                map[ParamKey.SORT] = it.value
            }

            total?.let {
                map[ParamKey.TOTAL] = it
            }

            current?.let {
                map[ParamKey.CURRENT] = it
            }

            map
        }

        // Logged under the event name "click_product".
        logEventWithParams(EventName.CLK_PRODUCT, param)
    }

    /**
     * The amount is widened to Long so it goes through putLong. For example, 50 coins is sent as
     * value = 50 with virtual_currency_name = "coin".
     */
    fun logEarnCurrency(amount: Int, itemCode: String, from: CurrencyParam.BuyOrigin) {
        val param = mutableMapOf<ParamKey, Any?>(
            ParamKey.VALUE_CURRENCY_NAME to CurrencyParam.CURRENCY_NAME.value,
            ParamKey.VALUE to amount.toLong(),
            ParamKey.FROM to from.value
        )

        if (itemCode.isNotEmpty()) {
            param[ParamKey.ID] = itemCode
        }

        logEventWithParams(EventName.EARN_VIRTUAL_CURRENCY, param)
    }

    /**
     * Covers a single episode: value is that episode's price as a Long, for example a price of 3
     * is sent as 3. Product and episode ids are sent as strings, and type is "single" or "bulk".
     */
    fun logSpendCurrency(productTitle: String, episode: ProductEpisode, from: CurrencyParam.BuyOrigin, type: CurrencyParam.BuyMode) {
        val param = mutableMapOf(
            ParamKey.VALUE_CURRENCY_NAME to CurrencyParam.CURRENCY_NAME.value,
            ParamKey.VALUE to episode.episodePrice.toLong(),
            ParamKey.ITEM_NAME to productTitle,
            ParamKey.PRODUCT_ID to episode.productId.toString(),
            ParamKey.EPISODE_ID to episode.episodeId.toString(),
            ParamKey.EPISODE_TITLE to episode.title,
            ParamKey.FROM to from.value,
            ParamKey.TYPE to type.value
        )

        logEventWithParams(EventName.SPEND_VIRTUAL_CURRENCY, param)
    }

    /**
     * The message is written to the local debug log and also sent under "params", so the same text
     * appears in both places.
     */
    fun logErrorEvent(event: Analytics.EventName, message: String) {
        AppLog.debug(message)
        logEventWithParams(event, mutableMapOf(ParamKey.PARAMS to message))
    }

    /**
     * user interface objects
     */
    fun setCurrentScreen(activity: Activity?, screenName: String?) {
        // Nothing is logged when either argument is null. Passing null as the class override lets
        // Firebase use the activity's own class name.
        try {
            if (activity != null && screenName != null) {
                firebaseAnalytics.setCurrentScreen(activity, screenName, null)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    /**
     * Sends the enum's value string, not its name, as the screen name.
     */
    fun logScreenView(activity: Activity?, screenName: ScreenName?) {
        try {
            if (activity != null && screenName != null) {
                setCurrentScreen(activity, screenName.value)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    fun logLoginProperties(responseTime: String, dateFormatForFirebase: String, userLogin: UserLogin) {
        // The account creation date and the login date are written in the same
        // dateFormatForFirebase pattern, so the two properties can be compared directly.
        setUserProperty(UserProperty.CREATED_DATE, DateUtils.formatDate(dateFormatForFirebase, userLogin.createdAt))
        // The login date comes from the server response time, not the device clock, and is
        // reformatted into the Firebase date format.
        setUserProperty(UserProperty.LOGIN_DATE, DateUtils.reformatDate(dateFormatForFirebase, responseTime))
        setUserProperty(UserProperty.LOGIN_TYPE, userLogin.loginType.name)

        // Refreshes the read-product count as part of every login, after the date and type
        // properties.
        setReadProductCount()

        val viewingMode = UserPreferences.getInstance().favoriteViewingMode
        // Reports the name of the Orientation derived from the saved viewing mode, not the raw
        // stored mode.
        val modeValue = Orientation.fromViewingMode(viewingMode).name
        setUserProperty(UserProperty.VIEWER_VIEWING_MODE, modeValue)

        // The comeback date is set only when the server string is non-empty and formats to a
        // non-blank result. Otherwise the user property is left as it was rather than cleared.
        if (userLogin.comebackDateString.isNotEmpty()) {
            // The formatter is created on each call because SimpleDateFormat is not safe to share
            // across threads. Built from a pattern alone, it uses the device's default locale.
            val formatter = SimpleDateFormat(Constants.RESPONSE_DATE_FORMAT)
            val comebackDate = DateUtils.formatResponseDateWith(userLogin.comebackDateString, formatter)

            if (!TextUtil.isBlankOrNullString(comebackDate)) {
                setUserProperty(UserProperty.COMEBACK_DATE, comebackDate)
            }
        }
    }

    /**
     * Reads the count from the product data repository on the calling thread.
     */
    fun setReadProductCount() {
        val readProductCount = ProductDataRepositoryHolder.getRepository().getReadProductCount()

        // User properties are strings, so a count of 12 is sent as "12".
        setUserProperty(UserProperty.READ_PRODUCT_COUNT, readProductCount.toString())
    }

    fun setUserId(userId: String?) {
        try {
            // A null or empty id is ignored, so an ID that was set earlier stays in place; this
            // method never clears it.
            if (!userId.isNullOrEmpty()) {
                firebaseAnalytics.setUserId(userId)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

    fun setUserProperty(property: UserProperty?, value: String?) {
        try {
            // A null property or null value is skipped. Because of that, this method can only set
            // or overwrite a user property and never clears one.
            if (property != null && value != null) {
                firebaseAnalytics.setUserProperty(property.value, value)
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
    }

}
