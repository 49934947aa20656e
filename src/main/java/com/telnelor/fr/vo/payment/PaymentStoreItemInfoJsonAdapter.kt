/*
 * Converts PaymentStoreItemInfo to and from JSON with Moshi. fromJson walks the object once and
 * matches each key against the options table. It decodes values with the shared adapters and
 * clears one mask bit per field read. The mask then chooses between calling the constructor
 * directly, when all five fields arrived, and reflectively calling the Kotlin defaults
 * constructor, which fills in the missing ones. toJson writes every field in a fixed key order.
 */
package com.telnelor.fr.vo.payment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentStoreItemInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentStoreItemInfo>() {

    /**
     * Key order here fixes the indices selectName returns, from 0 for id to 4 for bonus, matching
     * the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "price", "charge",
        "item_code", "bonus")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
        emptySet(), "itemId")

    /**
     * Shared by price and bonus, since both are Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        emptySet(), "price")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!,
        emptySet(), "charge")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "itemCode")

    override fun toString() = "GeneratedJsonAdapter(" + "PaymentStoreItemInfo" + ')'.toString()

    override fun fromJson(reader: JsonReader): PaymentStoreItemInfo {
        // A set bit marks a parameter that was not read and keeps its default
        var mask0 = -1
        // These starting values only fill the locals: when a key is missing its mask bit stays set
        // and the defaults constructor ignores the value passed for it.
        var itemId: Long? = 0
        var price: Int? = 0
        var charge: Double? = 0.0
        var itemCode: String? = null
        var bonusCoin: Int? = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values; a repeated key is
            // decoded again and its last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null fails here instead of falling back to the default.
                    itemId = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("itemId", "id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    price = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("price", "price", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    charge = doubleAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("charge", "charge", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    itemCode = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("itemCode", "item_code", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    bonusCoin = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("bonusCoin", "bonus", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Reading all five keys clears bits 0 to 4. Example: with only id and price present the
        // mask ends as 0xFFFFFFFC, so charge, itemCode and bonus take their defaults through the
        // reflective path.
        if (mask0 == 0xFFFFFFE0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PaymentStoreItemInfo(
                itemId = itemId!!,
                price = price!!,
                charge = charge!!,
                itemCode = itemCode as String,
                bonusCoin = bonusCoin!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<PaymentStoreItemInfo> = this.constructorRef ?: PaymentStoreItemInfo::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                Double::class.javaPrimitiveType!!, String::class.java,
                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // mask0 tells the constructor which parameters to default, and the last argument fills
            // the marker parameter with null.
            return localConstructor.newInstance(itemId, price, charge, itemCode,
                    bonusCoin, mask0, null)
        }
    }

    /**
     * Volatile so a constructor cached by one thread is visible to others; concurrent first calls
     * may each look it up and store it.
     */
    @Volatile private var constructorRef: Constructor<PaymentStoreItemInfo>? = null

    override fun toJson(writer: JsonWriter, value: PaymentStoreItemInfo?) {
        // Null input is rejected, so nullable values need the nullSafe wrapper named in the
        // message.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, defaults included, so output always has all five keys.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.itemId)
        writer.name("price")
        intAdapter.toJson(writer, value.price)
        writer.name("charge")
        doubleAdapter.toJson(writer, value.charge)
        writer.name("item_code")
        stringAdapter.toJson(writer, value.itemCode)
        writer.name("bonus")
        intAdapter.toJson(writer, value.bonusCoin)
        writer.endObject()
    }
}
