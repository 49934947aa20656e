/*
 * Schedules, replaces and cancels AlarmManager broadcasts that notify the user when a waiting
 * title's free ticket is charged. Titles that share a stored push group time share one alarm. The
 * public entry points hand the work to coroutines. They read product state from the repository,
 * cancel the alarm keyed by the old group time, reschedule any other members of that group, then
 * store the rounded new group time and schedule the group that now holds the product. An alarm is
 * found again only by action, receiver class and a request code computed from the group time, so
 * cancelling depends on computing the same code that scheduling used.
 */
package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import analytics.AppIntents
import app.bookshelf2.MyProductAndBookshelfProduct
import bl.AppLog
import app.common.utils.DateUtils
import app.common.utils.TextUtil
import app.db.ProductDataRepositoryHolder
import app.res.StringRes
import com.telnelor.fr.application.AppGlobalApplication
import com.telnelor.fr.receiver.WaitFreeTicketChargedAlarmReceiver
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers

/**
 * 無料待ち作品のアラームを管理します
 *
 * @property context コンテキスト
 */
class WaitUntilFreeAlarmManager(private val context: Context = AppGlobalApplication.getAppApplication()) {

    /**
     * 無料待ち作品のアラームのリクエストコードを取得します
     *
     * @param chargedTime 無料配信開始時間
     * @return リクエストコード
     */
    private fun toRequestCode(chargedTime: Long): Int {
        // Maps a time to its quarter-hour slot counted from the epoch. The same quarter-hour on
        // different days gives different codes, so each push group keeps its own alarm.
        return ((chargedTime / ONE_MINUTE_MILLIS) / FIFTEEN_MINUTES).toInt()
    }

    /**
     * 現在待ち中の作品のアラームをすべてキャンセルします
     */
    private suspend fun cancelAll() {
        val dateNow = DateUtils.nowDate()
        val dateNowString = DateUtils.dateToUtcString(dateNow)

        // repository取得
        val repository = ProductDataRepositoryHolder.getRepository()
        // One alarm is cancelled for each group time the repository returns for the current UTC
        // time string. Duplicate times cancel the same request code twice, and an empty list
        // cancels nothing.
        val pushGroupTimeList = repository.getPushGroupTimes(dateNowString)
        if (pushGroupTimeList.isNotEmpty()) {
            pushGroupTimeList.forEach {
                cancelAlarmAt(it)
            }
        }
    }

    /**
     * 無料待ちの既存のアラームを無くし、
     * アラームOFFにしていない他の無料待ち作品を取得します
     *
     * @param productIdToBeUpdated 無料待ち作品のproductId
     *
     * @return 他に無料待ちの作品リスト（アラームOFF作品は除く）
     */
    private suspend fun cancelAndGetSamePushGroupTimeProductsExceptAlarmOffProduct(productIdToBeUpdated: Long): List<MyProductAndBookshelfProduct> {
        // repository取得
        val repository = ProductDataRepositoryHolder.getRepository()

        // 現在の状態
        val productNowState = repository.getProductFlags(productIdToBeUpdated)

        // アラーム無い場合にメッセージ表示のための準備
        val productListNow = if (productNowState == null ||
            isUnsetPushGroupTime(productNowState.pushGroupTime)
        ) {
            // No stored state, or the unset marker string, means there is no group to look up, so
            // control falls through to the else-if branch or to an empty result.
            emptyList<MyProductAndBookshelfProduct>()
        } else {
            // 現在のプッシュスケジュールの書籍（無料待ち書籍など）
            repository.getPushGroupProducts(productNowState.pushGroupTime)
        }

        // 既存のアラーム削除する
        if (productListNow.isNotEmpty()) {
            // The group time is read from the first entry and turned into the same request code
            // that scheduleAlarm used, so the one shared alarm for the whole group is cancelled.
            val lastBuyAt = productListNow[0].myProduct.pushGroupTime
            cancelAlarmAt(lastBuyAt)

            // The remaining members are returned so the caller can schedule a fresh alarm without
            // the product being switched off; a group of three returns two. The Long id is
            // narrowed to Int to compare with the entity field.
            return productListNow.filter { it.myProduct.productId != productIdToBeUpdated.toInt() }
        } else if (productNowState != null) {
            // Reached when the group lookup returned nothing; the product's own stored time is
            // still used to cancel any alarm under that code.
            cancelAlarmAt(productNowState.pushGroupTime)
        }
        return emptyList()
    }

    /**
     * 無料待ちの既存のアラームを無くし、
     * 更新予定ではない他の無料待ち作品を取得します
     *
     * @param productIdToBeUpdated 無料待ち作品のproductId
     * @param chargedTimeStringToBeUpdated 無料配信開始時間
     *
     * @return 他に無料待ちの作品リスト
     */
    private suspend fun cancelAndGetSamePushGroupTimeProductsExceptWillBeUpdatedProduct(
        productIdToBeUpdated: Long,
        chargedTimeStringToBeUpdated: String
    ): List<MyProductAndBookshelfProduct> {
        // repository取得
        val repository = ProductDataRepositoryHolder.getRepository()

        // 現在の状態
        val productNowState = repository.getProductStatus(productIdToBeUpdated)

        // アラーム無い場合にメッセージ表示のための準備
        val productListNow =
            if (productNowState == null || isUnsetPushGroupTime(productNowState.myProduct.pushGroupTime)) {
                emptyList<MyProductAndBookshelfProduct>()
            } else {
                // 現在のプッシュスケジュールの書籍（無料待ち書籍など）
                repository.getPushGroupProducts(productNowState.myProduct.pushGroupTime)
            }

        // 既存のアラーム削除する
        if (productListNow.isNotEmpty()) {
            val lastBuyAt = productListNow[0].myProduct.pushGroupTime
            cancelAlarmAt(lastBuyAt)

            // If the rounded new charge time equals the current group time, the product stays in
            // its group. Nothing is rescheduled here, and registerOrUpdateNewPushAlarm later
            // rebuilds the whole group under the same request code.
            if (isSamePushGroupTime(
                    chargedTimeStringToBeUpdated,
                    productListNow[0].myProduct.pushGroupTime
                )
            ) {
                // 既存のアラームと同じPGなら何もしない
                return emptyList()
            }
            // Otherwise the product is leaving its group, so the others are returned and
            // showIfNotEmpty can re-arm their alarm with a message that no longer counts this
            // product.
            return productListNow.filter { it.myProduct.productId != productIdToBeUpdated.toInt() }
        } else if (productNowState != null) {
            cancelAlarmAt(productNowState.myProduct.pushGroupTime)
        }
        return emptyList()
    }

    /**
     * 無料待ちの既存のアラームを無くします。
     * Extraには空の値を設定します。
     *
     * @param pushGroupTime 削除したいアラームのpushGroupTimeStringです
     */
    private fun cancelAlarmAt(pushGroupTime: String) {
        // Uses the same quarter-hour code as scheduleAlarm. PendingIntent matching ignores extras,
        // so only the action, receiver class and request code below have to equal those of the
        // registered intent; the empty extras play no part in finding it.
        val requestCode = toRequestCode(DateUtils.parseResponseDate(pushGroupTime).time)

        // AlarmManager取得
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(context, WaitFreeTicketChargedAlarmReceiver::class.java)
        intent.action = "ZENTEREX_WAIT_FREE_TICKET_CHARGED_ALARM_RECEIVER"

        intent.putExtra(AppIntents.pushProductId, "")
        intent.putExtra(AppIntents.pushMessageTitle, "")
        intent.putExtra(AppIntents.pushMessageContent, "")
        intent.putExtra(AppIntents.pushMessageImage, "")
        intent.putExtra(AppIntents.pushMessageCheckGroup, false)

        try {
            val alarmRegisteredPendingIntent =
                PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

            // Any exception from building the PendingIntent or from cancelling is logged and
            // swallowed, so the calling flow goes on to reschedule.
            am.cancel(alarmRegisteredPendingIntent)
        } catch (exception: Exception) {
            AppLog.recordThrowable(exception)
        }
    }

    /**
     * 無料待ちの既存のアラームを無くします。
     * Extraには空の値を設定します。
     *
     * @param productId 削除したい作品のproductId
     */
    private fun cancelAlarmByRequestCode(productId: Long) {
        // This request code is the product id narrowed to Int, not a time slot, so it matches only
        // alarms registered with the product id as request code. Long.toInt keeps the low 32 bits.
        // The extras differ from those in cancelAlarmAt, which does not affect matching.
        val requestCode = productId.toInt()

        // AlarmManager取得
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(context, WaitFreeTicketChargedAlarmReceiver::class.java)
        intent.action = "ZENTEREX_WAIT_FREE_TICKET_CHARGED_ALARM_RECEIVER"

        intent.putExtra(AppIntents.productId, "")
        intent.putExtra(AppIntents.productTitle, "")

        try {
            val alarmRegisteredPendingIntent =
                PendingIntent.getBroadcast(
                    context,
                    requestCode,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

            am.cancel(alarmRegisteredPendingIntent)
        } catch (exception: Exception) {
            AppLog.recordThrowable(exception)
        }
    }

    /**
     * chargedTimeとnowDateの比較をして、無料配信を迎えたかどうかを判定します
     *
     * @param chargedTime 無料配信開始時間（Dateをlongに変換したものです）
     *
     * @return chargedTime <= nowDate : true, chargedTime > nowDate : false
     */
    private fun isChargedTimePassed(chargedTime: Long): Boolean {
        val dateNow = DateUtils.nowDate()
        val timeNow = dateNow.time

        // Equality counts as passed, so a charge time equal to the current millisecond gets no
        // alarm.
        return chargedTime <= timeNow
    }

    /**
     * pgTime が未設定かどうかを判定します
     *
     * @param pgTime pgTime 未変換のstring
     *
     * @return pgTime == 未設定 : true, pgTime != 未設定 : false
     */
    private fun isUnsetPushGroupTime(pgTime: String): Boolean {
        // An exact string comparison with the unset marker; any other text, including a blank
        // string, counts as set.
        return pgTime == "0000-00-00 00:00:00"
    }

    /**
     * 切り上げた無料配信開始時間と既存のアラームのpushGroupTimeStringが同じかどうかを判定します
     *
     * @param chargedTimeStringToBeUpdated 無料配信開始時間
     * @param pushGroupTimeInPast 現在登録してあるアラームのpgTime未変換のstring
     *
     * @return 同じ : true, 異なる : false
     */
    private fun isSamePushGroupTime(
        chargedTimeStringToBeUpdated: String,
        pushGroupTimeInPast: String
    ): Boolean {
        // Only the new time is rounded. The stored group time is compared as it is, because
        // updateProductChargedTime writes the rounded form.
        val roundedUpChargedTimeStringToBeUpdated =
            AlarmTimeCalculator.roundUpTimeString(chargedTimeStringToBeUpdated)

        return roundedUpChargedTimeStringToBeUpdated == pushGroupTimeInPast
    }

    /**
     * 無料待ち作品の情報から通知の内容を作成し、アラームを登録する
     *
     * @param productListNow データを取得できた既存のアラームから導くデータ
     */
    private fun showChargedNotification(
        productListNow: List<MyProductAndBookshelfProduct>
    ) {
        // Without bookshelf data for the first entry there is no title or image, so no alarm is
        // scheduled for the group at all.
        if (productListNow[0].bookshelfProduct == null) return

        val afterTitle = productListNow[0].bookshelfProduct!!.title

        val title = String.format(
            AppGlobalApplication.getAppApplication().getString(StringRes.charged_local_push_title),
            afterTitle
        )
        val imageUrl = productListNow[0].bookshelfProduct!!.thumbnail
        val productId = "${productListNow[0].myProduct.productId}"
        // The charged time is read from myProduct.waitFreeTicketFinishChargedAt and the group time from
        // myProduct.pushGroupTime, matching how registerOrUpdateNewPushAlarm reads these fields.
        val chargedTimeString = productListNow[0].myProduct.waitFreeTicketFinishChargedAt
        val pushGroupTimeString = productListNow[0].myProduct.pushGroupTime
        // The body depends on group size. One entry uses the single message. Two entries use the
        // second title, or fall back to the count message with 1 when that title is missing or
        // blank. Three or more use the count message; five entries give 4.
        val content = when (productListNow.size) {
            1 -> {
                AppGlobalApplication.getAppApplication().getString(StringRes.charged_local_push_message_has_one_product)
            }

            2 -> {
                val anotherTitle =
                    if (productListNow[1].bookshelfProduct?.title == null) "" else productListNow[1].bookshelfProduct!!.title
                if (TextUtil.isBlankOrNullString(anotherTitle)) {
                    val message = AppGlobalApplication.getAppApplication().getString(StringRes.charged_local_push_message_has_three_over_product)

                    String.format(message, productListNow.size - 1)
                } else {
                    val message = AppGlobalApplication.getAppApplication().getString(StringRes.charged_local_push_message_has_two_product)

                    String.format(message, anotherTitle)
                }
            }

            else -> {
                val message = AppGlobalApplication.getAppApplication().getString(StringRes.charged_local_push_message_has_three_over_product)

                String.format(message, productListNow.size - 1)
            }
        }
        // Passed as an extra so the receiver can tell a grouped notification from a single one.
        val isGroupMessage = productListNow.size > 1

        scheduleAlarm(
            WaitUntilFreeAlarmPendingInfo(
                productId,
                chargedTimeString,
                pushGroupTimeString,
                title,
                content,
                imageUrl,
                isGroupMessage
            )
        )
    }

    /**
     * 無料待ちのアラーム登録（更新）を行う
     *
     * @param info アラームの登録情報
     */
    private fun scheduleAlarm(
        info: WaitUntilFreeAlarmPendingInfo
    ) {
        // The trigger comes from the first product's own charge time, while the request code comes
        // from the group time, so every product in a group shares one alarm slot.
        val chargedTime = DateUtils.parseResponseDate(info.chargedTimeString).time
        val requestCode =
            toRequestCode(DateUtils.parseResponseDate(info.pushGroupTimeString).time)

        // 無料配信開始時間を過ぎていればアラームを登録しない
        if (isChargedTimePassed(chargedTime)) return

        // Fires five seconds after the charge time; a charge at 12:00:00.000 triggers at
        // 12:00:05.000.
        val bufferTime = 5000L
        val adjustedChargedTime = chargedTime + bufferTime

        val notificationIntent =
            Intent(context, WaitFreeTicketChargedAlarmReceiver::class.java)
        notificationIntent.action = "ZENTEREX_WAIT_FREE_TICKET_CHARGED_ALARM_RECEIVER"
        notificationIntent.putExtra(AppIntents.pushProductId, info.productId)
        notificationIntent.putExtra(AppIntents.pushMessageTitle, info.title)
        notificationIntent.putExtra(AppIntents.pushMessageContent, info.content)
        notificationIntent.putExtra(AppIntents.pushMessageImage, info.imageUrl)
        notificationIntent.putExtra(AppIntents.pushMessageCheckGroup, info.isGroupMessage)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP uses wall-clock time and wakes the device, and setAndAllowWhileIdle lets the
        // alarm fire in Doze. FLAG_UPDATE_CURRENT keeps a matching PendingIntent and replaces its
        // extras, and setting an alarm with the same PendingIntent replaces the earlier one, so
        // rescheduling a group overwrites its old text and time.
        alarmManager.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            adjustedChargedTime,
            PendingIntent.getBroadcast(
                context,
                requestCode,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
    }

    /**
     * 無料待ちのアラームを新規登録する
     *
     * @param productId 作品のproductId
     * @param chargedTimeString アラーム登録する作品の無料待ち配信開始日時
     */
    private suspend fun registerOrUpdateNewPushAlarm(
        productId: Long,
        chargedTimeString: String
    ) {
        // Runs before the status read, which then returns the new group time that the group query
        // uses.
        updateProductChargedTime(productId, chargedTimeString)

        // repository取得
        val repository = ProductDataRepositoryHolder.getRepository()

        // 現在の状態
        val productNowState = repository.getProductStatus(productId)

        val productListNow =
            // 無料配信開始時間を過ぎていなければ同じpushGroupTimeの作品を取得
            if (productNowState == null ||
                isChargedTimePassed(DateUtils.parseResponseDate(productNowState.myProduct.waitFreeTicketFinishChargedAt).time)
            ) {
                // A missing product, or a charge time already reached, gives an empty list, so no
                // alarm is set.
                emptyList()
            } else {
                repository.getPushGroupProducts(productNowState.myProduct.pushGroupTime)
            }

        // 無料待ち予定なければ表示させない
        if (productListNow.isNotEmpty()) {
            // The list includes this product, so the alarm covers the whole new group.
            showChargedNotification(productListNow)
        }
    }

    /**
     * productListが空でない場合に無料配信の通知を表示します
     *
     * @param productList データを取得できた既存のアラームから導くデータ
     */
    private fun showIfNotEmpty(productList: List<MyProductAndBookshelfProduct>) {
        // 無料待ち予定なければ表示させない
        if (productList.isNotEmpty()) {
            showChargedNotification(productList)
        }
    }

    /**
     * 無料待ちの無料配信開始時間を切り上げてpushGroupTimeとして登録する
     *
     * @param productId 作品のproductId
     * @param chargedTimeString アラーム登録する作品の無料待ち配信開始日時
     */
    private suspend fun updateProductChargedTime(
        productId: Long,
        chargedTimeString: String
    ) {
        // The rounded value, not the raw time, is stored; grouping and request codes are both
        // built from it.
        val roundedUpChargedTimeString = AlarmTimeCalculator.roundUpTimeString(chargedTimeString)

        // repository取得
        val repository = ProductDataRepositoryHolder.getRepository()

        repository.updatePushGroupTime(
            productId,
            roundedUpChargedTimeString
        )
    }

    /**
     * アラームOFFにする作品の無料配信アラームを削除
     * 同じ無料配信日の他の作品があればアラームを登録し直す
     *
     * @param productIdToBeUpdated アラームOFFにする無料待ち作品のproductId
     */
    fun cancelWaitUntilFreeChargedAlarm(productIdToBeUpdated: Long) {
        // Runs on the IO dispatcher in GlobalScope, so this returns at once and gives the caller
        // no Job to wait on or cancel.
        GlobalScope.launch(Dispatchers.IO) {
            val productListNow =
                cancelAndGetSamePushGroupTimeProductsExceptAlarmOffProduct(productIdToBeUpdated)

            // Re-arms the alarm for the others still in the group; when the product was alone,
            // nothing is scheduled.
            showIfNotEmpty(productListNow)
        }
    }

    /**
     * 無料配信の通知を全てキャンセルする
     */
    fun cancelWaitUntilFreeChargedAlarmAll() = runBlocking {
        // runBlocking holds the calling thread until the repository query and every cancel have
        // finished, unlike the other public methods.
        cancelAll()
    }

    /**
     * 無料待ちのアラームを登録または更新する
     *
     * @param productId 作品のproductId
     * @param chargedTimeStringToBeUpdated アラーム登録する作品の無料待ち配信開始日時
     */
    fun registerOrUpdateWaitUntilFreeChargedAlarm(productId: Long, chargedTimeStringToBeUpdated: String) {
        // Order matters. The old group is read and cancelled before registerOrUpdateNewPushAlarm
        // overwrites the stored group time. If the steps were reversed, the old time and its
        // request code would be lost, and that alarm would stay set.
        GlobalScope.launch(Dispatchers.IO) {
            // productIdをリクエストコードとするアラームを削除
            cancelAlarmByRequestCode(productId)

            // 同じpushGroupTimeの既存のアラームを削除し、他の作品を取得
            val productListNow =
                cancelAndGetSamePushGroupTimeProductsExceptWillBeUpdatedProduct(
                    productId,
                    chargedTimeStringToBeUpdated
                )

            // Rebuilds the old group's alarm without this product. When the group time is
            // unchanged, this list is empty and the final step rebuilds the group instead.
            showIfNotEmpty(productListNow)

            // アラーム登録
            registerOrUpdateNewPushAlarm(productId, chargedTimeStringToBeUpdated)
        }
    }

    companion object {
        /**
         * 60,000 ms and 15-minute slots.
         */
        private val ONE_MINUTE_MILLIS =
            TimeUnit.MILLISECONDS.convert(1L, TimeUnit.MINUTES)
        /**
         * Both values are Long, so toRequestCode divides in Long and narrows to Int only at the
         * end. For example, 1,800,000 ms is 30 minutes and gives code 2, while 1,799,999 ms is 29
         * minutes and gives code 1.
         */
        private val FIFTEEN_MINUTES = TimeUnit.MINUTES.toMinutes(15L)
    }
}
