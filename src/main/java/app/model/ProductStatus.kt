package app.model

/**
 * 결제상태 구분
 */
enum class ProductStatus constructor(
    private val code: Int
) {
    /**
     * Codes 10 to 90 are episode states and 100 to 122 are volume states; a sub-state adds one to
     * its base, e.g. 110 and 111.
     */
    UNKNOWN(-100),
    /** 무료 */
    EPISODE_FREE(10),
    /** 구매 티켓 */
    EPISODE_BUY_TICKET(20),
    /** 보유 구매 티켓 */
    EPISODE_BUY_TICKET_USED(21),
    /** 기다쿠 */
    EPISODE_WAIT_FREE(30),
    /** 기다쿠 티켓 보유 */
    EPISODE_WAIT_FREE_NOT_CHARGED(31),
    /** 보유 대여 티켓 */
    EPISODE_RENT_TICKET_USED(90),
    /** 권/셋트 무료 */
    VOLUME_FREE(100),
    /** 권/셋트 구매 티켓 */
    VOLUME_TICKET(110),
    /** 권/셋트 구매 티켓 보유 */
    VOLUME_TICKET_USED(111),
    /** 예약판매 */
    VOLUME_PRE_ORDER(120),
    /** 예약판매 완결구매(기다무 대상) */
    VOLUME_PRE_ORDER_BUY_FINISHED_AND_CANCELABLE(121),
    /** 예약판매 완결구매(기다무 판정 제외) */
    VOLUME_PRE_ORDER_UPDATE_LOCK(122),
    ;
}
