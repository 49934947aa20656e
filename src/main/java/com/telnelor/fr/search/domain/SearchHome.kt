/*
 * Holds the search home payload as a value with read-only properties: a main product block, genre
 * word link slots, one word link slot and a series word list, each mapped from its snake_case JSON
 * key and defaulting to empty when absent.
 */
package com.telnelor.fr.search.domain

import com.telnelor.fr.data.entities.search.GenreWordLinkSlot
import com.telnelor.fr.data.entities.search.Word
import com.telnelor.fr.data.entities.search.WordLinkSlot
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchHome(
    @Json(name = "searched_product_info")
    val searchMainProduct: SearchMainProduct = SearchMainProduct(),
    @Json(name = "genre_word_link_info")
    val genreWordLinks: List<GenreWordLinkSlot> = emptyList(),
    @Json(name = "word_link_info")
    val wordLink: WordLinkSlot = WordLinkSlot(),
    @Json(name = "series_info")
    val series: List<Word> = emptyList()
)
