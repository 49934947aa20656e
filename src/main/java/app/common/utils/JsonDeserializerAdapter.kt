package app.common.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * A Moshi adapter factory (given to GsonJsonParser) that accepts alternative JSON keys: aliases
 * maps the key a model reads to every key that may carry it. In each incoming JSON object, the
 * first alias present is read as the model's key when that key itself is absent. Writing is
 * unchanged.
 */
class JsonDeserializerAdapter(private val aliases: Map<String, List<String>>) : JsonAdapter.Factory {

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        val delegate = moshi.nextAdapter<Any?>(this, type, annotations)
        return object : JsonAdapter<Any?>() {
            override fun fromJson(reader: JsonReader): Any? {
                val value = reader.readJsonValue()
                return delegate.fromJsonValue(rename(value))
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                delegate.toJson(writer, value)
            }

            override fun toString(): String = "$delegate.withAliases"
        }
    }

    private fun rename(value: Any?): Any? {
        if (value !is Map<*, *>) return value
        val renamed = LinkedHashMap<Any?, Any?>(value)
        for ((key, alternatives) in aliases) {
            if (renamed.containsKey(key)) continue
            val alias = alternatives.firstOrNull { renamed.containsKey(it) } ?: continue
            renamed[key] = renamed[alias]
        }
        return renamed
    }
}
