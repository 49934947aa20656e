/*
 * Groups enums whose string values label card, action, tab, ticket, recommendation, search, banner
 * and exit kinds, and maps AccessPermissionParser ticket types to TicketCategory values. The outer
 * class holds no state; callers read the nested enums' value fields and the companion's mapper.
 */
package app.model2

import app.product.episode.AccessPermissionParser

class SectionTypes {


    enum class CardType(val value: String) {
        CARD("CARD"),
    }

    enum class ActionType(val value: String) {
        READ_CONTINUE("READ_CONTINUE"),
        THUMBNAIL("THUMBNAIL"),
        RECOMMEND("RECOMMEND"),
    }

    /**
     * Tab values carry a "TAB|" prefix before the tab name, unlike most other values here.
     */
    enum class ComingSoonTabType(val value: String) {
        TAB("TAB|COMING_SOON"),
    }

    enum class UnknownType(val value: String) {

        UNKNOWN("UNKNOWN");
    }

    enum class NewReleaseTabType(val value: String) {

        TAB("TAB|NEW_RELEASE");
    }

    enum class TicketCategory(val value: String) {
        FREE("FREE"),
        WAITFREE("WAITFREE"),
        GIFTTICKET("GIFTTICKET"),
        PAID("PAID"),
        TRIAL("TRIAL"),
        UNKNOWN("UNKNOWN"),
    }

    enum class RecommendSource(val value: String) {
        RECOMMEND_BOTTOM_SHEET("RECOMMEND_BOTTOM_SHEET"),
        /**
         * Constant name and value differ here: RECOMMEND carries "RECOMMEND_SLOT".
         */
        RECOMMEND("RECOMMEND_SLOT"),
        PRODUCT_HOME("PRODUCT_HOME"),
    }

    enum class DataSource(val value: String) {
        LOCAL("LOCAL"),
        REMOTE("REMOTE"),
    }

    enum class TabCategory(val value: String) {
        FREE("TAB|FREE"),
        NEW("TAB|NEW"),
        CALENDAR("TAB|CALENDAR"),
    }

    enum class SearchMode(val value: String) {
        SUGGEST("SUGGEST"),
        RESULT("RESULT"),
        RECOMMEND("RECOMMEND"),
    }

    enum class BannerType(val value: String) {
        SLOT("SLOT"),
        POPUP("POPUP"),
        PROMOTION("PROMOTION"),
    }

    enum class ExitAction(val value: String) {
        RECOMMEND("RECOMMEND"),
        CLOSE("CLOSE"),
        LEAVE("LEAVE"),
        NOT_SET("NOT_SET"),
    }

    companion object {
        /**
         * Translates an access permission string into a TicketCategory value; for example, the
         * value of BUY_VOLUME_COIN yields "PAID", and both gift kinds yield "GIFTTICKET". Any
         * string not matched returns an empty string, not the value of TicketCategory.UNKNOWN.
         */
        fun mapTicketType(ticketType: String): String {
            return when (ticketType) {
                AccessPermissionParser.WAIT_FREE_TICKET.value -> TicketCategory.WAITFREE.value
                AccessPermissionParser.FREE_EPISODE.value -> TicketCategory.FREE.value
                AccessPermissionParser.BUY_EPISODE_COIN.value, AccessPermissionParser.BUY_VOLUME_COIN.value -> TicketCategory.PAID.value
                AccessPermissionParser.RENTAL_GIFT_FREE_TICKET.value, AccessPermissionParser.COMINGSOON_GIFT_TICKET.value -> TicketCategory.GIFTTICKET.value
                AccessPermissionParser.FREE_EPISODE_FOR_VOLUME_TRIAL.value -> TicketCategory.TRIAL.value
                else -> "" // 기본 값
            }
        }
    }
}
