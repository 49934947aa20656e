/*
 * Reads and writes the paged new-release response for Moshi. The product list goes through a list
 * adapter resolved from the Moshi instance, and both page numbers share one int adapter. fromJson
 * works like the product adapter: each matched key clears one of bits 0–2 in a mask, and an
 * incomplete object is built through the cached default-argument constructor, so absent keys take
 * the data class defaults. toJson always writes all three keys.
 */
package com.telnelor.fr.main.comingsoon.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NewReleaseResponseJsonAdapter(moshi: Moshi) : JsonAdapter<NewReleaseResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "new_release_list",
        "current_page",
        "total_page_count"
    )

    /**
     * Built from the parameterized type List<NewReleaseProduct>, so each element is read by
     * whatever adapter Moshi holds for NewReleaseProduct.
     */
    private val productListAdapter: JsonAdapter<List<NewReleaseProduct>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, NewReleaseProduct::class.java),
            emptySet(),
            "newReleaseProducts"
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "currentPage")

    @Volatile
    private var constructorRef: Constructor<NewReleaseResponse>? = null

    override fun fromJson(reader: JsonReader): NewReleaseResponse {
        var newReleaseProducts: List<NewReleaseProduct>? = null
        // The page numbers start at 0 rather than null so the reflective call can pass them to
        // primitive int parameters; when a key is absent its bit stays set and the declared
        // default of 1 replaces the 0.
        var currentPage:Int? = 0
        var totalPage: Int? = 0
        // Only bits 0–2 are tracked, so a complete object ends as 0xfffffff8; if total_page_count
        // is absent the mask ends as 0xfffffffc, the reflective branch runs and totalPage becomes
        // 1.
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    newReleaseProducts = productListAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, while an absent key is allowed and
                    // falls back to the empty-list default.
                    if (newReleaseProducts == null) {
                        throw Util.unexpectedNull("newReleaseProducts", "new_release_list", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    currentPage = intAdapter.fromJson(reader)
                    if (currentPage == null) {
                        throw Util.unexpectedNull("currentPage", "current_page", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    totalPage = intAdapter.fromJson(reader)
                    if (totalPage == null) {
                        throw Util.unexpectedNull("totalPage", "total_page_count", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()

        // Every field was present: the primary constructor can be called directly
        return if (mask0 == 0xfffffff8.toInt()) {
            NewReleaseResponse(newReleaseProducts as List<NewReleaseProduct>, currentPage!!, totalPage!!)
        } else {
            // Missing fields fall back to their defaults through the synthetic constructor
            @Suppress("UNCHECKED_CAST")
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                localConstructor = NewReleaseResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.java,
                    Int::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                // Cached after the first lookup, so later incomplete responses skip reflection;
                // the signature is the three property types, the mask int and the marker type.
                this.constructorRef = localConstructor
            }
            // mask0 tells the constructor which parameters to replace with defaults, and null
            // fills the marker slot.
            localConstructor!!.newInstance(newReleaseProducts, currentPage, totalPage, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, response: NewReleaseResponse?) {
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("new_release_list")
        // A non-null list is always written, so an empty default comes out as an empty JSON array
        // rather than being omitted.
        productListAdapter.toJson(writer, response.newReleaseProducts)

        writer.name("current_page")
        intAdapter.toJson(writer, response.currentPage)

        writer.name("total_page_count")
        intAdapter.toJson(writer, response.totalPage)

        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 40 matches the result: 21 characters of prefix, 18 of class name and one
        // closing parenthesis.
        val sb = StringBuilder(40)

        return sb.append("GeneratedJsonAdapter(")
            .append("NewReleaseResponse")
            .append(')')
            .toString()
    }
}
