/*
 * Decides whether the payment-account-connect popup may be shown, running on the given dispatcher.
 * If preferences say the popup is hidden for today, it returns true only once server time reaches
 * the start of the day after the last display. Otherwise it returns true.
 */
package app.payment

import analytics.UserPreferences
import app.common.utils.DateUtils
import app.sale.model.PurchaseFlagRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar

class DefaultPaymentAccountConnectRepository(
    private val userManager: UserPreferences = UserPreferences.getInstance(),
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : PurchaseFlagRepository {
    override suspend fun fetchFlag(): Boolean = withContext(dispatcher) {
        if (this@DefaultPaymentAccountConnectRepository.userManager.isPaymentAccountConnectPopupHiddenToday()) {
            val lastDisplayedTime =
                this@DefaultPaymentAccountConnectRepository.userManager.paymentAccountConnectPopupLastDisplayedTime
            // Start of the day after the popup was last displayed
            val nextDate = Calendar.getInstance().apply {
                // For example, a last display at 15:30 gives 00:00:00 on the next day in the
                // device's default time zone. Milliseconds are not reset, so they carry over from
                // lastDisplayedTime.
                timeInMillis = lastDisplayedTime
                add(Calendar.DATE, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }
            // The boundary is compared with server time, not the device clock.
            return@withContext DateUtils.getServerTimeMillis() >= nextDate.timeInMillis
        } else {
            return@withContext true
        }
    }
}
