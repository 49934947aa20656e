package app.ixrodor

import app.sale.model.BuyEpisodeResult
import com.android.volley.VolleyError
import network.ApiClient

/**
 * One single-episode buy outcome for PaymentBuyCoinAndEpisodeActivity: a result, or the exception
 * the request failed with (errorCode is its server error code when it is a VolleyError).
 */
data class BuyEpisodeUiState(
    val result: BuyEpisodeResult? = null,
    val exception: Exception? = null,
) {
    val errorCode: ApiClient.ErrorCode?
        get() = (exception as? VolleyError)?.let { ApiClient.toErrorCode(it) }
}
