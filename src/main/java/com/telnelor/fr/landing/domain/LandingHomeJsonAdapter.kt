/*
 * Reads and writes LandingHome as a JSON object with the keys "title" and "products", handing each
 * value to an adapter obtained from the Moshi instance. fromJson records in a bit mask which keys
 * arrived. When both arrived it calls the two-argument constructor; otherwise it calls a
 * constructor found by reflection that takes the mask, so absent keys get the data class defaults.
 * That constructor is looked up once and kept in constructorRef.
 */
package com.telnelor.fr.landing.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.telnelor.fr.vogson.BaseProduct
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "UNCHECKED_CAST",
    "NAME_SHADOWING",
    "UNUSED_ANONYMOUS_PARAMETER",
    "ClassName",
    "REDUNDANT_PROJECTION",
    "RedundantExplicitType",
    "LocalVariableName",
    "RedundantVisibilityModifier",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
/**
 * The generated adapter of LandingHome: a missing key takes the data class default, and a JSON
 * null throws.
 */
public class LandingHomeJsonAdapter(moshi: Moshi) : JsonAdapter<LandingHome>() {
    /**
     * Key order fixes the indices selectName returns: 0 for title, 1 for products, and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "products")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val listOfBaseProductAdapter: JsonAdapter<List<BaseProduct>> =
        moshi.adapter(Types.newParameterizedType(
        List::class.java, BaseProduct::class.java), emptySet(), "products")

    /**
     * Volatile so a constructor stored by one thread is seen by others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LandingHome>? = null

    /**
     * 33 is the exact length of "GeneratedJsonAdapter(LandingHome)": 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("LandingHome").append(')')
    }

    override fun fromJson(reader: JsonReader): LandingHome {
        var title: String? = null
        var products: List<BaseProduct>? = null
        // Starts with all 32 bits set; bit 0 stands for title and bit 1 for products, and a bit is
        // cleared once its key is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                  title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                      "title", reader)
                  mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                  products = listOfBaseProductAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("products", "products", reader)
                  mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                  // Unknown name, skip.
                  reader.skipName()
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits were cleared. If only title came, the mask is 0xfffffffd: bit
        // 1 stays set, so the constructor below gives products its default, an empty list.
        if (mask0 == 0xfffffffc.toInt()) {
            return LandingHome(
                title = title as String,
                products = products as List<BaseProduct>
            )
        } else {
            val localConstructor: Constructor<LandingHome> = this.constructorRef ?:
                LandingHome::class.java.getDeclaredConstructor(String::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The mask tells this constructor which parameters take their defaults; the final null
            // fills its marker parameter.
            return localConstructor.newInstance(
                title,
                products,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LandingHome?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("products")
        listOfBaseProductAdapter.toJson(writer, value_.products)
        writer.endObject()
    }
}
