/*
 * Handles an alarm broadcast that a free plus ticket has been granted. If the user's push setting
 * for this is on, it schedules a local push on the FREE_PLUS_LOCAL_PUSH channel, taking the title
 * and message from string resources, and then raises the app badge count by one. Any exception is
 * logged rather than thrown.
 */
package com.telnelor.fr.kotlin.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.telnelor.fr.R
import com.telnelor.fr.application.AppGlobalApplication
import analytics.BadgeManager as NotificationBadgeManager
import app.alarm.PushChannelType
import app.alarm.PushNotificationHelper
import app.alarm.WaitUntilFreeAlarmInfo
import analytics.UserPreferences as UserManager
import bl.AppLog

/**
 * プラスチケット付与を通知するアラームレシーバ
 */
class FreePlusTicketChargedAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        try {
            AppLog.debug("##### FreePlusTicketChargedAlarmReceiver #####")

            // 設定が無効であれば通知しない
            if (!UserManager.getInstance().isPushZeroPlusChargeEnabled()) return

            val title: String = AppGlobalApplication.getAppApplication()
                .getString(R.string.setting_main_activity_list_item_push_zero_plus_charge)
            val message: String = AppGlobalApplication.getAppApplication().getString(R.string.free_plus_charged_notify_message)

            PushNotificationHelper().scheduleWaitUntilFree(WaitUntilFreeAlarmInfo(0, title, message, "", PushChannelType.FREE_PLUS_LOCAL_PUSH, false))
            // This runs only after scheduling returns without throwing, so a failed schedule adds
            // no badge.
            NotificationBadgeManager.getInstance().addBadgeCount(1)
        } catch (e: Exception) {
            AppLog.exception(e)
        }
    }
}
