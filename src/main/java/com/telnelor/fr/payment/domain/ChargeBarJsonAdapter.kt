/*
 * Converts ChargeBar objects to and from JSON objects through Moshi, mapping six snake_case keys
 * to constructor arguments. Reading walks the object once, decodes each known key with a shared
 * per-type adapter, and records which keys appeared in a bit mask. That mask then picks either the
 * plain constructor or a reflective call to the defaults constructor, whose lookup is cached on
 * the adapter. Writing emits all six keys in a fixed order.
 */
package com.telnelor.fr.payment.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date
import kotlin.jvm.internal.DefaultConstructorMarker

class ChargeBarJsonAdapter(moshi: Moshi) : JsonAdapter<ChargeBar>() {
    public override fun toString(): String = "GeneratedJsonAdapter(ChargeBar)"

    /**
     * The key order fixes the indices that selectName returns, so positions 0 to 5 must stay
     * aligned with the when branches and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("charged_at", "charged_count",
            "is_charged", "is_waitfree_read_count", "waitfree_count", "remain_timestamp")

    private val chargedAtAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
            "chargedAt")

    /**
     * One Int adapter serves all four integer keys: charged_count, is_waitfree_read_count,
     * waitfree_count and remain_timestamp.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "chargedCount")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isCharged")

    @Volatile
    private var constructorRef: Constructor<ChargeBar>? = null

    override fun fromJson(reader: JsonReader): ChargeBar {
        // Starts with all bits set, and each known key clears its own bit, from bit 0 for
        // charged_at to bit 5 for remain_timestamp, so a bit still set later means that argument
        // takes its default.
        var mask0 = -1
        var chargedAt: Date? = null
        // These starting values only fill argument slots; when a key is absent, its bit stays set
        // and the defaults constructor ignores the slot.
        var chargedCount: Int? = 0
        var isCharged: Boolean? = false
        var isWaitFreeReadCount: Int? = 0
        var waitFreeCount: Int? = 0
        var remainTimestamp: Int? = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // There is no null check here, so a JSON null for charged_at gives a null
                    // chargedAt, while the integer and boolean keys below throw on null.
                    chargedAt = chargedAtAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    chargedCount = intAdapter.fromJson(reader)
                    if (chargedCount == null) {
                        throw Util.unexpectedNull("chargedCount", "charged_count", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    isCharged = booleanAdapter.fromJson(reader)
                    if (isCharged == null) {
                        throw Util.unexpectedNull("isCharged", "is_charged", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    isWaitFreeReadCount = intAdapter.fromJson(reader)
                    if (isWaitFreeReadCount == null) {
                        throw Util.unexpectedNull("isWaitFreeReadCount", "is_waitfree_read_count",
                                reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    waitFreeCount = intAdapter.fromJson(reader)
                    if (waitFreeCount == null) {
                        throw Util.unexpectedNull("waitFreeCount", "waitfree_count", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    remainTimestamp = intAdapter.fromJson(reader)
                    if (remainTimestamp == null) {
                        throw Util.unexpectedNull("remainTimestamp", "remain_timestamp", reader)
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()

        // Equality means all six low bits were cleared. For example, a payload with only
        // charged_at and is_charged clears bits 0 and 2, giving 0xfffffffa, so the reflective
        // branch runs and the other four arguments take defaults.
        return if (mask0 == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            ChargeBar(chargedAt, chargedCount!!, isCharged!!, isWaitFreeReadCount!!, waitFreeCount!!,
                    remainTimestamp!!)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructorRef = constructorRef
            // The parameter list is the six property types, then an Int for the mask, then
            // DefaultConstructorMarker, matching the arguments passed below.
            val constructor = localConstructorRef ?: ChargeBar::class.java.getDeclaredConstructor(
                    Date::class.java, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java).also { constructorRef = it }
            constructor.newInstance(chargedAt, chargedCount, isCharged, isWaitFreeReadCount,
                    waitFreeCount, remainTimestamp, mask0, null)
        }
    }

    /**
     * Each call writes all six names, even when the JSON that was read omitted some of them.
     */
    override fun toJson(writer: JsonWriter, value: ChargeBar?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("charged_at")
        chargedAtAdapter.toJson(writer, value.chargedAt)
        writer.name("charged_count")
        intAdapter.toJson(writer, value.chargedCount)
        writer.name("is_charged")
        booleanAdapter.toJson(writer, value.isCharged)
        writer.name("is_waitfree_read_count")
        intAdapter.toJson(writer, value.isWaitFreeReadCount)
        writer.name("waitfree_count")
        intAdapter.toJson(writer, value.waitFreeCount)
        writer.name("remain_timestamp")
        intAdapter.toJson(writer, value.remainTimestamp)
        writer.endObject()
    }
}
