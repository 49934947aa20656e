/*
 * Holds only a product's id, product id, JSON text and status.
 */
package app.bookshelf2

data class MyProductJsonTextUpdate(
        val id: Int,
        val productId: Int,
        val jsonText: String?,
        val status: Int)
