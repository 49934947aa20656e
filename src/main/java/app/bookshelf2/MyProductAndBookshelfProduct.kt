/*
 * Room fills the embedded product and, when matched, its bookshelf product.
 */
package app.bookshelf2

import androidx.room.Embedded

data class MyProductAndBookshelfProduct(
        @Embedded
        val myProduct: MyProduct,
        @Embedded
        val bookshelfProduct: MyBookshelfProduct?)
