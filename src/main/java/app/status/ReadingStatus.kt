package app.status

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
enum class ReadingStatus(val value: String, private val code: Int) {
	@Json(name = "") UNKNOWN("", -100),
	@Json(name = "R") READY("R", 1),
	@Json(name = "O") OPEN("O", 10),
	@Json(name = "S") STOP("S", 100),
	@Json(name = "V") RESERVED("V", 1000);
	
	companion object {
		
		/**
		 * Compares the constructor value, which matches the wire name: "R" gives READY.
		 */
		fun fromValue(value: String): ReadingStatus = values().firstOrNull { it.value == value } ?: UNKNOWN
	}
}
