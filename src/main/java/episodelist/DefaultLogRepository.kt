/*
 * Reports a ticket use by sending a log-view request on the injected dispatcher. Outcomes are only
 * logged: responses go to debug output and failures are recorded, never rethrown to the caller.
 */
package episodelist

import bl.AppLog
import network.ApiClient
import app.product.domain.TicketRepository
import app.product.episode.ProductInfo
import com.android.volley.Response
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class DefaultLogRepository(
    private val httpRequestManager: ApiClient,
    private val dispatcher: CoroutineDispatcher
) : TicketRepository{
    override suspend fun useTicket(
        productId: Long,
        episodeId: Long,
        ticketType: String,
        productKind: ProductInfo.ProductKind
    ) {
        withContext(dispatcher) {
            // Every value is sent as a string; category_id carries the numeric code of the product
            // kind, not its name.
            val hashMap = mapOf(
                "product_id" to  "$productId",
                "episode_id" to  "$episodeId",
                "ticket_type" to ticketType,
                "category_id" to  "${productKind.code}"
            )
            httpRequestManager.logView( hashMap,
                Response.Listener {
                    AppLog.debug(it.toString())
                },
                Response.ErrorListener {
                    AppLog.recordThrowable(it)
                }
            )
        }
    }

}
