/*
 * Builds SQLite queries over my_product as enum constants that read named values from the params
 * map. Text values go through sqlString and the history-list limit goes through sqlInteger before
 * being spliced into the SQL. Each constant returns its SQL wrapped in a SimpleSQLiteQuery.
 */
package app.db.query

import java.util.HashMap

import androidx.sqlite.db.SimpleSQLiteQuery as RawQuery

private fun sqlString(value: String?): String =
    "'" + value.toString().replace("'", "''") + "'"

/**
 * Parses the value as a Long and prints it back, so " 20 " becomes 20; a missing key or
 * non-numeric text throws NumberFormatException while the query is being built.
 */
private fun sqlInteger(value: String?): String =
    value.toString().trim().toLong().toString()

enum class MyProductQuery : QueryProvider {
    SELECT_EXISTS_MY_PRODUCT_IN_TABLE {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val productId = params["product_id"]
            // EXISTS yields a single row holding 1 when a matching product is found and 0
            // otherwise.
            val qrQuery = "SELECT EXISTS" +
                    "(SELECT * FROM my_product WHERE product_id = ${sqlString(productId)})"
            return RawQuery(qrQuery)
        }
    },
    SELECT_TABLE_MY_PRODUCT_INFO {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val productId = params["product_id"]
            val query = "SELECT * FROM my_product " +
                    "WHERE product_id = ${sqlString(productId)}"

            return RawQuery(query)
        }
    },

    SELECT_TABLE_MY_PRODUCT_INFO_HISTORY_LIST {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val localHistoryStatus = params["local_history_status"]
            val limitCount = params["limit_count"]
            // Only products with a last read episode id above zero or with the consumed flag set
            // count as history; LIMIT 0, n then returns the first n rows in sort order, so
            // limit_count 20 gives at most 20 rows.
            val query = "SELECT * FROM my_product " +
                    "WHERE local_history_status = ${sqlString(localHistoryStatus)} " +
                    "AND ( last_product_episode_id > 0 OR is_ticket_cunsumed_my_product_flag = 1 ) " +
                    "ORDER BY sort_value_list_updated_asc ASC LIMIT 0, ${sqlInteger(limitCount)}"

            return RawQuery(query)
        }
    },

    SELECT_TABLE_MY_PRODUCT_INFO_HISTORY_LIST_FROM_LOCAL_HISTORY_STATUS_VALUE {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val localHistoryStatus = params["local_history_status"]
            val query = "SELECT * FROM my_product " +
                    "WHERE local_history_status = ${sqlString(localHistoryStatus)}"

            return RawQuery(query)
        }
    },

    SELECT_TABLE_MY_PRODUCT_INFO_BOOKMARK_LIST {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val bookmarkAt = params["bookmarked_at"]
            // The bookmark list is capped at 1000 rows, while the purchased list below allows up
            // to 100000.
            val query = "SELECT * FROM my_product " +
                    "WHERE bookmarked_at > ${sqlString(bookmarkAt)} " +
                    "ORDER BY sort_value_list_updated_asc ASC LIMIT 0, 1000"

            return RawQuery(query)
        }
    },

    SELECT_TABLE_MY_PRODUCT_INFO_PURCHASED_LIST {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val lastPurchasedAt = params["last_purchased_at"]
            val query = "SELECT * FROM my_product " +
                    "WHERE last_purchased_at > ${sqlString(lastPurchasedAt)} " +
                    "ORDER BY sort_value_list_updated_asc ASC LIMIT 0, 100000"

            return RawQuery(query)
        }
    },

    SELECT_MY_PRODUCT_TOTAL_COUNT {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val query = "SELECT COUNT(*) FROM my_product"

            return RawQuery(query)
        }
    },

    SELECT_READ_MY_PRODUCT_TOTAL_COUNT {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            // The >= 0 test also admits products whose last episode id is zero, unlike the > 0
            // test in the history lists.
            val query = "SELECT COUNT(*) FROM my_product WHERE last_product_episode_id >= 0"

            return RawQuery(query)
        }
    },

    SELECT_TABLE_MY_PRODUCT_INFO_HISTORY_LIST_SIZE {
    override fun getRawQuery(params: HashMap<String, String>): RawQuery {
        val localHistoryStatus = params["local_history_status"]
        val limitCount = params["limit_count"]
        // Uses the same filter as the history list, but COUNT(*) returns one row holding the
        // number of matches; limit_count is still parsed by sqlInteger, so it must be present and
        // numeric.
        val query = "SELECT COUNT(*) FROM my_product " +
                "WHERE local_history_status = ${sqlString(localHistoryStatus)} " +
                "AND ( last_product_episode_id > 0 OR is_ticket_cunsumed_my_product_flag = 1 ) " +
                "ORDER BY sort_value_list_updated_asc ASC LIMIT 0, ${sqlInteger(limitCount)}"

        return RawQuery(query)
    }
}
}
