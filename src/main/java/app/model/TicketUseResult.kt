/*
 * Result of using a ticket, looked up from an integer code.
 */
package app.model

enum class TicketUseResult constructor(
    val code: Int
) {
    UNKNOWN(-100),
    /** 티켓 사용 성공 */
    SUCCEED_USE_TICKET(0);

    companion object TicketUseResultCompanion {
        /**
         * Any code other than 0 or -100, such as 5, yields UNKNOWN.
         */
        fun findByCode(findCode: Int): TicketUseResult {
            return values().find { it.code == findCode } ?: UNKNOWN
        }
    }
}
