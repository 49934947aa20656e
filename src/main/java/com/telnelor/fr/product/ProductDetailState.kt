/*
 * Loading, loaded or failed status of one product's detail screen.
 */
package com.telnelor.fr.product

import episodelist.ProductDetail

interface ProductDetailState {
    object LoadingState : ProductDetailState
    data class Success(val productDetail: ProductDetail) : ProductDetailState
    object ErrorState : ProductDetailState
}
