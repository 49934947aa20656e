/*
 * Six fixed kinds of product list, with no data or behaviour attached.
 */
package app.listing

enum class ProductListType {
    AUTHOR, GENRE_FRU, RETENTION, GENRE_RANK, BACK_NUMBER, SERIES
}
