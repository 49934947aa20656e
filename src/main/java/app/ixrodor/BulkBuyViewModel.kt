/*
 * Drives a bulk episode purchase screen as one state flow plus a one-shot event flow. Construction
 * stores the purchase request and calls fetchData at once. fetchData asks the pre-purchase use
 * case for pricing and stops at Error or InsufficientCoin when flagged. Otherwise it loads the
 * user's item status and passes both to publishBeforeBuy, which builds BeforeBuySuccess around the
 * lowest-id episode and a resolved thumbnail. Later UI calls replace the current state, except a
 * coin read, which emits an ItemUsage event; all coroutines run in viewModelScope and are
 * cancelled when the view model is cleared.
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
import app.sale.model.BulkBuyInfo
import app.sale.model.BulkBuyResult
import app.sale.model.CoinCharge
import app.sale.model.IxroDorFromInfo
import app.sale.model.EpisodeSaleOffer
import app.sale.model.UnlockMethod
import app.sale.model.GetProductInfoBeforeBuyParams
import app.sale.model.GetProductInfoBeforeBuyUseCase
import app.sale.model.ProductKind
import app.sale.model.TicketItem
import app.usecase.Result
import com.telnelor.fr.payment.domain.BeforeBuyEpisode
import com.telnelor.fr.payment.domain.ChargeBar
import com.telnelor.fr.payment.domain.ProductBeforeBuy
import com.telnelor.fr.payment.domain.StoreItem
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.product.episode.ProductEpisode
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds one BulkBuyState at a time; each public method overwrites it rather than queuing, so
 * collectors see only the latest state.
 */
class BulkBuyViewModel(
    bulkBuyInfo: BulkBuyInfo,
    private val getUserItemStatusUseCase: GetUserItemStatusUseCase,
    private val getProductBeforeBuyUseCase: GetProductInfoBeforeBuyUseCase,
    private val buyBulkEpisodeUseCase: BuyBulkEpisodeUseCase
) : ViewModel() {
    /**
     * Starts at Loading so collectors see it before fetchData's coroutine finishes; as a
     * StateFlow, setting a value equal to the current one (for example Error twice) does not
     * notify collectors again.
     */
    private val mutableState: MutableStateFlow<BulkBuyState> =
        MutableStateFlow(BulkBuyState.Loading)
    /**
     * Typed as SharedFlow but backed by the StateFlow, so every new collector receives the current
     * state as soon as it subscribes.
     */
    val state: SharedFlow<BulkBuyState> = mutableState.asStateFlow()
    /**
     * Created with no replay and no extra buffer: emit suspends until current subscribers take the
     * value, and an ItemUsage emitted while nothing collects is not kept.
     */
    private val mutableEvent: MutableSharedFlow<ItemUsage> = MutableSharedFlow()
    val event: SharedFlow<ItemUsage> = mutableEvent.asSharedFlow()
    /**
     * Assigned in init before fetchData runs; fetchData and onReadUsingCoinButtonClicked call
     * first() on its episodeVoList, which throws NoSuchElementException if that list is empty.
     */
    private val bulkBuyInfo: BulkBuyInfo

    enum class ThumbnailType {
        HORIZONTAL, VERTICAL
    }

    data class EpisodeThumbnail(
        val url: String,
        val type: ThumbnailType
    )

    /**
     * totalEpisodeCount is the size of the episode list in the pre-purchase response, not of the
     * list in bulkBuyInfo.
     */
    data class EpisodeInfo(
        val thumbnail: EpisodeThumbnail,
        val title: String,
        val totalEpisodeCount: Int,
        val episodeSaleType: UnitType
    )

    /**
     * Flat copy of the pre-purchase response plus the item status, filled field by field in
     * publishBeforeBuy; a new value from ProductBeforeBuy must be added both here and there.
     * episodeOrder belongs to the lowest-id episode.
     */
    data class BeforeBuy(
        val productId: Long,
        val productTitle: String,
        val userItemStatus: UserItemStatus,
        val episodeOrder: Int,
        val episodeInfo: EpisodeInfo,
        val totalPrice: Int,
        val originalTotalPrice: Int,
        val coinLimit: Int,
        val userCoinBonusRate: Int,
        val bonusDistributionType: BonusType,
        val chargeBar: ChargeBar?,
        val storeItems: List<StoreItem>,
        val buyBulkBonusCoin: Int,
        val todayUpdatedVolumeBonusCoin: Int,
        val banner: Banner?
    )

    sealed class BulkBuyState {
        object Loading : BulkBuyState()
        data class BeforeBuySuccess(val beforeBuy: BeforeBuy) : BulkBuyState()
        /**
         * Published when the response has no episodes, is flagged as not for sale, is a
         * BulkBuyFailure, or the use case returns Result.Error.
         */
        object Error : BulkBuyState()
        /**
         * Published only when the response reports that the bulk coin price exceeds the coin
         * limit.
         */
        object InsufficientCoin : BulkBuyState()
        data class OpenCoinCharge(
            val coinCharge: CoinCharge,
            val productTitle: String,
            val episodeOrder: Int,
            val chargeBar: ChargeBar?
        ) : BulkBuyState()

        /**
         * Set only through onReadyToReady, which copies the given instance.
         */
        data class ReadyToReady(
            val productId: Long,
            val productEpisodeId: Long,
            val useType: ReadPermission,
            val ixroDorSuccessItem: TicketItem
        ) : BulkBuyState()

        /**
         * Published by buyEpisodes when the purchase use case returns Result.Error.
         */
        object BuyFailed : BulkBuyState()
        /**
         * Built from the arguments passed to buyEpisodes rather than from the purchase use case's
         * result data.
         */
        data class BulkBuySuccess(
            val productId: Long,
            val episodeIds: List<Long>,
            val bulkBonusCoin: Int,
            val todayUpdatedVolumeBonusCoin: Int,
            val ixroDorSuccessItem: TicketItem
        ) : BulkBuyState()
    }

    /**
     * Payload of the one-shot event emitted by onReadUsingCoinButtonClicked; ixroDorSuccessItem
     * there is an EpisodeSaleOffer with UnlockMethod.COIN.
     */
    data class ItemUsage(
        val productId: Long,
        val productTitle: String,
        val episodeIds: List<Long>,
        val episodes: List<ProductEpisode>,
        val amount: Int,
        val useType: ReadPermission,
        val buyBulkBonusCoin: Int,
        val todayUpdatedVolumeBonusCoin: Int,
        val ixroDorSuccessItem: TicketItem
    )

    /**
     * Runs after the property initializers above, so mutableState already exists when fetchData
     * sets it; bulkBuyInfo must be assigned first because fetchData's coroutine reads it.
     */
    init {
        this.bulkBuyInfo = bulkBuyInfo
        fetchData()
    }

        /**
         * Picks the image for the first episode, trying each source in turn until one is not
         * blank. For EPISODE: the episode's horizontal image, then its vertical one. For VOLUME:
         * vertical, then horizontal. Then the product's vertical cover ("cover_x2"), then its
         * horizontal cover ("cover_x2"). Any other unit type skips straight to the product
         * covers. If every source is blank, the blank URL is still returned.
         */
        private fun resolveThumbnail(
            productBeforeBuy: ProductBeforeBuy,
            episode: BeforeBuyEpisode
        ): EpisodeThumbnail {
            // Each candidate URL goes through buildCdnUrl, and the blank checks test that built
            // URL, not the raw field.
            val api = ApiClient.getInstance()

            val episodeThumbnailResult =
                when (episode.episodeType) {
                    // For EPISODE the vertical URL is returned even when it is also blank; the
                    // product-cover steps below catch that case.
                    UnitType.EPISODE -> {
                        api.buildCdnUrl(episode.horizontalThumbnailUrl, "x2")
                                .let { url ->
                                    if (TextUtil.isBlankOrNullString(url))
                                            api.buildCdnUrl(episode.verticalThumbnailUrl, "x2") to
                                                    ThumbnailType.VERTICAL
                                    else url to ThumbnailType.HORIZONTAL
                                }
                    }
                    UnitType.VOLUME -> {
                        api.buildCdnUrl(episode.verticalThumbnailUrl, "x2")
                                .let { url ->
                                    if (TextUtil.isBlankOrNullString(url))
                                            api.buildCdnUrl(episode.horizontalThumbnailUrl, "x2") to
                                                    ThumbnailType.HORIZONTAL
                                    else url to ThumbnailType.VERTICAL
                                }
                    }
                    else -> "" to ThumbnailType.VERTICAL
                }

            // Two chained fallbacks, each replacing the pair only when its URL is blank. Example:
            // a VOLUME episode with both images blank yields a blank HORIZONTAL pair; the first
            // let swaps in the product vertical cover as VERTICAL, and if that is not blank the
            // second let keeps it unchanged.
            val thumbnail =
                episodeThumbnailResult
                        .let { (episodeThumbnailUrl, thumbnailType) ->
                            if (TextUtil.isBlankOrNullString(episodeThumbnailUrl))
                                    api.buildCdnUrl(
                                            productBeforeBuy.productVerticalThumbnailUrl,
                                            "cover_x2"
                                    ) to ThumbnailType.VERTICAL
                            else episodeThumbnailUrl to thumbnailType
                        }
                        .let { (url, thumbnailType) ->
                            if (TextUtil.isBlankOrNullString(url))
                                    api.buildCdnUrl(
                                            productBeforeBuy.productHorizontalThumbnailUrl,
                                            "cover_x2"
                                    ) to ThumbnailType.HORIZONTAL
                            else url to thumbnailType
                        }
                        .let { (url, thumbnailType) ->
                            EpisodeThumbnail(url, thumbnailType)
                        }

            return thumbnail
        }

    /**
     * Uses the episode with the smallest id for the title, order and thumbnail; with ids 12, 7 and
     * 9 it picks 7. An empty episode list publishes Error and returns before any thumbnail work.
     */
    private fun publishBeforeBuy(buy: ProductBeforeBuy, userItemStatus: UserItemStatus) {
        val episode: BeforeBuyEpisode =
            buy.episodes.minByOrNull(BeforeBuyEpisode::id) ?: run {
                mutableState.value = BulkBuyState.Error
                return
            }

        val thumbnail: EpisodeThumbnail = resolveThumbnail(buy, episode)
        val title: String = episode.title
        val totalEpisodesCount: Int = buy.episodes.size
        // Sale type comes from the list's first element, which is not necessarily the lowest-id
        // episode chosen above; first() cannot throw here because the empty case already returned.
        val episodeSaleType: UnitType = buy.episodes.first().episodeType

        val info = EpisodeInfo(thumbnail, title, totalEpisodesCount, episodeSaleType)

        mutableState.value =
            BulkBuyState.BeforeBuySuccess(
                BeforeBuy(
                    productId = buy.productId,
                    productTitle = buy.productTitle,
                    userItemStatus = userItemStatus,
                    episodeOrder = episode.orderValue,
                    episodeInfo = info,
                    totalPrice = buy.totalPrice,
                    originalTotalPrice = buy.originalTotalPrice,
                    coinLimit = buy.coinLimit,
                    userCoinBonusRate = buy.userCoinBonusRate,
                    bonusDistributionType = buy.userCoinBonusDistributionType,
                    chargeBar = buy.chargeBar,
                    storeItems = buy.storeItems,
                    buyBulkBonusCoin = buy.buyBulkBonusCoin,
                    todayUpdatedVolumeBonusCoin = buy.todayUpdatedVolumeBonusCoin,
                    banner = buy.banner
                )
            )
    }

    /**
     * Sends the caller's values to the purchase use case; ixroDorSuccessItem is not sent and is
     * used only to build BulkBuySuccess on success. Each call launches its own coroutine, so the
     * last one to finish sets the state.
     */
    fun buyEpisodes(
        productId: Long,
        productTitle: String,
        episodeIds: List<Long>,
        episodes: List<ProductEpisode>,
        episodeSaleType: UnitType,
        totalPrice: Int,
        bulkBonusCoin: Int,
        todayUpdatedVolumeBonusCoin: Int,
        ixroDorSuccessItem: TicketItem,
        ixroDorFromInfo: IxroDorFromInfo
    ) {
        // The params follow the use case's positional order, so reordering the arguments here
        // changes which value goes where.
        viewModelScope.launch {
            val params =
                BuyBulkEpisodeParams(
                    productId,
                    productTitle,
                    episodeIds,
                    episodes,
                    episodeSaleType,
                    totalPrice,
                    bulkBonusCoin,
                    todayUpdatedVolumeBonusCoin,
                    ixroDorFromInfo
                )

            when (val result = buyBulkEpisodeUseCase(params)) {
                is Result.Success -> {
                    mutableState.value =
                        BulkBuyState.BulkBuySuccess(
                            productId,
                            episodeIds,
                            bulkBonusCoin,
                            todayUpdatedVolumeBonusCoin,
                            ixroDorSuccessItem
                        )
                }
                is Result.Error -> {
                    mutableState.value = BulkBuyState.BuyFailed
                }
            }
        }
    }

    /**
     * Public so the UI can retry after Error. It sets Loading synchronously before launching, so a
     * retry shows loading at once. Calling it while a request is in flight starts a second
     * coroutine, and whichever finishes last sets the state.
     */
    fun fetchData() {
        mutableState.value = BulkBuyState.Loading
        viewModelScope.launch {
            val productId = bulkBuyInfo.productId
            // Episode ids are sent in the order of bulkBuyInfo's episode list.
            val episodeIds = bulkBuyInfo.episodeVoList.map { it.id }
            // first() throws NoSuchElementException inside the coroutine if bulkBuyInfo has no
            // episodes.
            val episodeSaleType = bulkBuyInfo.episodeVoList.first().episodeType
            val bulkBonusCoin = bulkBuyInfo.bulkBonusCoin
            // Always requests pricing with isSpecialOffer set to false.
            val params =
                GetProductInfoBeforeBuyParams(
                    productId,
                    episodeIds,
                    episodeSaleType,
                    bulkBonusCoin,
                    isSpecialOffer = false
                )
            // Three outcomes lead to Error: a Result.Error, a BulkBuyFailure, and a success
            // flagged as not for sale. Only an unflagged success goes on to the item status
            // lookup.
            when (val result = getProductBeforeBuyUseCase(params)) {
                is Result.Success -> {
                    when (val bulkBuyResult = result.data) {
                        is BulkBuyResult.BulkBuySuccess -> {
                            // This flag publishes Error and the coin-limit flag below publishes
                            // InsufficientCoin; both return before the item status is requested.
                            if (bulkBuyResult.isNotSaleProduct) {
                                mutableState.value = BulkBuyState.Error
                                return@launch
                            }
                            if (bulkBuyResult.isBulkCoinPriceExceedCoinLimit) {
                                mutableState.value = BulkBuyState.InsufficientCoin
                                return@launch
                            }
                            val productBeforeBuy = bulkBuyResult.productBeforeBuy
                            // The status lookup uses the first requested episode's useType and the
                            // ticket counts from the pre-purchase response, with
                            // waitUntilFreeChargedAt passed as null.
                            val userItemStatus =
                                getUserItemStatusUseCase(
                                        GetUserItemStatusUseCaseParams(
                                            productId = productBeforeBuy.productId,
                                            bulkBuyInfo.episodeVoList.first().useType,
                                            waitUntilFreeChargedAt = null,
                                            timeTicketCount =
                                                productBeforeBuy.dalriVanTotalAmount,
                                            giftTicketCount = productBeforeBuy.giftTicket
                                        )
                                    )
                                    .let { useCaseResult ->
                                        when (useCaseResult) {
                                            is Result.Success -> {
                                                useCaseResult.data
                                            }
                                            else -> {
                                                // A failed status lookup does not fail the screen: a
                                                // default UserItemStatus is used and
                                                // BeforeBuySuccess is still published.
                                                UserItemStatus()
                                            }
                                        }
                                    }
                            publishBeforeBuy(productBeforeBuy, userItemStatus)
                        }
                        is BulkBuyResult.BulkBuyFailure -> {
                            mutableState.value = BulkBuyState.Error
                        }
                    }
                }
                is Result.Error -> {
                    mutableState.value = BulkBuyState.Error
                }
            }
        }
    }

    /**
     * Packs the caller's values into a CoinCharge and publishes OpenCoinCharge without fetching
     * anything, so the caller must pass values from the current BeforeBuy. After this, only
     * fetchData publishes BeforeBuySuccess again.
     */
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
        chargeBar: ChargeBar?
    ) {
        viewModelScope.launch {
            mutableState.value =
                BulkBuyState.OpenCoinCharge(
                    CoinCharge(
                        lackCoinAmount,
                        price,
                        storeItems,
                        userItems,
                        coinLimit,
                        userCoinBonusRate,
                        bonusDistributionType,
                        banner,
                        ixroDorSaleType
                    ),
                    productTitle,
                    episodeOrder,
                    chargeBar
                )
        }
    }

    /**
     * Publishes a copy with the same four fields; since ReadyToReady is a data class the copy
     * equals the argument, so if the state already equals it, collectors are not notified again.
     */
    fun onReadyToReady(readyToReady: BulkBuyState.ReadyToReady) {
        mutableState.value =
            BulkBuyState.ReadyToReady(
                readyToReady.productId,
                readyToReady.productEpisodeId,
                readyToReady.useType,
                readyToReady.ixroDorSuccessItem
            )
    }

    /**
     * Reports a coin read as a one-shot event instead of a state, so a collector that subscribes
     * later does not receive it.
     */
    fun onReadUsingCoinButtonClicked(
        productId: Long,
        productTitle: String,
        episodeIds: List<Long>,
        episodes: List<ProductEpisode>,
        amount: Int,
        buyBulkBonusCoin: Int,
        todayUpdatedVolumeBonusCoin: Int
    ) {
        viewModelScope.launch {
            // useType comes from the first episode of bulkBuyInfo, not from the arguments.
            val useType = bulkBuyInfo.episodeVoList.first().useType
            // The success item takes the amount, the id count and a 0. For example, three ids with
            // amount 30 give EpisodeSaleOffer(COIN, 30, 3, 0, saleType), where saleType is the
            // first requested episode's type.
            mutableEvent.emit(
                ItemUsage(
                    productId,
                    productTitle,
                    episodeIds,
                    episodes,
                    amount,
                    useType,
                    buyBulkBonusCoin,
                    todayUpdatedVolumeBonusCoin,
                    EpisodeSaleOffer(
                        UnlockMethod.COIN,
                        amount,
                        episodeIds.size,
                        0,
                        bulkBuyInfo.episodeVoList.first().episodeType
                    )
                )
            )
        }
    }
}
