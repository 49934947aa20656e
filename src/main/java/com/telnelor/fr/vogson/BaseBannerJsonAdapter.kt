/*
 * Converts BaseBanner to and from a JSON object with seven keys. While reading, fromJson records
 * which keys it has seen in a bit mask. When all seven are present it calls the primary
 * constructor directly. Otherwise it calls the data class's default-filling constructor with that
 * mask, which it finds by reflection once and caches in a volatile field shared across calls.
 * toJson writes all seven fields in a fixed order.
 */
package com.telnelor.fr.vogson

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BaseBannerJsonAdapter(moshi: Moshi) : JsonAdapter<BaseBanner>() {
    /**
     * selectName returns a position in this list, so the order here must match the branch numbers
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "big_image", "thumbnail",
            "scheme", "title", "rcm_id", "rcm_pos")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "id")

    /**
     * A single string adapter serves all five String fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "bigImagePath")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "torosItemPosition")

    /**
     * Volatile lets a constructor cached by one thread be seen by the others; two threads may each
     * do the lookup once before either stores it.
     */
    @Volatile
    private var constructorRef: Constructor<BaseBanner>? = null

    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(").append("BaseBanner").append(')') }

    override fun fromJson(reader: JsonReader): BaseBanner {
        // The 0 starting values for id and position are placeholders: if the key never appears,
        // its mask bit stays set and the constructor call ignores this value in favour of the
        // declared default.
        var _id: Long? = 0L
        var bigImagePath: String? = null
        var thumbnailPath: String? = null
        var scheme: String? = null
        var title: String? = null
        var torosRecommendId: String? = null
        var torosItemPosition: Int? = 0
        // -1 has every bit set, and each key clears its own bit: id bit 0, big_image bit 1, up to
        // rcm_pos bit 6.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields in the input do
                    // not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    _id = longAdapter.fromJson(reader)
                    // An explicit JSON null is rejected even though the property has a default;
                    // only a missing key falls back to the default.
                    if (_id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    // For example, after reading only id, the mask is -1 with bit 0 cleared, which
                    // is -2.
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    bigImagePath = stringAdapter.fromJson(reader)
                    if (bigImagePath == null) {
                        throw Util.unexpectedNull("bigImagePath", "big_image", reader)
                    }
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    thumbnailPath = stringAdapter.fromJson(reader)
                    if (thumbnailPath == null) {
                        throw Util.unexpectedNull("thumbnailPath", "thumbnail", reader)
                    }
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    scheme = stringAdapter.fromJson(reader)
                    if (scheme == null) {
                        throw Util.unexpectedNull("scheme", "scheme", reader)
                    }
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    torosRecommendId = stringAdapter.fromJson(reader)
                    if (torosRecommendId == null) {
                        throw Util.unexpectedNull("torosRecommendId", "rcm_id", reader)
                    }
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    torosItemPosition = intAdapter.fromJson(reader)
                    if (torosItemPosition == null) {
                        throw Util.unexpectedNull("torosItemPosition", "rcm_pos", reader)
                    }
                    mask0 = mask0 and 64.inv()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with the low seven bits cleared, so every key was read. If only title is
        // missing, bit 4 stays set, the mask is -112, and the reflective path runs.
        if (mask0 == -128) {
            return BaseBanner(
                    id = _id!!,
                    bigImagePath = bigImagePath!!,
                    thumbnailPath = thumbnailPath!!,
                    scheme = scheme!!,
                    title = title!!,
                    torosRecommendId = torosRecommendId!!,
                    torosItemPosition = torosItemPosition!!
            )
        } else {
            // Reflection is necessary due to default constructor markers
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter types are the seven properties in declaration order, then an Int
                // for the mask and the marker class. If they do not match the data class's
                // default-filling constructor, getDeclaredConstructor throws.
                localConstructor = BaseBanner::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            // Fields whose bit is still set get their declared defaults. A missing string is
            // passed here as null and ignored.
            return localConstructor.newInstance(_id, bigImagePath, thumbnailPath, scheme,
                    title, torosRecommendId, torosItemPosition, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: BaseBanner?) {
        if (value_ == null) {
            // A null banner cannot be written directly. Wrapping the adapter with nullSafe writes
            // a JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written even when it holds its default, so reading the output back takes
        // the direct constructor path.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("big_image")
        stringAdapter.toJson(writer, value_.bigImagePath)
        writer.name("thumbnail")
        stringAdapter.toJson(writer, value_.thumbnailPath)
        writer.name("scheme")
        stringAdapter.toJson(writer, value_.scheme)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("rcm_id")
        stringAdapter.toJson(writer, value_.torosRecommendId)
        writer.name("rcm_pos")
        intAdapter.toJson(writer, value_.torosItemPosition)
        writer.endObject()
    }
}
