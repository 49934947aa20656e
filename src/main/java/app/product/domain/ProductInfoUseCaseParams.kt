/*
 * Bundles the same three inputs that loadProductInfo takes.
 */
package app.product.domain

import app.model.UnitType

data class ProductInfoUseCaseParams(
    val productId: Long,
    val episodeSaleType: UnitType,
    val traceId: String?
)
