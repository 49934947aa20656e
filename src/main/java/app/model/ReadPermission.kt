package app.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 열람권한
 */
@JsonClass(generateAdapter = false)
enum class ReadPermission constructor(
    val value: String,
    private val code: Int
) {
    /** 알수없음 */
    @Json(name = "UNKNOWN")
    UNKNOWN("UNKNOWN", code = -100),
    /** 무료 */
    @Json(name = "FR01")
    FREE("FR01", 100),
    /** 구매 */
    @Json(name = "AB01")
    ALREADY_BUY("AB01", 200),
    /** 예약판매 구매 후 배치 대기 상태 */
    @Json(name = "AB02")
    ALREADY_BUY_FOR_PRE_ORDER_WAIT_BATCH("AB02", code = 201),

    /** 대여권 */
    @Json(name = "RD01")
    RENT_TICKET_READABLE("RD01", code = 300),

    /** 시간제한대여 */
    @Json(name = "RD02")
    RENT_X_HOUR_TICKET_READABLE("RD02", 310),

    /** 체험판 */
    @Json(name = "TR01")
    VOLUME_TRIAL("TR01", code = 1000),
    /** 기다쿠 열람가능 */
    @Json(name = "WF11")
    WAIT_FREE_READABLE("WF11", code = 2000),

    /** 기다쿠 미과금, 선물권 열람가능 */
    @Json(name = "WF13")
    WAIT_FREE_NOT_CHARGED_AND_GIFT_TICKET_READABLE("WF13", code = 2002),

    /** 기다쿠 미과금 */
    @Json(name = "WF15")
    WAIT_FREE_NOT_CHARGED("WF15", code = 2010),

    /** 코인 결제 */
    @Json(name = "PM11")
    PAYMENT_COIN("PM11", code = 2100),
    /** 코인 결제, 선물권 */
    @Json(name = "PM12")
    PAYMENT_COIN_AND_GIFT_TICKET_READABLE("PM12", code = 2101),
    /** 예약판매 예약구매 */
    @Json(name = "PO01")
    PRE_ORDER("PO01", code = 2201),
    /** 예약판매 완결 구매(취소 가능) */
    @Json(name = "PO02")
    PRE_ORDER_BUY_FINISHED_AND_CANCELABLE("PO02", code = 2202),

    /** 예약판매 완결 구매(취소 불가) */
    @Json(name = "PO03")
    PRE_ORDER_BUY_FINISHED_AND_NOT_CANCELABLE("PO03", code = 2203),
    /** 예약판매 미구매(취소 불가) */
    @Json(name = "PO04")
    PRE_ORDER_NOT_BUY_AND_NOT_CANCELABLE("PO04", code = 2204),
    ;

    /**
     * Codes group by kind: 100 free, 2xx bought, 3xx rental, 1000 trial, 20xx wait-free, 21xx
     * coin, 22xx pre-order. Variants offset their base, e.g. 2100 coin and 2101 coin with gift
     * ticket.
     */
    companion object {
        /**
         * Matches the four-character value exactly. Any other string returns UNKNOWN, whose own
         * value is the literal "UNKNOWN".
         */
        fun findByValue(value: String) = values().find { it.value == value } ?: UNKNOWN
    }
}
