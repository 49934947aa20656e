package com.telnelor.fr.data.entities.product.recommend

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.listing.ProductListType

/**
 * 상품추천 리스트 데이터셋
 *
 * (Entity)
 */
@JsonClass(generateAdapter = true)
data class RecommendProductSlot(
    @Json(name = "title")           val title: String                           = ""                    // 타이틀
    , @Json(name = "more_scheme")   val moreScheme: String                      = ""                    // More 스키마
    , @Json(name = "products")      val  products: List<RecommendProduct>       = emptyList()           // 상품추천 리스트

    , @Json(ignore = true)   val slotType: ProductListType?             = null                                  // 상품리스트 타입(이니셜라이징)

)
