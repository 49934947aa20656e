package com.telnelor.fr.landing.domain

import com.squareup.moshi.JsonClass
import com.telnelor.fr.vogson.BaseProduct

/**
 * One page of a landing theme, parsed from the "data" object of the landing home products
 * response: the theme's title and its products.
 */
@JsonClass(generateAdapter = true)
data class LandingHome(
    val title: String = "",
    val products: List<BaseProduct> = emptyList(),
)
