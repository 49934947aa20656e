/*
 * Reads and writes Genre as a JSON object with an int id and a string name. fromJson clears one
 * mask bit for each key it finds and builds Genre directly when both keys arrived. Otherwise it
 * calls Kotlin's synthetic default-argument constructor, which is found by reflection on first
 * need and then cached, so absent keys take their declared defaults. Unknown keys are skipped, and
 * an explicit JSON null for either key throws. toJson writes both keys and rejects a null Genre.
 */
package com.telnelor.fr.vo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class GenreJsonAdapter(moshi: Moshi) : JsonAdapter<Genre>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name"
    )

    private val intAdapter: JsonAdapter<Int>
    private val stringAdapter: JsonAdapter<String>
    @Volatile private var cachedConstructor: Constructor<Genre>? = null
    init {
        val types = emptySet<Annotation>()
        intAdapter = moshi.adapter(Int::class.javaPrimitiveType!!, types, "id")
        stringAdapter = moshi.adapter(String::class.java, types, "name")
    }

    override fun fromJson(reader: JsonReader): Genre {
        reader.beginObject()
        var mask = -1

        var id: Int? = 0
        var name: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                    mask = mask and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // -0x4 means bits 0 and 1 are both cleared. With only name present, the mask is -1 and ~2
        // = -3, so bit 0 stays set and id falls back to 0.
        if (mask == -0x4) {
            // All parameters, no defaults, invoke the primary constructor directly.
            return Genre(
                id!!,
                name!!,
            )
        }
        // Reflective access in order to create an instance.
        val localConstructor = cachedConstructor ?: Genre::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, // id
            String::class.java,  // name
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { cachedConstructor = it }
        // The trailing mask tells the synthetic constructor which parameters to default, and the
        // null fills its marker parameter.
        return localConstructor.newInstance(
            id,
            name,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Genre?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)

        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Genre)"
}
