/*
 * Writes a product's wait-free ticket finish date, doing nothing when the date is null.
 */
package app.db

suspend fun updateWaitFreeTicketDateSuspend(database: ProductDatabase, ticketDate: String?, productId: String?) {
    if (ticketDate != null) {
        database.productDao.updateWaitFreeTicketFinishedAt(productId, ticketDate)
    }
}
