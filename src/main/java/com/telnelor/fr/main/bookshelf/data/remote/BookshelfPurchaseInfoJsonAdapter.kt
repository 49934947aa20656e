/*
 * Converts BookshelfPurchaseInfo to and from a JSON object with the keys products,
 * time_saving_amount and recommends, using one Moshi adapter per key obtained in the constructor.
 * fromJson records in a bit mask which keys it read. It then calls the primary constructor when
 * all three were present, or else the Kotlin default-argument constructor, found by reflection and
 * cached in constructorRef, so absent keys take their declared defaults. toJson always writes all
 * three keys in that order.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookshelfPurchaseInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BookshelfPurchaseInfo>() {
    /**
     * selectName returns a key's position in this list, so this order must match the when branches
     * in fromJson: products 0, time_saving_amount 1, recommends 2.
     */
    private val options = JsonReader.Options.of("products", "time_saving_amount", "recommends")

    private val productsAdapter =
        moshi.adapter<List<BookshelfProduct>>(
            Types.newParameterizedType(
                List::class.java,
                BookshelfProduct::class.java,
            ),
            emptySet(),
            "products",
        )

    /**
     * fromJson and toJson tie this adapter to the time_saving_amount key and the dalriVanAmount
     * property.
     */
    private val dalriVanAmountAdapter =
        moshi.adapter<Int>(
            Int::class.java,
            emptySet(),
            "dalriVanAmount",
        )

    private val recommendsAdapter =
        moshi.adapter<List<BookshelfRecommend>>(
            Types.newParameterizedType(
                List::class.java,
                BookshelfRecommend::class.java,
            ),
            emptySet(),
            "recommends",
        )

    @Volatile
    private var constructorRef: Constructor<BookshelfPurchaseInfo>? = null

    override fun fromJson(reader: JsonReader): BookshelfPurchaseInfo {
        var products: List<BookshelfProduct>? = null
        // Starts at 0 rather than null because newInstance must unbox it into a primitive int
        // parameter, even when the key is absent and the mask tells the constructor to ignore it.
        var dalriVanAmount: Int? = 0
        var recommends: List<BookshelfRecommend>? = null
        // All 32 bits start set, and each key read clears its own bit: bit 0 for products, bit 1
        // for time_saving_amount, bit 2 for recommends. A bit still set after the loop marks a
        // missing key; a repeated key overwrites the earlier value and clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws the exception from Util.unexpectedNull instead of being
                    // stored or defaulted.
                    products =
                        productsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("products", "products", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    dalriVanAmount =
                        dalriVanAmountAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("dalriVanAmount", "time_saving_amount", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    recommends =
                        recommendsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("recommends", "recommends", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                -1 -> {
                    // Keys not in options are dropped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with bits 0 to 2 cleared, so all three keys were read and none of the
        // assertions below can fail.
        if (mask0 == 0xfffffff8.toInt()) {
            return BookshelfPurchaseInfo(
                products = products!!,
                dalriVanAmount = dalriVanAmount!!,
                recommends = recommends!!,
            )
        } else {
            // Some key was absent, so the mask picks which parameters take their declared
            // defaults. For example, a body with only products gives mask0 = 0xfffffffe, and
            // dalriVanAmount and recommends are defaulted.
            val constructorRef =
                this.constructorRef
                    ?: BookshelfPurchaseInfo::class.java
                        .getDeclaredConstructor(
                            List::class.java,
                            Int::class.javaPrimitiveType,
                            List::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { this.constructorRef = it }
            return constructorRef.newInstance(products, dalriVanAmount, recommends, mask0, null)
        }
    }

    override fun toJson(
        writer: JsonWriter,
        bookshelfPurchaseInfo: BookshelfPurchaseInfo?,
    ) {
        if (bookshelfPurchaseInfo == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("products")
        productsAdapter.toJson(writer, bookshelfPurchaseInfo.products)
        writer.name("time_saving_amount")
        dalriVanAmountAdapter.toJson(writer, bookshelfPurchaseInfo.dalriVanAmount)
        writer.name("recommends")
        recommendsAdapter.toJson(writer, bookshelfPurchaseInfo.recommends)
        writer.endObject()
    }

    /**
     * The capacity 43 equals the length of the text GeneratedJsonAdapter(BookshelfPurchaseInfo).
     */
    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(").append("BookshelfPurchaseInfo").append(')')
        }
}
