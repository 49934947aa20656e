/*
 * Loads pack information for a season and exposes it as a state stream, plus a separate stream of
 * purchase events. Each loadPackInfo call sets Loading, runs the use case in the view-model scope,
 * then maps the result to Displayed, Unavailable or Failed.
 */
package com.telnelor.fr.pack.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.telnelor.fr.pack.ui.PackState.Displayed
import com.telnelor.fr.pack.ui.PackState.Failed
import com.telnelor.fr.pack.ui.PackState.Loading
import com.telnelor.fr.pack.ui.PackState.Unavailable
import com.telnelor.fr.payment.domain.PackItemBuy

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import app.pack.data.PackRepository

import pack.usecase.LoadPackInfoResult.ItemsExist
import pack.usecase.LoadPackInfoUseCase
import pack.usecase.PackType

import app.usecase.Result.Error
import app.usecase.Result.Success

class PackInfoViewModel(private val loadPackInfoUseCase: LoadPackInfoUseCase = LoadPackInfoUseCase(PackRepository())) : ViewModel() {

    private val state = MutableStateFlow<PackState>(Loading)

    val stateFlow: StateFlow<PackState> = state.asStateFlow()

    /**
     * Cleared after the first Displayed state, so only that one carries isFirstDisplay true.
     */
    private var firstDisplay = true

    /**
     * With no replay, an event emitted while nothing collects is lost.
     */
    private val purchaseEvents = MutableSharedFlow<PackItemBuy>()
    val purchaseEventFlow: SharedFlow<PackItemBuy> = purchaseEvents.asSharedFlow()

    fun loadPackInfo(seasonId: Int, justPurchased: PackItemBuy? = null) {
        viewModelScope.launch {
            state.value = Loading
            when (val r = loadPackInfoUseCase(seasonId)) {
                is Success -> when (val res = r.data) {
                    is ItemsExist -> if (res.packInfo.type == PackType.UNKNOWN) state.value = Unavailable
                    else {
                        state.value = Displayed(res.packInfo, firstDisplay, justPurchased != null)
                        firstDisplay = false
                        // The purchase event is emitted only after the Displayed state is set.
                        justPurchased?.let { purchaseEvents.emit(it) }
                    }
                    else -> state.value = Failed
                }
                is Error -> state.value = Failed
            }
        }
    }
}
