/*
 * Converts ComingSoon to and from JSON, handing each property to a Moshi adapter for its type.
 * fromJson matches keys by their position in options and clears a mask bit for each defaultable
 * property it reads. If all four of those were read, it calls the constructor directly; otherwise
 * it calls Kotlin's defaults constructor by reflection, which is cached in a volatile field across
 * calls. toJson writes all six properties and rejects null.
 */
package com.telnelor.fr.main.comingsoon.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class ComingSoonJsonAdapter(moshi: Moshi) : JsonAdapter<ComingSoon>() {
    /**
     * selectName returns an index into this list, so the when branches 0 to 5 depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id",
            "ticket_count",
            "image_url_list",
            "release_date_time",
            "is_specific_date",
            "product"
    )

    /**
     * The final argument names the property in Moshi's error messages.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ticketCount")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                    "imageUrls")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "releaseAt")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "isSpecificDate")

    private val productAdapter: JsonAdapter<ComingSoonProduct> = moshi.adapter(ComingSoonProduct::class.java,
            emptySet(), "product")

    @Volatile
    private var constructorRef: Constructor<ComingSoon>? = null

    override fun fromJson(reader: JsonReader): ComingSoon {
        // These are placeholders: if a key is absent, its mask bit stays set and the constructor
        // uses the declared default instead, e.g. id -1.
        var id: Long = 0L
        var ticketCount: Int = 0
        var imageUrls: List<String>? = null
        var releaseAt: Date? = null
        var isSpecificDate: String? = null
        var product: ComingSoonProduct? = null
        // Each cleared bit marks a parameter with a default value that was read from the JSON
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    // Bit positions equal constructor parameter indexes, so id clears bit 0.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    ticketCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticketCount", "ticket_count",
                        reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    imageUrls = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrls",
                        "image_url_list", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    // releaseAt has no default, so it clears no bit; if it is absent, that is
                    // caught after the loop.
                    releaseAt = dateAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("releaseAt", "release_date_time", reader)
                }
                4 -> {
                    isSpecificDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSpecificDate",
                        "is_specific_date", reader)
                    // Bit 3 is releaseAt's slot, so isSpecificDate clears bit 4.
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    product = productAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("product", "product", reader)
                }
                -1 -> {
                    // Unknown keys are discarded along with their values, so parsing continues at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffffffe8 is -1 with bits 0, 1, 2 and 4 cleared; JSON without ticket_count leaves
        // 0xffffffea and takes the reflective path.
        if (mask == 0xffffffe8.toInt()) {
            // All defaultable values were read, so the casts cannot see null; only the two
            // required properties need a missing check.
            return ComingSoon(
                    id,
                    ticketCount,
                    imageUrls as List<String>,
                    releaseAt ?: throw Util.missingProperty("releaseAt", "release_date_time", reader),
                    isSpecificDate as String,
                    product ?: throw Util.missingProperty("product", "product", reader)
            )
        } else {
            var mConstructor = constructorRef

            if (mConstructor == null) {
                // These must match the defaults constructor exactly: the six properties, an int
                // mask, then the marker type.
                val types = arrayOf(
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        List::class.java,
                        Date::class.java,
                        String::class.java,
                        ComingSoonProduct::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                mConstructor = ComingSoon::class.java.getDeclaredConstructor(*types)
                constructorRef = mConstructor
            }
            // An unread imageUrls or isSpecificDate is still null here, but the constructor
            // replaces it with its default because its mask bit is set; the final null fills the
            // marker slot.
            val args = arrayOf(
                    id,
                    ticketCount,
                    imageUrls,
                    releaseAt ?: throw Util.missingProperty("releaseAt", "release_date_time", reader),
                    isSpecificDate,
                    product ?: throw Util.missingProperty("product", "product", reader),
                    mask,
                    null
            )

            // Any exception thrown inside the constructor arrives wrapped in
            // InvocationTargetException.
            return mConstructor.newInstance(*args)
        }
    }

    override fun toJson(writer: JsonWriter, value: ComingSoon?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, even when it equals its default.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("ticket_count")
        intAdapter.toJson(writer, value.ticketCount)
        writer.name("image_url_list")
        listOfStringAdapter.toJson(writer, value.imageUrls)
        writer.name("release_date_time")
        dateAdapter.toJson(writer, value.releaseAt)
        writer.name("is_specific_date")
        stringAdapter.toJson(writer, value.isSpecificDate)
        writer.name("product")
        productAdapter.toJson(writer, value.product)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ComingSoon)"
    }
}
