/*
 * Maps integer purchase codes to purchase kinds; fromCode returns the matching entry or UNKNOWN,
 * whose code -100 lies outside the 3 to 9 range, so 0 or 10 both give UNKNOWN.
 */
package com.telnelor.fr.base

enum class PurchaseType(val code: Int) {
    UNKNOWN(-100),
    COIN(3), // coin only
    EPISODE(4), // episode only
    COIN_AND_EPISODE(5),
    EPISODE_BULK_BUY(6),
    COIN_AND_EPISODE_BULK_BUY(7), // 일괄구입 + 코인
    EPISODE_PRE_ORDER(8),
    COIN_AND_EPISODE_PRE_ORDER(9); // 코인 + 에피소드 사전주문

    companion object {
        fun fromCode(code: Int): PurchaseType {
            for (v in values()) {
                if (v.code == code) {
                    return v
                }
            }
            return UNKNOWN
        }
    }
}
