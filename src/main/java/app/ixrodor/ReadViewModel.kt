/*
 * Drives opening an episode in the reader and the purchase prompts around it, publishing every
 * outcome through observable state instead of return values. readEpisode checks the ids, calls the
 * read use case on viewModelScope, then hands off to showReadImages, which clears cached files
 * and, once that finishes, caches the product and episode, logs the ticket use and may record a
 * trial start. _readState starts at Loading, moves to Failure or Success once per read, and goes
 * back to Loading only through resetReadState. The bottom-sheet paths (showIxroDorBottomSheet,
 * checkBottomSheetIsNeededToReadEpisode, postIxroDorInfo, postCoinChargeInfo) only build info
 * objects and post them for the UI to act on.
 */
package app.ixrodor

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import analytics.AppsFlyerManager
import analytics.UserPreferences
import app.common.utils.Event
import app.db.ProductDataRepositoryHolder
import app.model.ReadPermission
import app.model.TicketUseResult
import network.ApiClient
import app.product.PurchaseMenuHelper
import app.product.domain.GetNeedReloadTimeUseCase
import app.product.domain.GetUserItemStatusUseCase
import app.product.domain.GetUserItemStatusUseCaseParams
import app.product.domain.ReadProductEpisode
import app.product.domain.ProductEpisodeResult
import app.product.domain.ReadProductEpisodeUseCase
import app.product.domain.ReadProductEpisodeUseCaseParams
import app.product.domain.TicketRepository
import app.product.domain.UserItemStatus
import app.product.episode.FixedPriceType
import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo
import app.product.episode.AccessPermissionParser as TicketType
import app.sale.model.BulkBuyInfo
import app.sale.model.BuyEpisodeEffect
import app.sale.model.CoinChargeInfo
import app.sale.model.IxroDorFromInfo
import app.sale.model.IxroDorInfo
import app.sale.model.NeedBottomSheetForEpisodeUseCase
import app.sale.model.NeedBottomSheetForEpisodeUseCaseParams
import app.sale.model.ProductKind
import app.sale.model.TicketItem
import app.storage.EpisodeCleaner
import app.usecase.Result
import viewer.ImageViewerTransitionType
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.product.domain.ReadProductEpisodeException
import episodelist.DefaultLogRepository
import episodelist.DefaultProductEpisodeRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.Date
import java.util.HashMap

/**
 * Each default argument wires a concrete implementation, using the ApiClient singleton and
 * Dispatchers.IO for network work, so callers and tests can pass their own use cases or repository
 * instead.
 */
class ReadViewModel(
    private val needBottomSheetForEpisodeUseCase: NeedBottomSheetForEpisodeUseCase = NeedBottomSheetForEpisodeUseCase(),
    private val readProductEpisodeUseCase: ReadProductEpisodeUseCase = ReadProductEpisodeUseCase(
        productEpisodeRepository = DefaultProductEpisodeRepository(
            httpRequestManager = ApiClient.getInstance(),
            userManager = UserPreferences.getInstance(),
            dispatcher = Dispatchers.IO
        ),
        dispatcher = Dispatchers.IO
    ),
    private val getUserItemStatusUseCase: GetUserItemStatusUseCase = GetUserItemStatusUseCase(),
    private val getNeedReloadTimeUseCase: GetNeedReloadTimeUseCase = GetNeedReloadTimeUseCase(),
    private val logRepository: TicketRepository = DefaultLogRepository(ApiClient.getInstance(), Dispatchers.IO)
) : ViewModel() {
    /**
     * One-off purchase decisions from checkBottomSheetIsNeededToReadEpisode are wrapped in Event
     * and posted here.
     */
    private val _bottomSheetResults = MutableLiveData<Event<BuyEpisodeEffect>>()
    val bottomSheetResults: LiveData<Event<BuyEpisodeEffect>> = _bottomSheetResults

    private val _ixroDorInfoResults = MutableLiveData<Event<BulkBuyInfo>>()
    val ixroDorInfoResults: LiveData<Event<BulkBuyInfo>> = _ixroDorInfoResults

    /**
     * Starts at Initial, becomes NeedToShow through showIxroDorBottomSheet and Hidden through
     * hideBottomSheet; as a StateFlow it replays the latest value to each new collector.
     */
    private val _bottomSheetState = MutableStateFlow<BottomSheetState>(BottomSheetState.Initial)
    val bottomSheetState: StateFlow<BottomSheetState> = _bottomSheetState.asStateFlow()

    private val _readState = MutableStateFlow<ReadState>(ReadState.Loading)
    /**
     * Exposed as LiveData through asLiveData, so the flow is collected only while the LiveData has
     * active observers.
     */
    val readState: LiveData<ReadState> = _readState.asStateFlow().asLiveData()

    private val _coinChargeInfoResults = MutableLiveData<Event<CoinChargeInfo>>()
    val coinChargeInfoResults: LiveData<Event<CoinChargeInfo>> = _coinChargeInfoResults

    /**
     * Fired by checkReloadIsNeeded when the reload time from the use case is later than the
     * caller's time.
     */
    private val _reloadEvents = MutableLiveData<Event<Unit>>()
    val reloadEvents: LiveData<Event<Unit>> = _reloadEvents

    // to handle bottom sheet state
    sealed class BottomSheetState {
        object Hidden : BottomSheetState()
        object Initial : BottomSheetState()
        data class NeedToShow(val ixroDorInfo: IxroDorInfo) : BottomSheetState()
    }

    /**
     * Loading is both the start value and the value restored by resetReadState; Success also
     * carries the TicketItem the caller passed to readEpisode.
     */
    sealed class ReadState {
        object Loading : ReadState()
        data class Success(
            val readProductEpisode: ReadProductEpisode,
            val ixroDorSuccessItem: TicketItem
        ) : ReadState()
        data class Failure(val exception: ReadProductEpisodeException) : ReadState()
        class Empty protected constructor() : ReadState()
    }


    /**
     * Any exception becomes a Failure: a ReadProductEpisodeException is kept as is, and anything
     * else is wrapped in UnknownError with its message, or "UnknownError" when the message is
     * null.
     */
    private fun Exception.toFailureState() = when (this) {
        is ReadProductEpisodeException -> ReadState.Failure(this)
        else -> ReadState.Failure(ReadProductEpisodeException.UnknownError(this.message ?: "UnknownError"))
    }

    /**
     * Builds the info synchronously and pushes it straight into bottomSheetState without asking
     * any use case; it sets isSpecialOffer to true, turns both volume modes off and uses the NEXT
     * transition.
     */
    fun showIxroDorBottomSheet(
        episodeVO: ProductEpisodeVO,
        ixroDorSaleType: ProductKind,
        fixedPriceType: FixedPriceType,
        waitFreeTicketChargedAt: Date?,
        productHomeRcmId: String?,
        fgaFrom: String?,
        ixroDorFromInfo: IxroDorFromInfo
    ) {
        // This value is subtracted from the episode's page count to get the pages left.
        val currentPageCount = ProductDataRepositoryHolder.getRepository().getEpisodeStatus(
            episodeVO.getProductId(),
            episodeVO.getId()
        )
        // Clamped at zero: with 20 pages and a stored value of 25 the result is 0, and with a
        // stored value of 5 it is 15.
        val remainingPageCount = (episodeVO.getPageCount() - currentPageCount).let { if (it < 0) 0 else it }
        // Number of purchases already made for this product, passed into the info for the sheet.
        val purchaseCountForProduct = PurchaseMenuHelper.getPurchasedCount(episodeVO.getProductId())

        _bottomSheetState.value = BottomSheetState.NeedToShow(
            IxroDorInfo(
                episodeVO = episodeVO,
                productId = episodeVO.getProductId(),
                ixroDorSaleType = ixroDorSaleType,
                episodeId = episodeVO.getId(),
                remainingPage = remainingPageCount,
                fixedPriceType = fixedPriceType,
                isSpecialOffer = true,
                waitFreeTicketChargedAt = waitFreeTicketChargedAt,
                purchaseCountForProduct = purchaseCountForProduct,
                isVolumeTrialMode = false,
                isVolumeFreeCampaignMode = false,
                productHomeRcmId = productHomeRcmId,
                fgaFrom = fgaFrom,
                fromInfo = ixroDorFromInfo,
                imageViewerTransitionType = ImageViewerTransitionType.NEXT
            )
        )
    }

    /**
     * Unlike showIxroDorBottomSheet, this path asks use cases whether a sheet is needed and posts
     * the resulting effect to bottomSheetResults rather than changing bottomSheetState.
     */
    fun checkBottomSheetIsNeededToReadEpisode(
        productEpisodeVO: ProductEpisodeVO,
        productId: Long,
        ixroDorSaleType: ProductKind,
        fixedPriceType: FixedPriceType,
        waitFreeTicketChargedAt: Date?,
        purchaseCountForProduct: Int,
        isVolumeTrialMode: Boolean,
        isVolumeFreeCampaignMode: Boolean,
        imageViewerTransitionType: ImageViewerTransitionType,
        productHomeRcmId: String?,
        fgaFrom: String?,
        ixroDorFromInfo: IxroDorFromInfo
    ) {
        val currentPageCount = ProductDataRepositoryHolder.getRepository().getEpisodeStatus(
            productEpisodeVO.getProductId(),
            productEpisodeVO.getId()
        )
        // 余りのページ数計算
        var remainingPageCount = productEpisodeVO.getPageCount() - currentPageCount
        // 0未満の場合、0にする
        if (remainingPageCount < 0) {
            // Same clamp as in showIxroDorBottomSheet, so a stored value past the end gives 0
            // remaining pages.
            remainingPageCount = 0
        }
        val coroutineScope = viewModelScope
        // The volume modes swap in other ids from the episode; trial mode is tested first, so if
        // both flags are true it supplies the id.
        val episodeId = when {
            isVolumeTrialMode -> productEpisodeVO.getVolumeCpnId()
            isVolumeFreeCampaignMode -> productEpisodeVO.getVolumeTrialId()
            else -> productEpisodeVO.getId()
        }
        // viewModelScope runs on the main dispatcher, so the LiveData values below can be set
        // directly with value rather than postValue.
        coroutineScope.launch {
            // If the user-item lookup fails, a default UserItemStatus is used so the decision
            // still runs instead of stopping.
            val userItemStatus = when (
                val userItemStatusResult = getUserItemStatusUseCase
                    .invoke(
                        GetUserItemStatusUseCaseParams(
                            productId = productEpisodeVO.getProductId(),
                            useType = productEpisodeVO.getUseType(),
                            waitUntilFreeChargedAt = waitFreeTicketChargedAt
                        )
                    )) {
                is Result.Success -> userItemStatusResult.data
                is Result.Error -> UserItemStatus()
            }
            // The leading IxroDorInfo arguments are positional and must follow the constructor's
            // parameter order; an error from the decision use case becomes BuyEpisodeEffect.NoOp,
            // so observers get an effect either way.
            when (val result = needBottomSheetForEpisodeUseCase
                .invoke(
                    NeedBottomSheetForEpisodeUseCaseParams(
                        IxroDorInfo(
                            productEpisodeVO,
                            productId,
                            ixroDorSaleType,
                            episodeId,
                            remainingPageCount,
                            fixedPriceType,
                            false,
                            waitFreeTicketChargedAt,
                            purchaseCountForProduct = purchaseCountForProduct,
                            isVolumeTrialMode = isVolumeTrialMode,
                            isVolumeFreeCampaignMode = isVolumeFreeCampaignMode,
                            imageViewerTransitionType = imageViewerTransitionType,
                            productHomeRcmId = productHomeRcmId,
                            fgaFrom = fgaFrom,
                            fromInfo = ixroDorFromInfo
                        ),
                        userItemStatus
                    )
                )) {
                is Result.Success -> _bottomSheetResults.value = Event(result.data)
                is Result.Error -> _bottomSheetResults.value = Event(BuyEpisodeEffect.NoOp)
            }
        }
    }

    /**
     * 必要な値を検証して、エピソードを読み込む
     */
    fun readEpisode(
        activity: Activity,
        productEpisodeVO: ProductEpisodeVO,
        productId: Long,
        traceId: String?,
        productHomeRcmId: String?,
        fgaFrom: String?,
        imageViewerTransitionType: ImageViewerTransitionType = ImageViewerTransitionType.DEFAULT,
        isVolumeTrialMode: Boolean,
        isVolumeFreeCampaignMode: Boolean,
        isViewerDeepLink: Boolean = false,
        ixroDorSuccessItem: TicketItem
    ) {
        // A non-positive product or episode id fails at once without a request, for example
        // productId 0 gives Failure.
        if (productId <= 0 || productEpisodeVO.getId() <= 0) {
            _readState.value = ReadState.Failure(ReadProductEpisodeException.UnknownError("productVO or productEpisodeVO is invalid"))
            return
        }

        if (productId > 0) {
            // The passed product id must equal the episode's own product id, or reading stops with
            // a Failure.
            if (productId != productEpisodeVO.getProductId()) {
                _readState.value = ReadState.Failure(ReadProductEpisodeException.UnknownError("productVO.productId != productEpisodeVO.productId"))
                return
            }
        }

        // An episode with an UNKNOWN use type cannot be requested, so it fails here as well.
        if (productEpisodeVO.getUseType() == ReadPermission.UNKNOWN) {
            _readState.value = ReadState.Failure(ReadProductEpisodeException.UnknownError("useType is UNKNOWN"))
            return
        }

        // The episode is cached before the request; if the product is not in the app cache, a bare
        // ProductInfo holding only the id stands in for it.
        AppGlobalApplication.cacheEpisode(productEpisodeVO)
        val productVO = AppGlobalApplication.findProductById(productId) ?: ProductInfo().apply {
            setProductId(productId)
        }

        val coroutineScope = viewModelScope
        coroutineScope.launch {
            // The use case receives both the ids and the value objects, plus the trace, source and
            // mode flags.
            val result = readProductEpisodeUseCase(
                ReadProductEpisodeUseCaseParams(
                    productId = productEpisodeVO.getProductId(),
                    productEpisodeId = productEpisodeVO.getId(),
                    useType = productEpisodeVO.getUseType(),
                    traceId = traceId,
                    fgaFrom = fgaFrom,
                    productHomeRcmId = productHomeRcmId,
                    imageViewerTransitionType = imageViewerTransitionType,
                    isVolumeTrialMode = isVolumeTrialMode,
                    isVolumeFreeCampaignMode = isVolumeFreeCampaignMode,
                    isViewerDeepLink = isViewerDeepLink,
                    productVO = productVO,
                    productEpisodeVO = productEpisodeVO
                )
            )
            when (result) {
                is Result.Success -> {
                    // Success data is read as ProductEpisodeResult.Success and the request's
                    // answer is taken from it.
                    val readProductEpisode = (result.data as ProductEpisodeResult.Success).readProductEpisode
                    val responseProductId = readProductEpisode.productId
                    val responseProductEpisodeId = readProductEpisode.productEpisodeId
                    val isUsingTicket = readProductEpisode.isUsingTicket
                    val ticketType = readProductEpisode.ticketType

                    // TRIAL・キャンペーンモード以外の場合のみIDを検証する
                    if (!readProductEpisode.isVolumeTrialMode && !readProductEpisode.isVolumeFreeCampaignMode &&
                        (productVO.productId != responseProductId ||
                            productEpisodeVO.getId() != responseProductEpisodeId ||
                            productVO.productId <= 0 || responseProductId <= 0)
                    ) {
                        // Outside trial and campaign modes, a response with other ids fails the
                        // read: a request for product 10, episode 5 that returns episode 6 ends
                        // here, and so does any non-positive id.
                        _readState.value = ReadState.Failure(ReadProductEpisodeException.UnknownError("productVO.productId != productId"))
                        return@launch
                    }

                    // Called before Success is published, but its caching and logging run inside
                    // the delete task's callback, so whether they are done by then depends on
                    // EpisodeCleaner.
                    showReadImages(
                        activity,
                        productVO,
                        productEpisodeVO,
                        readProductEpisode,
                        isUsingTicket,
                        ticketType
                    )
                    // Only this branch publishes Success; it is the last step of the coroutine.
                    _readState.value = ReadState.Success(readProductEpisode, ixroDorSuccessItem)
                }

                is Result.Error -> _readState.value = result.exception.toFailureState()
            }
        }
    }

    /**
     * 削除タスク完了後に作品・エピソードをキャッシュし、閲覧ログを送る
     */
    private fun showReadImages(
        activity: Activity,
        productVO: ProductInfo,
        productEpisodeVO: ProductEpisodeVO,
        readProductEpisode: ReadProductEpisode,
        isUsingTicket: Boolean,
        ticketType: String?
    ) {

        // The deletion type comes from the read response, and the trailing lambda is the
        // completion callback described above.
        EpisodeCleaner.startDeleteTask(
            activity,
            readProductEpisode.cacheFileDeletingType,
            productVO.productId,
            productEpisodeVO.getId()
        ) {
            AppGlobalApplication.cacheProduct(productVO)
            AppGlobalApplication.cacheEpisode(productEpisodeVO)

            // Without access-permission data on the episode, nothing is logged and no ticket
            // handling happens.
            val param = productEpisodeVO.productEpisodeAccessPermissionData ?: return@startDeleteTask
            // Bookmark updates, the view log and the trial report all happen only when the ticket
            // was actually used.
            if(productEpisodeVO.useTicketStatus == TicketUseResult.SUCCEED_USE_TICKET) {
                when (param.ticketType) {
                    // TicketType is an import alias for AccessPermissionParser; only the ticket
                    // kinds listed here update the bookmark flag, all others skip it.
                    TicketType.FREE_EPISODE,
                    TicketType.FREE_EPISODE_FOR_VOLUME_EVENT,
                    TicketType.RENTAL_GIFT_FREE_TICKET,
                    TicketType.BUY_TICKET_SINGLE,
                    TicketType.BUY_TICKET_PACKAGE,
                    TicketType.BUY_TICKET_PACKAGE_BONUS,
                    TicketType.BUY_VOLUME_COIN,
                    TicketType.BUY_EPISODE_COIN,
                    TicketType.GIFT_TICKET,
                    TicketType.GIFT_TICKET_NON_BILLING,
                    TicketType.COMINGSOON_GIFT_TICKET,
                    TicketType.WAIT_FREE_TICKET,
                    TicketType.NOW_FREE_TICKET,
                    TicketType.WEB_APP_POINT_TICKET -> {
                        productVO.updateBookmarkFlag()
                        productVO.isRegistered
                    }

                    else -> {}
                }

                // Map of product, episode, ticket type and category code, with a missing ticket
                // type stored as an empty string.
                val param1 = HashMap<String, String>().apply {
                    this["product_id"] = "${productVO.productId}"
                    this["episode_id"] = "${productEpisodeVO.getId()}"
                    this["ticket_type"] = ticketType ?: ""
                    this["category_id"] = "${productVO.productKindValue.code}"
                }

                // The ticket-use log goes out before the trial-mode and ticket checks below, so it
                // is sent even when those return early.
                logViewerOpen(
                    productEpisodeVO.getProductId(),
                    productEpisodeVO.getId(),
                    ticketType ?: "",
                    productVO.productKindValue
                )

                // Volume trial reads stop after logging and never reach the tracking steps below.
                if (readProductEpisode.isVolumeTrialMode) {
                    return@startDeleteTask
                }

                //ここから広告関連の設定 ここからなので注意
                if (!isUsingTicket) {
                    // Tracking applies only when the read response says a ticket is in use.
                    return@startDeleteTask
                }

                // Access data and ticket status are checked again before the tracking call, so it
                // needs both to be present and successful.
                val accessParam = productEpisodeVO.productEpisodeAccessPermissionData ?: return@startDeleteTask
                if (productEpisodeVO.useTicketStatus != TicketUseResult.SUCCEED_USE_TICKET) {
                    return@startDeleteTask
                }
                // Only the wait-free ticket is reported to AppsFlyer as a trial start.
                if (accessParam.ticketType == TicketType.WAIT_FREE_TICKET) {
                    AppsFlyerManager.logStartTrial(activity)
                }
            }
        }
    }

    /**
     * Sends the log without waiting for it; the result is ignored, and the job is cancelled if the
     * ViewModel is cleared first.
     */
    private fun logViewerOpen(
        productId: Long,
        episodeId: Long,
        ticketType: String,
        productKind: ProductInfo.ProductKind
    ) {
        viewModelScope.launch {
            logRepository.useTicket(productId, episodeId, ticketType, productKind)
        }
    }

    /**
     * リロードが必要かどうかを取得する
     */
    fun checkReloadIsNeeded(reloadTime: Long) {
        // Any result that is not Success is ignored; a reload event fires only when the returned
        // time is strictly later, for example 1200 against 1000 fires and 1000 against 1000 does
        // not.
        viewModelScope.launch {
            val result = getNeedReloadTimeUseCase(Unit)
            if (result !is Result.Success) return@launch
            if (result.data > reloadTime) {
                _reloadEvents.value = Event(Unit)
            }
        }
    }

    /**
     * Puts readState back to Loading so a later readEpisode outcome is seen as a fresh change.
     */
    fun resetReadState() {
        _readState.value = ReadState.Loading
    }

    /**
     * Sets Hidden so observers of bottomSheetState can close the sheet.
     */
    fun hideBottomSheet() {
        _bottomSheetState.value = BottomSheetState.Hidden
    }

    /**
     * Wraps the bulk-buy inputs in a BulkBuyInfo event, with productBonus passed as bulkBonusCoin;
     * no use case is called.
     */
    fun postIxroDorInfo(
        productId: Long,
        ixroDorSaleType: ProductKind,
        episodeVoList: List<ProductEpisodeVO>,
        productBonus: Int,
        totalPurchasableCount: Int,
        imageViewerTransitionType: ImageViewerTransitionType,
        productHomeRcmId: String?,
        fgaFrom: String?,
        bulkBuyFromInfo: IxroDorFromInfo
    ) {
        _ixroDorInfoResults.value = Event(
            BulkBuyInfo(
                productId = productId,
                ixroDorSaleType = ixroDorSaleType,
                episodeVoList = episodeVoList,
                bulkBonusCoin =  productBonus,
                totalPurchasableCount = totalPurchasableCount,
                imageViewerTransitionType = imageViewerTransitionType,
                productHomeRcmId = productHomeRcmId,
                fgaFrom = fgaFrom,
                fromInfo = bulkBuyFromInfo
            )
        )
    }

    /**
     * Hands the coin-charge info to observers unchanged, wrapped in Event.
     */
    fun postCoinChargeInfo(coinChargeInfo: CoinChargeInfo) {
        _coinChargeInfoResults.value = Event(coinChargeInfo)
    }
}
