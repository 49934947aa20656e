/*
 * Converts Banner to and from JSON objects with the keys title, big_image, thumbnail and scheme,
 * all read and written through one String adapter. fromJson records in a bit mask which keys it
 * has seen. It then builds the Banner directly when all four appeared. Otherwise it goes through
 * Kotlin's synthetic default-argument constructor, so missing keys get their declared defaults.
 * That constructor is looked up by reflection on first need and cached in a volatile field shared
 * by later calls. toJson always writes all four keys in a fixed order.
 */
package com.telnelor.fr.vo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST")
class BannerJsonAdapter(moshi: Moshi) : JsonAdapter<Banner>() {
    /**
     * The option indexes 0 to 3 select the when branches in fromJson, so the key order here must
     * match those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "big_image",
        "thumbnail",
        "scheme"
    )

    private val stringAdapter: JsonAdapter<String>
    @Volatile private var cachedConstructor: Constructor<Banner>? = null
    init {
        val types = emptySet<Annotation>()
        stringAdapter = moshi.adapter(String::class.java, types, "title")
    }

    override fun fromJson(reader: JsonReader): Banner {
        reader.beginObject()
        // Bits 0 to 3 each stay set while their key is missing, and the synthetic constructor
        // reads a set bit as an instruction to use that parameter's default.
        var mask = -1

        var title: String? = null
        var bigImagePath: String? = null
        var thumbnailPath: String? = null
        var scheme: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Keys outside the four options are skipped along with their values instead of
                    // causing a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    bigImagePath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bigImagePath", "big_image", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    thumbnailPath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("thumbnailPath", "thumbnail", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    scheme = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scheme", "scheme", reader)
                    mask = mask and 0x8.inv()
                }
            }
        }
        reader.endObject()
        // -0x10 means bits 0 to 3 are all cleared, so every key was present. If only title and
        // scheme arrive, the mask is -1 and ~1 and ~8 = -10, and bigImagePath and thumbnailPath
        // fall back to empty strings.
        if (mask == -0x10) {
            // All parameters, no defaults, invoke the primary constructor directly.
            return Banner(
                title!!,
                bigImagePath!!,
                thumbnailPath!!,
                scheme!!,
            )
        }
        // Reflective access in order to create an instance.
        val localConstructor = cachedConstructor ?: Banner::class.java.getDeclaredConstructor(
            String::class.java, // title
            String::class.java,  // bigImagePath
            String::class.java,  // thumbnailPath
            String::class.java,  // scheme
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { cachedConstructor = it }
        return localConstructor.newInstance(
            title,
            bigImagePath,
            thumbnailPath,
            scheme,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Banner?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)

        writer.name("big_image")
        stringAdapter.toJson(writer, value.bigImagePath)

        writer.name("thumbnail")
        stringAdapter.toJson(writer, value.thumbnailPath)

        writer.name("scheme")
        stringAdapter.toJson(writer, value.scheme)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Banner)"
}
