/*
 * Builds SQLite queries over my_product_episode as enum constants that share the QueryProvider
 * contract. Each constant reads its own keys from the params map, quotes them with sqlString and
 * wraps the finished SQL text in a SimpleSQLiteQuery. Keys a constant does not read are ignored.
 */
package app.db.query

import java.util.HashMap

import app.model.UnitType
import androidx.sqlite.db.SimpleSQLiteQuery as RawQuery

/**
 * Same quoting as the other query files: inner single quotes are doubled, and a null value turns
 * into the quoted string 'null'.
 */
private fun sqlString(value: String?): String =
    "'" + value.toString().replace("'", "''") + "'"

enum class MyProductEpisodeQuery : QueryProvider {
    SELECT_TABLE_MY_PRODUCT_EPISODE_INFO {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val productId = params["product_id"]
            // Both keys are needed to pick one episode; a missing one becomes the literal 'null'
            // in the WHERE clause.
            val productEpisodeId = params["product_episode_id"]
            val query = "SELECT * FROM my_product_episode " +
                    "WHERE product_id = ${sqlString(productId)} " +
                    "AND product_episode_id = ${sqlString(productEpisodeId)} "

            return RawQuery(query)
        }
    },

    SELECT_TABLE_MY_PRODUCT_EPISODE_READ_EPISODE_LIST {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val status = params["status"]
            val productId = params["product_id"]
            val episodeSaleType = params["episode_sale_type"]
            val query = "SELECT * FROM my_product_episode " +
                    "WHERE status = ${sqlString(status)} " +
                    "AND product_id = ${sqlString(productId)} " +
                    "AND episode_sale_type = ${sqlString(episodeSaleType)} "

            return RawQuery(query)
        }
    },

    SELECT_TABLE_MY_PRODUCT_EPISODE_INFO_DOWNLOAD_FILE_CACHED_EPISODE_LIST {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val fileDownloadStatus = params["file_download_status"]
            // The oldest viewing start comes first, so the head of the result is the least
            // recently opened cached episode.
            val query = "SELECT * FROM my_product_episode " +
                    "WHERE file_download_status = ${sqlString(fileDownloadStatus)} " +
                    "ORDER BY last_viewer_started_at ASC "


            return RawQuery(query)
        }
    },

    SELECT_TABLE_MY_PRODUCT_EPISODE_INFO_READ_PRODUCT_EPISODE_COUNT_INFO {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val productId = params["product_id"]
            val lastUsedTicketTypeId = params["last_used_ticket_type_id"]
            // The alias lets the reader fetch the result by the column name count; rows whose
            // last_used_ticket_type_id is NULL fail the != test and are not counted.
            val query = "SELECT COUNT(*) AS count FROM my_product_episode " +
                    "WHERE product_id = ${sqlString(productId)} " +
                    "AND last_used_ticket_type_id != ${sqlString(lastUsedTicketTypeId)}"

            return RawQuery(query)
        }
    },

    SELECT_TABLE_MY_PRODUCT_EPISODE_LAST_READ_EPISODE_FOR_EPISODE {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val productId = params["product_id"]
            // The sale type comes from UnitType rather than params, so only product_id is read.
            val episodeSaleType = UnitType.EPISODE.value
            // LIMIT 0,1 means offset 0 and one row: the latest started episode, with ties broken
            // by the higher id.
            val query = "SELECT product_episode_id FROM my_product_episode " +
                    "WHERE product_id = ${sqlString(productId)} " +
                    "AND episode_sale_type = '${episodeSaleType}' " +
                    "ORDER BY last_viewer_started_at DESC, id DESC LIMIT 0,1"

            return RawQuery(query)
        }
    },

    SELECT_TABLE_MY_PRODUCT_EPISODE_LAST_READ_EPISODE_FOR_VOLUME {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            val productId = params["product_id"]
            // Mirrors the episode lookup above, restricted to volume-type rows.
            val episodeSaleType = UnitType.VOLUME.value
            val query = "SELECT product_episode_id FROM my_product_episode " +
                    "WHERE product_id = ${sqlString(productId)} " +
                    "AND episode_sale_type = '${episodeSaleType}' " +
                    "ORDER BY last_viewer_started_at DESC, id DESC LIMIT 0,1"

            return RawQuery(query)
        }
    },

    SELECT_MY_PRODUCT_EPISODE_TOTAL_COUNT {
        override fun getRawQuery(params: HashMap<String, String>): RawQuery {
            // Counts every row, whatever is in params.
            val query = "SELECT COUNT(*) FROM my_product_episode"

            return RawQuery(query)
        }
    },
}
