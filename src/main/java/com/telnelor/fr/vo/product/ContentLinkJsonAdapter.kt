/*
 * Converts ContentLink to and from JSON with Moshi. The type field goes to the adapter Moshi
 * supplies for ContentLinkType, and both text fields go to one String adapter. fromJson records in
 * a bit mask which of the three keys it has seen. A full set goes straight to the constructor;
 * otherwise the cached defaults constructor supplies UNKNOWN or empty strings for the rest. toJson
 * writes all three keys.
 */
package com.telnelor.fr.vo.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import links.ContentLinkType

class ContentLinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentLink>() {

    /**
     * Index 0 is type, 1 is scheme and 2 is text.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "scheme", "text")

    private val typeAdapter: JsonAdapter<ContentLinkType> =
        moshi.adapter(ContentLinkType::class.java, emptySet(), "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "scheme")

    override fun toString() = "GeneratedJsonAdapter(" + "ContentLink" + ')'.toString()

    override fun fromJson(reader: JsonReader): ContentLink {
        // A set bit marks a parameter that was not read and keeps its default
        var mask0 = -1
        // All start null; the casts below run only when every bit is cleared, which means each was
        // assigned a non-null value.
        var type: ContentLinkType? = null
        var scheme: String? = null
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for any key throws instead of taking the default.
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    scheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme", "scheme", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Example: reading type and text but not scheme clears bits 0 and 2, giving 0xFFFFFFFA, so
        // scheme becomes an empty string through the reflective path.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ContentLink(
                type = type as ContentLinkType,
                scheme = scheme as String,
                text = text as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<ContentLink> = this.constructorRef ?: ContentLink::class.java.getDeclaredConstructor(
                ContentLinkType::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // Locals that are still null are ignored there because their bits remain set; the
            // final null fills the marker parameter.
            return localConstructor.newInstance(type, scheme, text, mask0, null)
        }
    }

    /**
     * Volatile so a constructor cached on one thread is seen by others.
     */
    @Volatile private var constructorRef: Constructor<ContentLink>? = null

    override fun toJson(writer: JsonWriter, value: ContentLink?) {
        // Null input throws, so wrap the adapter with nullSafe to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("scheme")
        stringAdapter.toJson(writer, value.scheme)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.endObject()
    }
}
