package app.product.episode

import com.squareup.moshi.Json

/**
 * The ticket an episode was opened with (ticket_type of the access permission). value is what the
 * server sends; code is what the local episode table keeps as the last used ticket type.
 */
enum class AccessPermissionParser(val value: String, val code: Int) {
    @Json(name = "")
    UNKNOWN("", 0),
    /** 무료 회차 */
    @Json(name = "F")
    FREE_EPISODE("F", 1),
    /** 권 이벤트 무료 회차 */
    @Json(name = "FE")
    FREE_EPISODE_FOR_VOLUME_EVENT("FE", 2),
    /** 권 체험판 */
    @Json(name = "FT")
    FREE_EPISODE_FOR_VOLUME_TRIAL("FT", 3),
    /** 기다리면 무료 */
    @Json(name = "W")
    WAIT_FREE_TICKET("W", 10),
    /** 지금 무료 */
    @Json(name = "N")
    NOW_FREE_TICKET("N", 11),
    /** 이용권 (단품) */
    @Json(name = "TS")
    BUY_TICKET_SINGLE("TS", 20),
    /** 이용권 (패키지) */
    @Json(name = "TP")
    BUY_TICKET_PACKAGE("TP", 21),
    /** 이용권 (패키지 보너스) */
    @Json(name = "TB")
    BUY_TICKET_PACKAGE_BONUS("TB", 22),
    /** 코인 구매 (화) */
    @Json(name = "C")
    BUY_EPISODE_COIN("C", 30),
    /** 코인 구매 (권) */
    @Json(name = "V")
    BUY_VOLUME_COIN("V", 31),
    /** 선물 이용권 */
    @Json(name = "G")
    GIFT_TICKET("G", 40),
    /** 선물 이용권 (비과금) */
    @Json(name = "GN")
    GIFT_TICKET_NON_BILLING("GN", 41),
    /** 대여 선물 무료 이용권 */
    @Json(name = "GR")
    RENTAL_GIFT_FREE_TICKET("GR", 42),
    /** 공개 예정 선물 이용권 */
    @Json(name = "GC")
    COMINGSOON_GIFT_TICKET("GC", 43),
    /** 웹 앱 포인트 */
    @Json(name = "P")
    WEB_APP_POINT_TICKET("P", 50),
    ;

    companion object {
        /** The ticket_type value to its constant; an unknown or null value yields UNKNOWN. */
        @JvmStatic
        fun parse(value: String?): AccessPermissionParser =
            values().find { it.value == value } ?: UNKNOWN
    }
}
