/*
 * Checks a purchase receipt and its signature, and reports the outcome as a BuyPackResult.
 */
package app.sale.model

interface ReceiptVerifier {
    suspend fun verifyReceipt(
        receipt: String,
        signature: String
    ): BuyPackResult
}
