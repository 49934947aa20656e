/*
 * Handles a broadcast for a wait-free ticket charge: if the user allows these pushes, it builds
 * one WaitUntilFreeAlarmInfo from the intent extras and passes it to ChargeAlarmManager. There are
 * two intent shapes. A numeric product id with a title gives a fixed single-product template. Any
 * other intent has its push title, content, image, group flag and string product id copied as
 * given. No notification is built here.
 */
package com.telnelor.fr.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import analytics.AppIntents
import analytics.ChargeAlarmManager
import analytics.UserPreferences
import app.alarm.PushChannelType
import app.alarm.WaitUntilFreeAlarmInfo
import app.common.utils.TextUtil
import app.res.StringRes

/**
 * 대기무료권 충전 알람을 받아 로컬 푸시 정보를 설정하는 리시버
 */
class WaitFreeTicketChargedAlarmReceiver : BroadcastReceiver() {

    /**
     * Both conditions must hold: a missing productId extra reads as 0, so an intent with a title
     * but no id falls through to the push-message branch.
     */
    private fun hasTicketExtras(intent: Intent): Boolean {
        return intent.getLongExtra(AppIntents.productId, 0) != 0L &&
                !TextUtil.isBlankOrNullString(intent.getStringExtra(AppIntents.productTitle))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Checked before any extra is read, so a disabled preference means ChargeAlarmManager
        // receives nothing for this broadcast.
        val isPushReceiveEnabled = UserPreferences.getInstance().isPushReceiveForWaitFreeChargeEnabled()
        // 사용자가 푸시 거절을 해놓은 상태면 처리하지 않음.
        if (!isPushReceiveEnabled) {
            return
        }
        // Either branch uses the same WAIT_FREE_LOCAL_PUSH channel.
        val alarmInfo =
            if (hasTicketExtras(intent)
            ) {
                // 대기무료권 충전 푸시 - 티켓 수 정보 미정으로 무조건 1개짜리로 들어오는 경우.
                WaitUntilFreeAlarmInfo(
                    productId = intent.getLongExtra(AppIntents.productId, 0),
                    title = String.format(
                        context.getString(StringRes.charged_local_push_title),
                        intent.getStringExtra(AppIntents.productTitle) ?: ""
                    ),
                    message = context.getString(StringRes.charged_local_push_message_has_only_one_product),
                    imageUrl = "",
                    pushChannelType = PushChannelType.WAIT_FREE_LOCAL_PUSH,
                    isGroupMessage = false
                )
            } else {
                // 대기무료권 충전 푸시와 함께, title, description 시안이 오는 경우
                WaitUntilFreeAlarmInfo(
                    productId = intent.getStringExtra(AppIntents.pushProductId)?.toLongOrNull() ?: 0L,
                    title = intent.getStringExtra(AppIntents.pushMessageTitle) ?: "",
                    message = intent.getStringExtra(AppIntents.pushMessageContent) ?: "",
                    imageUrl = intent.getStringExtra(AppIntents.pushMessageImage) ?: "",
                    pushChannelType = PushChannelType.WAIT_FREE_LOCAL_PUSH,
                    isGroupMessage = intent.getBooleanExtra(AppIntents.pushMessageCheckGroup, false)
                )
            }
        // Runs once per accepted broadcast with whichever info the branch produced.
        ChargeAlarmManager.getInstance().setWaitUntilFreeAlarmInfo(alarmInfo)
    }
}
