/*
 * Converts PackInfo to and from JSON with Moshi, matching keys by position in a fixed option list
 * and handing each value to a per-type adapter fetched once at construction. fromJson records
 * which of the seven keys appeared in a bitmask. When all seven appear it calls the primary
 * constructor. Otherwise it calls Kotlin's default-arguments constructor, found by reflection and
 * cached, so absent keys take PackInfo's declared defaults. Unknown keys are skipped, but a known
 * key holding JSON null fails, and toJson writes every property in the same key order as the
 * option list.
 */
package com.telnelor.fr.pack.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import pack.usecase.PackType

class PackInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PackInfo>() {
    /**
     * Order matters: selectName returns an index into this list, and each branch of fromJson's
     * when is tied to one index, so inserting a key shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "title",
        "items",
        "user_joined_days",
        "user_coin_amt",
        "coin_limit",
        "notices",
    )
    /**
     * Adapters are resolved from moshi once, here, so PackType, PackItem and PackNotice must
     * already be adaptable when this adapter is built.
     */
    private val typeAdapter: JsonAdapter<PackType> =
        moshi.adapter(PackType::class.java, emptySet(), "type")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")
    private val itemsAdapter: JsonAdapter<List<PackItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PackItem::class.java),
        emptySet(),
        "items"
    )
    /**
     * A single primitive Int adapter is shared by userJoinedDays, userCoinAmount and coinLimit.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "userJoinedDays")
    private val noticesAdapter: JsonAdapter<List<PackNotice>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PackNotice::class.java),
        emptySet(),
        "notices"
    )
    @Volatile
    private var constructorRef: Constructor<PackInfo>? = null

    override fun fromJson(reader: JsonReader): PackInfo {
        reader.beginObject()
        var type: PackType? = null
        var title: String? = null
        var items: List<PackItem>? = null
        var userJoinedDays: Int? = 0
        var userCoinAmount: Int? = 0
        var coinLimit: Int? = 0
        var notices: List<PackNotice>? = null
        // Bit i stands for option index i and starts set, meaning not yet read; each branch clears
        // its own bit. Reading only type and title gives -1 & ~1 & ~2 = -4, leaving bits 2 to 6
        // set.
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside the option list are dropped, name and value both, so extra
                    // fields in the payload never fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a known key throws instead of falling back to the default;
                    // only an absent key gets the default, and the same holds for every branch
                    // below.
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "type", reader
                    )
                    // A repeated key clears an already-cleared bit, and its later value replaces
                    // the earlier one.
                    mask = mask and 1.inv()
                }

                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title", "title", reader
                    )
                    mask = mask and 2.inv()
                }

                2 -> {
                    items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "items", "items", reader
                    )
                    mask = mask and 4.inv()
                }

                3 -> {
                    userJoinedDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "userJoinedDays",
                        "user_joined_days",
                        reader
                    )
                    mask = mask and 8.inv()
                }

                4 -> {
                    userCoinAmount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "userCoinAmount",
                        "user_coin_amt",
                        reader
                    )
                    mask = mask and 16.inv()
                }

                5 -> {
                    coinLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "coinLimit", "coin_limit", reader
                    )
                    mask = mask and 32.inv()
                }

                6 -> {
                    notices = noticesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "notices", "notices", reader
                    )
                    mask = mask and 64.inv()
                }
            }
        }
        reader.endObject()
        // All seven fields were read: the primary constructor can be used directly
        if (mask == -128) {
            return PackInfo(
                type!!,
                title!!,
                items!!,
                userJoinedDays!!,
                userCoinAmount!!,
                coinLimit!!,
                notices!!
            )
        }
        // Reached when at least one key was absent. Kotlin's synthetic constructor takes the seven
        // values plus the mask and a marker. Each parameter whose bit is still set gets its
        // declared default, so the null or zero passed for it is ignored.
        val constructor = constructorRef ?: PackInfo::class.java.getDeclaredConstructor(
            PackType::class.java,
            String::class.java,
            List::class.java,
            Int::class.java,
            Int::class.java,
            Int::class.java,
            List::class.java,
            Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The trailing null fills the DEFAULT_CONSTRUCTOR_MARKER slot.
        val result = constructor.newInstance(
            type, title, items, userJoinedDays, userCoinAmount, coinLimit, notices, mask, null
        )
        return result
    }

    /**
     * Every property is written, defaults included, so reading this output back with fromJson
     * takes the all-fields primary-constructor path.
     */
    override fun toJson(writer: JsonWriter, value: PackInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.name("user_joined_days")
        intAdapter.toJson(writer, value.userJoinedDays)
        writer.name("user_coin_amt")
        intAdapter.toJson(writer, value.userCoinAmount)
        writer.name("coin_limit")
        intAdapter.toJson(writer, value.coinLimit)
        writer.name("notices")
        noticesAdapter.toJson(writer, value.notices)
        writer.endObject()
    }

    override fun toString(): String {
        val sb: StringBuilder = StringBuilder(30).apply {
            append("GeneratedJsonAdapter(")
            append("PackInfo")
            append(')')
        }
        return sb.toString()
    }
}
