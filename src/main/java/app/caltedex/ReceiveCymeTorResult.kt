package app.caltedex

import com.telnelor.fr.main.cymetor.domain.ReceiveCymeTor

/**
 * Outcome of receiving a welcome coin: the parsed reward, or the exception that stopped it.
 */
sealed class ReceiveCymeTorResult {
    data class Success(val receiveCymeTor: ReceiveCymeTor) : ReceiveCymeTorResult()

    data class Failure(val exception: Exception) : ReceiveCymeTorResult()
}
