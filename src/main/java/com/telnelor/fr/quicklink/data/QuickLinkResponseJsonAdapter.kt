/*
 * Converts QuickLinkResponse to and from JSON with Moshi, reading the products, page and last
 * keys. Product lists go through a List adapter that Moshi builds for QuickLinkProduct elements,
 * and both page numbers share one Int adapter. A bitmask records which keys appeared. A complete
 * object uses the plain constructor, while a partial one goes through a cached reflective
 * constructor, so the class's defaults of an empty list and zeros apply.
 */
package com.telnelor.fr.quicklink.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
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
public class QuickLinkResponseJsonAdapter(moshi: Moshi) : JsonAdapter<QuickLinkResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("products", "page", "last")

    /**
     * Types.newParameterizedType describes List<QuickLinkProduct>, so Moshi returns a list adapter
     * that reads each element with the adapter it resolves for QuickLinkProduct.
     */
    private val listOfQuickLinkProductAdapter: JsonAdapter<List<QuickLinkProduct>> =
        moshi.adapter(Types.newParameterizedType(
        List::class.java, QuickLinkProduct::class.java), emptySet(), "quickLinkProducts")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "currentPage")

    @Volatile
    private var constructorRef: Constructor<QuickLinkResponse>? = null

    /**
     * 39 is the exact length: 21 for the prefix, 17 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("QuickLinkResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): QuickLinkResponse {
        var quickLinkProducts: List<QuickLinkProduct>? = null
        var currentPage: Int? = 0
        var lastPage: Int? = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                  // products of json
                  quickLinkProducts = listOfQuickLinkProductAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("quickLinkProducts", "products", reader)
                  mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                  // page of json
                  currentPage = intAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("currentPage", "page", reader)
                  mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                  // last of json
                  lastPage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastPage",
                      "last", reader)
                  mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                  // Unknown name, skip.
                  reader.skipName()
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reading all three keys clears bits 0 to 2, leaving 0xfffffff8.
        if (mask0 == 0xfffffff8.toInt()) {
            return QuickLinkResponse(
                quickLinkProducts = quickLinkProducts as List<QuickLinkProduct>,
                currentPage = currentPage as Int,
                lastPage = lastPage as Int
            )
        } else {
            // Example: an object with page and last but no products ends with mask0 at 0xfffffff9,
            // bit 0 still set, so quickLinkProducts takes its empty-list default and the null
            // placeholder is ignored.
            val localConstructor: Constructor<QuickLinkResponse> = this.constructorRef ?:
                QuickLinkResponse::class.java.getDeclaredConstructor(List::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                quickLinkProducts,
                currentPage,
                lastPage,
                mask0,
                null
            )
        }
    }

    /**
     * Always writes all three keys, so the output reads back on the full-constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: QuickLinkResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("products")
        listOfQuickLinkProductAdapter.toJson(writer, value_.quickLinkProducts)
        writer.name("page")
        intAdapter.toJson(writer, value_.currentPage)
        writer.name("last")
        intAdapter.toJson(writer, value_.lastPage)
        writer.endObject()
    }
}
