/*
 * Lists the home screen sections, each paired with a string value; most values equal the constant
 * name.
 */
package app.model2

enum class HomeSection(val value: String) {

    SERVICE_HOME("SERVICE_HOME"),
    COMM_LIST("COMM_LIST"),
    EVENT("EVENT"),
    SEARCH("SEARCH"),
    BOOKSHELF("BOOKSHELF"),
    COMING_SOON("COMING_SOON"),
    RANKING("RANKING"),
    PRODUCT_HOME("PRODUCT_HOME"),
    QUICK_LINK("QUICK_LINK"),
    PUSH("PUSH"),
    MESSAGES("MESSAGES"),
    BINGO("BINGO"),
    VIEWER("VIEWER"),
    /**
     * Its value is "EXIT", not its name.
     */
    VIEWER_EXIT("EXIT"),
    UNKNOWN("UNKNOWN");

}
