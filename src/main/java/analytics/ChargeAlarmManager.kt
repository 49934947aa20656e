/*
 * Wraps the wait-until-free alarm manager and the push notification helper behind one process-wide
 * instance. The instance is created on demand and registered as a disposable with the application.
 * The alarm manager handles registering and cancelling charged alarms per product. The
 * notification helper reports notification and channel settings, schedules wait-until-free
 * notifications and handles incoming push bundles.
 */
package analytics

import android.os.Bundle
import app.alarm.PushNotificationHelper
import app.alarm.WaitUntilFreeAlarmInfo
import app.alarm.WaitUntilFreeAlarmManager
import com.telnelor.fr.application.AppGlobalApplication
import lifecycle.Disposable

class ChargeAlarmManager : Disposable {
    /**
     * Both helpers are built only on first use, so a caller that only checks notification settings
     * never creates the alarm manager.
     */
    private val alarmManager: Lazy<WaitUntilFreeAlarmManager> = lazy { WaitUntilFreeAlarmManager() }
    private val notificationHelper: Lazy<PushNotificationHelper> = lazy { PushNotificationHelper() }

    private fun getAlarmManager(): WaitUntilFreeAlarmManager {
        return alarmManager.value
    }
    private fun getNotificationHelper(): PushNotificationHelper {
        return notificationHelper.value
    }

    fun cancelChargedAlarm(productId: Long) {
        val alarm = getAlarmManager()
        alarm.cancelWaitUntilFreeChargedAlarm(productId)
    }

    fun cancelAlarm() {
        val alarm = getAlarmManager()
        alarm.cancelWaitUntilFreeChargedAlarmAll()
    }

    override fun dispose() {
        // Clearing the cached instance makes the next getInstance build and register a new
        // manager. Callers still holding this object keep using its already-created helpers.
        instance = null
    }

    val isNotificationEnabled: Boolean
        get() {
            val state = getNotificationHelper()
            return state.areNotificationsEnabled()
        }

    val isDefaultChannelEnabled: Boolean
        get() {
            val state = getNotificationHelper()
            return state.isDefaultChannelEnabled()
        }

    val isWaitFreeChannelEnabled: Boolean
        get() {
            val state = getNotificationHelper()
            return state.isWaitFreeChannelEnabled()
        }

    fun setWaitUntilFreeAlarmInfo(waitUntilFreeAlarmInfo: WaitUntilFreeAlarmInfo) {
        val state = getNotificationHelper()
        state.scheduleWaitUntilFree(waitUntilFreeAlarmInfo)
    }

    fun updateChargedTime(productId: Long, chargedTimeStringToBeUpdated: String) {
        val alarm = getAlarmManager()
        alarm.registerOrUpdateWaitUntilFreeChargedAlarm(productId, chargedTimeStringToBeUpdated)
    }

    fun handlePushNotification(pushNotificationInfoBundle: Bundle) {
        val state = getNotificationHelper()
        state.handleRemoteMessage(pushNotificationInfoBundle)
    }

    companion object {
        private var instance: ChargeAlarmManager? = null

        @JvmStatic
        fun getInstance(): ChargeAlarmManager {
            if (instance == null) {
                // The second null check inside the lock means two threads that both saw null still
                // create and register only one manager.
                synchronized(this) {
                    if (instance == null) {
                        instance = ChargeAlarmManager()
                        AppGlobalApplication.getAppApplication().addDisposable(instance)
                    }
                }
            }
            return instance!!
        }
    }
}
