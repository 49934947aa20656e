/*
 * Suspending source of the whole app notification list, taking no parameters.
 */
package app.notification

import com.telnelor.fr.message.domain.AppNotification

interface NotificationRepository {
    suspend fun fetchNotifications(): List<AppNotification>
}
