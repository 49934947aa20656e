/*
 * Names local database states, each with a string value and code.
 */
package app.status

enum class LocalDbState(private val value: String, val code: Int) {
	LOCAL_DB_DELETED("", -10),
	LOCAL_DB_DEFAULT("", 0),
	;
	companion object {
	}
}
