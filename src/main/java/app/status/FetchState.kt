/*
 * Names fetch states, each with an integer code.
 */
package app.status

enum class FetchState(val code: Int) {
	
	UNKNOWN(-100),
	FETCHED(0),
	FETCH_PREPARE_TARGET_DATA(1);

	companion object {
	}
}
