/*
 * Holds a more_scheme string and a list of MainPick entries, both empty when their JSON key is
 * absent.
 */
package com.telnelor.fr.vogson.main.inner.slot

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainPicks constructor(
    @Json(name="more_scheme")
    val moreScheme:String = "",
    @Json(name="list")
    val picks:List<MainPick> = listOf()
) {}
