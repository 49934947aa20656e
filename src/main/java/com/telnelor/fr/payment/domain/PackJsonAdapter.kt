/*
 * Converts Pack to and from a JSON object holding an integer id and a string scheme. toJson always
 * emits both keys. fromJson skips unknown keys, throws on explicit nulls and tracks present keys
 * in a bitmask. A complete object goes straight to the constructor. A partial one is built through
 * a reflective constructor, looked up once and cached, which fills absent properties with Pack's
 * defaults.
 */
package com.telnelor.fr.payment.domain

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PackJsonAdapter(moshi: Moshi) : JsonAdapter<Pack>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "scheme")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "scheme")
    @Volatile
    private var constructorRef: Constructor<Pack>? = null

    override fun toString(): String {
        // 26 equals 21 prefix characters, 4 for Pack and one closing parenthesis.
        return StringBuilder(26).apply { append("GeneratedJsonAdapter(").append("Pack").append(')') }.toString()
    }

    override fun toJson(writer: JsonWriter, value: Pack?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value.id)
        writer.name("scheme")
        this.stringAdapter.toJson(writer, value.scheme)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): Pack {
        // id starts at 0 so the reflective call never has to unbox null into its primitive int
        // parameter.
        var id: Int? = 0
        var scheme: String? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.intAdapter.fromJson(reader)
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    scheme = this.stringAdapter.fromJson(reader)
                    if (scheme == null) throw Util.unexpectedNull("scheme", "scheme", reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.endObject()
        // For {"id": 7} bit 0x2 stays set, giving 0xFFFFFFFE instead of 0xFFFFFFFC, so scheme
        // comes from Pack's default through the reflective constructor below.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return Pack(
                id = id!!,
                scheme = scheme!!,
            )
        }
        // Missing properties are filled in by the defaults constructor
        val constructor = this.constructorRef ?: Pack::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also {
            // Cached so the lookup by parameter types is repeated only until one call has stored
            // it; those types must track Pack's properties or getDeclaredConstructor throws.
            this.constructorRef = it
        }
        return constructor.newInstance(id, scheme, mask0, null)
    }
}
