package com.telnelor.fr.data.entities.bingo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import event.mission.constant.MissionCategory
import java.io.Serializable

/**
 * Bingo Mission entity.
 */
@JsonClass(generateAdapter = true)
data class BingoMission(

    @Json(name = "id")         val id: Long,
    @Json(name = "order_num")  val orderNumber: Int,
    @Json(name = "view_num")   val viewNumber: Int,
    @Json(name = "status")     val missionType: MissionCategory,
    @Json(name = "description") val description: String? = null,
    @Json(name = "scheme_url") val schemeUrl: String? = null

): Serializable
