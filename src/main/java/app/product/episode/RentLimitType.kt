package app.product.episode

/**
 * How long a used ticket keeps an episode readable. The code is what ProductDatabase stores in
 * my_product_episode.last_used_ticket_rent_type.
 */
enum class RentLimitType(val code: Int) {
    UNKNOWN(-100),
    NOT_LIMIT(0),
    RENT_72_HOUR_FOR_WAIT_FREE(1),
    RENT_X_HOUR_FOR_NOW_FREE(2)
}
