/*
 * Runs a purchase screen for one episode. On creation it loads price and sale data and the user's
 * ticket counts, then publishes one of three results through a single state flow: a before-buy
 * summary, an unavailable state or an error. The read buttons do not spend anything. Each packages
 * its choice into an ItemUsage and emits it on its own event flow. The other public methods move
 * the state to read-ready, bought, purchase-failed or coin-charge states. All of them read the
 * constructor's ixroDorInfo for the product id, episode, read permission and volume flags.
 */
package app.ixrodor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.utils.TextUtil
import app.model.BonusType
import app.model.ReadPermission
import app.model.UnitType
import network.ApiClient
import app.product.domain.GetUserItemStatusUseCase
import app.product.domain.GetUserItemStatusUseCaseParams
import app.product.domain.UserItemStatus
import app.product.domain.UserItems
import app.sale.model.BuyBulkEpisodeParams
import app.sale.model.BuyBulkEpisodeUseCase
import app.sale.model.BulkBuyResult
import app.sale.model.CoinCharge
import app.sale.model.IxroDorFromInfo
import app.sale.model.IxroDorInfo
import app.sale.model.EpisodeSaleOffer
import app.sale.model.FreeTicketResolver
import app.sale.model.GetFreeItemTypeParams
import app.sale.model.GetProductInfoBeforeBuyParams
import app.sale.model.GetProductInfoBeforeBuyUseCase
import app.sale.model.TicketItem
import app.sale.model.TicketType
import app.sale.model.TimeTicketInfo
import app.sale.model.WaitFreeEpisodeOffer
import app.sale.model.WaitUntilFreeTicketInfo
import app.sale.model.ProductKind
import app.dalrivan.UseDalriVanResult
import app.dalrivan.UseDalriVanTicketParams
import app.dalrivan.UseDalriVanTicketUseCase
import app.usecase.Result
import com.telnelor.fr.payment.domain.BeforeBuyEpisode
import com.telnelor.fr.payment.domain.ChargeBar
import com.telnelor.fr.payment.domain.ProductBeforeBuy
import com.telnelor.fr.payment.domain.StoreItem
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.product.episode.ProductEpisode
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import java.util.Date

/**
 * This view model holds the purchase screen for the single episode in ixroDorInfo. Persistent
 * screen state goes through uiStateFlow. Each read-by-item choice goes through its own event flow.
 */
@Suppress("TooManyFunctions")
class IxroDorViewModel(
    private val ixroDorInfo: IxroDorInfo,
    private val getUserItemStatusUseCase: GetUserItemStatusUseCase,
    private val getFreeItemTypeUseCase: FreeTicketResolver,
    private val getProductBeforeBuyUseCase: GetProductInfoBeforeBuyUseCase,
    private val useDalriVanTicketUseCase: UseDalriVanTicketUseCase,
    private val buyBulkEpisodeUseCase: BuyBulkEpisodeUseCase,
) : ViewModel() {

    /**
     * Starts at Initial and always holds one value. It is exposed through asSharedFlow, so a new
     * collector still gets the latest state at once, and StateFlow drops a new value that equals
     * the current one.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Initial)
    val uiStateFlow = _uiState.asSharedFlow()

    /**
     * Like the other event flows, this MutableSharedFlow has no replay and no buffer. Emit
     * suspends until every active collector has taken the value, and a value emitted while nobody
     * collects is lost, unlike uiStateFlow.
     */
    private val _waitUntilFreeEvent = MutableSharedFlow<ItemUsage>()
    val waitUntilFreeEvents = _waitUntilFreeEvent.asSharedFlow()

    private val _timeTicketEvent = MutableSharedFlow<ItemUsage>()
    val timeTicketEvents = _timeTicketEvent.asSharedFlow()

    /**
     * Carries no data. It fires only when useTimeTicket does not reach a full success, and in that
     * case the UI state is left as it was.
     */
    private val _useTimeTicketCompletedEvent = MutableSharedFlow<Unit>()
    val useTimeTicketCompletedFlow = _useTimeTicketCompletedEvent.asSharedFlow()

    private val _giftTicketEvent = MutableSharedFlow<ItemUsage>()
    val giftTicketEvents = _giftTicketEvent.asSharedFlow()

    private val _coinEvent = MutableSharedFlow<ItemUsage>()
    val coinEvents = _coinEvent.asSharedFlow()

    init {
        // Loading starts as soon as the view model is built, so the first state after Initial
        // comes from this call.
        fetchData()
    }

    /**
     * Emits a coin read request without charging anything. The price becomes the offer amount, and
     * the offer always covers one episode: amount 30 gives an EpisodeSaleOffer with amount 30,
     * episodeAmount 1 and specialOfferGiftTicketAmount 0. The read permission and sale type come
     * from ixroDorInfo; the ids and the episode come from the caller.
     */
    fun onReadUsingCoinButtonClicked(
        productId: Long,
        productTitle: String,
        episodeId: Long,
        episode: ProductEpisode,
        amount: Int,
    ) {
        viewModelScope.launch {
            _coinEvent.emit(
                ItemUsage(
                    productId = productId,
                    productTitle = productTitle,
                    episodeId = episodeId,
                    episode = episode,
                    useType = ixroDorInfo.episodeVO.useType,
                    isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
                    isVolumeFreeCampaignMode = ixroDorInfo.isVolumeFreeCampaignMode,
                    ixroDorSuccessItem = EpisodeSaleOffer(
                        amount = amount,
                        episodeAmount = 1,
                        specialOfferGiftTicketAmount = 0,
                        episodeSaleType = ixroDorInfo.episodeVO.episodeType,
                    )
                )
            )
        }
    }

    /**
     * Same shape as the coin request, but the amount is fixed at one ticket and the caller's
     * isWaitUntilFreeEpisode flag is carried in the WaitFreeEpisodeOffer.
     */
    fun onReadUsingGiftTicketButtonClicked(
        productId: Long,
        productTitle: String,
        episodeId: Long,
        episode: ProductEpisode,
        isWaitUntilFreeEpisode: Boolean,
    ) {
        viewModelScope.launch {
            _giftTicketEvent.emit(
                ItemUsage(
                    productId = productId,
                    productTitle = productTitle,
                    episodeId = episodeId,
                    episode = episode,
                    useType = ixroDorInfo.episodeVO.useType,
                    isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
                    isVolumeFreeCampaignMode = ixroDorInfo.isVolumeFreeCampaignMode,
                    ixroDorSuccessItem = WaitFreeEpisodeOffer(
                        amount = 1,
                        episodeAmount = 1,
                        specialOfferGiftTicketAmount = 0,
                        isWaitUntilFreeEpisode = isWaitUntilFreeEpisode
                    )
                )
            )
        }
    }

    /**
     * Unlike the gift and wait-until-free requests, the ticket count here is the caller's amount.
     * If this item is later passed unchanged to useTimeTicket, that same amount is sent as
     * useCount, so an amount of 2 here asks to spend two tickets.
     */
    fun onReadUsingTimeTicketButtonClicked(
        productId: Long,
        productTitle: String,
        episodeId: Long,
        episode: ProductEpisode,
        amount: Int,
    ) {
        viewModelScope.launch {
            _timeTicketEvent.emit(
                ItemUsage(
                    productId = productId,
                    productTitle = productTitle,
                    episodeId = episodeId,
                    episode = episode,
                    useType = ixroDorInfo.episodeVO.useType,
                    isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
                    isVolumeFreeCampaignMode = ixroDorInfo.isVolumeFreeCampaignMode,
                    ixroDorSuccessItem = TimeTicketInfo(
                        amount = amount,
                        episodeAmount = 1,
                        specialOfferGiftTicketAmount = 0,
                    )
                )
            )
        }
    }

    /**
     * Always asks for exactly one ticket for one episode; no price or count is taken from the
     * caller.
     */
    fun onReadUsingWaitUntilFreeTicketButtonClicked(
        productId: Long,
        productTitle: String,
        episodeId: Long,
        episode: ProductEpisode,
    ) {
        viewModelScope.launch {
            _waitUntilFreeEvent.emit(
                ItemUsage(
                    productId = productId,
                    productTitle = productTitle,
                    episodeId = episodeId,
                    episode = episode,
                    useType = ixroDorInfo.episodeVO.useType,
                    isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
                    isVolumeFreeCampaignMode = ixroDorInfo.isVolumeFreeCampaignMode,
                    ixroDorSuccessItem = WaitUntilFreeTicketInfo(
                        amount = 1,
                        episodeAmount = 1,
                        specialOfferGiftTicketAmount = 0,
                    )
                )
            )
        }
    }

    /**
     * Sets the state synchronously, with no use case call. The caller's useType and trace id are
     * kept as given.
     */
    fun emitReadyToReady(
        productId: Long,
        productEpisodeId: Long,
        useType: ReadPermission,
        currentProductTraceId: String,
        ixroDorSuccessItem: TicketItem,
    ) {
        // The volume trial and free-campaign flags always come from ixroDorInfo, never from the
        // caller.
        _uiState.value = UiState.ReadyToReady(
            productId = productId,
            productEpisodeId = productEpisodeId,
            useType = useType,
            traceId = currentProductTraceId,
            isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
            isVolumeFreeCampaignMode = ixroDorInfo.isVolumeFreeCampaignMode,
            ixroDorSuccessItem = ixroDorSuccessItem
        )
    }

    /**
     * 時短チケットを使って読む
     */
    fun useTimeTicket(
        productId: Long,
        productEpisodeId: Long,
        currentProductTraceId: String,
        ixroDorSuccessItem: TicketItem,
    ) {
        viewModelScope.launch {
            val result = useDalriVanTicketUseCase(
                UseDalriVanTicketParams(
                    productId = productId,
                    useCount = ixroDorSuccessItem.amount
                )
            )

            // Both layers must succeed: a successful call whose data is some other
            // UseDalriVanResult counts as a failure and takes the else branch.
            if (result is Result.Success && result.data is UseDalriVanResult.Success) {
                // The read permission is fixed to WAIT_FREE_READABLE here, whatever ixroDorInfo or
                // the item holds.
                _uiState.value = UiState.ReadyToReady(
                    productId = productId,
                    productEpisodeId = productEpisodeId,
                    useType = ReadPermission.WAIT_FREE_READABLE,
                    traceId = currentProductTraceId,
                    isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
                    isVolumeFreeCampaignMode = ixroDorInfo.isVolumeFreeCampaignMode,
                    ixroDorSuccessItem = ixroDorSuccessItem
                )
            } else {
                // A failure does not change uiStateFlow. Observers learn of it only through this
                // event, which is lost if nobody is collecting.
                _useTimeTicketCompletedEvent.emit(Unit)
            }
        }
    }

    /**
     * Builds exactly the state that emitReadyToReady builds from the same arguments. Passing the
     * values of the current ReadyToReady state changes nothing, because StateFlow ignores an equal
     * value.
     */
    fun emitReadyToReadyAgain(
        productId: Long,
        productEpisodeId: Long,
        useType: ReadPermission,
        currentProductTraceId: String,
        ixroDorSuccessItem: TicketItem,
    ) {
        _uiState.value = UiState.ReadyToReady(
            productId = productId,
            productEpisodeId = productEpisodeId,
            useType = useType,
            traceId = currentProductTraceId,
            isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
            isVolumeFreeCampaignMode = ixroDorInfo.isVolumeFreeCampaignMode,
            ixroDorSuccessItem = ixroDorSuccessItem
        )
    }

    fun buyEpisode(
        productId: Long,
        productTitle: String,
        episodeId: Long,
        episode: ProductEpisode,
        episodeSaleType: UnitType,
        currentProductTraceId: String,
        ixroDorSuccessItem: TicketItem,
        ixroDorFromInfo: IxroDorFromInfo,
    ) {
        viewModelScope.launch {
            // Buys one episode through the bulk use case by wrapping the id and the episode in
            // single-element lists. The item amount is sent as the total price, and both bonus
            // coin fields are sent as zero.
            val result = buyBulkEpisodeUseCase(
                BuyBulkEpisodeParams(
                    productId = productId,
                    productTitle = productTitle,
                    episodeIds = listOf(episodeId),
                    episodes = listOf(episode),
                    episodeType = episodeSaleType,
                    totalPrice = ixroDorSuccessItem.amount,
                    bulkBonusCoin = 0,
                    todayUpdatedVolumeBonusCoin = 0,
                    ixroDorFromInfo = ixroDorFromInfo,
                )
            )

            // Success reports the read permission from ixroDorInfo, not from episodeSaleType or
            // the caller.
            if (result is Result.Success) {
                _uiState.value = UiState.BuyEpisodeSuccess(
                    productId = productId,
                    productEpisodeId = episodeId,
                    useType = ixroDorInfo.episodeVO.useType,
                    traceId = currentProductTraceId,
                    isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
                    isVolumeFreeCampaignMode = ixroDorInfo.isVolumeFreeCampaignMode,
                    ixroDorSuccessItem = ixroDorSuccessItem
                )

            } else if (result is Result.Error) {
                // Only Result.Error moves the state to PurchaseFailed; a result that is neither
                // Success nor Error leaves the state unchanged.
                _uiState.value = UiState.PurchaseFailed
            }
        }
    }

    /**
     * Returns the type without touching uiStateFlow, so callers can use it to decide without
     * changing the screen.
     */
    fun resolveFreeItemType(
        availableFreeItemsTypes: List<TicketType>,
        userItemStatus: UserItemStatus,
        waitUntilFreeChargedAt: Date?,
    ): TicketType {
        // This delegates directly to the resolver. publishBeforeBuyState uses it with the charge
        // time from ixroDorInfo.
        return getFreeItemTypeUseCase.resolve(
            GetFreeItemTypeParams(
                availableFreeItemsTypes = availableFreeItemsTypes,
                userItemStatus = userItemStatus,
                waitUntilFreeChargedAt = waitUntilFreeChargedAt,
            )
        )
    }

    fun fetchData() {
        // Resetting to Initial lets observers show loading again on a retry. It happens before the
        // coroutine is launched, so the reset is in place when this method returns.
        _uiState.value = UiState.Initial

        viewModelScope.launch {
            // Asks for before-buy data for the single episode in ixroDorInfo with no bulk bonus
            // coin; the special-offer flag is passed through.
            val productBeforeBuyWrapper = getProductBeforeBuyUseCase(
                GetProductInfoBeforeBuyParams(
                    productId = ixroDorInfo.productId,
                    episodeIds = listOf(ixroDorInfo.episodeVO.episodeId),
                    episodeType = ixroDorInfo.episodeVO.episodeType,
                    bulkBonusCoin = 0,
                    isSpecialOffer = ixroDorInfo.isSpecialOffer
                )
            )
            if (productBeforeBuyWrapper is Result.Success) {
                when (val result = productBeforeBuyWrapper.data) {
                    is BulkBuyResult.BulkBuySuccess -> {
                        // The not-for-sale check runs before the coin limit check. Either one ends
                        // the load as Unavailable without fetching the user's items.
                        if (result.isNotSaleProduct) {
                            _uiState.value = UiState.Unavailable
                            return@launch
                        }

                        if (result.isBulkCoinPriceExceedCoinLimit) {
                            _uiState.value = UiState.Unavailable
                            return@launch
                        }

                        val productBeforeBuy = result.productBeforeBuy
                        // The time and gift ticket counts come from the before-buy response, while
                        // the charge time and the read permission come from ixroDorInfo.
                        val userItemStatusWrapper = getUserItemStatusUseCase(
                            GetUserItemStatusUseCaseParams(
                                productId = productBeforeBuy.productId,
                                useType = ixroDorInfo.episodeVO.useType,
                                waitUntilFreeChargedAt = ixroDorInfo.waitFreeTicketChargedAt,
                                timeTicketCount = productBeforeBuy.dalriVanTotalAmount,
                                giftTicketCount = productBeforeBuy.giftTicket,
                            )
                        )

                        val userItemStatus = if (userItemStatusWrapper is Result.Success) {
                            userItemStatusWrapper.data

                        } else {
                            // A failed item lookup does not fail the screen: it falls back to a
                            // default UserItemStatus and still publishes the before-buy state.
                            UserItemStatus()
                        }

                        publishBeforeBuyState(
                            productBeforeBuy = productBeforeBuy,
                            userItemStatus = userItemStatus,
                            availableFreeItemsTypes = ixroDorInfo.availableFreeItemsTypes,
                            purchaseCountForProduct = ixroDorInfo.purchaseCountForProduct,
                        )
                    }

                    is BulkBuyResult.BulkBuyFailure -> {
                        // A failure inside a successful result and a Result.Error both end in the
                        // same Error state.
                        _uiState.value = UiState.Error
                    }
                }
            } else if (productBeforeBuyWrapper is Result.Error) {
                _uiState.value = UiState.Error
            }
        }
    }

    /**
     * Picks one image URL and its orientation by trying candidates in order until one is not
     * blank. First comes the episode image in the orientation that matches the unit type, then the
     * other orientation, then the product's vertical cover, then its horizontal cover. For
     * example, an EPISODE with a blank horizontal image but a filled vertical one yields the
     * vertical URL with VERTICAL. Episode images use the "x2" variant and covers use "cover_x2".
     */
    private fun resolveThumbnail(
        productBeforeBuy: ProductBeforeBuy,
        episode: BeforeBuyEpisode,
    ): EpisodeThumbnail {
        // Declared without a value. Every branch of the when below assigns both variables, which
        // Kotlin requires before the checks that follow.
        var url: String
        var type: ThumbnailOrientation
        val api = ApiClient.getInstance()
        when (episode.episodeType) {
            UnitType.EPISODE -> {
                type = ThumbnailOrientation.HORIZONTAL
                url = api.buildCdnUrl(episode.horizontalThumbnailUrl, "x2")
                if (TextUtil.isBlankOrNullString(url)) {
                    url = api.buildCdnUrl(episode.verticalThumbnailUrl, "x2")
                    type = ThumbnailOrientation.VERTICAL
                }
            }

            UnitType.VOLUME -> {
                type = ThumbnailOrientation.VERTICAL
                url = api.buildCdnUrl(episode.verticalThumbnailUrl, "x2")
                if (TextUtil.isBlankOrNullString(url)) {
                    url = api.buildCdnUrl(episode.horizontalThumbnailUrl, "x2")
                    type = ThumbnailOrientation.HORIZONTAL
                }
            }

            else -> {
                // Any other unit type skips the episode images and goes straight to the product
                // covers below.
                url = ""
                type = ThumbnailOrientation.VERTICAL
            }
        }

        // Fall back to the product cover images when no episode thumbnail is available
        if (TextUtil.isBlankOrNullString(url)) {
            url = api.buildCdnUrl(productBeforeBuy.productVerticalThumbnailUrl, "cover_x2")
            type = ThumbnailOrientation.VERTICAL
        }
        // If this last candidate is also blank, its result is returned as it is, typed HORIZONTAL.
        if (TextUtil.isBlankOrNullString(url)) {
            url = api.buildCdnUrl(
                productBeforeBuy.productHorizontalThumbnailUrl,
                "cover_x2"
            )
            type = ThumbnailOrientation.HORIZONTAL
        }

        return EpisodeThumbnail(url, type)
    }

    /**
     * Combines the before-buy response, the item status and the free item type into one BeforeBuy
     * and publishes it as BeforeBuySuccess. This is the only place that state is set.
     */
    private fun publishBeforeBuyState(
        productBeforeBuy: ProductBeforeBuy,
        userItemStatus: UserItemStatus,
        availableFreeItemsTypes: List<TicketType>,
        purchaseCountForProduct: Int,
    ) {
        val freeItemType = resolveFreeItemType(
            availableFreeItemsTypes = availableFreeItemsTypes,
            userItemStatus = userItemStatus,
            waitUntilFreeChargedAt = ixroDorInfo.waitFreeTicketChargedAt,
        )

        // Requires at least one episode, since first() throws NoSuchElementException on an empty
        // list. Only this first episode supplies the order, the title and the thumbnail.
        val firstEpisode = productBeforeBuy.episodes.first()
        val thumbnail = resolveThumbnail(productBeforeBuy, firstEpisode)
        val showBulkBuyProposal = shouldShowBulkBuyProposal(freeItemType, purchaseCountForProduct)
        // Uses only the first bulk bonus entry, and 0 when the list is empty.
        val bulkBuyBonusRate = productBeforeBuy.buyBulkBonus
            .firstOrNull()?.bonusPercent ?: 0

        // The time ticket field here is taken from dalriVanAvailableAmount, whereas the item
        // status lookup above was given dalriVanTotalAmount.
        val beforeBuy = BeforeBuy(
            productId = productBeforeBuy.productId,
            productTitle = productBeforeBuy.productTitle,
            userItemStatus = userItemStatus,
            episodeOrder = firstEpisode.orderValue,
            episodeInfo = EpisodeInfo(thumbnail = thumbnail, description = firstEpisode.title),
            freeItemType = freeItemType,
            totalPrice = productBeforeBuy.totalPrice,
            originalTotalPrice = productBeforeBuy.originalTotalPrice,
            coinLimit = productBeforeBuy.coinLimit,
            userCoinBonusRate = productBeforeBuy.userCoinBonusRate,
            bonusDistributionType = productBeforeBuy.userCoinBonusDistributionType,
            numberOfTimeTicketsNeedToRecharge = productBeforeBuy.dalriVanAvailableAmount,
            showBulkBuyProposal = showBulkBuyProposal,
            bulkBuyBonusRate = bulkBuyBonusRate,
            todayUpdatedVolumeBonus = productBeforeBuy.todayUpdatedVolumeBonusCoin,
            chargeBar = productBeforeBuy.chargeBar,
            storeItems = productBeforeBuy.storeItems,
            banner = productBeforeBuy.banner,
        )
        _uiState.value = UiState.BeforeBuySuccess(beforeBuy = beforeBuy)
    }

    /**
     * True only when no free item applies and the purchase count is at least two. NONE with a
     * count of 2 gives true, NONE with 1 gives false, and any other ticket type gives false.
     */
    private fun shouldShowBulkBuyProposal(freeItemType: TicketType, purchaseCountForProduct: Int): Boolean {
        return freeItemType == TicketType.NONE && purchaseCountForProduct >= 2
    }

    fun onBuyCoinButtonClicked(
        lackCoinAmount: Int,
        price: Int,
        storeItems: List<StoreItem>,
        userItems: UserItems,
        coinLimit: Int,
        userCoinBonusRate: Int,
        bonusDistributionType: BonusType,
        banner: Banner?,
        ixroDorSaleType: ProductKind,
        productTitle: String,
        episodeOrder: Int,
        chargeBar: ChargeBar?,
    ) {
        // productTitle, episodeOrder and chargeBar are carried beside the CoinCharge rather than
        // inside it.
        viewModelScope.launch {
            // The coin-charge state carries ixroDorInfo, so the purchase can be resumed after
            // charging. The price is passed on as bulkCoinPrice.
            _uiState.value = UiState.OpenCoinCharge(
                coinCharge = CoinCharge(
                    lackCoinAmount = lackCoinAmount,
                    price = price,
                    storeItems = storeItems,
                    userItems = userItems,
                    coinLimit = coinLimit,
                    userCoinBonusRate = userCoinBonusRate,
                    bonusDistributionType = bonusDistributionType,
                    banner = banner,
                    ixroDorSaleType = ixroDorSaleType,
                ),
                ixroDorInfo = ixroDorInfo,
                productTitle = productTitle,
                episodeOrder = episodeOrder,
                chargeBar = chargeBar,
            )
        }
    }

    /**
     * This rebuilds the state from the given one but refreshes the volume flags from
     * ixroDorInfo. If the rebuilt value equals the current state, StateFlow emits nothing.
     */
    fun reemitReadyToReady(readyToReady: UiState.ReadyToReady) {
        _uiState.value = UiState.ReadyToReady(
            productId = readyToReady.productId,
            productEpisodeId = readyToReady.productEpisodeId,
            useType = readyToReady.useType,
            traceId = readyToReady.traceId,
            isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
            isVolumeFreeCampaignMode = ixroDorInfo.isVolumeFreeCampaignMode,
            ixroDorSuccessItem = readyToReady.ixroDorSuccessItem,
        )
    }

    /**
     * This is a one-shot request to spend an item on one episode. Its flags are copied from
     * ixroDorInfo when the request is made.
     */
    data class ItemUsage(
        val productId: Long,
        val productTitle: String,
        val episodeId: Long,
        val episode: ProductEpisode,
        val useType: ReadPermission,
        val isVolumeTrialMode: Boolean,
        val isVolumeFreeCampaignMode: Boolean,
        val ixroDorSuccessItem: TicketItem,
    )

    /**
     * Every state this view model sets is one of these. The four objects carry no data, so
     * observers tell them apart only by type.
     */
    sealed class UiState {
        /**
         * Set at construction and at the start of each fetchData.
         */
        object Initial : UiState()
        /**
         * Set when loading the before-buy data fails.
         */
        object Error : UiState()
        /**
         * Set when the product is not on sale or its coin price exceeds the coin limit.
         */
        object Unavailable : UiState()
        /**
         * Set only by buyEpisode on Result.Error; a load error uses Error instead.
         */
        object PurchaseFailed : UiState()

        /**
         * Set only by publishBeforeBuyState.
         */
        data class BeforeBuySuccess(val beforeBuy: BeforeBuy) : UiState()
        /**
         * Has the same fields as ReadyToReady but is set only after a successful purchase, so
         * observers can tell a bought episode from one made ready by the other methods.
         */
        data class BuyEpisodeSuccess(
            val productId: Long,
            val productEpisodeId: Long,
            val useType: ReadPermission,
            val traceId: String?,
            val isVolumeTrialMode: Boolean,
            val isVolumeFreeCampaignMode: Boolean,
            val ixroDorSuccessItem: TicketItem,
        ) : UiState()

        /**
         * traceId is nullable. Every method here builds it from a non-null String, except
         * reemitReadyToReady, which copies whatever the given state holds.
         */
        data class ReadyToReady(
            val productId: Long,
            val productEpisodeId: Long,
            val useType: ReadPermission,
            val traceId: String?,
            val isVolumeTrialMode: Boolean,
            val isVolumeFreeCampaignMode: Boolean,
            val ixroDorSuccessItem: TicketItem,
        ) : UiState()

        data class OpenCoinCharge(
            val coinCharge: CoinCharge,
            val ixroDorInfo: IxroDorInfo,
            val productTitle: String,
            val episodeOrder: Int,
            val chargeBar: ChargeBar?,
        ) : UiState()
    }

    /**
     * A snapshot for the before-buy screen, built in publishBeforeBuyState. freeItemType,
     * episodeInfo, showBulkBuyProposal and bulkBuyBonusRate are derived; every other field is
     * copied from the response or passed through.
     */
    data class BeforeBuy(
        val productId: Long,
        val productTitle: String,
        val userItemStatus: UserItemStatus,
        val episodeOrder: Int,
        val episodeInfo: EpisodeInfo,
        val freeItemType: TicketType,
        val totalPrice: Int,
        val originalTotalPrice: Int,
        val coinLimit: Int,
        val userCoinBonusRate: Int,
        val bonusDistributionType: BonusType,
        val numberOfTimeTicketsNeedToRecharge: Int,
        val showBulkBuyProposal: Boolean,
        val bulkBuyBonusRate: Int,
        val todayUpdatedVolumeBonus: Int,
        val chargeBar: ChargeBar?,
        val storeItems: List<StoreItem>,
        val banner: Banner?,
    )

    /**
     * description holds the first episode's title.
     */
    data class EpisodeInfo(val thumbnail: EpisodeThumbnail, val description: String)

    /**
     * type records which candidate supplied url, so VERTICAL means either a vertical episode image
     * or the vertical product cover.
     */
    data class EpisodeThumbnail(val url: String, val type: ThumbnailOrientation)

    enum class ThumbnailOrientation { VERTICAL, HORIZONTAL }

    companion object
}
