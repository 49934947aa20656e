package model

/**
 * The reader's subscription plan as a share broadcast names it. A value that matches no plan
 * reads as UNKNOWN.
 */
enum class SubPlan(val value: String) {
    UNKNOWN(""),
    FREE("free"),
    PREMIUM("premium");

    companion object {
        fun fromValue(value: String): SubPlan = values().find { it.value == value } ?: UNKNOWN
    }
}
