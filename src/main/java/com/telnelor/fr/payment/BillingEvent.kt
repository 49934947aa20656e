/*
 * Fixed set of three billing connection events that carry no data.
 */
package com.telnelor.fr.payment

sealed class BillingEvent {
    object SetupFinished : BillingEvent()
    object ServiceDisconnected : BillingEvent()
    object ReconnectRequested : BillingEvent()
}
