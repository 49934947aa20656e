/*
 * Shared contract: named string parameters go in and a SimpleSQLiteQuery comes out; the parameters
 * default to an empty map.
 */
package app.db.query

import java.util.HashMap

import androidx.sqlite.db.SimpleSQLiteQuery as RawQuery

interface QueryProvider {
    fun getRawQuery(params: HashMap<String, String> = HashMap()): RawQuery
}
