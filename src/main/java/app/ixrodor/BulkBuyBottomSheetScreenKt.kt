/*
 * Draws a bottom sheet for buying several episodes at once, and turns each BulkBuyState it
 * receives into either visible content or a one-shot callback. BulkBuyBottomSheetScreen branches
 * on the state. BeforeBuySuccess shows BulkBuyContent, which stacks UserItemInfo,
 * EpisodeThumbnailAndDescription and IxroDorButtons, and IxroDorButtons wraps BulkBuyCoinButton.
 * The other success states fire their callbacks from effects. The content stays transparent until
 * the thumbnail reports a load or a fallback; that report flips flags in both the content and the
 * screen so the placeholder overlay goes away. The button compares the user's coin total with the
 * price to choose between buying and charging, and each wrapper layer adds beforeBuy to the
 * callback arguments.
 */
package app.ixrodor

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.sale.model.BulkBuyInfo
import app.sale.model.CoinChargeInfo
import app.sale.model.PurchaseType
import app.sale.model.TicketItem
import button.ButtonVariant
import button.GelatinMedium48Button
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.telnelor.fr.R
import com.telnelor.fr.payment.domain.StoreItem
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.product.episode.ProductEpisode
import app.gelatin.components.GelatinBottomSheetButtonArea
import app.gelatin.components.GelatinBottomSheetLoadingOverlay
import app.gelatin.components.GelatinBottomSheetThumbnail
import app.product.episode.ProductEpisodeVO
import app.model.BonusType
import app.model.ReadPermission
import app.model.UnitType
import app.ixrodor.BulkBuyViewModel.BeforeBuy
import app.ixrodor.BulkBuyViewModel.BulkBuyState
import app.ixrodor.BulkBuyViewModel.EpisodeInfo
import app.ixrodor.BulkBuyViewModel.ThumbnailType
import app.ui.theme.GelatinPalette
import app.ui.theme.AppIcons
import app.ui.theme.TextStyles
import app.gelatin.util.dpToSp
import app.ui.text.GelatinText
import app.common.utils.WindowType
import app.common.utils.rememberWindowSize

/**
 * 일괄구매 BottomSheet
 * @param uiState 일괄구매 상태
 * @param bulkBuyInfo 일괄구매 정보
 * @param onBottomSheetShown BottomSheet 표시시
 * @param onIxroDorButtonClick 에피소드 구매 클릭
 * @param onCoinBuyButtonClick 코인 구매 클릭
 * @param onOpenCoinCharge 코인 충전 열기
 * @param onBulkBuySuccess 일괄구매 성공
 * @param onReadyToRead 열람 준비
 * @param onErrorRetry 에러 재시도
 * @param onCancelRequest 일괄구매 취소 요청
 */
@Composable
fun BulkBuyBottomSheetScreen(
    uiState: BulkBuyState,
    bulkBuyInfo: BulkBuyInfo,
    onBottomSheetShown: (BeforeBuy) -> Unit,
    onIxroDorButtonClick: (
        productId: Long,
        productTitle: String,
        episodeIds: List<Long>,
        episodes: List<ProductEpisode>,
        totalCoinPrice: Int,
        originalTotalCoinPrice: Int,
        buyCoinPrice: Int,
        beforeBuy: BeforeBuy,
    ) -> Unit,
    onCoinBuyButtonClick: (
        needToBuyCoinPrice: Int,
        storeItems: List<StoreItem>,
        podoUnitPrice: Int,
        chargeBar: Int,
        bonusDistributionType: BonusType,
        banner: Banner?,
        beforeBuy: BeforeBuy,
    ) -> Unit,
    onOpenCoinCharge: (coinChargeInfo: CoinChargeInfo) -> Unit,
    onBulkBuySuccess: (
        productId: Long,
        episodeId: Long,
        useType: ReadPermission,
        ixroDorSuccessItem: TicketItem,
    ) -> Unit,
    onReadyToRead: (
        episodeVo: ProductEpisodeVO,
        productId: Long,
        traceId: String?,
        productHomeRcmId: String?,
        fgaFrom: String?,
        isVolumeTrialMode: Boolean,
        isVolumeFreeCampaignMode: Boolean,
        ixroDorSuccessItem: TicketItem,
    ) -> Unit,
    onErrorRetry: () -> Unit,
    onCancelRequest: () -> Unit,
) {
    // Read once per composition; both the window type and the orientation feed the padding choice
    // below.
    val windowSize = rememberWindowSize()

    // Despite its name, this flag only records that the thumbnail finished loading or fell back.
    // It is remembered without a key, so it survives state changes for as long as the screen stays
    // composed.
    val isBulkBuySuccess = remember { mutableStateOf(false) }

    // 컴팩트 세로 모드시 16dp, 그 외 24dp
    val paddingDp = if (windowSize.getWindowType() == WindowType.Compact && windowSize.isPortrait()) 16.dp else 24.dp

    // The order of these modifiers matters. The clip comes before the background so the surface
    // colour gets the rounded top corners. animateContentSize is last so height changes between
    // states, such as content appearing after loading, animate instead of jumping.
    val contentModifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
        .background(GelatinPalette.surface.color)
        .animateContentSize()

    // Hoisted here and passed into BulkBuyContent, so the scroll position belongs to the screen
    // rather than to the content composable.
    val scrollState = rememberScrollState()

    // The 48dp spacer above the sheet acts as a tap target for dismissal, and the sheet body
    // follows it.
    Column {
        // 상단 빈 영역 클릭시 취소 요청
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clickable { onCancelRequest() },
        )

        // Box stacks its children, so the overlay and the button area declared after the state
        // branches are drawn on top of any BulkBuyContent.
        Box(modifier = contentModifier) {
            // Only this state produces visible purchase content. The other branches emit nothing
            // visible and only trigger their callbacks.
            if (uiState is BulkBuyState.BeforeBuySuccess) {
                BulkBuyContent(
                    beforeBuy = uiState.beforeBuy,
                    bulkBuyInfo = bulkBuyInfo,
                    onThumbnailLoadComplete = { isBulkBuySuccess.value = true },
                    onBottomSheetShown = onBottomSheetShown,
                    onIxroDorButtonClick = onIxroDorButtonClick,
                    onCoinBuyButtonClick = onCoinBuyButtonClick,
                    scrollState = scrollState,
                    paddingDp = paddingDp,
                )
            } else if (uiState is BulkBuyState.BulkBuySuccess) {
                // Callbacks in this chain run from an effect keyed on uiState, once for each new
                // state. last() and first() throw NoSuchElementException on empty lists, so both
                // lists must be non-empty here.
                LaunchedEffect(uiState) { onBulkBuySuccess(
                    bulkBuyInfo.productId,
                    uiState.episodeIds.last(),
                    bulkBuyInfo.episodeVoList.first().useType,
                    uiState.ixroDorSuccessItem,
                ) }
            } else if (uiState is BulkBuyState.ReadyToReady) {
                LaunchedEffect(uiState) { onReadyToRead(
                    /* episodeVo = */ bulkBuyInfo.episodeVoList.first(),
                    /* productId = */ bulkBuyInfo.productId,
                    /* traceId = */ null,
                    /* productHomeRcmId = */ bulkBuyInfo.productHomeRcmId,
                    /* fgaFrom = */ bulkBuyInfo.fgaFrom,
                    /* isVolumeTrialMode = */ false,
                    /* isVolumeFreeCampaignMode = */ false,
                    /* ixroDorSuccessItem = */ uiState.ixroDorSuccessItem,
                ) }
            } else if (uiState is BulkBuyState.OpenCoinCharge) {
                // The charge request bundles the full bulkBuyInfo with the state's coin data and
                // tags the origin as PurchaseType.GROUP_BUY for the downstream charge flow.
                LaunchedEffect(uiState) { onOpenCoinCharge(
                    CoinChargeInfo(
                        coinCharge = uiState.coinCharge,
                        bulkBuyInfo = bulkBuyInfo,
                        productId = bulkBuyInfo.productId,
                        productTitle = uiState.productTitle,
                        episodeOrder = uiState.episodeOrder,
                        chargeBar = uiState.chargeBar,
                        coinChargeFrom = PurchaseType.GROUP_BUY,
                    ),
                ) }
            }

            // Keyed on uiState, so the derived value is rebuilt whenever a new state object
            // arrives.
            val isErrorState = remember(uiState) {
                derivedStateOf { uiState is BulkBuyState.Error }
            }
            // InsufficientCoin is grouped with Loading, so both show the same loading treatment in
            // the overlay and the button area.
            val isLoadingState = remember(uiState) {
                derivedStateOf { uiState is BulkBuyState.Loading || uiState is BulkBuyState.InsufficientCoin }
            }
            // 썸네일 로딩 전 placeholder 표시 여부
            val isBottomSheetExpanded = remember(isBulkBuySuccess.value, uiState, isLoadingState.value) {
                // True when the state is neither an error nor loading, and either the purchase
                // failed or the thumbnail has not reported yet. For example, a fresh
                // BeforeBuySuccess gives true until the thumbnail loads, then false. BuyFailed
                // keeps it true even after the load.
                derivedStateOf {
                    !isErrorState.value && !isLoadingState.value &&
                        (uiState is BulkBuyState.BuyFailed || !isBulkBuySuccess.value)
                }
            }

            // BottomSheet의 thumbnail 타입
            val thumbnailType = if (bulkBuyInfo.episodeVoList.any { it.episodeType == UnitType.VOLUME }) {
                // A single VOLUME episode is enough to choose the taller vertical layout. An empty
                // list makes any() false, which gives HORIZONTAL.
                ThumbnailType.VERTICAL
            } else {
                ThumbnailType.HORIZONTAL
            }

            // The placeholder height follows the thumbnail orientation: 196dp for horizontal and
            // 208dp for vertical. The overlay and the button area share this modifier, so they
            // cover the same area.
            val placeholderModifier = Modifier
                .fillMaxWidth()
                .height(if (thumbnailType == ThumbnailType.HORIZONTAL) 196.dp else 208.dp)

            // Receives the placeholder flag computed above, which is true while the thumbnail is
            // still pending or after a failed purchase.
            GelatinBottomSheetLoadingOverlay(placeholderModifier, isBottomSheetExpanded.value)

            // The second argument is true during error or loading, and the third is true unless in
            // error. Neither flag depends on the thumbnail.
            GelatinBottomSheetButtonArea(
                placeholderModifier,
                isErrorState.value || isLoadingState.value,
                !isErrorState.value,
            ) {
                // The click handler does nothing in every state except Error, where it asks for a
                // retry.
                if (isErrorState.value) {
                    onErrorRetry()
                }
            }
        }
    }
}

/**
 * 일괄구매 BottomSheet content
 *
 * @param beforeBuy 일괄구매 정보
 * @param bulkBuyInfo 일괄구매 정보
 * @param onThumbnailLoadComplete thumbnail loading 완료
 * @param onBottomSheetShown BottomSheet 표시시
 * @param onIxroDorButtonClick 에피소드 구매 클릭
 * @param onCoinBuyButtonClick 코인 구매 클릭
 * @param scrollState 스크롤 상태
 * @param paddingDp padding 값
 */
@Composable
fun BulkBuyContent(
    beforeBuy: BeforeBuy,
    bulkBuyInfo: BulkBuyInfo,
    onThumbnailLoadComplete: () -> Unit,
    onBottomSheetShown: (BeforeBuy) -> Unit,
    onIxroDorButtonClick: (
        productId: Long,
        productTitle: String,
        episodeIds: List<Long>,
        episodes: List<ProductEpisode>,
        bonusCoin: Int,
        originalBonusCoin: Int,
        totalPrice: Int,
        beforeBuy: BeforeBuy,
    ) -> Unit,
    onCoinBuyButtonClick: (
        needToBuyCoinPrice: Int,
        storeItems: List<StoreItem>,
        podoUnitPrice: Int,
        chargeBar: Int,
        bonusDistributionType: BonusType,
        banner: Banner?,
        beforeBuy: BeforeBuy,
    ) -> Unit,
    scrollState: ScrollState,
    paddingDp: Dp,
) {
    // Thumbnail 로딩 완료 여부
    val thumbnailLoaded = remember { mutableStateOf(false) }

    // The scroll sits on the outer column, so the inner column stays width-capped and centred
    // while a tall sheet can still scroll.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .verticalScroll(scrollState),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Thumbnail 로딩 완료 전에는 투명하게 표시
        Column(
            modifier = Modifier
                .padding(top = 20.dp, bottom = 24.dp)
                .widthIn(max = 960.dp)
                .alpha(if (thumbnailLoaded.value) 1.0f else 0.0f),
        ) {
            // 유저 아이템 정보를 보여주는 부분
            UserItemInfo(beforeBuy = beforeBuy, paddingDp = paddingDp)

            // The 14dp spacers separate the coin row, the thumbnail row and the buttons evenly.
            Spacer(modifier = Modifier.height(14.dp))

            // Episode 이름과 썸네일 및 내용 Text를 보여주는 부분
            EpisodeThumbnailAndDescription(
                episodeInfo = beforeBuy.episodeInfo,
                onClick = {
                    thumbnailLoaded.value = true
                    onThumbnailLoadComplete()
                },
                paddingDp = paddingDp,
            )

            Spacer(modifier = Modifier.height(14.dp))

            // 구매 버튼을 보여주는 부분
            IxroDorButtons(beforeBuy, bulkBuyInfo, onIxroDorButtonClick, onCoinBuyButtonClick, paddingDp)
        }
    }

    // BottomSheet 표시 알림
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time BulkBuyContent enters composition. If the
        // state leaves BeforeBuySuccess and comes back, it is reported again.
        onBottomSheetShown(beforeBuy)
    }
}

/**
 * 일괄구매 코인 버튼
 * 보유 코인이 충분하면 에피소드 구매, 부족하면 코인 구매
 *
 * @param episodeIds 에피소드 ID 목록
 * @param episodes Product episodes
 * @param buyCoinPrice 구매 코인 가격
 * @param totalCoinPrice 할인 전 가격
 * @param needToBuyCoinPrice 보유 코인
 * @param onIxroDorButtonClick 보유 코인이 충분할 때 버튼 클릭
 * @param onCoinBuyButtonClick 보유 코인이 부족할 때 버튼 클릭
 *
 * @param productId
 * @param productTitle
 * @param storeItems
 * @param podoUnitPrice
 * @param chargeBar
 * @param bonusDistributionType
 * @param banner
 */
@Composable
fun BulkBuyCoinButton(
    productId: Long,
    productTitle: String,
    episodeIds: List<Long>,
    episodes: List<ProductEpisode>,
    buyCoinPrice: Int,
    totalCoinPrice: Int,
    needToBuyCoinPrice: Int,
    podoUnitPrice: Int,
    chargeBar: Int,
    bonusDistributionType: BonusType,
    budget: Int,
    discountedRate: Int,
    storeItems: List<StoreItem>,
    banner: Banner?,
    onIxroDorButtonClick: (
        productId: Long,
        productTitle: String,
        episodeIds: List<Long>,
        episodes: List<ProductEpisode>,
        bonusCoin: Int,
        originalBonusCoin: Int,
        totalPrice: Int,
    ) -> Unit,
    onCoinBuyButtonClick: (
        needToBuyCoinPrice: Int,
        storeItems: List<StoreItem>,
        podoUnitPrice: Int,
        chargeBar: Int,
        bonusDistributionType: BonusType,
        banner: Banner?,
    ) -> Unit,
) {
    // needToBuyCoinPrice holds the user's coin total here, as IxroDorButtons passes it. For
    // example, a total of 50 and a price of 50 counts as enough, while 30 against 50 does not.
    val isEnoughCoin = needToBuyCoinPrice >= buyCoinPrice
    // A discount is shown whenever the paid price differs from the original. For example, 45
    // against 50 appends a struck-through 50 after 45.
    val showDiscountText = buyCoinPrice != totalCoinPrice

    // The label reads as the action text, a coin icon, the price, and optionally a small gap
    // followed by the struck original price. Each inline id used here must have a matching entry
    // in the variables map below.
    val buttonText = buildAnnotatedString {
        append(
            stringResource(
                if (isEnoughCoin) R.string.bulk_buy_button_buy else R.string.bulk_buy_button_charge,
            ),
        )
        // The second argument is the alternate text used in place of the icon when inline content
        // is not rendered.
        appendInlineContent("coin", "coin")
        append(buyCoinPrice.toString())
        if (showDiscountText) {
            appendInlineContent("originalPrice", "originalPrice")
            // 할인 전 가격은 취소선으로 표시
            withStyle(
                SpanStyle(
                    color = GelatinPalette.muted.color,
                    fontSize = dpToSp(TextStyles.bodyBold.sizeDp),
                    fontWeight = TextStyles.bodyBold.fontWeight,
                    fontFamily = TextStyles.bodyBold.fontFamily,
                    baselineShift = BaselineShift(0.1f),
                    textDecoration = TextDecoration.LineThrough,
                ),
            ) {
                // Only this span gets the muted colour, strike-through and slight baseline shift;
                // the rest of the label uses the button's default style.
                append(totalCoinPrice.toString())
            }
        }
    }

    // The map is mutable so the gap entry can be added only when the annotated string actually
    // refers to it.
    val variables = mutableMapOf(
        "coin" to InlineTextContent(
            Placeholder(dpToSp(22.dp), dpToSp(24.dp), PlaceholderVerticalAlign.Center),
        ) {
            Image(
                painter = painterResource(AppIcons.coin),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
            )
        },
    )
    // The empty 2dp-wide placeholder works purely as horizontal spacing between the price and the
    // struck original price.
    if (showDiscountText) {
        variables["originalPrice"] = InlineTextContent(
            Placeholder(dpToSp(2.dp), dpToSp(16.dp), PlaceholderVerticalAlign.Center),
        ) {}
    }

    GelatinMedium48Button(
        modifier = Modifier.fillMaxWidth(),
        variant = ButtonVariant.LINED,
        text = buttonText,
        inlineContent = variables,
        onClick = {
            if (isEnoughCoin) {
                // The seventh callback parameter, named totalPrice, receives discountedRate, and
                // originalBonusCoin receives budget. Both values come straight from the BeforeBuy
                // fields that IxroDorButtons maps in.
                onIxroDorButtonClick(
                    productId,
                    productTitle,
                    episodeIds,
                    episodes,
                    buyCoinPrice,
                    budget,
                    discountedRate,
                )
            } else {
                // The amount passed on is the shortfall. For example, a price of 50 with 30 coins
                // held sends 20. It is always positive on this branch, because isEnoughCoin was
                // false.
                onCoinBuyButtonClick(
                    buyCoinPrice - needToBuyCoinPrice,
                    storeItems,
                    podoUnitPrice,
                    chargeBar,
                    bonusDistributionType,
                    banner,
                )
            }
        },
    )
}

/**
 * 일괄구매 썸네일 컴포넌트
 *
 * @param episodeInfo episode 정보
 * @param isExpandedBottomSheet true면 썸네일만, false면 뒤에 겹친 이미지와 함께 표시
 * @param paddingDp padding 값
 * @param onThumbnailLoadCompleted Thumbnail 로딩 완료 (실패 포함)
 */
@Composable
fun BulkBuyThumbnail(
    episodeInfo: EpisodeInfo,
    isExpandedBottomSheet: Boolean,
    paddingDp: Dp,
    onThumbnailLoadCompleted: (EpisodeInfo) -> Unit,
) {
    // When the sheet is not expanded, the start padding shrinks by 6dp to make room for the
    // stacked background image. For example, 16dp of padding becomes 10dp.
    val thumbnailPaddingModifier = Modifier.padding(
        start = if (isExpandedBottomSheet) paddingDp else paddingDp - 6.dp,
    )

    // The orientation comes from the episode's own thumbnail type, not from the screen-level
    // thumbnailType calculated in BulkBuyBottomSheetScreen.
    val isVertical = episodeInfo.thumbnail.type == ThumbnailType.VERTICAL

    val thumbnailHeight: Dp
    val thumbnailSize: Dp
    val placeholderResId: Int
    val backgroundResId: Int
    val sizeModifier: Modifier
    // The vertical layout uses a 72dp box with a 60dp thumbnail and wraps its width. The
    // horizontal layout uses a 60dp box with a 48dp thumbnail and takes its width from a dimension
    // resource.
    if (isVertical) {
        thumbnailHeight = 72.dp
        thumbnailSize = 60.dp
        placeholderResId = R.drawable.placeholder_thumbnail_vertical
        backgroundResId = R.drawable.placeholder_thumbnail_vertical
        sizeModifier = thumbnailPaddingModifier.wrapContentWidth()
    } else {
        thumbnailHeight = 60.dp
        thumbnailSize = 48.dp
        placeholderResId = R.drawable.placeholder_thumbnail_horizontal
        backgroundResId = R.drawable.placeholder_thumbnail_horizontal
        sizeModifier = thumbnailPaddingModifier.width(dimensionResource(R.dimen.bulk_buy_thumbnail_width))
    }

    Box(
        modifier = sizeModifier.height(thumbnailHeight),
        contentAlignment = Alignment.Center,
    ) {
        // A single episode shows the thumbnail alone. Several episodes draw a background image
        // first and the thumbnail over it, which gives a stacked look.
        if (isExpandedBottomSheet) {
            GelatinBottomSheetThumbnail(
                thumbnailUrl = episodeInfo.thumbnail.url,
                contentDescription = episodeInfo.title,
                width = thumbnailSize,
                placeholderRes = placeholderResId,
                onImageLoaded = { onThumbnailLoadCompleted(episodeInfo) },
                onFallback = { onThumbnailLoadCompleted(episodeInfo) },
            )
        } else {
            // The request sets no data, and its placeholder, error and fallback all point at the
            // same drawable. Whichever one Coil uses, the background shown is that drawable.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .placeholder(backgroundResId)
                        .error(backgroundResId)
                        .fallback(backgroundResId)
                        .build(),
                ),
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
            )
            // Success and fallback both report completion, so the hidden content is revealed even
            // when the image fails to load.
            GelatinBottomSheetThumbnail(
                thumbnailUrl = episodeInfo.thumbnail.url,
                contentDescription = episodeInfo.title,
                width = thumbnailSize,
                placeholderRes = placeholderResId,
                onImageLoaded = { onThumbnailLoadCompleted(episodeInfo) },
                onFallback = { onThumbnailLoadCompleted(episodeInfo) },
            )
        }
    }
}

/**
 * 일괄구매 에피소드 구매 버튼
 *
 * @param beforeBuy 에피소드 구매할 때 필요한 정보
 * @param bulkBuyInfo 일괄구매 정보
 * @param onIxroDorButtonClick 에피소드 구매 클릭
 * @param onCoinBuyButtonClick 코인 구매 클릭
 * @param paddingDp padding 값
 */
@Composable
fun IxroDorButtons(
    beforeBuy: BeforeBuy,
    bulkBuyInfo: BulkBuyInfo,
    onIxroDorButtonClick: (
        productId: Long,
        productTitle: String,
        episodeIds: List<Long>,
        episodes: List<ProductEpisode>,
        bonusCoin: Int,
        originalBonusCoin: Int,
        totalPrice: Int,
        beforeBuy: BeforeBuy,
    ) -> Unit,
    onCoinBuyButtonClick: (
        needToBuyCoinPrice: Int,
        storeItems: List<StoreItem>,
        podoUnitPrice: Int,
        chargeBar: Int,
        bonusDistributionType: BonusType,
        banner: Banner?,
        beforeBuy: BeforeBuy,
    ) -> Unit,
    paddingDp: Dp,
) {
    Column(
        modifier = Modifier.padding(horizontal = paddingDp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Both lists come from episodeVoList in the same order, so index i of the ids matches
        // index i of the episodes.
        val episodeIds = bulkBuyInfo.episodeVoList.map { it.id }
        // A null productEpisode is replaced by a default ProductEpisode, so the episode list
        // always has the same size as the id list.
        val products = bulkBuyInfo.episodeVoList.map { it.productEpisode ?: ProductEpisode() }

        // buyCoinPrice comes from totalPrice, and totalCoinPrice from originalTotalPrice.
        // needToBuyCoinPrice is the user's coin total, podoUnitPrice is coinLimit, and chargeBar
        // is userCoinBonusRate. The two lambdas forward every argument unchanged and add beforeBuy
        // at the end.
        BulkBuyCoinButton(
            productId = bulkBuyInfo.productId,
            productTitle = beforeBuy.productTitle,
            episodeIds = episodeIds,
            episodes = products,
            buyCoinPrice = beforeBuy.totalPrice,
            totalCoinPrice = beforeBuy.originalTotalPrice,
            needToBuyCoinPrice = beforeBuy.userItemStatus.userItems.userCoinTotal,
            podoUnitPrice = beforeBuy.coinLimit,
            chargeBar = beforeBuy.userCoinBonusRate,
            bonusDistributionType = beforeBuy.bonusDistributionType,
            budget = beforeBuy.buyBulkBonusCoin,
            discountedRate = beforeBuy.todayUpdatedVolumeBonusCoin,
            storeItems = beforeBuy.storeItems,
            banner = beforeBuy.banner,
            onIxroDorButtonClick = { productId, productTitle, episodeIds, episodes, buyCoinPrice, totalCoinPrice, discountedRate ->
                onIxroDorButtonClick(
                    productId,
                    productTitle,
                    episodeIds,
                    episodes,
                    buyCoinPrice,
                    totalCoinPrice,
                    discountedRate,
                    beforeBuy,
                )
            },
            onCoinBuyButtonClick = { needToBuyCoinPrice, storeItems, podoUnitPrice, chargeBar, bonusDistributionType, banner ->
                onCoinBuyButtonClick(
                    needToBuyCoinPrice,
                    storeItems,
                    podoUnitPrice,
                    chargeBar,
                    bonusDistributionType,
                    banner,
                    beforeBuy,
                )
            },
        )
    }
}

/**
 * Episode 썸네일, Episode 정보 Text 컴포넌트
 * @param episodeInfo Episode 정보
 * @param onClick 썸네일 로딩 완료
 * @param paddingDp padding 값
 */
@Composable
private fun EpisodeThumbnailAndDescription(
    episodeInfo: EpisodeInfo,
    onClick: () -> Unit,
    paddingDp: Dp,
) {
    // This flag is set by the thumbnail callback. Keeping it in state means the completion is
    // handled on the following recomposition rather than inside the image callback.
    val _onClick = remember { mutableStateOf(false) }

    // 썸네일 로딩 완료 후 onClick 호출
    if (_onClick.value) {
        // This runs during composition on every recomposition while the flag is true. The callback
        // it triggers sets thumbnailLoaded in BulkBuyContent and isBulkBuySuccess in the screen.
        onClick()
    }

    Row(
        modifier = Modifier
            .padding(end = paddingDp)
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 에피소드가 여러 개일 때만 나머지 수량 Text 표시
        val isShowTextDescription = episodeInfo.totalEpisodeCount != 1

        // The thumbnail is expanded only when there is exactly one episode.
        BulkBuyThumbnail(
            episodeInfo = episodeInfo,
            isExpandedBottomSheet = !isShowTextDescription,
            paddingDp = paddingDp,
            onThumbnailLoadCompleted = { _onClick.value = true },
        )

        Column {
            // The title gets two lines when it stands alone and one line when the "more" text
            // follows it.
            GelatinText(
                text = episodeInfo.title,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (isShowTextDescription) 1 else 2,
                style = TextStyles.bodyRegular,
            )
            // The count passed to the string excludes the episode already shown. For example, a
            // total of 5 displays 4.
            if (isShowTextDescription) {
                GelatinText(
                    text = stringResource(
                        if (episodeInfo.episodeSaleType == UnitType.VOLUME) {
                            // The volume wording depends only on the sale type of episodeInfo, not
                            // on the individual episodes.
                            R.string.bulk_buy_more_volumes
                        } else {
                            R.string.bulk_buy_more_episodes
                        },
                        episodeInfo.totalEpisodeCount - 1,
                    ),
                    maxLines = 1,
                    style = TextStyles.bodyRegular,
                )
            }
        }
    }
}

/**
 * 유저 아이템 정보 Text 컴포넌트
 * 현재 가지고 있는 코인 수량을 표시하는 컴포넌트
 * @param beforeBuy 에피소드 구매할 때 필요한 정보
 * @param paddingDp padding 값
 */
@Composable
private fun UserItemInfo(
    beforeBuy: BeforeBuy,
    paddingDp: Dp,
) {
    // Shows the same coin total that BulkBuyCoinButton compares against the price.
    Row(modifier = Modifier.padding(horizontal = paddingDp)) {
        // An Unspecified tint keeps the drawable's own colours instead of applying the content
        // colour.
        Icon(
            painter = painterResource(AppIcons.coin),
            contentDescription = "Coin",
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified,
        )
        // The raw integer is shown without grouping separators or units.
        val userItemInfo = beforeBuy.userItemStatus.userItems.userCoinTotal.toString()
        GelatinText(
            text = userItemInfo,
            modifier = Modifier.padding(start = 4.dp),
            style = TextStyles.bodyBold,
        )
    }
}
