/*
 * Builds ready-to-run SQLite queries over the bookmark_product table, one enum constant per query,
 * each turning the caller's params map into SQL text through sqlString.
 */
package app.db.query

import java.util.HashMap

import androidx.sqlite.db.SimpleSQLiteQuery as RawQuery

/**
 * Wraps the value in single quotes and doubles any inner quotes, so O'Neil becomes 'O''Neil'; a
 * missing key gives the text 'null', not SQL NULL.
 */
private fun sqlString(value: String?): String =
    "'" + value.toString().replace("'", "''") + "'"

enum class BookmarkProductQuery : QueryProvider {
    SELECT_TABLE_BOOKMARK_PRODUCT_INFO {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val productId = params["product_id"]
            val query = "SELECT * FROM bookmark_product " +
                    "WHERE product_id = ${sqlString(productId)}"

            return RawQuery(query)
        }
    },

    SELECT_TABLE_BOOKMARK_PRODUCT_INFO_ALL {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            // Ignores params and keeps only products that also have a bookmark row.
            val query = "SELECT * FROM my_product " +
                    "INNER JOIN bookmark_product ON my_product.product_id = bookmark_product.product_id  " +
                    "ORDER BY my_product.sort_value_list_updated_asc ASC"

            return RawQuery(query)
        }
    },

    SELECT_BOOKMARK_PRODUCT_TOTAL_COUNT {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val query = "SELECT COUNT(*) FROM bookmark_product"

            return RawQuery(query)
        }
    },
}
