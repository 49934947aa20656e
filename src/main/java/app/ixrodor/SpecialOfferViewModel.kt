/*
 * Drives a special-offer purchase screen for a single episode. It publishes each step as a UiState
 * on uiState and sends one-off coin-use requests on events. Construction triggers fetchData, which
 * loads the pre-purchase product info and then the user's item status; buildBeforeBuySuccess
 * merges both into a BeforeBuy, with images chosen by buildThumbnail. Later calls from the screen
 * emit an ItemUsage, switch to OpenCoinCharge, mark ReadyToReady, or run buyEpisode, which ends in
 * BuyEpisodeSuccess or BuyFailed. ixroDorInfo is fixed at construction and supplies the product,
 * episode, use type and volume flags for these requests and results.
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
import app.sale.model.GetProductInfoBeforeBuyParams
import app.sale.model.GetProductInfoBeforeBuyUseCase
import app.sale.model.ProductKind
import app.sale.model.TicketItem
import app.sale.model.EpisodeSaleOffer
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
import kotlinx.coroutines.launch

/**
 * All four dependencies are held for the ViewModel's lifetime, and ixroDorInfo is never replaced,
 * so every load made here targets the same product and episode.
 */
class SpecialOfferViewModel(
    private val ixroDorInfo: IxroDorInfo,
    private val getUserItemStatusUseCase: GetUserItemStatusUseCase,
    private val getProductBeforeBuyUseCase: GetProductInfoBeforeBuyUseCase,
    private val buyBulkEpisodeUseCase: BuyBulkEpisodeUseCase
) : ViewModel() {

    /**
     * Holds everything the pre-purchase screen needs, flattened from ProductBeforeBuy plus the
     * separately fetched userItemStatus. episode and episodeInfo both describe the first entry of
     * the product info's episodes.
     */
    data class BeforeBuy(
        val productId: Long,
        val productTitle: String,
        val userItemStatus: UserItemStatus,
        val episodeOrder: Int,
        val episode: ProductEpisode,
        val episodeInfo: EpisodeInfo,
        val specialOfferEpisodeInfo: SpecialOfferEpisodeInfo,
        val totalPrice: Int,
        val originalTotalPrice: Int,
        val coinLimit: Int,
        val userCoinBonusRate: Int,
        val bonusDistributionType: BonusType,
        val storeItems: List<StoreItem>,
        val chargeBar: ChargeBar?,
        val banner: Banner?
    )

    /**
     * The extra episodes and gift ticket count attached to the offer, built from
     * specialOfferEpisodes in the same order.
     */
    data class SpecialOfferEpisodeInfo(
        val giftTicketAmount: Int,
        val episodes: List<EpisodeInfo>
    )

    /**
     * Display data for one episode; description is filled from the episode title, not from a
     * separate text.
     */
    data class EpisodeInfo(
        val episodeId: Long,
        val episodeOrder: Int,
        val thumbnail: EpisodeThumbnail,
        val description: String,
    )

    /**
     * A resolved CDN URL paired with the orientation of the image it was built from, so the view
     * can lay it out to match.
     */
    data class EpisodeThumbnail(
        val url: String,
        val type: ThumbnailType
    )

    enum class ThumbnailType {
        VERTICAL, HORIZONTAL
    }

    /**
     * Payload sent on events when the user chooses to read with coins. amount appears both here
     * and inside ixroDorSuccessItem.
     */
    data class ItemUsage(
        val productId: Long,
        val productTitle: String,
        val episodeId: Long,
        val episode: ProductEpisode,
        val amount: Int,
        val useType: ReadPermission,
        val isVolumeTrialMode: Boolean,
        val isVolumeFreeCampaignMode: Boolean,
        val ixroDorSuccessItem: TicketItem
    )

    /**
     * Screen states published through uiState. Loading is both the initial value and the state
     * that each fetchData call resets to.
     */
    sealed class UiState {
        object Loading : UiState()
        object Error : UiState()
        object AlreadyOwned : UiState()

        data class BeforeBuySuccess(
            val beforeBuy: BeforeBuy
        ) : UiState()

        /**
         * Set only when buyBulkEpisodeUseCase returns Result.Error.
         */
        object BuyFailed : UiState()
        /**
         * Carries what the coin charge screen needs. It is built in onBuyCoinButtonClicked from
         * the caller's arguments plus this ViewModel's ixroDorInfo.
         */
        data class OpenCoinCharge(
            val coinCharge: CoinCharge,
            val ixroDorInfo: IxroDorInfo,
            val productTitle: String,
            val episodeOrder: Int,
            val chargeBar: ChargeBar?
        ) : UiState()

        /**
         * Result of a successful buyEpisode; it has the same fields as ReadyToReady.
         */
        data class BuyEpisodeSuccess(
            val productId: Long,
            val productEpisodeId: Long,
            val useType: ReadPermission,
            val traceId: String?,
            val isVolumeTrialMode: Boolean,
            val isVolumeFreeCampaignMode: Boolean,
            val ixroDorSuccessItem: TicketItem
        ) : UiState()

        /**
         * Set only by onReadyToReady, which copies most fields from an instance the caller
         * supplies.
         */
        data class ReadyToReady(
            val productId: Long,
            val productEpisodeId: Long,
            val useType: ReadPermission,
            val traceId: String?,
            val isVolumeTrialMode: Boolean,
            val isVolumeFreeCampaignMode: Boolean,
            val ixroDorSuccessItem: TicketItem
        ) : UiState()
    }

    /**
     * As a StateFlow it holds one current value and skips assignments equal to that value. The
     * SharedFlow view below still wraps it, so each new collector gets the latest state at once,
     * and setting Loading twice in a row emits only once.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: SharedFlow<UiState> = _uiState.asSharedFlow()

    /**
     * Created with no replay and no extra buffer, so an ItemUsage emitted while no collector is
     * subscribed is dropped rather than stored.
     */
    private val _events = MutableSharedFlow<ItemUsage>()
    val events: SharedFlow<ItemUsage> = _events.asSharedFlow()

    /**
     * Loading starts as soon as the ViewModel is built. fetchData is public, so the same load can
     * be run again, for example after Error.
     */
    init {
        fetchData()
    }

    /**
     * Each call resets the state to Loading and launches one coroutine whose outcome is
     * AlreadyOwned, Error or BeforeBuySuccess.
     */
    fun fetchData() {
        _uiState.value = UiState.Loading

        viewModelScope.launch {
            // Single-episode lookup. bulkBuyAmount is 0 and episodeIds holds only the episode from
            // ixroDorInfo.
            val getProductInfoBeforeBuyResult = getProductBeforeBuyUseCase(
                GetProductInfoBeforeBuyParams(
                    productId = ixroDorInfo.productId,
                    episodeIds = listOf(ixroDorInfo.episodeVO.episodeId),
                    episodeType = ixroDorInfo.episodeVO.episodeType,
                    bulkBonusCoin = 0,
                    isSpecialOffer = ixroDorInfo.isSpecialOffer
                )
            )

            // A failure from the use case and a BulkBuyFailure inside a success both end in the
            // same Error state.
            when (getProductInfoBeforeBuyResult) {
                is Result.Success -> {
                    when (val bulkBuyResult = getProductInfoBeforeBuyResult.data) {
                        is BulkBuyResult.BulkBuySuccess -> {
                            // Either this flag or the coin limit flag below stops the load with
                            // AlreadyOwned. That happens before the item status lookup, so no
                            // BeforeBuy is built.
                            if (bulkBuyResult.isNotSaleProduct) {
                                _uiState.value = UiState.AlreadyOwned
                                return@launch
                            }

                            if (bulkBuyResult.isBulkCoinPriceExceedCoinLimit) {
                                _uiState.value = UiState.AlreadyOwned
                                return@launch
                            }

                            val productInfo = bulkBuyResult.productBeforeBuy
                            // This second call depends on the first. The product id and the time
                            // and gift ticket counts come from productInfo, while the use type and
                            // the wait-free charge time come from ixroDorInfo.
                            val getUserItemStatusResult = getUserItemStatusUseCase(
                                GetUserItemStatusUseCaseParams(
                                    productId = productInfo.productId,
                                    useType = ixroDorInfo.episodeVO.useType,
                                    waitUntilFreeChargedAt = ixroDorInfo.waitFreeTicketChargedAt,
                                    timeTicketCount = productInfo.dalriVanTotalAmount,
                                    giftTicketCount = productInfo.giftTicket
                                )
                            )
                            // A failed status lookup does not fail the screen: a default
                            // UserItemStatus() is used instead, and the load still reaches
                            // BeforeBuySuccess.
                            val userItemStatus = when (getUserItemStatusResult) {
                                is Result.Success -> getUserItemStatusResult.data
                                else -> UserItemStatus()
                            }

                            buildBeforeBuySuccess(productInfo, userItemStatus)
                        }

                        is BulkBuyResult.BulkBuyFailure -> _uiState.value = UiState.Error
                    }
                }

                is Result.Error -> _uiState.value = UiState.Error
            }
        }
    }

    /**
     * Maps ProductBeforeBuy into BeforeBuy and publishes it as BeforeBuySuccess. It makes no calls
     * besides building thumbnails.
     */
    private fun buildBeforeBuySuccess(
        productInfo: ProductBeforeBuy,
        userItemStatus: UserItemStatus
    ) {
        // productInfo.episodes must hold at least one entry, since first() throws on an empty
        // list. Only the first entry is shown, even if more are returned.
        val episode = productInfo.episodes.first()
        val thumbnail = buildThumbnail(productInfo, episode)

        _uiState.value = UiState.BeforeBuySuccess(
            BeforeBuy(
                productId = productInfo.productId,
                productTitle = productInfo.productTitle,
                userItemStatus = userItemStatus,
                episodeOrder = episode.orderValue,
                episode = ProductEpisode(
                    episodeId = episode.id.toLong(),
                    title = episode.title,
                    episodePrice = episode.price
                ),
                episodeInfo = EpisodeInfo(
                    episodeId = episode.id.toLong(),
                    episodeOrder = episode.orderValue,
                    description = episode.title,
                    thumbnail = thumbnail
                ),
                specialOfferEpisodeInfo = SpecialOfferEpisodeInfo(
                    giftTicketAmount = productInfo.specialOfferGiftTicketAmount,
                    episodes = productInfo.specialOfferEpisodes.map { episode ->
                        val episodeThumbnail = buildThumbnail(productInfo, episode)
                        // The lambda's episode shadows the outer one, so each special offer entry
                        // uses its own id, order, title and thumbnail. An empty
                        // specialOfferEpisodes gives an empty list.
                        EpisodeInfo(
                            episodeId = episode.id.toLong(),
                            episodeOrder = episode.orderValue,
                            description = episode.title,
                            thumbnail = episodeThumbnail
                        )
                    }
                ),
                totalPrice = productInfo.totalPrice,
                originalTotalPrice = productInfo.originalTotalPrice,
                coinLimit = productInfo.coinLimit,
                userCoinBonusRate = productInfo.userCoinBonusRate,
                bonusDistributionType = productInfo.userCoinBonusDistributionType,
                storeItems = productInfo.storeItems,
                chargeBar = productInfo.chargeBar,
                banner = productInfo.banner
            )
        )
    }

    /**
     * Walks through up to four candidates and returns the first non-blank URL together with its
     * orientation. Example: for an EPISODE whose horizontal and vertical episode URLs both come
     * back blank, the product's vertical cover is tried next. If that is blank too, the product's
     * horizontal cover is returned, even when it is also blank.
     */
    private fun buildThumbnail(
        productInfo: ProductBeforeBuy,
        episode: BeforeBuyEpisode
    ): EpisodeThumbnail {
        // One ApiClient instance serves every buildCdnUrl call in this method.
        val httpRequestManager = ApiClient.getInstance()

        // The episode's unit type decides which orientation is tried first: EPISODE prefers
        // horizontal and VOLUME prefers vertical. Any other type gets an empty URL and goes
        // straight to the product covers.
        val bothThumbnail = when (episode.episodeType) {
            UnitType.EPISODE -> {
                val url = httpRequestManager.buildCdnUrl(
                    episode.horizontalThumbnailUrl,
                    "x2"
                )

                // A blank or null horizontal URL switches to the episode's vertical image. That
                // result is not checked here, because the product fallbacks below cover it.
                if (TextUtil.isBlankOrNullString(url)) {
                    EpisodeThumbnail(
                        url = httpRequestManager.buildCdnUrl(
                            episode.verticalThumbnailUrl,
                            "x2"
                        ),
                        type = ThumbnailType.VERTICAL
                    )
                } else {
                    EpisodeThumbnail(
                        url = url,
                        type = ThumbnailType.HORIZONTAL
                    )
                }
            }

            UnitType.VOLUME -> {
                val url = httpRequestManager.buildCdnUrl(
                    episode.verticalThumbnailUrl,
                    "x2"
                )

                // Mirror of the EPISODE case: a blank vertical URL switches to the horizontal
                // episode image.
                if (TextUtil.isBlankOrNullString(url)) {
                    EpisodeThumbnail(
                        url = httpRequestManager.buildCdnUrl(
                            episode.horizontalThumbnailUrl,
                            "x2"
                        ),
                        type = ThumbnailType.HORIZONTAL
                    )
                } else {
                    EpisodeThumbnail(
                        url = url,
                        type = ThumbnailType.VERTICAL
                    )
                }
            }

            else -> EpisodeThumbnail(
                url = "",
                type = ThumbnailType.VERTICAL
            )
        }

        // Without an episode thumbnail, fall back to the product's vertical cover, then its horizontal one
        return bothThumbnail
            .let {
                // A blank URL reaches this point only when every episode candidate came back blank
                // or the unit type matched neither case.
                if (TextUtil.isBlankOrNullString(it.url)) {
                    EpisodeThumbnail(
                        url = httpRequestManager.buildCdnUrl(
                            productInfo.productVerticalThumbnailUrl,
                            "cover_x2"
                        ),
                        type = ThumbnailType.VERTICAL
                    )
                } else {
                    it
                }
            }
            .let {
                // Last fallback; its result is returned without any further check.
                if (TextUtil.isBlankOrNullString(it.url)) {
                    EpisodeThumbnail(
                        url = httpRequestManager.buildCdnUrl(
                            productInfo.productHorizontalThumbnailUrl,
                            "cover_x2"
                        ),
                        type = ThumbnailType.HORIZONTAL
                    )
                } else {
                    it
                }
            }
    }

    /**
     * Rebuilds the state from the argument, but the two volume mode flags always come from
     * ixroDorInfo, not from the passed state.
     */
    fun onReadyToReady(readyToReady: UiState.ReadyToReady) {
        _uiState.value = UiState.ReadyToReady(
            productId = readyToReady.productId,
            productEpisodeId = readyToReady.productEpisodeId,
            useType = readyToReady.useType,
            traceId = readyToReady.traceId,
            isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
            isVolumeFreeCampaignMode = ixroDorInfo.isVolumeFreeCampaignMode,
            ixroDorSuccessItem = readyToReady.ixroDorSuccessItem
        )
    }

    /**
     * Emits an event instead of changing uiState, so the collector decides what to do with the
     * ItemUsage. Nothing is bought here.
     */
    fun onReadUsingCoinButtonClicked(
        productId: Long,
        productTitle: String,
        episodeId: Long,
        episode: ProductEpisode,
        amount: Int,
        episodeAmount: Int
    ) {
        viewModelScope.launch {
            // The wrapped EpisodeSaleOffer always says one episode and takes the episodeAmount
            // argument as its specialOfferGiftTicketAmount. Example: amount 30 and episodeAmount 2
            // give ItemUsage.amount 30 and an offer with amount 30, episodeAmount 1 and
            // specialOfferGiftTicketAmount 2.
            _events.emit(
                ItemUsage(
                    productId = productId,
                    productTitle = productTitle,
                    episodeId = episodeId,
                    episode = episode,
                    amount = amount,
                    useType = ixroDorInfo.episodeVO.useType,
                    isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
                    isVolumeFreeCampaignMode = ixroDorInfo.isVolumeFreeCampaignMode,
                    ixroDorSuccessItem = EpisodeSaleOffer(
                        amount = amount,
                        episodeAmount = 1,
                        specialOfferGiftTicketAmount = episodeAmount,
                        episodeSaleType = ixroDorInfo.episodeVO.episodeType
                    )
                )
            )
        }
    }

    fun onBuyCoinButtonClicked(
        lackCoinAmount: Int,
        storeItems: List<StoreItem>,
        price: Int,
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
        // Only replaces the state with OpenCoinCharge. It makes no network call, and every value
        // comes from the caller except ixroDorInfo.
        viewModelScope.launch {
            _uiState.value =
                UiState.OpenCoinCharge(
                    coinCharge = CoinCharge(
                        lackCoinAmount = lackCoinAmount,
                        price = price,
                        storeItems = storeItems,
                        userItems = userItems,
                        coinLimit = coinLimit,
                        userCoinBonusRate = userCoinBonusRate,
                        bonusDistributionType = bonusDistributionType,
                        banner = banner,
                        ixroDorSaleType = ixroDorSaleType
                    ),
                    ixroDorInfo = ixroDorInfo,
                    productTitle = productTitle,
                    episodeOrder = episodeOrder,
                    chargeBar = chargeBar
                )
        }
    }

    /**
     * Buys one episode outside bulk pricing. bulkPrice and bulkBuyAmount are 0, and the charged
     * amount is taken from ixroDorSuccessItem.
     */
    fun buyEpisode(
        productId: Long,
        productTitle: String,
        episodeId: Long,
        episode: ProductEpisode,
        episodeSaleType: UnitType,
        currentProductTraceId: String,
        ixroDorSuccessItem: TicketItem,
        ixroDorFromInfo: IxroDorFromInfo
    ) {
        // Runs in viewModelScope, so the purchase coroutine is cancelled if the ViewModel is
        // cleared before it returns. uiState is not set to Loading first, so the previous state
        // stays visible while the call runs.
        viewModelScope.launch {
            // The bulk purchase use case is reused with one-element lists: the episode id and the
            // episode object sit at the same index, and todayUpdatedVolumeBonusCoin is also 0.
            val buyBulkEpisodeResult = buyBulkEpisodeUseCase(
                BuyBulkEpisodeParams(
                    productId = productId,
                    productTitle = productTitle,
                    episodeIds = listOf(episodeId),
                    episodes = listOf(episode),
                    episodeType = episodeSaleType,
                    totalPrice = ixroDorSuccessItem.amount,
                    bulkBonusCoin = 0,
                    todayUpdatedVolumeBonusCoin = 0,
                    ixroDorFromInfo = ixroDorFromInfo
                )
            )

            // Only the two Result cases are handled, and the payload of a success is not read.
            when (buyBulkEpisodeResult) {
                is Result.Success -> {
                    // The trace id and success item are passed through unchanged, while useType
                    // and the volume flags come from ixroDorInfo.
                    _uiState.value = UiState.BuyEpisodeSuccess(
                        productId = productId,
                        productEpisodeId = episodeId,
                        useType = ixroDorInfo.episodeVO.useType,
                        traceId = currentProductTraceId,
                        isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
                        isVolumeFreeCampaignMode =  ixroDorInfo.isVolumeFreeCampaignMode,
                        ixroDorSuccessItem = ixroDorSuccessItem
                    )
                }

                is Result.Error -> {
                    // The error detail is discarded, so the view only learns that the purchase
                    // failed.
                    _uiState.value = UiState.BuyFailed
                }
            }
        }
    }
}
