/*
 * Converts BookmarkProduct to and from JSON with Moshi. fromJson matches each key against the
 * options table, hands the value to a per-type child adapter, and clears one mask bit for each
 * known key it reads. If all seven keys arrived, it calls the primary constructor directly.
 * Otherwise it calls the Kotlin defaults constructor by reflection, cached in constructorRef, and
 * passes the mask so that absent properties get their declared defaults. toJson writes all seven
 * keys in options order.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date
import app.status.ReadingStatus

class BookmarkProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookmarkProduct>() {
    /**
     * selectName returns a position in this list, so the when branches in fromJson and mask bits 0
     * to 6 must follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "bookmarked_at",
        "waitfree_count", "is_waitfree_read_count",
        "is_active", "gift_ticket")

    private val productIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "productId")

    private val statusAdapter: JsonAdapter<ReadingStatus> = moshi.adapter(ReadingStatus::class.java,
        emptySet(), "status")

    private val bookmarkedAtAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
        "bookmarkedAt")

    /**
     * One Int adapter serves all three Int properties, both when reading and when writing.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "waitFreeCount")

    private val isBookmarkActiveFlagAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "isBookmarkActiveFlag")

    @Volatile
    private var constructorRef: Constructor<BookmarkProduct>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("BookmarkProduct").append(')') }

    override fun fromJson(reader: JsonReader): BookmarkProduct {
        var productId: Long = 0
        var statusValue: ReadingStatus? = null
        var bookmarkedAtValue: Date? = null
        var waitFreeCount: Int = 0
        var waitFreeReadCount: Int = 0
        var isBookmarkActiveFlag: String = "N"
        var giftTicketCount: Int = 0
        // Bits 0 to 6 each stand for one property in options order; a bit stays set while its key
        // is absent, and the set bits later tell the defaults constructor which properties take
        // their declared default.
        var mask1 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key that is not in options is skipped together with its whole value, so
                    // extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null property throws rather than falling
                    // back to the default.
                    productId = productIdAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("productId", "id", reader)
                    mask1 = mask1 and 1.inv()
                }
                1 -> {
                    statusValue = statusAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("status", "status", reader)
                    mask1 = mask1 and 2.inv()
                }
                2 -> {
                    // bookmarkedAt is nullable, so a JSON null is kept and still clears bit 2,
                    // which replaces the default with null.
                    bookmarkedAtValue = bookmarkedAtAdapter.fromJson(reader)
                    mask1 = mask1 and 4.inv()
                }
                3 -> {
                    waitFreeCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("waitFreeCount", "waitfree_count", reader)
                    mask1 = mask1 and 8.inv()
                }
                4 -> {
                    waitFreeReadCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("waitFreeReadCount", "is_waitfree_read_count", reader)
                    mask1 = mask1 and 16.inv()
                }
                5 -> {
                    isBookmarkActiveFlag = isBookmarkActiveFlagAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("isBookmarkActiveFlag", "is_active", reader)
                    mask1 = mask1 and 32.inv()
                }
                6 -> {
                    giftTicketCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("giftTicketCount", "gift_ticket", reader)
                    mask1 = mask1 and 64.inv()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with bits 0 to 6 cleared (~127), meaning every key was read, so no defaults
        // are needed.
        if (mask1 == -128) {

            return BookmarkProduct(
                    productId = productId,
                    status = statusValue!!,
                    bookmarkedAt = bookmarkedAtValue,
                    waitFreeCount = waitFreeCount,
                    waitFreeReadCount = waitFreeReadCount,
                    isBookmarkActiveFlag = isBookmarkActiveFlag,
                    giftTicketCount = giftTicketCount
            )
        } else {

            // The parameter list is the seven property types in declaration order, then an Int for
            // the mask and DEFAULT_CONSTRUCTOR_MARKER.
            val localConstructor = constructorRef ?:
            BookmarkProduct::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                ReadingStatus::class.java, Date::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            // Example: JSON with only id and status gives mask -1 & ~1 & ~2 = -4. Bits 2 to 6 stay
            // set, so the constructor uses the declared defaults in place of those placeholder
            // locals. statusValue is non-null here because bit 1 is cleared.
            return localConstructor.newInstance(
                    productId,
                    statusValue,
                    bookmarkedAtValue,
                    waitFreeCount,
                    waitFreeReadCount,
                    isBookmarkActiveFlag,
                    giftTicketCount,
                    mask1,
                    null
            )
        }
    }

    /**
     * Each key is written even when it holds its default value, and a null bookmarkedAt is passed
     * to the Date adapter unchanged.
     */
    override fun toJson(writer: JsonWriter, value: BookmarkProduct?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }

        writer.beginObject()
        writer.name("id")
        productIdAdapter.toJson(writer, value.productId)

        writer.name("status")
        statusAdapter.toJson(writer, value.status)

        writer.name("bookmarked_at")
        bookmarkedAtAdapter.toJson(writer, value.bookmarkedAt)

        writer.name("waitfree_count")
        intAdapter.toJson(writer, value.waitFreeCount)

        writer.name("is_waitfree_read_count")
        intAdapter.toJson(writer, value.waitFreeReadCount)

        writer.name("is_active")
        isBookmarkActiveFlagAdapter.toJson(writer, value.isBookmarkActiveFlag)

        writer.name("gift_ticket")
        intAdapter.toJson(writer, value.giftTicketCount)

        writer.endObject()
    }
}
