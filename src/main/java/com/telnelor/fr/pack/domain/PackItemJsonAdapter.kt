/*
 * Reads and writes PackItem as a JSON object with ten snake_case keys. Each value is handled by a
 * Moshi adapter that is fetched once in the constructor. fromJson collects values into locals and
 * clears one bit of an int mask for each key it sees. If every key arrived, it calls the plain
 * PackItem constructor; otherwise it uses a cached reflective constructor that lets PackItem
 * supply defaults for the missing ones. toJson writes the same keys in the same order as the
 * options list.
 */
package com.telnelor.fr.pack.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import pack.usecase.PurchaseStatus
import java.lang.reflect.Constructor
import java.util.Date

class PackItemJsonAdapter(moshi: Moshi) : JsonAdapter<PackItem>() {

    /**
     * Positions in this list are the case numbers in fromJson's when, so reordering names here
     * without reordering the cases maps keys to the wrong properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "benefit_rate", "r_coin_amount", "e_coin_amount", "time_saving_amount", "item_code", "charge", "sale_end_at", "order_value", "status")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * One adapter per value type, reused for every property of that type; intAdapter serves five
     * properties.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "benefitRate")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "charge")
    /**
     * Date is nullable, making sale_end_at the only key whose explicit JSON null is accepted
     * rather than rejected.
     */
    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "saleEndAt")
    private val statusAdapter: JsonAdapter<PurchaseStatus> = moshi.adapter(PurchaseStatus::class.java, emptySet(), "status")

    @Volatile
    private var constructorRef: Constructor<PackItem>? = null

    override fun fromJson(reader: JsonReader): PackItem {
        var title: String? = null
        // Numeric locals start at zero, but while a key's mask bit stays set the constructor
        // ignores this placeholder and uses PackItem's own default.
        var benefitRate: Int? = 0
        var realCoinAmount: Int? = 0
        var eventCoinAmount: Int? = 0
        var dalriVanAmount: Int? = 0
        var itemCode: String? = null
        var charge: Double? = 0.0
        var end: Date? = null
        var orderValue: Int? = 0
        var status: PurchaseStatus? = null
        // One bit per property, cleared once that property has been read
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a non-null property aborts parsing with an
                    // exception naming both the Kotlin property and the JSON key; a repeated key
                    // simply overwrites the earlier value.
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    benefitRate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("benefitRate", "benefit_rate", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    realCoinAmount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("realCoinAmount", "r_coin_amount", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    eventCoinAmount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventCoinAmount", "e_coin_amount", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    dalriVanAmount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dalriVanAmount", "time_saving_amount", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    itemCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemCode", "item_code", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    charge = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("charge", "charge", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    // With no null check, a JSON null still clears bit 0x80 and is passed on as
                    // null instead of PackItem's default.
                    end = dateAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    orderValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderValue", "order_value", reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                    mask = mask and 0x200.inv()
                }
                -1 -> {
                    // Unknown keys have both name and value consumed so the reader stays
                    // positioned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // All ten properties were present
        if (mask == -1024) {
            // -1024 is -1 with its low ten bits cleared, meaning every key was seen; the casts
            // only narrow the nullable locals.
            return PackItem(
                title = title as String,
                benefitRate = benefitRate as Int,
                realCoinAmount = realCoinAmount as Int,
                eventCoinAmount = eventCoinAmount as Int,
                dalriVanAmount = dalriVanAmount as Int,
                itemCode = itemCode as String,
                charge = charge as Double,
                saleEndAt = end,
                orderValue = orderValue as Int,
                status = status as PurchaseStatus
            )
        }

        // Missing properties take PackItem's default values through its synthetic constructor
        val localConstructor = constructorRef ?: PackItem::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java,
            Double::class.javaPrimitiveType,
            Date::class.java,
            Int::class.javaPrimitiveType,
            PurchaseStatus::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The mask is passed as the defaults bit set, where a set bit tells the constructor to use
        // PackItem's default for that parameter; e.g. with title and status missing, bits 0 and 9
        // stay set, so mask = -1024 | 0x201 = -511. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            title,
            benefitRate,
            realCoinAmount,
            eventCoinAmount,
            dalriVanAmount,
            itemCode,
            charge,
            end,
            orderValue,
            status,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: PackItem?) {
        // Null is rejected rather than written as JSON null; callers that need null output wrap
        // the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_?.title)
        writer.name("benefit_rate")
        intAdapter.toJson(writer, value_?.benefitRate)
        writer.name("r_coin_amount")
        intAdapter.toJson(writer, value_?.realCoinAmount)
        writer.name("e_coin_amount")
        intAdapter.toJson(writer, value_?.eventCoinAmount)
        writer.name("time_saving_amount")
        intAdapter.toJson(writer, value_?.dalriVanAmount)
        writer.name("item_code")
        stringAdapter.toJson(writer, value_?.itemCode)
        writer.name("charge")
        doubleAdapter.toJson(writer, value_?.charge)
        writer.name("sale_end_at")
        dateAdapter.toJson(writer, value_?.saleEndAt)
        writer.name("order_value")
        intAdapter.toJson(writer, value_?.orderValue)
        writer.name("status")
        statusAdapter.toJson(writer, value_?.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PackItem)"
}
