/*
 * Converts Author to and from a JSON object with the keys id and name, and skips any other key.
 * fromJson clears a mask bit for each field it reads. If both fields are present, it calls the
 * constructor directly. Otherwise it uses the cached, reflectively found synthetic defaults
 * constructor so missing fields take their defaults. Unlike AuthorAdapter, it recognises only
 * "id", not "author_id". toJson always writes both keys.
 */
package com.telnelor.fr.data.entities.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class AuthorJsonAdapter(moshi: Moshi) : JsonAdapter<Author>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Shared across calls and volatile so other threads see the cached constructor; a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Author>? = null

    override fun fromJson(reader: JsonReader): Author? {
        var localConstructor: Constructor<Author>? = this.constructorRef
        // Starts at 0L rather than null because the synthetic constructor takes a primitive long,
        // and reflection cannot pass null for it; when id is absent the value is ignored in favour
        // of the default.
        var id: Long? = 0L
        reader.beginObject()
        var name: String? = null

        // Bit 0 stands for id and bit 1 for name; each is cleared when its key is read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws instead of defaulting.
                    id = (this.longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader))
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    name = (this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader))
                    mask0 = mask0 and (2.inv())
                }
            }
        }
        reader.endObject()
        // Both keys present gives -1 with bits 0 and 1 cleared, which is 0xfffffffc. With only
        // name, the mask is 0xfffffffd, so id takes its default.
        if (mask0 == 0xfffffffc.toInt()) {
            return Author(
                id = id!!,
                name = name!!
            )
        } else {
            if (localConstructor == null) {
                localConstructor = Author::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // The set bits in mask0 select defaults; the trailing null fills the constructor
            // marker slot.
            return localConstructor!!.newInstance(
                id, name, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Author?) {
        // Callers needing nulls must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.longAdapter.toJson(writer, value.id)
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString() =
        StringBuilder(28).apply { append("GeneratedJsonAdapter(").append("Author").append(')') }.toString()

}
