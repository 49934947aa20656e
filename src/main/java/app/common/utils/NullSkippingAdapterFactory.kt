/*
 * Moshi factory that wraps the adapter Moshi would otherwise use, for every type it is asked
 * about. Reading first loads the whole JSON value as plain maps and lists, drops null-valued keys
 * from an object and only then lets the wrapped adapter build the target type; writing is passed
 * straight through.
 */
package app.common.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class NullSkippingAdapterFactory : JsonAdapter.Factory {
    override fun create(
        type: Type,
        annotations: Set<Annotation>,
        moshi: Moshi
    ): JsonAdapter<*> {
        // nextAdapter skips this factory, so the wrapper never wraps itself.
        val delegate: JsonAdapter<Any> = moshi.nextAdapter(
            this,
            type,
            annotations
        )
        return NullSkippingAdapter(delegate)
    }

    // Drops null-valued entries of a JSON object before the next adapter reads it;
    // anything that is not an object is passed through unchanged.
    internal class NullSkippingAdapter(delegate: JsonAdapter<Any>) : JsonAdapter<Any?>() {
        override fun fromJson(reader: JsonReader): Any? {
            val data = reader.readJsonValue()
            return try {
                val map = data as Map<String, Any?>
                val newMap = map.filterValues { value -> value != null }
                // {"a":1,"b":null} reaches the delegate as {"a":1}, so b reads as absent; only
                // top-level nulls go. If the cast fails or the delegate throws, the catch retries
                // with the untouched value.
                delegate.fromJsonValue(newMap)
            } catch (e: Exception) {
                delegate.fromJsonValue(data)
            }
        }

        override fun toJson(writer: JsonWriter, value: Any?) {
            delegate.toJson(writer, value)
        }

        private val delegate: JsonAdapter<Any> = delegate

    }
}
