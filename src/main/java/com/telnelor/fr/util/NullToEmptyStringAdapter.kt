/*
 * Reads qualified String values, consuming a JSON null token and returning an empty string in its
 * place, so the result is never null.
 */
package com.telnelor.fr.util

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader

class NullToEmptyStringAdapter {
    @FromJson
    @NullToEmptyString fun fromJson(reader: JsonReader) : String {
        return if (reader.peek() != JsonReader.Token.NULL) {
            reader.nextString()
        } else {
            reader.nextNull<Unit>()
            ""
        }
    }
}
