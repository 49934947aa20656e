/*
 * Loads coin store items and tracks a payment connect status, combining both into whether the pack
 * button is shown. loadCoinStoreItems moves uiState from Pending to Success or Empty, and
 * updateConnectState switches the connect status to Idle or Loading. packButtonUiState recomputes
 * whenever either changes. checkAccountConnectPopupNeedToOpen turns the purchase flag result into
 * one-off events on events.
 */
package com.telnelor.fr.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sale.model.GetCoinStoreItemUseCase
import app.sale.model.PurchaseFlagUseCase
import app.usecase.Result
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

class BuyCoinViewModel(
    private val loadCoinStoreItemUseCase: GetCoinStoreItemUseCase = GetCoinStoreItemUseCase(),
    private val checkPaymentAccountConnectPopupUseCase: PurchaseFlagUseCase = PurchaseFlagUseCase(),
) : ViewModel() {
    private val mutableUiState: MutableStateFlow<CoinStoreResult> = MutableStateFlow(CoinStoreResult.Pending)
    val uiState: StateFlow<CoinStoreResult> = mutableUiState.asStateFlow()

    /**
     * Starts at Done, so isFirstShow is true until updateConnectState is first called, after which
     * Done is never set again.
     */
    private val mutableConnectState: MutableStateFlow<PaymentStatus> = MutableStateFlow(PaymentStatus.Done)

    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped.
     */
    private val mutableEvents: MutableSharedFlow<BillingEvent> = MutableSharedFlow()
    val events: SharedFlow<BillingEvent> = mutableEvents.asSharedFlow()

    val packButtonUiState: StateFlow<PackButtonUiState> = combine(
        mutableUiState, mutableConnectState
    ) { state, connectState ->
        if (state is CoinStoreResult.Success) {
            val pack = state.result.pack
            // For example, Success with a pack and Loading gives Show with isFirstShow false,
            // while Idle gives Hidden.
            if (pack != null && connectState !is PaymentStatus.Idle) {
                PackButtonUiState.Show(
                    pack = pack,
                    isFirstShow = connectState is PaymentStatus.Done,
                )
            } else {
                PackButtonUiState.Hidden
            }
        } else {
            PackButtonUiState.Hidden
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = PackButtonUiState.Hidden
    )

    fun checkAccountConnectPopupNeedToOpen() {
        viewModelScope.launch {
            when (val result = checkPaymentAccountConnectPopupUseCase.invoke(Unit)) {
                is Result.Success -> {
                    // True emits ServiceDisconnected, false emits SetupFinished, and an error
                    // emits ReconnectRequested.
                    if (result.data) {
                        mutableEvents.emit(BillingEvent.ServiceDisconnected)
                    } else {
                        mutableEvents.emit(BillingEvent.SetupFinished)
                    }
                }
                is Result.Error -> {
                    mutableEvents.emit(BillingEvent.ReconnectRequested)
                }
            }
        }
    }

    fun loadCoinStoreItems() {
        viewModelScope.launch {
            // Resetting to Pending hides the pack button while a reload runs.
            mutableUiState.value = CoinStoreResult.Pending
            when (val coinStoreItemState = loadCoinStoreItemUseCase.invoke(Unit)) {
                is Result.Success -> {
                    mutableUiState.value = CoinStoreResult.Success(coinStoreItemState.data)
                }
                is Result.Error -> {
                    // Any error shows as Empty, which also keeps the pack button hidden.
                    mutableUiState.value = CoinStoreResult.Empty
                }
            }
        }
    }

    fun updateConnectState(isCycle: Boolean) {
        // True hides the pack button through Idle, and false allows it with isFirstShow false.
        mutableConnectState.value = if (isCycle) {
            PaymentStatus.Idle
        } else {
            PaymentStatus.Loading
        }
    }
}
