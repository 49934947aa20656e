package com.telnelor.fr.base

/**
 * PageType
 */
enum class PageType(val code: Int) {
    /**
     * Codes are unique integers, and UNKNOWN holds 0 so it can serve as the fallback.
     */
    UNKNOWN(0),
    PRODUCT_BUY_TICKET_LIST(1), // 구매하신 작품 페이지
    USER_COIN_LIST(2), // 잔여 코인 페이지
    NOTICE(4), // 운영 공지 페이지
    FAQ(5), // FAQ 페이지
    HELP(6), // Help 페이지
    PRIVACY_POLICY(7), // 개인정보 취급방침 페이지
    FINANCIAL_SYSTEM(8), // 김융제휴사장 페이지
    TERMS_OF_SERVICE(9), // 이용약관 페이지
    SPECIFIED_COMMERCIAL_TRANSACTION_LAW(10), // 특정상거래법에 기한 표시 페이지
    OPEN_SOURCE_LICENSE(11), // 오픈소스 라이센스 페이지
    PICK(12), // Pick 페이지
    CAMPAIGN_LIST(13), // 캠페인 리스트 페이지
    CAMPAIGN_INFO(14), // 캠페인 정보 페이지
    PACK_TEMPLATE(15),
    SURVEY(16),
    PICK_LIST(17), // 연재 중 등록한 작품 페이지
    ACCOUNT_PROFILE(18),
    TIME_SAVING_TICKET(19),
    ZENDESK(20), // Zendesk 이동
    ZENDESK_SECTION(21), // Zendesk section 이동
    ZENDESK_ARTICLE(22), // Zendesk article 이동
    ZENDESK_REQUEST(23), // Zendesk new request 이동
    ABJ_MARK(24),
    USER_GIFT_LIST(25), // 受け取ったギフトリスト
    // 26 제외
    FREE_PLUS_TICKET(26), // FREE+ ticket history (web view page; 26 was the free code)
    PRE_ORDER_LIST(27), // 예약구매
    COOKIES(28),
    LEGAL(29);

    companion object {
        /**
         * Returns the first constant whose code matches. Anything not listed, including negatives
         * or values above 29, yields UNKNOWN rather than failing.
         */
        fun fromCode(code: Int): PageType {
            for (v in values()) {
                if (v.code == code) {
                    return v
                }
            }
            return UNKNOWN
        }
    }
}
