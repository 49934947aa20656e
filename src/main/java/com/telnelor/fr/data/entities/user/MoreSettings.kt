/*
 * Holds four lists read from user settings JSON, each defaulting to empty so that a JSON object
 * lacking any of them still yields usable lists.
 */
package com.telnelor.fr.data.entities.user

import com.telnelor.fr.vo.Genre
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoreSettings(
        @Json(name = "more_item_list")
        val moreItems: List<Int> = emptyList(),
        @Json(name = "main_genre_list")
        val mainGenres: List<Genre> = emptyList(),
        @Json(name = "main_recent_genre_list")
        val mainRecentGenres: List<Genre> = emptyList(),
        @Json(name = "main_smartoon_genre_list")
        val mainSmartoonGenres: List<Genre> = emptyList()
)
