package com.telnelor.fr.vogson.main.inner.slot

import app.common.utils.TextUtil
import network.ApiClient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MainPick constructor(
    @Json(name="title")
    val title:String = "",
    @Json(name="content")
    val content:String = "",
    @Json(name="scheme")
    val scheme:String = "",
    @Json(name="cover_img")
    val coverImagePath:String = "",
    @Json(name="icon_img")
    val iconImagePath:String = ""
) {
    /**
     * A blank or null-string path yields an empty URL without calling ApiClient. Otherwise the
     * path is resolved with "x2".
     */
    val coverImageUrl: String
        get() = if(TextUtil.isBlankOrNullString(coverImagePath)) "" else ApiClient.getInstance().buildCdnUrl(coverImagePath,"x2")
}
