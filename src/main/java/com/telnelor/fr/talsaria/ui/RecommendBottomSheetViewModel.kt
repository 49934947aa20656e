/*
 * Loads a theme for a recommendation bottom sheet through two injected use cases. It publishes
 * load progress and the theme on themeState, the clicked product with a tracking string on
 * productState, and per-move product text on moveEvents. receiveTheme is the entry point: the
 * first call while the request gate is idle goes to the network use case, and every later call
 * reads the local one until resetRequestState is called. A network call that fails outright falls
 * back to the local theme but still reports ThemeFailure. The position and loadCount counters
 * change at once on the calling thread, while the flows change later inside viewModelScope
 * coroutines.
 */
package com.telnelor.fr.talsaria.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bl.AppLog
import app.talsaria.usecase.ReceiveRecommendBottomSheetThemeFromLocalUseCase
import app.talsaria.usecase.ReceiveRecommendBottomSheetThemeUseCase
import app.talsaria.usecase.ThemeResult
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetThemeType
import app.usecase.Result
import app.usecase.data
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetTheme
import com.telnelor.fr.talsaria.domain.RecommendBottomSheetThemeProduct
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RecommendBottomSheetViewModel(
    private val receiveRecommendBottomSheetThemeUseCase: ReceiveRecommendBottomSheetThemeUseCase,
    private val receiveRecommendBottomSheetThemeFromLocalUseCase: ReceiveRecommendBottomSheetThemeFromLocalUseCase
) : ViewModel() {

    /**
     * Payload emitted on moveEvents; both fields are empty strings when the local lookup returns
     * ThemeResult.Error.
     */
    data class ItemMoveEvent(val productTitle: String, val productDescription: String)

    /**
     * Counts receiveThemeFromNetwork calls and rises when the call starts, not when the load
     * completes.
     */
    var loadCount = 0
        private set
    /**
     * Incremented by both onRecommendItemMove and receiveThemeFromNetwork and never lowered here
     * except through restorePosition.
     */
    var position = 0
        private set
    private var savedPosition = 0

    /**
     * Has no replay and no buffer: with no collector, emit returns at once and the event is lost;
     * with collectors, emit suspends until each has taken it.
     */
    private val mutableMoveEvents: MutableSharedFlow<ItemMoveEvent> = MutableSharedFlow()
    val moveEvents: SharedFlow<ItemMoveEvent>
        get() = mutableMoveEvents

    private val mutableThemeState: MutableStateFlow<ThemeState> = MutableStateFlow(ThemeState.ThemeInitial)
    val themeState: StateFlow<ThemeState> =
        mutableThemeState.asStateFlow()

    /**
     * ThemeFailure still carries a theme, either a default from the error result or the stored
     * one.
     */
    sealed class ThemeState {
        object ThemeInitial : ThemeState()
        object ThemeLoading : ThemeState()
        data class ThemeReceived(val theme: RecommendBottomSheetTheme) : ThemeState()
        data class ThemeFailure(
            val isFirstRequest: Boolean,
            val theme: RecommendBottomSheetTheme,
        ) : ThemeState()
    }

    private val mutableProductState: MutableStateFlow<ProductState> = MutableStateFlow(ProductState.ProductInitial)
    val productState: StateFlow<ProductState> =
        mutableProductState.asStateFlow()

    /**
     * A click on an equal product that yields an equal tracking string leaves the StateFlow
     * unchanged, because StateFlow skips values equal to the current one.
     */
    sealed class ProductState {
        object ProductInitial : ProductState()
        data class ProductSelected(
            val fgaFrom: String,
            val selectedItem: RecommendBottomSheetThemeProduct,
        ) : ProductState()
    }

    /**
     * Gate read by receiveTheme: Idle sends the next call to the network and Busy sends it to the
     * local store. Only resetRequestState sets it back to Idle.
     */
    private val mutableRequestState: MutableStateFlow<ThemeRequestState> =
        MutableStateFlow(ThemeRequestState.ThemeRequestIdle)

    sealed class ThemeRequestState {
        object ThemeRequestIdle : ThemeRequestState()
        object ThemeRequestBusy : ThemeRequestState()
    }

    /**
     * When isRandomized is false, the theme's product list is doubled in place first, so the
     * emitted theme holds each product twice.
     */
    private fun emitReceivedTheme(isRandomized: Boolean, receivedSheetTheme: RecommendBottomSheetTheme) {
        if (!isRandomized) {
            randomizeProducts(receivedSheetTheme)
        }
        mutableThemeState.value = ThemeState.ThemeReceived(receivedSheetTheme)
    }

    private fun emitThemeState(isRandomized: Boolean, defaultSheetTheme: RecommendBottomSheetTheme) {
        // Read before randomizeProducts runs; an empty list stays empty after doubling anyway.
        val isFirstRequest = defaultSheetTheme.recommendProducts.isEmpty()
        if (!isRandomized) {
            randomizeProducts(defaultSheetTheme)
        }
        mutableThemeState.value = ThemeState.ThemeFailure(isFirstRequest, defaultSheetTheme)
    }

    fun resetRequestState() {
        mutableRequestState.value = ThemeRequestState.ThemeRequestIdle
    }

    fun onItemClick(recommendBottomSheetThemeProduct: RecommendBottomSheetThemeProduct) {
        viewModelScope.launch {
            // Re-reads the stored theme instead of using themeState, so the tracking id comes from
            // what the local use case returns at click time.
            val tempTheme: ThemeResult? = receiveRecommendBottomSheetThemeFromLocalUseCase(Unit).data()
            // Example: a SYSTEM theme with id 12 gives "12" and an ADMIN theme gives "ope_12". Any
            // other type, a non-Success result or null gives an empty id.
            val themeIdForFga = when (tempTheme) {
                is ThemeResult.Success -> {
                    val theme = tempTheme.theme
                    when (theme.themeType) {
                        RecommendBottomSheetThemeType.SYSTEM -> theme.themeId.toString()
                        RecommendBottomSheetThemeType.ADMIN -> "ope_${theme.themeId}"
                        else -> ""
                    }
                }
                else -> ""
            }
            // With id 12 and genre tag "drama" this gives "product_home_bottom_sheet - 12 -
            // drama"; an empty id leaves two spaces between the dashes.
            val fgaFromEventCode = "product_home_bottom_sheet - $themeIdForFga - ${recommendBottomSheetThemeProduct.genreTagName}"
            mutableProductState.value = ProductState.ProductSelected(fgaFromEventCode, recommendBottomSheetThemeProduct)
        }
    }

    /**
     * The argument is used as a direct index into the stored theme's recommendProducts, so it must
     * lie within that list as returned at the time of the call.
     */
    fun onRecommendItemMove(position: Int) {
        viewModelScope.launch {
            val tempTheme: ThemeResult? = receiveRecommendBottomSheetThemeFromLocalUseCase(Unit).data()
            when (tempTheme) {
                is ThemeResult.Success -> {
                    val theme = tempTheme.theme
                    mutableMoveEvents.emit(ItemMoveEvent(
                        theme.recommendProducts[position].title,
                        theme.recommendProducts[position].description
                    ))
                }
                is ThemeResult.Error -> {
                    mutableMoveEvents.emit(ItemMoveEvent("", ""))
                }
                else -> {}
            }
        }
        // Runs as soon as launch returns, before the lookup and emit finish, and does not depend
        // on the argument.
        this.position++
    }

    /**
     * Sets Loading, then maps the results: Fetched becomes ThemeReceived, and a network
     * ThemeResult.Error becomes ThemeFailure with its default theme. Any Result other than Success
     * or Error leaves the state at Loading.
     */
    fun receiveThemeFromNetwork(isRandomized: Boolean) {
        viewModelScope.launch {
            mutableThemeState.value = ThemeState.ThemeLoading
            when (val result = receiveRecommendBottomSheetThemeUseCase(Unit)) {
                is Result.Success -> {
                    when (val themeResult = result.data) {
                        is ThemeResult.Fetched -> {
                            val receivedTheme = themeResult.theme
                            emitReceivedTheme(isRandomized, receivedTheme)
                        }
                        is ThemeResult.Error -> {
                            AppLog.error("recommend bottom sheet error : ${themeResult.exception.message}")
                            val defaultTheme: RecommendBottomSheetTheme = themeResult.theme
                            emitThemeState(isRandomized, defaultTheme)
                        }
                        else -> {}
                    }
                }
                is Result.Error -> {
                    // When the network call fails outright, the stored or default theme is passed
                    // to emitThemeState and so still ends as ThemeFailure. A failed local Result
                    // leaves the state at Loading.
                    when (val localResult = receiveRecommendBottomSheetThemeFromLocalUseCase(Unit)) {
                        is Result.Success -> {
                            when (val themeResult = localResult.data) {
                                is ThemeResult.Success -> {
                                    val storedTheme = themeResult.theme
                                    emitThemeState(isRandomized, storedTheme)
                                }
                                is ThemeResult.Error -> {
                                    val defaultTheme: RecommendBottomSheetTheme =
                                        themeResult.theme
                                    emitThemeState(isRandomized, defaultTheme)
                                }
                                else -> {}
                            }
                        }
                        else -> {}
                    }
                }
                else -> {
                    mutableThemeState.value = ThemeState.ThemeLoading
                }
            }
        }
        // Both counters move once per call, however the load ends.
        this.loadCount++

        this.position++
    }

    // Appends the product list to itself
    private fun randomizeProducts(sheetTheme: RecommendBottomSheetTheme) {
        // Reassigns the property on the passed instance, which is the same object then put into
        // themeState.
        sheetTheme.recommendProducts = sheetTheme.recommendProducts + sheetTheme.recommendProducts
    }

    /**
     * Unlike the network path, an error here always reports isFirstRequest as false and never
     * doubles the default theme.
     */
    private fun receiveThemeFromLocal(isRandomized: Boolean) {
        viewModelScope.launch {
            mutableThemeState.value = ThemeState.ThemeLoading
            val result = receiveRecommendBottomSheetThemeFromLocalUseCase(Unit)
            if (result is Result.Success) {
                when (val themeResult = result.data) {
                    is ThemeResult.Success -> {
                        val storedTheme = themeResult.theme
                        if (!isRandomized) {
                            randomizeProducts(storedTheme)
                        }
                        mutableThemeState.value = ThemeState.ThemeReceived(storedTheme)
                    }
                    is ThemeResult.Error -> {
                        val defaultTheme = themeResult.theme
                        mutableThemeState.value = ThemeState.ThemeFailure(false, defaultTheme)
                    }
                    else -> {}
                }
            }
        }
    }

    fun receiveTheme(isRandomized: Boolean) {
        // The gate is read before it is set to Busy, so only the first call after construction or
        // resetRequestState reaches the network. It stays Busy even if that request fails.
        if (mutableRequestState.value is ThemeRequestState.ThemeRequestIdle) {
            receiveThemeFromNetwork(isRandomized)
        }
        else {
            receiveThemeFromLocal(isRandomized)
        }
        mutableRequestState.value = ThemeRequestState.ThemeRequestBusy
    }

    fun restorePosition() {
        // Restores the value copied by savePosition, or 0 if savePosition never ran.
        this.position = this.savedPosition
    }

    fun savePosition() {
        this.savedPosition = this.position
    }

}
