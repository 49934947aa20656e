package app.db

import app.bookshelf2.MyProduct
import app.bookshelf2.MyProductJsonTextUpdate

// Without isInitialInsert a new row is inserted; otherwise the json text and status of the stored row are written.
suspend fun insertProductInfoJsonSuspend(database: ProductDatabase, productId: Long, isInitialInsert: Boolean, initialStatus: Int) {
    // When false, a new row is inserted. When true, the existing row is rewritten.
    if (!isInitialInsert) {
        val product = MyProduct(
            productId = productId.toInt(),
            jsonText = "",
            status = initialStatus
        )
        database.productDao.insertMyProduct(product)
    } else {
        // The !! throws NullPointerException when the lookup returns null, so the row must already
        // exist on this path.
        val rowId = database.productDao.countProductExists(productId.toString())!!
        // Both branches store an empty json text together with initialStatus.
        val update = MyProductJsonTextUpdate(
            id = rowId,
            productId = productId.toInt(),
            jsonText = "",
            status = initialStatus
        )
        database.productDao.insertMyProductJson(update)
    }
}
