/*
 * Renders the single-episode unlock sheet from the view model's UiState. BeforeBuySuccess draws
 * the purchase content. The three hand-off states each fire one callback through a LaunchedEffect
 * keyed on the state. Initial and the failure states put a fixed-height overlay over the sheet.
 * IxroDorContent reads ids, prices, item counts and proposals from BeforeBuy and forwards each
 * button press to its callback with that BeforeBuy attached. onViewLoaded is reported when the
 * content enters composition.
 */
package app.ixrodor

import androidx.compose.animation.animateContentSize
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.common.utils.WindowType
import app.common.utils.rememberWindowSize
import app.gelatin.components.GelatinBottomSheetButtonArea
import app.gelatin.components.GelatinBottomSheetThumbnail
import app.ixrodor.IxroDorViewModel.BeforeBuy
import app.ixrodor.IxroDorViewModel.ThumbnailOrientation
import app.ixrodor.IxroDorViewModel.UiState
import app.model.BonusType
import app.model.ReadPermission
import app.product.domain.UserItemStatus
import app.product.episode.FixedPriceType
import app.sale.model.CoinChargeInfo
import app.sale.model.IxroDorInfo
import app.sale.model.ProductKind
import app.sale.model.PurchaseType
import app.sale.model.TicketItem
import app.sale.model.TicketType
import app.ui.text.GelatinText
import app.ui.theme.AppIcons
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles
import button.ButtonVariant
import button.GelatinMedium48Button
import com.telnelor.fr.payment.domain.StoreItem
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.product.episode.ProductEpisode

/**
 * Bottom sheet for unlocking one episode: the user's items, the episode, the free option that
 * [freeItemType] allows, the coin button and, when proposed, the way to the bulk buy list.
 * Like SpecialOfferBottomSheetScreen, the hand-off states (BuyEpisodeSuccess, ReadyToReady,
 * OpenCoinCharge) call their callbacks from composition.
 */
@Composable
fun IxroDorBottomSheetScreen(
    uiState: UiState,
    ixroDorInfo: IxroDorInfo,
    freeItemType: TicketType,
    userItemStatus: UserItemStatus,
    onViewLoaded: (BeforeBuy) -> Unit,
    onFreeEpisodeTicketBtnClicked: (
        productId: Long, productTitle: String, episodeId: Long, episode: ProductEpisode,
        beforeBuy: BeforeBuy, isFreeTicket: Boolean,
    ) -> Unit,
    onUseTimeTicketDiscountBtnClicked: (
        productId: Long, productTitle: String, episodeId: Long, episode: ProductEpisode,
        ticketCount: Int, beforeBuy: BeforeBuy,
    ) -> Unit,
    onUseEpisodeTicketBtnClicked: (
        productId: Long, productTitle: String, episodeId: Long, episode: ProductEpisode,
        isWaitUntilFreeEpisode: Boolean, beforeBuy: BeforeBuy,
    ) -> Unit,
    onMoveToBuyBulkClicked: (
        productId: Long, saleType: ProductKind, fixedPriceType: FixedPriceType, beforeBuy: BeforeBuy,
    ) -> Unit,
    onBuyWithCoinBtnClicked: (
        productId: Long, productTitle: String, episodeId: Long, episode: ProductEpisode,
        price: Int, beforeBuy: BeforeBuy,
    ) -> Unit,
    onConfirmBuyWithCoinBtnClicked: (
        lackCoinAmount: Int, storeItems: List<StoreItem>, coinLimit: Int, userCoinBonusRate: Int,
        bonusDistributionType: BonusType, banner: Banner?, beforeBuy: BeforeBuy,
    ) -> Unit,
    onSuccessToBuyEpisode: (CoinChargeInfo) -> Unit,
    reemitReadyToReady: (
        productId: Long, productEpisodeId: Long, useType: ReadPermission, traceId: String?,
        isVolumeTrialMode: Boolean, isVolumeFreeCampaignMode: Boolean, ixroDorSuccessItem: TicketItem,
    ) -> Unit,
    onReadBtnClicked: (
        productId: Long, productEpisodeId: Long, useType: ReadPermission, traceId: String?,
        isVolumeTrialMode: Boolean, isVolumeFreeCampaignMode: Boolean, ixroDorSuccessItem: TicketItem,
    ) -> Unit,
    onRetry: () -> Unit,
    onClose: () -> Unit,
) {
    val windowSizeInfo = rememberWindowSize()
    // For example, a compact phone in portrait gets 16dp, and the same phone in landscape gets
    // 24dp.
    val horizontalPadding =
        if (windowSizeInfo.getWindowType() == WindowType.Compact && windowSizeInfo.isPortrait()) 16.dp else 24.dp

    // The spacer and the sheet share one Column, so the sheet always starts 48dp below the top of
    // the area hosting this screen.
    Column {
        // Tapping the empty area above the sheet closes it
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clickable { onClose() }
        )

        // clip comes before background, so the white fill follows the 16dp rounded top corners.
        // animateContentSize smooths the height change when the state swaps content, for example
        // from the loading overlay to the purchase options.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(GelatinPalette.white.color)
                .padding(horizontal = horizontalPadding)
                .animateContentSize()
        ) {
            // Only BeforeBuySuccess draws content here. A LaunchedEffect keyed on uiState runs its
            // callback once per state value and does not rerun for a state that compares equal to
            // the previous one. States handled by else draw nothing in this when.
            when (uiState) {
                is UiState.BeforeBuySuccess -> IxroDorContent(
                    beforeBuy = uiState.beforeBuy,
                    ixroDorInfo = ixroDorInfo,
                    freeItemType = freeItemType,
                    userItemStatus = userItemStatus,
                    onViewLoaded = onViewLoaded,
                    onFreeEpisodeTicketBtnClicked = onFreeEpisodeTicketBtnClicked,
                    onUseTimeTicketDiscountBtnClicked = onUseTimeTicketDiscountBtnClicked,
                    onUseEpisodeTicketBtnClicked = onUseEpisodeTicketBtnClicked,
                    onMoveToBuyBulkClicked = onMoveToBuyBulkClicked,
                    onBuyWithCoinBtnClicked = onBuyWithCoinBtnClicked,
                    onConfirmBuyWithCoinBtnClicked = onConfirmBuyWithCoinBtnClicked,
                )

                // A bought episode is handed back to the view model as ReadyToReady.
                is UiState.BuyEpisodeSuccess -> LaunchedEffect(uiState) { reemitReadyToReady(
                    uiState.productId,
                    uiState.productEpisodeId,
                    uiState.useType,
                    uiState.traceId,
                    uiState.isVolumeTrialMode,
                    uiState.isVolumeFreeCampaignMode,
                    uiState.ixroDorSuccessItem,
                ) }

                is UiState.ReadyToReady -> LaunchedEffect(uiState) { onReadBtnClicked(
                    uiState.productId,
                    uiState.productEpisodeId,
                    uiState.useType,
                    uiState.traceId,
                    uiState.isVolumeTrialMode,
                    uiState.isVolumeFreeCampaignMode,
                    uiState.ixroDorSuccessItem,
                ) }

                is UiState.OpenCoinCharge -> LaunchedEffect(uiState) { onSuccessToBuyEpisode(
                    CoinChargeInfo(
                        coinCharge = uiState.coinCharge,
                        ixroDorInfo = uiState.ixroDorInfo,
                        productId = uiState.ixroDorInfo.productId,
                        productTitle = uiState.productTitle,
                        episodeOrder = uiState.episodeOrder,
                        chargeBar = uiState.chargeBar,
                        coinChargeFrom = PurchaseType.READ_PRODUCT,
                    )
                ) }

                else -> Unit
            }

            // Initial shows the loading indicator; Error, Unavailable and PurchaseFailed show the
            // error block, whose button retries.
            val isLoading = uiState is UiState.Initial
            // These three states offer retry. The isError check inside onClick ties the retry
            // callback to them, because the same overlay also shows the loading indicator.
            val isError = uiState is UiState.Error || uiState is UiState.Unavailable || uiState is UiState.PurchaseFailed
            // The overlay is emitted after the content in the Box, so it draws on top. Its fixed
            // height of 292dp in a compact window, otherwise 308dp, also gives the sheet a size
            // while there is no content.
            GelatinBottomSheetButtonArea(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if (windowSizeInfo.isCompactWindow()) 292.dp else 308.dp),
                showOverlay = isLoading || isError,
                loading = isLoading,
                onClick = { if (isError) onRetry() },
            )
        }
    }
}

/**
 * Lays out the purchase options for a loaded BeforeBuy and binds each button to its callback with
 * the ids, episode and BeforeBuy that callback needs.
 */
@Composable
private fun IxroDorContent(
    beforeBuy: BeforeBuy,
    ixroDorInfo: IxroDorInfo,
    freeItemType: TicketType,
    userItemStatus: UserItemStatus,
    onViewLoaded: (BeforeBuy) -> Unit,
    onFreeEpisodeTicketBtnClicked: (Long, String, Long, ProductEpisode, BeforeBuy, Boolean) -> Unit,
    onUseTimeTicketDiscountBtnClicked: (Long, String, Long, ProductEpisode, Int, BeforeBuy) -> Unit,
    onUseEpisodeTicketBtnClicked: (Long, String, Long, ProductEpisode, Boolean, BeforeBuy) -> Unit,
    onMoveToBuyBulkClicked: (Long, ProductKind, FixedPriceType, BeforeBuy) -> Unit,
    onBuyWithCoinBtnClicked: (Long, String, Long, ProductEpisode, Int, BeforeBuy) -> Unit,
    onConfirmBuyWithCoinBtnClicked: (Int, List<StoreItem>, Int, Int, BonusType, Banner?, BeforeBuy) -> Unit,
) {
    val productId = beforeBuy.productId
    val productTitle = beforeBuy.productTitle
    val episodeId = ixroDorInfo.episodeId
    // A missing productEpisode falls back to an empty ProductEpisode, so every callback gets a
    // non-null episode.
    val episode = ixroDorInfo.episodeVO.productEpisode ?: ProductEpisode()
    // The counts come from the BeforeBuy snapshot, while the visibility of time and gift counts
    // comes from the userItemStatus parameter, so the two sources can differ.
    val userItems = beforeBuy.userItemStatus.userItems

    // verticalScroll lets the options scroll when the window is shorter than the sheet. The outer
    // column centres the width-capped inner column on wide screens.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // widthIn caps the options at 960dp on wide windows. spacedBy puts 8dp between every
        // child: the item row, thumbnail, description and each button.
        Column(
            modifier = Modifier
                .padding(top = 20.dp, bottom = 24.dp)
                .widthIn(max = 960.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The user's coins, then time and gift tickets when the sheet is to show them
            Row(verticalAlignment = Alignment.CenterVertically) {
                ItemCount(AppIcons.coin, userItems.userCoinTotal)
                // The coin count always shows. Time and gift counts show only when userItemStatus
                // flags them, so the row may hold only the coin count.
                if (userItemStatus.isTimeTicketInfoVisible) ItemCount(AppIcons.timeTicket, userItems.timeTicketAmount)
                if (userItemStatus.isGiftTicketInfoVisible) ItemCount(AppIcons.giftTicket, userItems.giftTicketAmount)
            }

            val thumbnail = beforeBuy.episodeInfo.thumbnail
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // A vertical thumbnail is drawn 100dp wide and any other orientation 140dp,
                // centred by the surrounding Box.
                GelatinBottomSheetThumbnail(
                    thumbnailUrl = thumbnail.url,
                    contentDescription = beforeBuy.episodeInfo.description,
                    width = if (thumbnail.type == ThumbnailOrientation.VERTICAL) 100.dp else 140.dp,
                )
            }
            GelatinText(
                text = beforeBuy.episodeInfo.description,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = TextStyles.bodyBold,
            )

            // Picks at most one free-read button. With NONE, the coin button is the only unlock
            // option.
            when (freeItemType) {
                // isWaitUntilFreeCharged from the BeforeBuy item status is passed as the
                // isFreeTicket argument.
                TicketType.WAIT_UNTIL_FREE_TICKET -> GelatinMedium48Button(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.ixrodor_read_with_wait_free),
                    onClick = {
                        onFreeEpisodeTicketBtnClicked(
                            productId, productTitle, episodeId, episode, beforeBuy,
                            beforeBuy.userItemStatus.isWaitUntilFreeCharged,
                        )
                    },
                )

                // The label and the callback use the same numberOfTimeTicketsNeedToRecharge value,
                // so the count shown matches the count sent.
                TicketType.TIME_TICKET -> GelatinMedium48Button(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.ixrodor_read_with_time_ticket, beforeBuy.numberOfTimeTicketsNeedToRecharge),
                    onClick = {
                        onUseTimeTicketDiscountBtnClicked(
                            productId, productTitle, episodeId, episode,
                            beforeBuy.numberOfTimeTicketsNeedToRecharge, beforeBuy,
                        )
                    },
                )

                // The callback is told whether wait-until-free is also among the available free
                // item types. For example, it gets true when the list holds both GIFT_TICKET and
                // WAIT_UNTIL_FREE_TICKET.
                TicketType.GIFT_TICKET -> GelatinMedium48Button(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.ixrodor_read_with_gift_ticket),
                    onClick = {
                        onUseEpisodeTicketBtnClicked(
                            productId, productTitle, episodeId, episode,
                            ixroDorInfo.availableFreeItemsTypes.contains(TicketType.WAIT_UNTIL_FREE_TICKET),
                            beforeBuy,
                        )
                    },
                )

                // No free option, so nothing is drawn before the coin button.
                TicketType.NONE -> Unit
            }

            // Enough coins buys the episode; otherwise the shortfall opens the coin charge.
            CoinButton(
                userCoin = userItems.userCoinTotal,
                price = beforeBuy.totalPrice,
                originalPrice = beforeBuy.originalTotalPrice,
                onBuyEpisodeButtonClick = { price ->
                    onBuyWithCoinBtnClicked(productId, productTitle, episodeId, episode, price, beforeBuy)
                },
                onBuyCoinButtonClick = { lackCoinAmount ->
                    onConfirmBuyWithCoinBtnClicked(
                        lackCoinAmount,
                        beforeBuy.storeItems,
                        beforeBuy.coinLimit,
                        beforeBuy.userCoinBonusRate,
                        beforeBuy.bonusDistributionType,
                        beforeBuy.banner,
                        beforeBuy,
                    )
                },
            )

            // The bulk-buy button uses the LINED variant and puts bulkBuyBonusRate into its label.
            // Its callback takes the sale type and fixed-price type from ixroDorInfo rather than
            // from beforeBuy.
            if (beforeBuy.showBulkBuyProposal) {
                GelatinMedium48Button(
                    modifier = Modifier.fillMaxWidth(),
                    variant = ButtonVariant.LINED,
                    text = stringResource(R.string.ixrodor_bulk_buy_proposal, beforeBuy.bulkBuyBonusRate),
                    onClick = {
                        onMoveToBuyBulkClicked(productId, ixroDorInfo.ixroDorSaleType, ixroDorInfo.fixedPriceType, beforeBuy)
                    },
                )
            }
        }
    }

    // Reported once each time the content enters composition
    LaunchedEffect(Unit) { onViewLoaded(beforeBuy) }
}

/**
 * Emits one icon-and-number pair into the caller's Row. Color.Unspecified keeps the icon's own
 * colours, and the 12dp end padding on the text separates it from the next pair.
 */
@Composable
private fun ItemCount(icon: Int, count: Int) {
    Icon(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = Modifier
            .padding(end = 4.dp)
            .size(16.dp),
        tint = Color.Unspecified,
    )
    // The count is shown as plain toString output without grouping, so 1200 renders as 1200.
    GelatinText(
        text = count.toString(),
        modifier = Modifier.padding(end = 12.dp),
        style = TextStyles.bodyRegular,
    )
}
