package app.billing

import com.android.billingclient.api.BillingResult

/**
 * Connection state of [BillingManager]'s BillingClient. Connected carries the setup result, whose
 * response code callers check.
 */
abstract class ConnectionState {
    object Idle : ConnectionState()
    object Connecting : ConnectionState()
    data class Connected(val billingResult: BillingResult) : ConnectionState()
    object Disconnected : ConnectionState()
    object Error : ConnectionState()
}
