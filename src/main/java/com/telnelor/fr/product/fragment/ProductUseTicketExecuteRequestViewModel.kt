/*
 * ViewModel that republishes episode results from a hot shared flow to the UI as LiveData.
 */
package com.telnelor.fr.product.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.product.domain.ProductEpisodeResult
import app.product.domain.ReadProductEpisodeUseCase
import app.product.domain.TicketRepository
import kotlinx.coroutines.flow.MutableSharedFlow

class ProductUseTicketExecuteRequestViewModel(
    private val logRepository: TicketRepository,
    private val readProductEpisodeUseCase: ReadProductEpisodeUseCase,
) : ViewModel() {

    /**
     * This flow has no replay buffer. A result emitted while nothing is collecting is dropped
     * rather than delivered later.
     */
    private val executeRequests = MutableSharedFlow<ProductEpisodeResult>()

    /**
     * asLiveData collects the flow only while the LiveData has active observers, and stops some
     * time after they leave.
     */
    val useTicketResults: LiveData<ProductEpisodeResult> = executeRequests.asLiveData()
}
