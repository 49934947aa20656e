/*
 * A title plus a Word list, read from snake_case keys; an absent key yields an empty string or
 * list.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenreWordLinkSlot(
    @Json(name = "genre_word_link_title")
    val title: String = "",
    @Json(name = "genre_word_link_list")
    val genreList: List<Word> = emptyList(),
)
