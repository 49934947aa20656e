package app.db

import app.bookshelf2.MyProduct
import app.bookshelf2.MyProductJsonTextUpdate

// With isInitialInsert a new row is inserted; otherwise the json text and status of the stored row are written.
suspend fun insertProductInfoJsonSuspend(database: ProductDatabase, productId: Long, isInitialInsert: Boolean, initialStatus: Int) {
    // When true, a new row is inserted. When false, the existing row is rewritten.
    if (isInitialInsert) {
        val product = MyProduct(
            productId = productId.toInt(),
            jsonText = "",
            status = initialStatus
        )
        database.productDao.insertMyProduct(product)
    } else {
        // The lookup gives the stored row's id, or 0 when there is none, so the upsert then
        // inserts a new row.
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
