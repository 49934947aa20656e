/*
 * Backs a product home screen. Product info is loaded into a state flow that starts in a loading
 * state and is exposed as LiveData. Continue-read button text and ticket state are set directly by
 * callers. Clicks are turned into Event values on their own LiveData for the screen to consume. A
 * continue-read click resolves an episode through EpisodeDisplayResolver and picks a web-only,
 * read-first, read-recent or unavailable target, while ticket use and bookmark changes run their
 * use cases in viewModelScope and report back through LiveData or callbacks.
 */
package com.telnelor.fr.product

import home.TimeSavingUseEvent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.bookmark.AddBookmarkUseCase
import app.bookmark.AddBookmarkUseCaseParams
import app.bookmark.RemoveBookmarkUseCase
import app.common.utils.Event
import app.db.ProductDataRepositoryHolder
import app.model.ReadPermission
import app.model.UnitType
import app.product.ContinueReadButtonUiState
import app.product.ContinueReadStateWhenFullChargeUsingTimeTicket as ContinueReadState
import app.product.ProductHomeUiState
import app.product.domain.EpisodeDisplayResolver
import app.product.domain.GetProductInfoUseCase
import app.product.domain.ProductInfoUseCaseParams
import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo
import app.dalrivan.UseDalriVanResult
import app.dalrivan.UseDalriVanTicketParams
import app.dalrivan.UseDalriVanTicketUseCase
import app.usecase.Result
import app.usecase.data
import app.usecase.succeed
import com.telnelor.fr.product.data.LoadProductInfoFailException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every dependency has a default instance, so the screen can build this with no arguments and a
 * test can pass its own use cases.
 */
class ProductHomeViewModel(
    private val getProductInfoUseCase: GetProductInfoUseCase = GetProductInfoUseCase(),
    private val deleteBookmarkUseCase: RemoveBookmarkUseCase = RemoveBookmarkUseCase(),
    private val addBookmarkUseCase: AddBookmarkUseCase = AddBookmarkUseCase(),
    private val useDalriVanTicketUseCase: UseDalriVanTicketUseCase = UseDalriVanTicketUseCase(),
    private val getContinueReadEpisodeUseCase: EpisodeDisplayResolver = EpisodeDisplayResolver()
) : ViewModel() {
    /**
     * Starting with isLoading = true lets the first observer show loading before any
     * loadProductInfo result arrives.
     */
    private val _productInfoFlow = MutableStateFlow(ProductHomeUiState(isLoading = true))
    /**
     * Because the source is a StateFlow, an update equal to the current value is dropped and
     * observers are not notified again.
     */
    val productInfoLiveData: LiveData<ProductHomeUiState> = _productInfoFlow.asStateFlow().asLiveData()

    private val _titleSubTitleFlow = MutableStateFlow(ContinueReadButtonUiState())
    val titleSubTitleLiveData: LiveData<ContinueReadButtonUiState> = _titleSubTitleFlow.asStateFlow().asLiveData()
    private val _ticketCountFlow = MutableStateFlow(ContinueReadState())
    val ticketCountLiveData: LiveData<ContinueReadState> = _ticketCountFlow.asStateFlow().asLiveData()

    private val _viewerOpenDeepLinkLiveData = MutableLiveData<Event<Long>>()
    val viewerDeepLinkLiveData: LiveData<Event<Long>> = _viewerOpenDeepLinkLiveData

    private val _rcmBottomSheetLiveData = MutableLiveData<Event<Unit>>()
    val talsaRiaLiveData: LiveData<Event<Unit>> = _rcmBottomSheetLiveData

    private val _dalriVanTicketResultFlow = MutableLiveData<Event<UseDalriVanResult?>>()
    val dalriVanUseResultLiveData: LiveData<Event<UseDalriVanResult?>> = _dalriVanTicketResultFlow

    private val _bookMarkButtonClickLiveData = MutableLiveData<Event<Unit>>()
    val bookmarkLiveData: LiveData<Event<Unit>> = _bookMarkButtonClickLiveData

    private val _shareButtonClickLiveData = MutableLiveData<Event<Unit>>()
    val shareLiveData: LiveData<Event<Unit>> = _shareButtonClickLiveData

    private val _backButtonClickLiveData = MutableLiveData<Event<Unit>>()
    val backLiveData: LiveData<Event<Unit>> = _backButtonClickLiveData

    private val _closeButtonClickLiveData = MutableLiveData<Event<Unit>>()
    val closeLiveData: LiveData<Event<Unit>> = _closeButtonClickLiveData

    private val _moreButtonClickLiveData = MutableLiveData<Event<Unit>>()
    val moreLiveData: LiveData<Event<Unit>> = _moreButtonClickLiveData

    private val _alarmButtonClickLiveData = MutableLiveData<Event<Unit>>()
    val alarmLiveData: LiveData<Event<Unit>> = _alarmButtonClickLiveData

    private val _continueReadButtonClickLiveData = MutableLiveData<Event<ProductContinueTarget>>()
    val continueReadLiveData: LiveData<Event<ProductContinueTarget>> = _continueReadButtonClickLiveData

    /**
     * Reads the current ticket state synchronously, without waiting for an observer of
     * ticketCountLiveData.
     */
    fun getTicketCount() = _ticketCountFlow.value

    private val _dalriVanUseEvent = MutableLiveData<TimeSavingUseEvent>()
    val dalriVanUseEvent: LiveData<TimeSavingUseEvent> = _dalriVanUseEvent

    // Open product without a current item and not continued from an episode
    private fun shouldReadFromFirstEpisode(productVO: ProductInfo, isContinueEpisodeRead: Boolean): Boolean {
        // Example: an OPEN product with recentId 0 and an episode whose isAvailable is false gives
        // true. With the same inputs this and canOpenMostRecentEpisode never both hold, and both
        // are false for any sale status other than OPEN.
        return productVO.saleStatus == ProductInfo.SaleStatus.OPEN && productVO.recentId <= 0 && !isContinueEpisodeRead
    }

    // Open product with a current item or continued from an episode
    private fun canOpenMostRecentEpisode(productVO: ProductInfo, isContinueEpisodeRead: Boolean): Boolean {
        return productVO.saleStatus == ProductInfo.SaleStatus.OPEN && (productVO.recentId > 0 || isContinueEpisodeRead)
    }

    private fun normalizeUseFailure(dalriVanUseFailureResult: UseDalriVanResult?): UseDalriVanResult.Failure {
        // A null or non-Failure value becomes Failure.Rejected, so observers of
        // dalriVanUseResultLiveData always get a concrete failure on the error path.
        return (dalriVanUseFailureResult as? UseDalriVanResult.Failure) ?: UseDalriVanResult.Failure.Rejected
    }

    companion object

    fun loadProductInfo(
        productId: Long,
        refreshFlag: Boolean,
        episodeSaleType: UnitType,
        traceId: String?
    ) {
        viewModelScope.launch {
            // A non-refresh load keeps the initial isLoading = true while fetching; later
            // non-refresh loads do not show loading during the request.
            _productInfoFlow.update {
                // Example: with refreshFlag = true, loading shows even after an earlier success.
                // On the first call with refreshFlag = false, the initial true is kept.
                it.copy(isLoading = refreshFlag || it.isLoading)
            }
            
            val result = getProductInfoUseCase.invoke(
                ProductInfoUseCaseParams(
                    productId = productId,
                    episodeSaleType = episodeSaleType,
                    traceId = traceId
                )
            )

            // If the result is neither Success nor Error, no update is made and the state keeps
            // the isLoading value set above.
            if (result is Result.Success) {
                _productInfoFlow.update {
                    // copy keeps fields not listed here, so an errorStatusCode from an earlier
                    // failure stays in the state after a later success.
                    it.copy(
                        isLoading = false,
                        isError = false,
                        productInfo = result.data
                    )
                }
            } else if (result is Result.Error) {
                // productInfo is not touched here, so after a failed refresh the previously loaded
                // product stays in the state alongside isError = true.
                _productInfoFlow.update {
                    it.copy(
                        isLoading = false,
                        isError = true,
                        errorStatusCode = when (result.exception) {
                            is LoadProductInfoFailException -> {
                                result.exception.statusCode
                            }
                            else -> {
                                null
                            }
                        }
                    )
                }
            }
        }
    }

    fun onAlarmButtonClicked() {
        // viewModelScope runs on the main dispatcher, so assigning value directly is allowed in
        // this and the other click handlers.
        viewModelScope.launch {
            _alarmButtonClickLiveData.value = Event(Unit)
        }
    }

    fun onBookmarkButtonClicked() {
        viewModelScope.launch {
            _bookMarkButtonClickLiveData.value = Event(Unit)
        }
    }

    /**
     * Posts at most one target per click. When the product is not OPEN and an episode was
     * resolved, neither branch below matches and nothing is posted.
     */
    fun onContinueReadButtonClicked(productVO: ProductInfo) {
        viewModelScope.launch {
            // Web-only products with a web URL stop here, so the episode resolution below does
            // not run for them.
            if(productVO.isWebOnly && !productVO.productWebUrl.isNullOrEmpty()) {
                _continueReadButtonClickLiveData.value = Event(
                    ProductContinueTarget.WebOnlyProduct(productVO.productWebUrl)
                )
                return@launch
            }
            // A null episode means there is nothing to continue, which ends in
            // ProductContinueTarget.Unavailable below.
            val displayEpisode = getContinueReadEpisodeUseCase.resolveDisplayEpisode(productVO)
            if (displayEpisode != null) {
                // The episode's isAvailable flag is what counts as "continued from an episode" for
                // both sale-status checks.
                if (shouldReadFromFirstEpisode(productVO, displayEpisode.isAvailable)) {
                    // The resolved episode is stamped with this product's id before it is sent in
                    // the target.
                    displayEpisode.setProductId(productVO.productId)

                    // The trial check comes first, so a coin episode with both volumeTrialId and
                    // volumeCpnId above zero is sent as a trial, not a free campaign.
                    if (displayEpisode.useType == ReadPermission.PAYMENT_COIN && displayEpisode.volumeTrialId > 0) {
                        _continueReadButtonClickLiveData.value = Event(
                            ProductContinueTarget.ContinueReadEpisodeInfo(
                                productVO.productId,
                                displayEpisode,
                                isReadFirst = true,
                                isReadRecent = false,
                                remainingPage = 0,
                                volumeFreeCampaign = false,
                                volumeTrial = true
                            )
                        )
                    } else if (displayEpisode.useType == ReadPermission.PAYMENT_COIN && displayEpisode.volumeCpnId > 0) {
                        _continueReadButtonClickLiveData.value = Event(
                            ProductContinueTarget.ContinueReadEpisodeInfo(
                                productVO.productId,
                                displayEpisode,
                                isReadFirst = true,
                                isReadRecent = false,
                                remainingPage = 0,
                                volumeFreeCampaign = true,
                                volumeTrial = false
                            )
                        )
                    } else {
                        // Any non-coin episode, or a coin episode with neither a trial nor a
                        // coupon id, opens from the first page with both campaign flags false.
                        _continueReadButtonClickLiveData.value = Event(
                            ProductContinueTarget.ContinueReadEpisodeInfo(
                                productVO.productId,
                                displayEpisode,
                                isReadFirst = true,
                                isReadRecent = false,
                                remainingPage = 0,
                                volumeFreeCampaign = false,
                                volumeTrial = false
                            )
                        )
                    }
                } else if (canOpenMostRecentEpisode(productVO, displayEpisode.isAvailable)) {
                    // The viewed-page lookup uses the episode's productId2 and id, not
                    // productVO.productId.
                    val targetId = displayEpisode.productId2
                    val episodeId = displayEpisode.id
                    // Example: pageCount 30 with 12 pages viewed gives remainingPage 18. With 35
                    // viewed the difference is -5, which is clamped to 0.
                    val volumeViewedNum = ProductDataRepositoryHolder.getRepository().getEpisodeStatus(targetId, episodeId)
                    // pages of the episode not viewed yet, never below zero
                    var bottomCount = displayEpisode.pageCount - volumeViewedNum
                    if (bottomCount < 0) {
                        bottomCount = 0
                    }

                    // On the recent path only the trial case is special; a coin episode with just
                    // a coupon id is sent with volumeFreeCampaign = false.
                    if (displayEpisode.useType == ReadPermission.PAYMENT_COIN && displayEpisode.volumeTrialId > 0) {
                        // The episode object itself is changed: its id becomes the trial id and
                        // its use type FREE before it is posted, so the receiver opens the trial
                        // volume as free.
                        displayEpisode.setEpisodeId(displayEpisode.volumeTrialId)
                        displayEpisode.setUseType(ReadPermission.FREE.value)
                        _continueReadButtonClickLiveData.value = Event(
                            ProductContinueTarget.ContinueReadEpisodeInfo(
                                productVO.productId,
                                displayEpisode,
                                isReadFirst = false,
                                isReadRecent = true,
                                remainingPage = bottomCount,
                                volumeFreeCampaign = false,
                                volumeTrial = true
                            )
                        )
                    } else {
                        _continueReadButtonClickLiveData.value = Event(
                            ProductContinueTarget.ContinueReadEpisodeInfo(
                                productVO.productId,
                                displayEpisode,
                                isReadFirst = false,
                                isReadRecent = true,
                                remainingPage = bottomCount,
                                volumeFreeCampaign = false,
                                volumeTrial = false
                            )
                        )
                    }
                }
            } else {
                // Reached only when the resolver returned no episode.
                _continueReadButtonClickLiveData.value = Event(
                    ProductContinueTarget.Unavailable
                )
            }
        }
    }

    fun onShareButtonClicked() {
        viewModelScope.launch {
            _shareButtonClickLiveData.value = Event(Unit)
        }
    }

    fun onBackClicked() {
        viewModelScope.launch {
            _backButtonClickLiveData.value = Event(Unit)
        }
    }

    fun onCloseClicked() {
        viewModelScope.launch {
            _closeButtonClickLiveData.value = Event(Unit)
        }
    }

    fun onMoreClicked() {
        viewModelScope.launch {
            _moreButtonClickLiveData.value = Event(Unit)
        }
    }

    fun onViewerOpenDeepLink(volumeId: Long) {
        viewModelScope.launch {
            // The volume id is forwarded unchanged for the screen to open in the viewer.
            _viewerOpenDeepLinkLiveData.value = Event(volumeId)
        }
    }

    fun openRecommendBottomSheet() {
        viewModelScope.launch {
            // The sheet event is posted 400 ms later. If the ViewModel is cleared during the
            // delay, the coroutine is cancelled and no event is posted.
            delay(400)
            _rcmBottomSheetLiveData.value = Event(Unit)
        }
    }

    fun updateTicketCount(isAllAvailable: Boolean, count: Int) {
        // Runs synchronously on the caller's thread with no coroutine; the positional order here
        // is count first, then isAllAvailable.
        _ticketCountFlow.value = ContinueReadState(count, isAllAvailable)
    }

    fun updateTitleSubTitle(
        isVisible: Boolean,
        title: String,
        subTitle: String,
        isDisabled: Boolean
    ) {
        // Replaces the whole button state, so every field must be passed even when only one
        // changes.
        _titleSubTitleFlow.value = ContinueReadButtonUiState(
            title = title,
            subTitle = subTitle,
            isVisible = isVisible,
            isDisabled = isDisabled
        )
    }

    /**
     * Exactly one event is posted per completed call, on success or failure, carrying whatever
     * result the use case produced.
     */
    fun useDalriVanTicket(productId: Long, useCount: Int) {
        viewModelScope.launch {
            val useDalriVanResult = useDalriVanTicketUseCase.invoke(
                UseDalriVanTicketParams(
                    productId = productId,
                    useCount = useCount
                )
            )

            if(useDalriVanResult is Result.Success) {
                _dalriVanTicketResultFlow.value = Event(useDalriVanResult.data)
            } else {
                // The error path takes whatever data the result holds and normalizes it, so a
                // missing value still yields Failure.Rejected.
                _dalriVanTicketResultFlow.value = Event(
                    normalizeUseFailure(useDalriVanResult.data())
                )
            }
        }
    }

    /**
     * hasConfirmed is sent as isForce. isSuccess is checked before isOverflow, and an error Result
     * calls neither callback, so the caller gets no signal for it.
     */
    fun addBookmark(productId: Long, hasConfirmed: Boolean, successCallBack : (()-> Unit)?, overFlow: ((Long)-> Unit)?) {
        viewModelScope.launch {
            val result = addBookmarkUseCase.invoke(
                AddBookmarkUseCaseParams(
                    productId = productId,
                    isForce = hasConfirmed
                )
            )
            if(result is Result.Success) {
                if(result.data.isSuccess) {
                    successCallBack?.invoke()
                } else if(result.data.isOverflow) {
                    overFlow?.invoke(productId)
                }
            }
        }
    }

    /**
     * The callback runs only when the call succeeded and its data is exactly true; a false or null
     * value, or a failure, is silently ignored.
     */
    fun deleteBookmark(productId: Long, successCallBack : ()-> Unit) {
        viewModelScope.launch {
            val removeBookmarkResult = deleteBookmarkUseCase.invoke(productId)
            if(removeBookmarkResult.succeed() && removeBookmarkResult.data() == true) {
                successCallBack.invoke()
            }
        }
    }
    
    /**
     * Runs the same resolution onContinueReadButtonClicked starts from, but posts no event and
     * makes no id or use-type change here.
     */
    fun findEpisodeRecord(productVO: ProductInfo): ProductEpisodeVO? {
        return getContinueReadEpisodeUseCase.resolveDisplayEpisode(productVO)
    }
}
