/*
 * Converts BuyBulkBonus to and from JSON with Moshi, using one Int adapter for both fields.
 * fromJson reads the keys in any order and clears a mask bit for each field it finds. It then
 * calls the constructor directly, or calls the Kotlin defaults constructor if a field was missing.
 * That constructor is found by reflection and cached in constructorRef. toJson always writes both
 * keys.
 */
package com.telnelor.fr.vo.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BuyBulkBonusJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BuyBulkBonus>() {

    /**
     * Index 0 is min_coin and 1 is bonus_percent, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("min_coin", "bonus_percent")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "minCoin")

    override fun toString() = "GeneratedJsonAdapter(" + "BuyBulkBonus" + ')'.toString()

    override fun fromJson(reader: JsonReader): BuyBulkBonus {
        // A set bit marks a parameter that was not read and keeps its default
        var mask0 = -1
        var minCoin: Int? = 0
        var bonusPercent: Int? = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws instead of using the zero default.
                    minCoin = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("minCoin", "min_coin", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    bonusPercent = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("bonusPercent", "bonus_percent", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Example: with both keys read, bits 0 and 1 are cleared, giving 0xFFFFFFFC. With only
        // min_coin the mask is 0xFFFFFFFE and bonusPercent defaults to 0.
        return if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            BuyBulkBonus(
                minCoin = minCoin!!,
                bonusPercent = bonusPercent!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<BuyBulkBonus> = this.constructorRef ?: BuyBulkBonus::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // The defaults constructor takes the two fields, then the mask, then a null marker
            // argument; bits still set in mask0 make it use the declared defaults.
            localConstructor.newInstance(minCoin, bonusPercent, mask0, null)
        }
    }

    /**
     * Volatile so a constructor stored by one thread is seen by others.
     */
    @Volatile private var constructorRef: Constructor<BuyBulkBonus>? = null

    override fun toJson(writer: JsonWriter, value: BuyBulkBonus?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("min_coin")
        intAdapter.toJson(writer, value.minCoin)
        writer.name("bonus_percent")
        intAdapter.toJson(writer, value.bonusPercent)
        writer.endObject()
    }
}
