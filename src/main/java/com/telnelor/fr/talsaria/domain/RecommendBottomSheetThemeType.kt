package com.telnelor.fr.talsaria.domain

import com.squareup.moshi.Json

/**
 * Who made a recommend theme: the system's own pick or an operator (admin). value is the string
 * sent back to the server as theme_type.
 */
enum class RecommendBottomSheetThemeType(val value: String) {
    @Json(name = "system")
    SYSTEM("system"),

    @Json(name = "admin")
    ADMIN("admin"),

    @Json(name = "unknown")
    UNKNOWN("unknown"),
}
