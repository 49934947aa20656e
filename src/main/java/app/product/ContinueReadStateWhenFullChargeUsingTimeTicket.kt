/*
 * Mutable holder for the time tickets needed and whether viewing can skip ticket use.
 */
package app.product

data class ContinueReadStateWhenFullChargeUsingTimeTicket(
    /** 必要な時間チケットの枚数 */
    var needToTimeTicketCount: Int = 0,
    /** タイムチケットを消費しないで即時閲覧が可能か否か */
    var isDirectGoViewer: Boolean = false
)
