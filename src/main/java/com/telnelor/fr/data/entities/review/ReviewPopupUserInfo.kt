/*
 * Mutable popup key and Long date, defaulting to empty string and zero.
 */
package com.telnelor.fr.data.entities.review

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReviewPopupUserInfo(
    var recentPopupKey: String = "",
    var recentDisplayedDate: Long = 0L,
)
