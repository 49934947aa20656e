package buypack

/**
 * A pack purchase sent to the server for verification: the Play purchase JSON as the receipt and
 * its signature.
 */
data class BuyPackRequest(
    val receipt: String,
    val signature: String,
)
