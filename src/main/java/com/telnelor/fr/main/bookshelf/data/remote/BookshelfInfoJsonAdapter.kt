/*
 * Converts BookshelfInfo to and from JSON with Moshi. fromJson reads the object once and matches
 * each key against a fixed option list. It hands each value to an adapter for its type and clears
 * one mask bit for each key it sees, skipping unknown keys. If every key was present, the primary
 * constructor is called directly. Otherwise a reflective defaults constructor is looked up once,
 * cached in constructorRef and given the mask. toJson always writes all five keys in a fixed
 * order.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookshelfInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BookshelfInfo>() {
    /**
     * The order here sets the indexes used by the when branches in fromJson: 0 is products and 4
     * is update_recommends.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("products", "time_saving_amount",
            "read_recommends", "wuf_recommends", "update_recommends")

    private val productsAdapter: JsonAdapter<List<BookshelfProduct>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, BookshelfProduct::class.java),
            emptySet(), "products")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "dalriVanAmount")

    /**
     * Shared by all three recommendation lists, since they have the same element type.
     */
    private val recommendsAdapter: JsonAdapter<List<BookshelfRecommend>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, BookshelfRecommend::class.java),
            emptySet(), "readRecommends")

    override fun toString(): String = "GeneratedJsonAdapter(BookshelfInfo)"

    override fun fromJson(reader: JsonReader): BookshelfInfo {
        var products: List<BookshelfProduct>? = null
        // Starts at 0 rather than null. If the key is absent, its mask bit stays set and the
        // constructor swaps this value for the declared default.
        var dalriVanAmount: Int? = 0
        var readRecommends: List<BookshelfRecommend>? = null
        var wufRecommends: List<BookshelfRecommend>? = null
        var updateRecommends: List<BookshelfRecommend>? = null
        // Bits still set mark properties absent from the JSON; those take their default values.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching option, or -1 for a key not in options,
            // whose name and value are then skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default. A
                    // repeated key overwrites the earlier value, and clearing the same bit again
                    // changes nothing.
                    products = productsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("products", "products", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    dalriVanAmount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dalriVanAmount", "time_saving_amount", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    readRecommends = recommendsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readRecommends", "read_recommends", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    wufRecommends = recommendsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wufRecommends", "wuf_recommends", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    updateRecommends = recommendsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateRecommends", "update_recommends", reader)
                    mask = mask and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // All five low bits cleared means every key was seen. For example, if only products and
        // update_recommends arrive, mask ends as 0xffffffee. Bits 1 to 3 stay set, so the defaults
        // constructor supplies the amount and the other two lists.
        return if (mask == 0xffffffe0.toInt()) {
            @Suppress("UNCHECKED_CAST")
            BookshelfInfo(
                    products = products as List<BookshelfProduct>,
                    dalriVanAmount = dalriVanAmount as Int,
                    readRecommends = readRecommends as List<BookshelfRecommend>,
                    wufRecommends = wufRecommends as List<BookshelfRecommend>,
                    updateRecommends = updateRecommends as List<BookshelfRecommend>
            )
        } else {
            // Synthetic defaults constructor: the mask selects which arguments are replaced by defaults.
            val localConstructor: Constructor<BookshelfInfo>? = this.constructorRef
                    ?: BookshelfInfo::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                    List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The last two arguments are the mask and a null for the marker parameter in the
            // synthetic constructor's signature.
            localConstructor!!.newInstance(products, dalriVanAmount, readRecommends, wufRecommends,
                    updateRecommends, mask, null)
        }
    }

    /**
     * Volatile so that a constructor cached by one thread is visible to others. Concurrent first
     * calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BookshelfInfo>? = null

    override fun toJson(writer: JsonWriter, value_: BookshelfInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("products")
        productsAdapter.toJson(writer, value_.products)
        writer.name("time_saving_amount")
        intAdapter.toJson(writer, value_.dalriVanAmount)
        writer.name("read_recommends")
        recommendsAdapter.toJson(writer, value_.readRecommends)
        writer.name("wuf_recommends")
        recommendsAdapter.toJson(writer, value_.wufRecommends)
        writer.name("update_recommends")
        recommendsAdapter.toJson(writer, value_.updateRecommends)
        writer.endObject()
    }
}
