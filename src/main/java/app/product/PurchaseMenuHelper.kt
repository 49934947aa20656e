/*
 * Assembles a DialogState for a purchase prompt on one episode or volume, and keeps a per-product
 * purchase tally for the life of the process. createPurchaseMenu first caches the product and
 * episode. It then fills the caption, coin texts, subtitle, title and message from resources,
 * chosen by unit type and read permission. Last, it derives pending from the tally and locked and
 * hint from the price. The tally is written only by addPurchasedCount and read by
 * getPurchasedCount, and all three methods are @Synchronized.
 */
package app.product

import bl.AppLog
import app.db.ProductDataRepositoryHolder
import app.model.ReadPermission
import app.model.UnitType
import app.product.episode.ProductEpisodeVO
import app.product.episode.ProductInfo
import app.res.PluralRes
import app.res.StringRes
import app.usecase.DialogState
import com.telnelor.fr.application.AppGlobalApplication

class PurchaseMenuHelper {
    companion object {
        /**
         * Keyed by productId and never cleared, so every caller shares the same counts for the
         * life of the process.
         */
        private val purchasedCounts = HashMap<Long, Int>()

        /**
         * 구매용 메뉴 데이터 초기화
         * @param productVO 작품 정보
         * @param productEpisodeVO 상품(에피소드/볼륨) 정보
         * @param totalPrice 구매 금액
         * @param buyCoinTotal 사용한 코인
         * @param giftCoinTotal 구매로 얻는 코인
         * @return 초기화가 완료된 구매용 팝업
         */
        @Synchronized
        fun createPurchaseMenu(
            productVO: ProductInfo,
            productEpisodeVO: ProductEpisodeVO,
            totalPrice: Int,
            buyCoinTotal: Int,
            giftCoinTotal: Int,
            isFixedPricePayment: Boolean
        ): DialogState {
            // Any exception is recorded through AppLog and a default DialogState is returned
            // instead. Callers therefore never see an exception but may get an unfilled dialog.
            try {
                // Caching comes first, so both objects stay cached even if building the text
                // throws later.
                AppGlobalApplication.cacheProduct(productVO)
                AppGlobalApplication.cacheEpisode(productEpisodeVO)

                // (팝업 데이터) 구매용 팝업 1개 생성
                val menu = DialogState()
                menu.listener = productVO // 팝업 Container 정보
                menu.reporter = productEpisodeVO // 팝업 Child 정보

                // (다이얼로그 텍스트) 다이얼로그 정보 설정
                menu.caption =
                    String.format(AppGlobalApplication.getAppApplication().getString(StringRes.normal_buy_menu_label), totalPrice)
                // The sale caption replaces the normal one only when the display order is positive
                // and greater than getVolume(). For example, 5 against 3 switches it, while 3
                // against 5 keeps the normal caption.
                if (productEpisodeVO.getDisplayOrder() > 0 && productEpisodeVO.getDisplayOrder() > productEpisodeVO.getVolume()
                ) {
                    menu.caption = String.format(
                        AppGlobalApplication.getAppApplication().getString(StringRes.buy_menu_label_for_sale),
                        productEpisodeVO.getVolume(),
                        productEpisodeVO.getDisplayOrder()
                    )
                }

                menu.cancelText = (
                    String.format(
                        AppGlobalApplication.getAppApplication().getString(StringRes.dialog_buy_coin_info),
                        buyCoinTotal
                    )
                )

                // Fixed-price payments leave confirmText at its DialogState default, so no
                // bonus-coin line appears. The spent-coin line above is set either way.
                if (!isFixedPricePayment) {
                    menu.confirmText = (
                        String.format(
                            AppGlobalApplication.getAppApplication().getString(StringRes.dialog_bonus_coin_info),
                            giftCoinTotal
                        )
                    )
                }

                // POPUP > Content > Description 설정
                // 볼륨인 경우, 해당 텍스트 미 표시
                if (productEpisodeVO.isAvailable && productEpisodeVO.getEpisodeType() == UnitType.EPISODE) {
                    // This local value shadows the companion tally. It is a per-episode value from
                    // the repository, and it is subtracted from the page count.
                    val purchasedCounts =
                        ProductDataRepositoryHolder.getRepository().getEpisodeStatus(
                            productEpisodeVO.productId2,
                            productEpisodeVO.getId()
                        )
                    // Remaining pages are clamped at zero. For example, 10 pages minus 4 gives 6,
                    // while 3 minus 5 gives -2, which is stored as 0 and shown as finished.
                    var availablePageCount = productEpisodeVO.getPageCount() - purchasedCounts
                    if (availablePageCount < 0) {
                        availablePageCount = 0
                    }
                    if (availablePageCount <= 0) {
                        menu.subtitle = (
                            AppGlobalApplication.getAppApplication().getString(StringRes.status_info_for_finished)
                        )
                    } else {
                        // The same count picks the plural form and fills in the number.
                        val message = AppGlobalApplication.getAppApplication().resources
                            .getQuantityString(
                                PluralRes.available_count, availablePageCount, availablePageCount
                            )
                        menu.subtitle = (message)
                    }
                }

                // (다이얼로그 텍스트) 다이얼로그 정보 설정
                when (productEpisodeVO.useType) {
                    // The title becomes the wait-free text and is embedded into the message. The
                    // rent variant is used when the price is positive, and the free-ticket variant
                    // at zero or below.
                    ReadPermission.WAIT_FREE_NOT_CHARGED -> {
                        menu.title = (AppGlobalApplication.getAppApplication().getString(StringRes.message_for_waitfree))
                        if (productEpisodeVO.getPrice() > 0) {
                            menu.message = (
                                String.format(
                                    AppGlobalApplication.getAppApplication().getString(StringRes.ticket_not_charged_and_rent),
                                    menu.title
                                )
                            )
                        } else {
                            menu.message = (
                                String.format(
                                    AppGlobalApplication.getAppApplication().getString(StringRes.free_ticket_not_charged),
                                    menu.title
                                )
                            )
                        }
                    }
                    ReadPermission.PAYMENT_COIN -> {
                        // Volumes get a blank subtitle and title with the plain buy message.
                        // Episodes keep both and use the rent message only when priced.
                        if (productEpisodeVO.getEpisodeType() == UnitType.VOLUME) {
                            menu.subtitle = ("")
                            menu.title = ""
                            menu.message = (
                                AppGlobalApplication.getAppApplication().getString(StringRes.dialog_buy_popup_message)
                            )
                        } else {
                            if (productEpisodeVO.getPrice() > 0) {
                                menu.message = (
                                    AppGlobalApplication.getAppApplication().getString(StringRes.buy_popup_message_for_rent)
                                )
                            } else {
                                menu.message = (
                                    AppGlobalApplication.getAppApplication().getString(StringRes.dialog_buy_popup_message)
                                )
                            }
                        }
                    }
                    else -> {
                        // Any other permission blanks the subtitle, title and message, discarding
                        // the remaining-page subtitle set above.
                        menu.subtitle = ("")
                        menu.title = ""
                        menu.message = ("")
                    }
                }

                // (Action 데이터) 2개 이상 작품 구매 여부 판단
                if (getPurchasedCount(productVO.productId) >= 2 && productVO.giftTicket <= 0) {
                    // Reached only when the tally is at least 2 and giftTicket is zero or less;
                    // otherwise pending keeps its default. For example, with a tally of 3 and
                    // giftTicket 0, a PAYMENT_COIN episode gets true and any other permission gets
                    // false.
                    when (productEpisodeVO.useType) {
                        ReadPermission.WAIT_FREE_NOT_CHARGED -> {
                            menu.pending = true
                        }
                        ReadPermission.PAYMENT_COIN -> {
                            menu.pending = true
                        }
                        else -> menu.pending = false
                    }
                }

                // 가격이 있는 경우 버튼 메시지 설정
                if (productEpisodeVO.getPrice() > 0) {
                    // At a price of zero or below, locked, hint and onNext keep their defaults.
                    menu.locked = true
                    menu.hint = String.format(
                        AppGlobalApplication.getAppApplication().getString(StringRes.ticket_buy_button_message),
                        productEpisodeVO.getPrice(), productEpisodeVO.rentalViewPeriod
                    )
                    menu.onNext = Runnable {}
                }

                return menu
            } catch (e: Exception) {
                AppLog.recordThrowable(e)
            }
            // Reached only after an exception was caught above.
            return DialogState()
        }

        @JvmStatic
        @Synchronized
        fun getPurchasedCount(productId: Long): Int {
            // Products never added read as zero.
            val value = purchasedCounts[productId] ?: 0
            return value
        }

        @Synchronized
        fun addPurchasedCount(productId: Long, purchasedCount: Int) {
            val value = purchasedCounts[productId]

            // Counts accumulate: adding 1 and then 2 for one product leaves 3, and a negative
            // count lowers the total.
            if (value == null) {
                purchasedCounts[productId] = purchasedCount
            } else {
                purchasedCounts[productId] = purchasedCount + value
            }
        }
    }
}
