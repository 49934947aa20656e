/*
 * Reads and writes SearchMainProduct JSON with the same scheme as SearchHomeJsonAdapter. Keys are
 * matched against a fixed options table, a bitmask tracks which of the three properties arrived,
 * and absent ones are filled through a cached defaults constructor. One string adapter serves both
 * text fields.
 */
package com.telnelor.fr.search.domain

import com.telnelor.fr.data.entities.product.recommend.RecommendProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchMainProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchMainProduct>() {
    /**
     * Positions 0, 1 and 2 map to the when cases in fromJson, so reordering this list changes
     * which property each key fills.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("searched_product_title", "searched_product_desc", "searched_product_list")
    /**
     * Shared by title and description, both non-null String properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val recommendProductsAdapter: JsonAdapter<List<RecommendProduct>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RecommendProduct::class.java), emptySet(),
            "recommendProducts")

    /**
     * Filled on the first use of the defaults path and reused afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<SearchMainProduct>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SearchMainProduct)"

    override fun fromJson(reader: JsonReader): SearchMainProduct {
        reader.beginObject()
        var title: String? = null
        var description: String? = null
        var recommendProducts: List<RecommendProduct>? = null
        // Each bit still set marks a property that was not read and takes its default
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null title in the JSON throws instead of becoming the empty default.
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "searched_product_title",
                        reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                        "searched_product_desc", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    recommendProducts =
                        recommendProductsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recommendProducts",
                            "searched_product_list", reader)
                    mask = mask and 4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0, 1 and 2 cleared is -8, meaning all three keys were read. If
        // searched_product_desc is missing, the mask stays -6, bit 1 is set, and the description
        // defaults to an empty string.
        if (mask == -8) {
            return SearchMainProduct(title as String, description as String, recommendProducts as List<RecommendProduct>)
        }
        // Missing properties are filled in by the synthetic defaults constructor
        val localConstructor: Constructor<SearchMainProduct> = constructorRef ?: SearchMainProduct::class.java
            .getDeclaredConstructor(String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // The mask tells the constructor which parameters take defaults, and null fills its marker
        // slot.
        return localConstructor.newInstance(title, description, recommendProducts, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: SearchMainProduct?) {
        // Without nullSafe(), a null value fails here before anything is written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are written each time, so a round trip turns omitted keys into explicit
        // empty values.
        writer.beginObject()
        writer.name("searched_product_title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("searched_product_desc")
        stringAdapter.toJson(writer, value_.description)
        writer.name("searched_product_list")
        recommendProductsAdapter.toJson(writer, value_.recommendProducts)
        writer.endObject()
    }
}
