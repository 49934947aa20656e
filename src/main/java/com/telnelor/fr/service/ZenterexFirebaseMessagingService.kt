/*
 * Handles incoming FCM pushes and token refreshes. onMessageReceived drops every message while the
 * push-receive preference is off, ignores AppsFlyer uninstall-tracking data messages, and passes
 * the extras of any remaining message's intent to ChargeAlarmManager. onNewToken stores the new
 * token, refreshes app state and hands the token to AppsFlyer.
 */
package com.telnelor.fr.service

import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.telnelor.fr.application.AppGlobalApplication
import bl.AppLog
import analytics.ChargeAlarmManager
import analytics.UserPreferences

class ZenterexFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val pushStatus = UserPreferences.getInstance().isPushReceiveEnabled()
        if (!pushStatus) {
            return
        }

        if (remoteMessage.notification != null) {
            AppLog.debug("FCM push test message body : ${remoteMessage.notification!!.body}")
        }

        // Silent uninstall-measurement pings carry this data key and must not reach the alarm
        // handler.
        if (remoteMessage.data.containsKey("af-uinstall-tracking")) {
            // AppsFlyer uninstall tracking message
            return
        }

        remoteMessage.toIntent().extras?.let {
            ChargeAlarmManager.getInstance().handlePushNotification(it)
        }
    }

    override fun onNewToken(token: String) {
        with(UserPreferences.getInstance()) {
            setUserPushToken(token)
        }

        AppGlobalApplication.refreshAppState()

        val appsflyer = AppsFlyerLib.getInstance()
        appsflyer.updateServerUninstallToken(applicationContext, token)
    }
}
