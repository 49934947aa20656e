/*
 * Builds the coin top-up bottom sheet in Jetpack Compose from one CoinChargeInfo.
 * CoinChargeBottomSheetScreen stacks a tappable empty strip, an optional banner and a rounded
 * sheet. The sheet's lazy list holds the missing-coin line, the bonus-rate line, the store item
 * rows and the footer. Data flows down from coinChargeInfo.coinCharge into each piece, and events
 * flow back up through callbacks that the screen wraps so the caller also receives the
 * CoinChargeInfo. Impression callbacks fire from LaunchedEffect(Unit) blocks, so each fires once
 * when its composable first enters composition, not again when it recomposes with new data.
 */
package app.ixrodor

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.model.BonusType
import button.GelatinMedium40Button
import app.sale.model.CoinChargeInfo
import coil.compose.AsyncImage
import com.telnelor.fr.payment.domain.StoreItem
import com.telnelor.fr.vo.Banner
import app.common.utils.WindowSizeInfo
import app.common.utils.WindowType
import app.common.utils.TextUtil.isEmptyOrNone
import app.common.utils.rememberWindowSize
import app.gelatin.components.GelatinFooter
import resource.R
import app.ui.text.GelatinText
import app.ui.theme.AppIcons
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles

/**
 * Shows at most one accent-coloured bonus line, with its wording chosen by bonusDistributionType
 * and the rate inserted into the string.
 */
@Composable
fun CoinBonusRate(coinChargeInfo: CoinChargeInfo) {
    // Zero or negative rates render nothing, whatever the bonus type.
    if (coinChargeInfo.coinCharge.userCoinBonusRate <= 0) {
        return
    }
    // Both first-purchase types share one string. Any other type falls to the empty else branch
    // and shows nothing even with a positive rate.
    when (coinChargeInfo.coinCharge.bonusDistributionType) {
        BonusType.FIRST_PURCHASE_BONUS, BonusType.NEW_USER_FIRST_PURCHASE_BONUS -> {
            GelatinText(
                modifier = Modifier.padding(bottom = 8.dp),
                text = stringResource(R.string.coin_charge_first_purchase_bonus_rate, coinChargeInfo.coinCharge.userCoinBonusRate),
                color = GelatinPalette.accent.color,
                style = TextStyles.bodyRegular
            )
        }

        BonusType.CHARGE_COIN_BONUS -> {
            GelatinText(
                modifier = Modifier.padding(bottom = 8.dp),
                text = stringResource(R.string.coin_charge_bonus_rate, coinChargeInfo.coinCharge.userCoinBonusRate),
                color = GelatinPalette.accent.color,
                style = TextStyles.bodyRegular
            )
        }

        else -> {
        }
    }
}

/**
 * Shows the banner image and reports it once through onBannerShown. Clicks pass banner.scheme to
 * onBannerClicked.
 */
@Composable
fun CoinChargeBanner(
    banner: Banner,
    windowSizeInfo: WindowSizeInfo,
    horizontalPadding: Dp,
    onBannerShown: () -> Unit,
    onBannerClicked: (scheme: String) -> Unit
) {
    // No banner in compact landscape or when there is no image to show
    if ((windowSizeInfo.getWindowType() == WindowType.Compact && windowSizeInfo.isLandscape()) || isEmptyOrNone(banner.bigImagePath)) {
        // Returning here also skips the LaunchedEffect below, so a hidden banner is never reported
        // as shown.
        return
    }
    // Width is capped at 960dp, the same cap as the sheet's list. Non-compact windows push the
    // image to the end, and compact windows center it.
    Column(
        modifier = Modifier
            .padding(start = horizontalPadding, end = horizontalPadding, bottom = 16.dp)
            .widthIn(max = 960.dp)
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = if (windowSizeInfo.getWindowType() != WindowType.Compact) Alignment.End else Alignment.CenterHorizontally
    ) {
        val fullWidthModifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clip(RoundedCornerShape(4.dp))
            .clickable { onBannerClicked(banner.scheme) }
        val compactModifier = Modifier
            .heightIn(max = 40.dp)
            .wrapContentHeight()
            .clip(RoundedCornerShape(4.dp))
            .clickable { onBannerClicked(banner.scheme) }
        // The modifier is picked by window type. Non-compact windows get compactModifier, which
        // caps the image at 40dp tall. Compact windows get fullWidthModifier, so the image spans
        // the column.
        AsyncImage(
            model = banner.bigImagePath,
            contentDescription = banner.title,
            modifier = if (windowSizeInfo.getWindowType() != WindowType.Compact) compactModifier else fullWidthModifier
        )
    }
    // Keyed on Unit, this runs once when the banner first composes. A different banner shown later
    // at the same call site is not reported again.
    LaunchedEffect(Unit) {
        onBannerShown()
    }
}

/**
 * Every callback defaults to a no-op, so callers pass only the events they need.
 */
@Composable
fun CoinChargeBottomSheetScreen(
    coinChargeInfo: CoinChargeInfo,
    onCoinChargeInfo: (CoinChargeInfo) -> Unit = {},
    onCoinChargeInfoAlt: (CoinChargeInfo) -> Unit = {},
    onItemClick: (CoinChargeInfo, StoreItem) -> Unit = { _, _ -> },
    onItemShown: (CoinChargeInfo, StoreItem) -> Unit = { _, _ -> },
    onTagSelected: (String) -> Unit = {},
    onItemToggle: (CoinChargeInfo, StoreItem, Boolean) -> Unit = { _, _, _ -> },
    onItemToggleAlt: (CoinChargeInfo, StoreItem, Boolean) -> Unit = { _, _, _ -> },
    emptyAction: () -> Unit = {},
    emptyActionAlt: () -> Unit = {},
) {
    val windowSizeInfo = rememberWindowSize()
    // Only a compact window in portrait gets 16dp. A compact window in landscape, or any
    // non-compact window, gets 24dp.
    val horizontalPadding = if (windowSizeInfo.getWindowType() != WindowType.Compact || !windowSizeInfo.isPortrait()) {
        Dp(24F)
    } else {
        Dp(16F)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Tapping the empty area above the sheet
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clickable { emptyActionAlt() }
        )
        // A null banner means no banner section. The banner's shown event is reported through
        // onCoinChargeInfoAlt with the whole info, and its click scheme goes straight to
        // onTagSelected.
        coinChargeInfo.coinCharge.banner?.let {
            CoinChargeBanner(it, windowSizeInfo, horizontalPadding, {
                onCoinChargeInfoAlt(coinChargeInfo)
            }, onTagSelected)
        }
        // The rounded top corners and the surface background form the visible sheet. The spacer
        // and banner above sit outside it on the caller's backdrop.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                .background(GelatinPalette.surface.color)
                .padding(start = horizontalPadding, top = 20.dp, end = horizontalPadding, bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The whole StoreItemList is one lazy item, so all its rows are composed together
            // rather than one by one as they scroll in.
            LazyColumn(
                modifier = Modifier
                    .widthIn(max = 960.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                item {
                    LackCoinAmount(coinChargeInfo.coinCharge.lackCoinAmount)
                }
                item {
                    CoinBonusRate(coinChargeInfo)
                }
                item {
                    // remainingCount is the user's current coin total and maxCount is the coin
                    // limit. StoreItemRow uses both to disable purchases that would exceed the
                    // limit. Each callback is wrapped so that coinChargeInfo is passed along
                    // first.
                    StoreItemList(
                        storeItems = coinChargeInfo.coinCharge.storeItems,
                        bonusRate = coinChargeInfo.coinCharge.userCoinBonusRate,
                        bonusDistributionType = coinChargeInfo.coinCharge.bonusDistributionType,
                        remainingCount = coinChargeInfo.coinCharge.userItems.userCoinTotal,
                        maxCount = coinChargeInfo.coinCharge.coinLimit,
                        onMinimumCoinItemShown = {
                            onItemClick(coinChargeInfo, it)
                        },
                        onOfferCoinItemShown = {
                            onItemShown(coinChargeInfo, it)
                        },
                        onMinimumCoinItemClicked = { storeItem, register ->
                            onItemToggle(coinChargeInfo, storeItem, register)
                        },
                        onOfferCoinItemClicked = { storeItem, register ->
                            onItemToggleAlt(coinChargeInfo, storeItem, register)
                        }
                    )
                }
                item {
                    Footer(emptyAction)
                }
            }
        }
    }
    // This runs once on first composition with the coinChargeInfo captured at that time.
    // Recomposing with a new info does not call onCoinChargeInfo again.
    LaunchedEffect(Unit) {
        onCoinChargeInfo(coinChargeInfo)
    }
}

/**
 * Builds one annotated message with a tappable link, followed by every note from the string array.
 */
@Composable
fun Footer(onClick: () -> Unit = {}) {
    val footerText = stringResource(R.string.coin_charge_footer_link)
    val footerAnnotatedText = buildAnnotatedString {
        // The finished text reads: prefix, space, link, space, suffix.
        append(stringResource(R.string.coin_charge_footer_prefix) + " ")
        withStyle(SpanStyle(color = GelatinPalette.primary.color, textDecoration = TextDecoration.Underline)) {
            // The link text doubles as its own click tag
            pushStringAnnotation(footerText, footerText)
            append(footerText)
        }
        append(" " + stringResource(R.string.coin_charge_footer_suffix))
    }
    // The annotated link message always comes first, ahead of every note in
    // coin_charge_footer_notes.
    GelatinFooter(
        modifier = Modifier.padding(top = 8.dp),
        messages = listOf<CharSequence>(footerAnnotatedText) + stringArrayResource(R.array.coin_charge_footer_notes),
        onClick = {
            when (it) {
                // Only a value equal to the link text triggers onClick. The annotation's tag and
                // its item are both footerText, so whichever of the two GelatinFooter hands back
                // will match. Any other value is ignored.
                footerText -> {
                    onClick()
                }
                else -> {
                }
            }
        }
    )
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun LackCoinAmount(
    amount: Int
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = 20.dp)
    ) {
        // amount serves as both the plural quantity and the format argument. For example, 30
        // selects the plural form for 30 and also prints 30.
        GelatinText(
            text = pluralStringResource(R.plurals.coin_charge_lack_coin, amount, amount),
            color = GelatinPalette.secondary.color,
            style = TextStyles.titleLargeRegular,
        )
        // amount only selects the plural form here. The leading space separates this part from the
        // differently coloured count before it.
        GelatinText(
            text = " ${pluralStringResource(R.plurals.coin_charge_lack_coin_suffix, amount)}",
            color = GelatinPalette.textPrimary.color,
            style = TextStyles.titleLargeRegular,
        )
    }
}

/**
 * Lays out the item rows between two dividers. It gives click handlers to the first two rows only
 * and reports those two rows as shown once.
 */
@Composable
fun StoreItemList(
    storeItems: List<StoreItem>,
    bonusRate: Int,
    bonusDistributionType: BonusType,
    remainingCount: Int,
    maxCount: Int,
    onMinimumCoinItemShown: (StoreItem) -> Unit,
    onOfferCoinItemShown: (StoreItem) -> Unit,
    onMinimumCoinItemClicked: (StoreItem, Boolean) -> Unit,
    onOfferCoinItemClicked: (StoreItem, Boolean) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = GelatinPalette.divider.color
        )
        Spacer(Modifier.height(16.dp))
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The index decides the handler. Index 0 gets the minimum-coin handler and index 1 the
            // offer handler. Index 2 onward gets null, so those buttons do nothing when pressed.
            storeItems.forEachIndexed { index, item ->
                // Only the first two items are clickable
                val onClicked = when (index) {
                    0 -> onMinimumCoinItemClicked
                    1 -> onOfferCoinItemClicked
                    else -> null
                }
                StoreItemRow(
                    item,
                    bonusRate,
                    bonusDistributionType,
                    remainingCount,
                    maxCount = maxCount,
                    onItemToggle = onClicked
                )
            }
        }
        Spacer(Modifier.height(16.dp))
        Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = GelatinPalette.divider.color
        )
    }
    // Reports at most the first two items, once. The size checks keep an empty or one-item list
    // from being indexed past its end, and an empty list reports nothing.
    LaunchedEffect(Unit) {
        if (storeItems.size == 1) {
            onMinimumCoinItemShown(storeItems[0])
        } else if (storeItems.size > 1) {
            onMinimumCoinItemShown(storeItems[0])
            onOfferCoinItemShown(storeItems[1])
        }
    }
}

/**
 * One row with a coin icon, the coin count, an optional bonus badge and a purchase button at the
 * right.
 */
@Composable
fun StoreItemRow(
    storeItem: StoreItem,
    bonusRate: Int,
    bonusDistributionType: BonusType,
    remainingCount: Int,
    maxCount: Int,
    onItemToggle: ((StoreItem, Boolean) -> Unit)? = null
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(40.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(AppIcons.coin),
            contentDescription = "Coin",
            modifier = Modifier.size(20.dp)
        )
        // storeItem.price is shown here as the coin count, while the button below shows
        // storeItem.charge as the price.
        GelatinText(
            modifier = Modifier
                .padding(start = 8.dp),
            text = stringResource(R.string.coin_charge_coin_count, storeItem.price),
            color = GelatinPalette.textPrimary.color,
            style = TextStyles.bodyRegular
        )
        // Items with zero or negative bonus get no badge.
        if (storeItem.bonus > 0) {
            // The bonus badge is highlighted only while a bonus campaign applies
            val bonusColor = if (bonusRate > 0 && when (bonusDistributionType) {
                    BonusType.FIRST_PURCHASE_BONUS,
                    BonusType.NEW_USER_FIRST_PURCHASE_BONUS,
                    BonusType.CHARGE_COIN_BONUS -> true
                    else -> false
                }
            ) {
                GelatinPalette.accent.color
            } else {
                GelatinPalette.secondary.color
            }
            GelatinText(
                modifier = Modifier
                    .padding(start = 4.dp)
                    .background(color = bonusColor, shape = RoundedCornerShape(100.dp))
                    .padding(horizontal = 10.dp, vertical = 3.dp),
                text = stringResource(R.string.coin_charge_bonus_coin, storeItem.bonus),
                color = GelatinPalette.surface.color,
                style = TextStyles.captionRegular
            )
        }
        // The weighted spacer takes up the leftover width, pushing the 96dp button to the row's
        // end.
        Spacer(Modifier.weight(1.0f))
        // Buying must not push the balance over the maximum
        val isEnabled = (storeItem.price + remainingCount + storeItem.bonus <= maxCount)
        // Example: with price 100, bonus 10, balance 900 and limit 1000, the sum is 1010, which
        // exceeds 1000, so the button is disabled. With a balance of 890 the sum is exactly 1000,
        // so it stays enabled. A tap passes true to onItemToggle and a long press passes false.
        // For rows with a null handler, neither does anything.
        GelatinMedium40Button(
            modifier = Modifier.width(96.dp),
            text = stringResource(R.string.coin_charge_price, storeItem.charge),
            enabled = isEnabled,
            onClick = {
                onItemToggle?.invoke(storeItem, true)
            },
            onLongClick = {
                onItemToggle?.invoke(storeItem, false)
            }
        )
    }
}
