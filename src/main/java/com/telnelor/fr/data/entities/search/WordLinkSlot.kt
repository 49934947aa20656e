/*
 * Holds a titled list of Word entries; both fields default to empty when absent from the JSON.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WordLinkSlot(
    @Json(name = "word_link_title")
    val title: String = "",

    @Json(name = "word_link_list")
    val wordList: List<Word> = emptyList()
)
