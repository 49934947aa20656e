/*
 * Fetches the notification list as a use case that takes no input (Unit). doInvoke delegates to a
 * NotificationRepository, by default DefaultAppNotificationRepository. The dispatcher,
 * Dispatchers.IO by default, is handed to the CoroutineUseCase base class. Both can be passed in
 * through the constructor.
 */
package message.list

import app.message.data.DefaultAppNotificationRepository
import app.notification.NotificationRepository
import app.usecase.CoroutineUseCase
import com.telnelor.fr.message.domain.AppNotification
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * 通知一覧を取得するためのユースケースクラス
 * CoroutineUseCase を継承して、コルーチンベースの非同期処理を実現しています。
 *
 * @property appNotificationRepository 通知データを取得するリポジトリ
 * @param dispatcher コルーチンのディスパッチャー
 */
class NotificationListUseCase(
    private val appNotificationRepository: NotificationRepository = DefaultAppNotificationRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<Unit, List<AppNotification>>(dispatcher) {

    /**
     * 通知一覧をリポジトリから取得します
     * suspend関数なので、コルーチン内で呼び出す必要があります
     *
     * @param parameters パラメータなし（Unit）
     * @return 取得した通知のリスト
     */
    override suspend fun doInvoke(parameters: Unit): List<AppNotification> {
        // Returns the repository's list as it is, without filtering or sorting here. Any exception
        // from fetchNotifications propagates out of doInvoke.
        return appNotificationRepository.fetchNotifications()
    }
}
