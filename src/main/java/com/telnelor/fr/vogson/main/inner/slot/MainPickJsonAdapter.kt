/*
 * Converts a MainPick to and from a JSON object with the keys title, content, scheme, cover_img
 * and icon_img, using one String adapter for every value. fromJson matches each key by its
 * position in the options table and records in a bit mask which keys it has seen. It then builds
 * the object through the primary constructor, or through Kotlin's defaults constructor when any
 * key was absent; that constructor is found by reflection and cached. toJson writes all five keys
 * back in a fixed order.
 */
package com.telnelor.fr.vogson.main.inner.slot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Moshi-generated adapter for [MainPick]. */
class MainPickJsonAdapter(moshi: Moshi) : JsonAdapter<MainPick>() {
    /**
     * Order matters here: selectName returns the index in this list, so indexes 0 to 4 must match
     * the when branches and mask bits below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "content",
            "scheme", "cover_img", "icon_img")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, setOf<Annotation>(), "title")

    @Volatile
    private var constructorRef: Constructor<MainPick>? = null

    override fun fromJson(reader: JsonReader): MainPick {
        var title: String? = null
        var content: String? = null
        var scheme: String? = null
        var coverImagePath: String? = null
        var iconImagePath: String? = null
        // Starts with every bit set, and each branch clears its own bit: and -2 clears bit 0, -3
        // bit 1, -5 bit 2, -9 bit 3 and -17 bit 4. A bit still set after the loop means that key
        // was absent, and a repeated key just overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws an exception instead of falling back to the ""
                    // default.
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    content = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("content", "content", reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    scheme = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scheme", "scheme", reader)
                    mask0 = mask0 and -5
                }
                3 -> {
                    coverImagePath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("coverImagePath", "cover_img", reader)
                    mask0 = mask0 and -9
                }
                4 -> {
                    iconImagePath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("iconImagePath", "icon_img", reader)
                    mask0 = mask0 and -17
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // True only when the low five bits are all clear. For {"title":"a","scheme":"s"} the mask
        // ends as 0xFFFFFFFA, so the defaults path runs and content, coverImagePath and
        // iconImagePath get "".
        if (mask0 == 0xFFFFFFE0.toInt()) {
            // Every property was read, so the primary constructor can be invoked directly.
            return MainPick(title as String, content as String, scheme as String, coverImagePath as String, iconImagePath as String)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            // The lookup runs on first need; if two threads get here together, each may look it
            // up, and the volatile field makes the stored one visible to other threads.
            if (localConstructor == null) {
                localConstructor = MainPick::class.java.getDeclaredConstructor(String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            // Absent values are passed as null, and their set bits in mask0 make the constructor
            // use the declared defaults instead. The trailing null fills the marker parameter.
            return localConstructor.newInstance(title,
            content,
            scheme,
            coverImagePath,
            iconImagePath, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: MainPick?) {
        // This adapter never writes a JSON null for the object itself; nullable values need a
        // nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("scheme")
        stringAdapter.toJson(writer, value.scheme)
        writer.name("cover_img")
        stringAdapter.toJson(writer, value.coverImagePath)
        writer.name("icon_img")
        stringAdapter.toJson(writer, value.iconImagePath)
        writer.endObject()
    }

    override fun toString(): String {
        // A capacity of 30 fits "GeneratedJsonAdapter(MainPick)" exactly: 21 characters of prefix,
        // 8 of name and the closing parenthesis.
        return StringBuilder(30)
            .append("GeneratedJsonAdapter(").append("MainPick").append(')')
            .toString()
    }
}
