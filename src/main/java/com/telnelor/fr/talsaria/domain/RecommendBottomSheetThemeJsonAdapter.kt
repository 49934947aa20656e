/*
 * Converts RecommendBottomSheetTheme to and from JSON with Moshi. fromJson matches the four keys
 * through options, reads each value with a per-type delegate adapter, rejects explicit nulls and
 * records which keys were seen in a bit mask. With all four present it calls the plain
 * constructor. Otherwise it reflectively calls the Kotlin default-argument constructor, cached in
 * constructorRef, so absent fields take their declared defaults. toJson always writes all four
 * keys in a fixed order.
 */
package com.telnelor.fr.talsaria.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RecommendBottomSheetThemeJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendBottomSheetTheme>() {
    /**
     * The index of each name here is the branch number in fromJson's when, so reordering this list
     * would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "title", "products")

    private val themeIdAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(), "themeId"
    )
    private val themeTypeAdapter: JsonAdapter<RecommendBottomSheetThemeType> = moshi.adapter(
        RecommendBottomSheetThemeType::class.java, emptySet(), "themeType"
    )
    private val titleAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "title"
    )
    /**
     * The parameterized List type makes Moshi parse each element with the product type's own
     * adapter.
     */
    private val recommendProductsAdapter: JsonAdapter<List<RecommendBottomSheetThemeProduct>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, RecommendBottomSheetThemeProduct::class.java
            ), emptySet(), "recommendProducts"
        )

    /**
     * Volatile so a constructor looked up on one thread is seen by others; two concurrent first
     * calls may both look it up, and the later write simply replaces the earlier one.
     */
    @Volatile private var constructorRef: Constructor<RecommendBottomSheetTheme>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"RecommendBottomSheetTheme"})"

    override fun fromJson(reader: JsonReader): RecommendBottomSheetTheme? {
        // Starts at 0 rather than null, but when "id" is absent its bit stays set, so the default
        // constructor applies the declared default anyway.
        var themeId: Int? = 0
        var themeType: RecommendBottomSheetThemeType? = null
        var title: String? = null
        var recommendProducts: List<RecommendBottomSheetThemeProduct>? = null

        reader.beginObject()

        // All bits start set; each key read clears its bit (id 1, type 2, title 4, products 8).
        // With only id and title present the mask ends as 0xFFFFFFFA, and bits 2 and 8 tell the
        // default constructor to use defaults for type and products.
        var mask0 = -1
        while (reader.hasNext()) {
            // A repeated key is read again and its later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    themeId = themeIdAdapter.fromJson(reader)
                    if (themeId == null) {
                        // A key that is present with a JSON null throws here instead of falling
                        // back to the default; only absent keys get defaults.
                        throw Util.unexpectedNull("themeId", "id", reader)
                    }

                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    themeType = themeTypeAdapter.fromJson(reader)
                    if (themeType == null) {
                        throw Util.unexpectedNull("themeType", "type", reader)
                    }

                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    title = titleAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }

                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    recommendProducts = recommendProductsAdapter.fromJson(reader)
                    if (recommendProducts == null) {
                        throw Util.unexpectedNull(
                            "recommendProducts", "products", reader
                        )
                    }

                    mask0 = mask0 and 0x00000008.inv()
                }

                -1 -> {
                    // Unknown keys have both name and value skipped so the loop resumes at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when the four low bits were all cleared, meaning every key was seen, so every
        // local is non-null and the casts below cannot fail.
        if (mask0 == 0xFFFFFFF0.toInt()) {
            // All parameters have been specified, call the simple ctor

            return RecommendBottomSheetTheme(
                themeId as Int,
                themeType as RecommendBottomSheetThemeType,
                title as String,
                recommendProducts as List<RecommendBottomSheetThemeProduct>
            )
        } else {
            // Not all parameters have been specified, use the ctor with default kDefaultConstructorMarker

            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: RecommendBottomSheetTheme::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                RecommendBottomSheetThemeType::class.java,
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            // Takes the four values, the mask and a null marker; for each set bit the passed
            // value, possibly null, is ignored and the declared default is used.
            return localConstructor.newInstance(themeId, themeType, title, recommendProducts, mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RecommendBottomSheetTheme?) {
        // A null theme cannot be written by this adapter directly; callers needing null output
        // must wrap it with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Default values are written too, so output always contains id, type, title and products,
        // even when they were absent from the parsed input.
        writer.beginObject()
        writer.name("id")
        themeIdAdapter.toJson(writer, value.themeId)
        writer.name("type")
        themeTypeAdapter.toJson(writer, value.themeType)
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("products")
        recommendProductsAdapter.toJson(writer, value.recommendProducts)
        writer.endObject()
    }
}
