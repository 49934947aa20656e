/*
 * Converts PreOrderInfo to and from a JSON object with Moshi, handing each property to an adapter
 * obtained from the supplied Moshi instance. Reading matches names against a fixed option list and
 * records in a bitmask which properties arrived. It then uses the primary constructor when all
 * three arrived, or a cached reflective defaults constructor otherwise. Writing always emits all
 * three keys in a fixed order.
 */
package com.telnelor.fr.vo.bookshelf.history

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class PreOrderInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PreOrderInfo>() {

    /** Options for reading the Json **/
    private val options: JsonReader.Options =
        JsonReader.Options.of("po_bonus_coin", "po_reserved_sale_at", "po_title")

    /** Adapters for the property types **/
    private val poBonusCoinAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "poBonusCoin")
    private val poReservedSaleAtAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, emptySet(), "poReservedSaleAt")
    private val poTitleAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "poTitle")

    /**
     * The default constructor function
     */
    @Volatile
    private var defaultConstructor: Constructor<PreOrderInfo>? = null

    /**
     * The capacity 34 is exactly the length of the resulting text.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PreOrderInfo").append(')')
    }


    override fun fromJson(reader: JsonReader): PreOrderInfo {
        // Starting values are placeholders: any property whose flag bit stays set is replaced by
        // its declared default in the defaults constructor.
        var poBonusCoin: Int? = 0
        var poReservedSaleAt: Date? = null
        var poTitle: String? = null
        // All bits start set; clearing bit 0, 1 or 2 marks po_bonus_coin, po_reserved_sale_at or
        // po_title as read, and this same mask is later passed to the defaults constructor.
        var _flags: Int = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matching option, or -1 for any other name.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for the coin is rejected with an error naming both the property
                    // and the key.
                    poBonusCoin = poBonusCoinAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "poBonusCoin",
                            "po_bonus_coin",
                            reader
                        )

                    // Unset the corresponding flag
                    _flags = _flags and 1.inv()
                }
                1 -> {
                    // Null is accepted because the property is nullable; an explicit null still
                    // clears the flag, so the field becomes null instead of the default date.
                    poReservedSaleAt = poReservedSaleAtAdapter.fromJson(reader)

                    // Unset the corresponding flag
                    _flags = _flags and 2.inv()
                }
                2 -> {
                    poTitle = poTitleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("poTitle", "po_title", reader)

                    // Unset the corresponding flag
                    _flags = _flags and 4.inv()
                }
                -1 -> {
                // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the low three bits cleared means every known key was seen: 0xffffffff & ~1 & ~2 &
        // ~4 = 0xfffffff8.
        if (_flags == 0xfffffff8.toInt()) {
            // All properties were present, so the primary constructor can be used
            return PreOrderInfo(poBonusCoin as Int, poReservedSaleAt, poTitle as String)
        } else {
            // Some properties are missing
            // Reflectively invoke the synthetic defaults constructor so the missing ones take their defaults
            val localConstructor: Constructor<PreOrderInfo> = this.defaultConstructor
                ?: PreOrderInfo::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Date::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.defaultConstructor = it }
            // The constructor is looked up once and kept in the volatile field for later calls.
            // Set bits tell it which arguments to replace with defaults; for example, reading only
            // po_title leaves bits 0 and 1 set, so coin and date take defaults. The trailing null
            // fills the marker parameter.
            return localConstructor.newInstance(poBonusCoin, poReservedSaleAt, poTitle, _flags, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PreOrderInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // A null date is still written, through the date adapter, rather than being omitted.
        writer.beginObject()
        writer.name("po_bonus_coin")
        poBonusCoinAdapter.toJson(writer, value_.poBonusCoin)

        writer.name("po_reserved_sale_at")
        poReservedSaleAtAdapter.toJson(writer, value_.poReservedSaleAt)

        writer.name("po_title")
        poTitleAdapter.toJson(writer, value_.poTitle)
        writer.endObject()
    }
}
