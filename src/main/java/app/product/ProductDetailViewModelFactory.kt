/*
 * Builds ProductDetailViewModel instances, giving each a SavedStateHandle from the owner's saved
 * state and the factory's GetProductDetailUseCase. The use case defaults to one backed by
 * DefaultProductDetailRepository, so callers need only supply the owner and the default arguments.
 */
package app.product

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.telnelor.fr.product.ProductDetailViewModel
import app.product.domain.GetProductDetailUseCase
import episodelist.DefaultProductDetailRepository

class ProductDetailViewModelFactory(
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?,
    private val getProductDetailUseCase: GetProductDetailUseCase = GetProductDetailUseCase(DefaultProductDetailRepository()),
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle,
    ): T {
        return when {
            // The unchecked cast to T holds because isAssignableFrom has confirmed that
            // ProductDetailViewModel fits the requested class; any other class throws
            // IllegalStateException.
            modelClass.isAssignableFrom(ProductDetailViewModel::class.java) -> {
                ProductDetailViewModel(handle, getProductDetailUseCase) as T
            }

            else -> throw IllegalStateException("Unknown ViewModel class")
        }
    }
}
