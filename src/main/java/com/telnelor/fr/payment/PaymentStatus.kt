/*
 * Three-state progress flag for a payment: idle, loading or done.
 */
package com.telnelor.fr.payment

sealed class PaymentStatus {
    object Idle : PaymentStatus()
    object Loading : PaymentStatus()
    object Done : PaymentStatus()
}
