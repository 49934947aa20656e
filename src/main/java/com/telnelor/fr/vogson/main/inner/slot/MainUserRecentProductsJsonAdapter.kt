/*
 * Reads and writes MainUserRecentProducts as a JSON object with the keys more_scheme and list.
 * fromJson records each key it finds by clearing a bit in an int mask. When both keys are present
 * it calls the primary constructor; otherwise it passes the mask to a cached reflected
 * constructor, which fills each missing property with its declared empty default. toJson always
 * writes both keys.
 */
package com.telnelor.fr.vogson.main.inner.slot

import com.telnelor.fr.vogson.BaseProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MainUserRecentProductsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<MainUserRecentProducts>() {
    /**
     * Index 0 (more_scheme) and index 1 (list) are also the when branches and the mask bits each
     * key clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("more_scheme",
            "list")

    private val moreSchemeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "moreScheme")

    private val productsAdapter: JsonAdapter<List<BaseProduct>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            BaseProduct::class.java), emptySet(), "products")

    // Synthetic constructor that fills in defaults for absent fields, looked up once
    @Volatile
    private var constructorRef: Constructor<MainUserRecentProducts>? = null

    override fun fromJson(reader: JsonReader): MainUserRecentProducts {
        var moreScheme: String? = null
        var products: List<BaseProduct>? = null
        // Each cleared bit marks a field that was present in the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here instead of falling back to the "" default;
                    // only a missing key gets the default.
                    moreScheme = moreSchemeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("moreScheme", "more_scheme",
                                    reader)
                    mask = mask and (1 shl 0).inv()
                }

                1 -> {
                    products = productsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("products", "list", reader)
                    mask = mask and (1 shl 1).inv()
                }

                else -> {
                }
            }
        }
        reader.endObject()

        // All fields present: use the primary constructor
        if (mask == -4) {
            // Clearing bits 0 and 1 of -1 gives -4, and since neither branch can store null, both
            // !! assertions hold on this path.
            return MainUserRecentProducts(
                    moreScheme!!,
                    products!!)
        }

        // For example, {"list": []} clears only bit 1, giving a mask of -3, so this constructor
        // sets moreScheme to "" and keeps the parsed empty list; {} leaves the mask at -1, so both
        // properties take their defaults.
        val localConstructor: Constructor<MainUserRecentProducts> = constructorRef
                ?: MainUserRecentProducts::class.java.getDeclaredConstructor(
                        String::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // The trailing null fills the marker parameter; the null placeholders in defaulted slots
        // are replaced according to the mask.
        return localConstructor.newInstance(
                moreScheme,
                products,
                mask,
                null)
    }

    /**
     * A null value is rejected rather than written as JSON null; because both keys are always
     * written, the output reads back through the primary constructor.
     */
    override fun toJson(writer: JsonWriter, value: MainUserRecentProducts?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("more_scheme")
        moreSchemeAdapter.toJson(writer, value.moreScheme)
        writer.name("list")
        productsAdapter.toJson(writer, value.products)
        writer.endObject()
    }

    /**
     * A capacity of 44 is the exact length: 21 for "GeneratedJsonAdapter(", 22 for
     * "MainUserRecentProducts" and 1 for ")".
     */
    override fun toString(): String = StringBuilder(44)
            .append("GeneratedJsonAdapter(").append("MainUserRecentProducts").append(')').toString()
}
