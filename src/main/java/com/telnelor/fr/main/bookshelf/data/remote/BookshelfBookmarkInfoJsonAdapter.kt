/*
 * Converts BookshelfBookmarkInfo to and from JSON with Moshi, following the same pattern as the
 * BookmarkProduct adapter. fromJson reads the three known keys into locals, skips any others, and
 * clears one mask bit per key read. A complete object goes through the primary constructor. A
 * partial one goes through the cached reflective defaults constructor, so missing lists become
 * empty and a missing amount becomes 0.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookshelfBookmarkInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookshelfBookmarkInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("products", "time_saving_amount",
        "bookmarks_rank")

    /**
     * Types.newParameterizedType describes List<BookshelfProduct>, so the returned adapter reads
     * each element as a BookshelfProduct.
     */
    private val productsAdapter: JsonAdapter<List<BookshelfProduct>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, BookshelfProduct::class.java),
        emptySet(), "products")

    private val dalriVanAmountAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "dalriVanAmount")

    private val recommendsAdapter: JsonAdapter<List<BookshelfRecommend>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        BookshelfRecommend::class.java), emptySet(), "recommends")

    @Volatile
    private var constructorRef: Constructor<BookshelfBookmarkInfo>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("BookshelfBookmarkInfo").append(')') }

    override fun fromJson(reader: JsonReader): BookshelfBookmarkInfo {
        var productsValue: List<BookshelfProduct>? = null
        var dalriVanAmountValue = 0
        var recommendsValue: List<BookshelfRecommend>? = null
        // Bits 0, 1 and 2 track products, time_saving_amount and bookmarks_rank; a bit that is
        // still set after the loop marks a key that was absent.
        var mask0: Int = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null list throws instead of becoming emptyList().
                    productsValue = productsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("products", "products", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    dalriVanAmountValue = dalriVanAmountAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("dalriVanAmount", "time_saving_amount", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    recommendsValue = recommendsAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("recommends", "bookmarks_rank", reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared (~7), so all three keys were present and both list
        // locals are non-null.
        if (mask0 == -8) {

            return BookshelfBookmarkInfo(
                    products = productsValue!!,
                    dalriVanAmount = dalriVanAmountValue,
                    recommends = recommendsValue!!
            )
        } else {

            // The parameters are List, Int and List, then the Int mask and the marker. Example: if
            // only products is present, the mask is -2; bits 1 and 2 stay set, so dalriVanAmount
            // becomes 0 and recommends becomes emptyList() despite the null local.
            val localConstructor: Constructor<BookshelfBookmarkInfo> = this.constructorRef ?:
                BookshelfBookmarkInfo::class.java.getDeclaredConstructor(List::class.java,
                        Int::class.java, List::class.java, Int::class.java,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                    productsValue,
                    dalriVanAmountValue,
                    recommendsValue,
                    mask0,
                    null
            )
        }
    }

    /**
     * Writes all three keys in options order, including default values such as an empty list.
     */
    override fun toJson(writer: JsonWriter, value: BookshelfBookmarkInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("products")
        productsAdapter.toJson(writer, value.products)

        writer.name("time_saving_amount")
        dalriVanAmountAdapter.toJson(writer, value.dalriVanAmount)

        writer.name("bookmarks_rank")
        recommendsAdapter.toJson(writer, value.recommends)

        writer.endObject()
    }
}
