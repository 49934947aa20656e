/*
 * Decides whether the held time-shortening tickets cover the wait left until a free charge. It
 * rounds the time left up and compares it with the ticket count stored in UserPreferences.
 */
package app.ixrodor

import analytics.UserPreferences
import app.common.utils.DateUtils
import java.util.Date

/**
 * 대기 시간 코인화 가능 여부를 반환하는 클래스
 */

object CoinWaitTimeChecker {

    /**
     * 1분은 올림 처리 한다.
     */
    private fun computeMinutesUntilFree(waitUntilFreeChargedAt: Date?): Int {
        return if (waitUntilFreeChargedAt == null) {
            0
        } else {
            val minutesUntil = DateUtils.minutesUntil(waitUntilFreeChargedAt)
            val secondsUntil = DateUtils.secondsUntil(waitUntilFreeChargedAt)

            val minutes = minutesUntil / 60
            val remainingSeconds = minutesUntil % 60

            // Rounds up when either value has a partial remainder, e.g. minutesUntil 125 gives 125
            // / 60 = 2, remainder 5, so 3.
            if (remainingSeconds > 0 || secondsUntil % 60 > 0) {
                minutes + 1
            } else {
                minutes
            }
        }
    }

    /**
     * 보유한 시간 단축 티켓 수가 남은 시간(올림) 이상인지 반환한다.
     */
    fun isEnoughCoinUntilFree(waitUntilFreeChargedAt: Date?): Boolean {
        // With no wait time the check is false, and no comparison takes place.
        return if (waitUntilFreeChargedAt == null) {
            false
        } else {
            val totalTicketCount = computeMinutesUntilFree(waitUntilFreeChargedAt)
            UserPreferences.getInstance().userDalriVanTicketCount >= totalTicketCount
        }
    }
}
