/*
 * Renders the special offer purchase bottom sheet in Compose from a UiState supplied by
 * SpecialOfferViewModel. The outer screen chooses what to show by the state's type. A
 * BeforeBuySuccess state lays out the offer content. The success, ready-to-read and coin-charge
 * states are passed straight back to the caller through their callbacks. A loading overlay and a
 * button-area overlay are stacked over the content in one Box, sized from the episode's unit type
 * and the window size. The content stays hidden until every thumbnail has loaded or fallen back,
 * then reports this to the screen, which uses that flag to hide the loading overlay.
 */
package app.ixrodor

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.R
import app.common.utils.WindowType
import app.common.utils.rememberWindowSize
import app.ixrodor.SpecialOfferViewModel.BeforeBuy
import app.ixrodor.SpecialOfferViewModel.EpisodeInfo
import app.ixrodor.SpecialOfferViewModel.ThumbnailType
import app.ixrodor.SpecialOfferViewModel.UiState
import app.gelatin.components.GelatinBottomSheetButtonArea
import app.gelatin.components.GelatinBottomSheetLoadingOverlay
import app.gelatin.components.GelatinBottomSheetThumbnail
import app.gelatin.util.toSp
import app.model.UnitType
import app.sale.model.IxroDorInfo
import app.ui.text.GelatinText
import app.ui.theme.AppIcons
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles
import button.ButtonVariant
import button.GelatinMedium48Button

/**
 * Stateless apart from the loaded flag and the scroll position. All purchase and navigation
 * decisions go out through the callbacks, and the caller feeds a new uiState back in.
 */
@Composable
fun SpecialOfferBottomSheetScreen(
    uiState: SpecialOfferViewModel.UiState,
    ixroDorInfo: IxroDorInfo,
    onBottomSheetShown: (BeforeBuy) -> Unit,
    onBuyEpisodeButtonClick: (SpecialOfferBuyEpisodeInfo, BeforeBuy) -> Unit,
    onBuyCoinButtonClick: (SpecialOfferBuyCoinInfo, BeforeBuy) -> Unit,
    onBuyEpisodeSuccess: (UiState.BuyEpisodeSuccess) -> Unit,
    onReadyToRead: (UiState.ReadyToReady) -> Unit,
    onOpenCoinCharge: (UiState.OpenCoinCharge) -> Unit,
    onErrorRetry: () -> Unit,
    onCancelRequest: () -> Unit,
) {
    val windowSizeInfo = rememberWindowSize()
    // Only the content's thumbnail callback sets this to true, and nothing here resets it. It
    // therefore stays true across later uiState changes for as long as this screen remains in
    // composition.
    var isContentsLoaded by remember { mutableStateOf(false) }

    // Horizontal padding is 16.dp only for a compact window in portrait. Every other size or
    // orientation gets 24.dp.
    val sheetModifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
        .background(GelatinPalette.surface.color)
        .padding(
            horizontal = if (windowSizeInfo.getWindowType() == WindowType.Compact && windowSizeInfo.isPortrait()) 16.dp else 24.dp
        )
        .animateContentSize()
    // The scroll state is remembered at this level, not inside SpecialOfferContent. The scroll
    // position therefore survives the state moving away from BeforeBuySuccess and back again.
    val scrollState = rememberScrollState()

    Column {
        // Tapping the empty area above the sheet cancels the request
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clickable { onCancelRequest() }
        )

        // Children are stacked in the order they appear, so the two overlays declared after the
        // when block draw on top of the offer content.
        Box(
            modifier = sheetModifier
        ) {
            // These callbacks run from an effect keyed on uiState, once for each new state of
            // that type.
            when (uiState) {
                is UiState.BeforeBuySuccess -> {
                    // Only BeforeBuySuccess shows content. Loading, Error, AlreadyOwned, BuyFailed
                    // and any other type fall into the empty else branch, which leaves only the
                    // overlays below visible.
                    SpecialOfferContent(
                        beforeBuy = uiState.beforeBuy,
                        onBottomSheetShown = onBottomSheetShown,
                        onBuyEpisodeButtonClick = onBuyEpisodeButtonClick,
                        onBuyCoinButtonClick = onBuyCoinButtonClick,
                        onThumbnailLoadCompleted = {
                            isContentsLoaded = true
                        },
                        scrollState = scrollState
                    )
                }

                is UiState.BuyEpisodeSuccess -> LaunchedEffect(uiState) { onBuyEpisodeSuccess(uiState) }

                is UiState.ReadyToReady -> LaunchedEffect(uiState) { onReadyToRead(uiState) }

                is UiState.OpenCoinCharge -> LaunchedEffect(uiState) { onOpenCoinCharge(uiState) }

                else -> {
                }
            }

            // uiState is a plain parameter, not a State object, so derivedStateOf cannot observe
            // it. Keying remember on uiState rebuilds the derivation for each new state.
            val isLoading by remember(uiState) { derivedStateOf { uiState is UiState.Loading } }
            val isError by remember(uiState) {
                // AlreadyOwned is treated the same as Error, so it also shows the overlay and lets
                // the button area trigger a retry.
                derivedStateOf { uiState is UiState.Error || uiState is UiState.AlreadyOwned }
            }

            val visibility by remember(isContentsLoaded, uiState, isError) {
                derivedStateOf {
                    // Some traces: Loading gives false, and Error or AlreadyOwned gives false.
                    // BuyFailed gives true even after the thumbnails have loaded. BeforeBuySuccess
                    // gives true while the thumbnails are still loading and false once
                    // isContentsLoaded is set.
                    !isLoading && !isError && (uiState is UiState.BuyFailed || !isContentsLoaded)
                }
            }

            // Only the EPISODE unit type counts as horizontal. Every other unit type is treated as
            // vertical.
            val thumbnailType = if (ixroDorInfo.episodeVO.episodeType == UnitType.EPISODE) {
                ThumbnailType.HORIZONTAL
            } else {
                ThumbnailType.VERTICAL
            }

            // Vertical thumbnails need a taller overlay. Horizontal gives 268.dp in a compact
            // window and 284.dp otherwise. Vertical gives 292.dp and 308.dp.
            val overlayHeight = if (thumbnailType == ThumbnailType.HORIZONTAL) {
                if (windowSizeInfo.isCompactWindow()) 268.dp else 284.dp
            } else {
                if (windowSizeInfo.isCompactWindow()) 292.dp else 308.dp
            }

            // Both overlays share this modifier, so they cover exactly the same area over the top
            // of the sheet.
            val overlayModifier = Modifier
                .fillMaxWidth()
                .height(overlayHeight)

            GelatinBottomSheetLoadingOverlay(
                modifier = overlayModifier,
                visible = visibility
            )

            // The button area is covered while loading or in an error state. The loading flag only
            // tells it to show a progress indicator rather than a retry affordance.
            val showOverlay = isLoading || isError
            val loading = isLoading

            GelatinBottomSheetButtonArea(
                modifier = overlayModifier,
                showOverlay = showOverlay,
                loading = loading,
                onClick = {
                    if (isError) {
                        // Clicks are ignored while loading, so a retry can only start from the
                        // Error or AlreadyOwned state.
                        onErrorRetry()
                    }
                }
            )
        }
    }
}

/**
 * Lays out the coin balances, thumbnails, description and coin button for one BeforeBuy. It wraps
 * the button's price or shortfall into the purchase info objects that the caller receives.
 */
@Composable
fun SpecialOfferContent(
    beforeBuy: BeforeBuy,
    onBottomSheetShown: (BeforeBuy) -> Unit,
    onBuyEpisodeButtonClick: (SpecialOfferBuyEpisodeInfo, BeforeBuy) -> Unit,
    onBuyCoinButtonClick: (SpecialOfferBuyCoinInfo, BeforeBuy) -> Unit,
    onThumbnailLoadCompleted: () -> Unit,
    scrollState: ScrollState,
) {
    // The gift episodes come first and the main episode last, giving gifts + 1 entries. Thumbnails
    // only reads this list's size and thumbnail types, so this order does not have to match the
    // order of its loaded slots.
    val episodeInfoList = beforeBuy.specialOfferEpisodeInfo.episodes + listOf(beforeBuy.episodeInfo)
    // Set to true once all thumbnails are done and never set back. Its only job here is to switch
    // the content's alpha from 0 to 1.
    var isVerticalThumbnail by remember {
        mutableStateOf(false)
    }

    // Scrolls with the state hoisted from the screen, so a tall layout stays reachable inside the
    // wrapped-height sheet.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .verticalScroll(scrollState),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Content stays invisible until every thumbnail has finished loading
        Column(
            modifier = Modifier
                .padding(top = 20.dp, bottom = 24.dp)
                .widthIn(max = 960.dp)
                .alpha(if (isVerticalThumbnail) 1f else 0f)
        ) {
            UserItemInfo(
                beforeBuy = beforeBuy
            )
            Thumbnails(
                beforeBuy = beforeBuy,
                episodeInfoList = episodeInfoList,
                onThumbnailLoadCompleted = {
                    isVerticalThumbnail = true
                    onThumbnailLoadCompleted()
                }
            )
            // episodeOrder is the gift count plus one, so two gift episodes give 3. episodeCount
            // is the main episode's own episodeOrder.
            EpisodeDescription(
                episodeOrder = beforeBuy.specialOfferEpisodeInfo.episodes.size + 1,
                episodeCount = beforeBuy.episodeInfo.episodeOrder
            )
            // CoinButton reports either the price or the missing coin amount. The lambdas below
            // turn that value into the matching purchase info, always passing the same beforeBuy
            // along.
            CoinButton(
                userCoin = beforeBuy.userItemStatus.userItems.userCoinTotal,
                price = beforeBuy.totalPrice,
                originalPrice = beforeBuy.originalTotalPrice,
                onBuyEpisodeButtonClick = { coinPrice ->
                    onBuyEpisodeButtonClick(
                        SpecialOfferBuyEpisodeInfo(
                            productId = beforeBuy.productId,
                            productTitle = beforeBuy.productTitle,
                            episodeId = beforeBuy.episodeInfo.episodeId,
                            episode = beforeBuy.episode,
                            coinPrice = coinPrice,
                            giftTicketAmount = beforeBuy.specialOfferEpisodeInfo.giftTicketAmount
                        ),
                        beforeBuy
                    )
                },
                onBuyCoinButtonClick = { lackCoinAmount ->
                    onBuyCoinButtonClick(
                        SpecialOfferBuyCoinInfo(
                            lackCoinAmount = lackCoinAmount,
                            storeItems = beforeBuy.storeItems,
                            userCoinTotal = beforeBuy.userItemStatus.userItems.userCoinTotal,
                            coinLimit = beforeBuy.coinLimit,
                            userCoinBonusRate = beforeBuy.userCoinBonusRate,
                            bonusDistributionType = beforeBuy.bonusDistributionType,
                            banner = beforeBuy.banner
                        ),
                        beforeBuy
                    )
                }
            )
        }
    }

    // Keyed on Unit, so this fires once when the content enters composition. It does not fire
    // again if a different beforeBuy arrives while the content stays composed.
    LaunchedEffect(Unit) { onBottomSheetShown(beforeBuy) }
}

/**
 * Shows a row with the coin balance, an optional time ticket balance and the gift ticket balance,
 * each behind a 16.dp icon that keeps its own colours.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun UserItemInfo(
    beforeBuy: BeforeBuy,
) {
    Row(
        modifier = Modifier
            .padding(bottom = 20.dp)
    ) {
        Icon(
            painter = painterResource(AppIcons.coin),
            contentDescription = "Coin",
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified
        )
        GelatinText(
            text = beforeBuy.userItemStatus.userItems.userCoinTotal.toString(),
            modifier = Modifier.padding(start = 4.dp),
            style = TextStyles.bodyRegular
        )
        // The time ticket pair is omitted entirely unless the status flag is set. The gift ticket
        // icon then follows the coin total directly.
        if (beforeBuy.userItemStatus.isTimeTicketInfoVisible) {
            Icon(
                painter = painterResource(AppIcons.timeTicket),
                contentDescription = "Time ticket",
                modifier = Modifier
                    .padding(start = 12.dp)
                    .size(16.dp),
                tint = Color.Unspecified
            )
            GelatinText(
                text = beforeBuy.userItemStatus.userItems.timeTicketAmount.toString(),
                modifier = Modifier.padding(start = 4.dp),
                style = TextStyles.bodyRegular
            )
        }
        Icon(
            painter = painterResource(AppIcons.giftTicket),
            contentDescription = "Gift ticket",
            modifier = Modifier
                .padding(start = 12.dp)
                .size(16.dp),
            tint = Color.Unspecified
        )
        // The gift ticket amount is passed twice, once to pick the plural form and once to fill
        // the format argument.
        GelatinText(
            text = pluralStringResource(
                R.plurals.gift_ticket_count,
                beforeBuy.userItemStatus.userItems.giftTicketAmount,
                beforeBuy.userItemStatus.userItems.giftTicketAmount
            ),
            modifier = Modifier.padding(start = 4.dp),
            color = GelatinPalette.highlight.color,
            style = TextStyles.bodyRegular
        )
    }
}

/**
 * Lays out the main thumbnail, a plus sign and the tinted gift thumbnails in one row. Once every
 * image has either loaded or fallen back, it calls onThumbnailLoadCompleted.
 */
@Composable
private fun Thumbnails(
    beforeBuy: BeforeBuy,
    episodeInfoList: List<EpisodeInfo>,
    onThumbnailLoadCompleted: () -> Unit,
) {
    // Index 0 is the main episode thumbnail, gift episodes follow from index 1
    val thumbnailsLoaded = remember {
        // remember has no key, so the slot count is fixed from the list size at first composition.
        // Each slot is snapshot state, so flipping one triggers a recomposition.
        List(episodeInfoList.size) { false }.toMutableStateList()
    }

    // This is checked on every recomposition, so the callback runs again after every later
    // recomposition once all slots are true. The callers only set flags to true, so the repeated
    // calls change nothing.
    if (thumbnailsLoaded.all { it }) {
        onThumbnailLoadCompleted()
    }

    // A single vertical thumbnail anywhere in the list makes the whole row use the taller vertical
    // height.
    val height = dimensionResource(
        if (episodeInfoList.any { it.thumbnail.type == ThumbnailType.VERTICAL }) {
            R.dimen.special_offer_thumbnail_height_vertical
        } else {
            R.dimen.special_offer_thumbnail_height_horizontal
        }
    )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(height),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val episodeInfo = beforeBuy.episodeInfo
        // Each thumbnail's width comes from the dimension matching its own type. Fallback marks
        // the slot as done just like a successful load, so a failed image does not keep the
        // content hidden.
        GelatinBottomSheetThumbnail(
            thumbnailUrl = episodeInfo.thumbnail.url,
            contentDescription = episodeInfo.description,
            width = dimensionResource(
                if (episodeInfo.thumbnail.type == ThumbnailType.VERTICAL) {
                    R.dimen.special_offer_thumbnail_height_vertical
                } else {
                    R.dimen.special_offer_thumbnail_height_horizontal
                }
            ),
            onImageLoaded = { thumbnailsLoaded[0] = true },
            onFallback = { thumbnailsLoaded[0] = true }
        )

        Icon(
            painter = painterResource(AppIcons.plus),
            contentDescription = "plus",
            modifier = Modifier.size(16.dp),
            tint = GelatinPalette.secondary.color
        )

        // Gift item i fills slot i + 1, because slot 0 belongs to the main thumbnail above.
        beforeBuy.specialOfferEpisodeInfo.episodes.forEachIndexed { index, item ->
            Box(
                contentAlignment = Alignment.Center
            ) {
                GelatinBottomSheetThumbnail(
                    thumbnailUrl = item.thumbnail.url,
                    contentDescription = item.description,
                    width = dimensionResource(
                        if (item.thumbnail.type == ThumbnailType.VERTICAL) {
                            R.dimen.special_offer_thumbnail_height_vertical
                        } else {
                            R.dimen.special_offer_thumbnail_height_horizontal
                        }
                    ),
                    isTinted = true,
                    onImageLoaded = { thumbnailsLoaded[index + 1] = true },
                    onFallback = { thumbnailsLoaded[index + 1] = true }
                )
                // Each gift thumbnail is overlaid with a gift ticket icon and a fixed count of 1,
                // drawn in the surface colour over the tint.
                Row {
                    Icon(
                        painter = painterResource(AppIcons.giftTicket),
                        contentDescription = "Gift ticket",
                        modifier = Modifier.size(16.dp),
                        tint = Color.Unspecified
                    )
                    GelatinText(
                        text = "1",
                        modifier = Modifier.padding(start = 4.dp),
                        color = GelatinPalette.surface.color,
                        style = TextStyles.bodyRegular
                    )
                }
            }
        }
    }
}

/**
 * Builds the button label with inline images. A click sends the full price when the coins are
 * enough, and otherwise sends the shortfall.
 */
@Composable
fun CoinButton(
    userCoin: Int,
    price: Int,
    originalPrice: Int,
    onBuyEpisodeButtonClick: (Int) -> Unit,
    onBuyCoinButtonClick: (Int) -> Unit,
) {
    // An exact match counts as enough. Example: 50 coins against a price of 50 buys the episode,
    // while 30 coins against 50 sends 20 to the coin purchase.
    val isRemainedCoinEnough = userCoin >= price
    // Any difference from the original price counts as a promotion, so the original price is then
    // shown struck through after the current one.
    val isNowCoinPromotion = price != originalPrice

    val message = buildAnnotatedString {
        val firstText = if (isRemainedCoinEnough) R.string.special_offer_read_episode else R.string.special_offer_charge_coin
        append(stringResource(firstText))
        // The id "coin" must match a key in inlineContent below, or the icon is not drawn.
        // "[coin]" is only the alternate text.
        appendInlineContent("coin", "[coin]")
        append(price.toString())
        if (isNowCoinPromotion) {
            // An empty inline placeholder that adds a small fixed gap between the current price
            // and the struck original price.
            appendInlineContent("originalPrice", "originalPrice")
            // The struck price copies the body font's family, weight and size, shifted slightly
            // upward, because it sits inside the button's own text style.
            withStyle(
                SpanStyle(
                    color = GelatinPalette.muted.color,
                    fontFamily = TextStyles.bodyRegular.fontFamily,
                    fontWeight = TextStyles.bodyRegular.fontWeight,
                    fontSize = TextStyles.bodyRegular.sizeDp.toSp(),
                    textDecoration = TextDecoration.LineThrough,
                    baselineShift = BaselineShift(0.1f)
                )
            ) {
                append("$originalPrice")
            }
        }
    }

    // The map is mutable so the gap entry can be added only when the label actually references it.
    val inlineContent = mutableMapOf(
        "coin" to InlineTextContent(
            Placeholder(
                width = 22.dp.toSp(),
                height = 24.dp.toSp(),
                placeholderVerticalAlign = PlaceholderVerticalAlign.Center,
            )
        ) {
            Icon(
                painter = painterResource(AppIcons.coin),
                contentDescription = null,
                tint = Color.Unspecified
            )
        },
    )
    if (isNowCoinPromotion) {
        // The placeholder is 2 wide and draws nothing. It only reserves space for the
        // "originalPrice" id.
        inlineContent["originalPrice"] = InlineTextContent(
            Placeholder(
                width = 2.dp.toSp(),
                height = 16.dp.toSp(),
                placeholderVerticalAlign = PlaceholderVerticalAlign.Center,
            )
        ) {
        }
    }

    GelatinMedium48Button(
        modifier = Modifier.fillMaxWidth(),
        variant = ButtonVariant.LINED,
        text = message,
        inlineContent = inlineContent,
        onClick = {
            if (isRemainedCoinEnough) {
                onBuyEpisodeButtonClick(price)
            } else {
                onBuyCoinButtonClick(price - userCoin)
            }
        }
    )
}

/**
 * Shows two centred lines: a bold plural line from episodeOrder, and a description line formatted
 * with episodeCount.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun EpisodeDescription(
    episodeOrder: Int,
    episodeCount: Int
) {
    Column(
        modifier = Modifier
            .padding(vertical = 20.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        GelatinText(
            text = pluralStringResource(R.plurals.special_offer_episode_count, episodeOrder, episodeOrder),
            textAlign = TextAlign.Center,
            style = TextStyles.bodyBold
        )
        GelatinText(
            text = stringResource(id = R.string.special_offer_episode_description, episodeCount),
            textAlign = TextAlign.Center,
            style = TextStyles.bodyRegular
        )
    }
}
