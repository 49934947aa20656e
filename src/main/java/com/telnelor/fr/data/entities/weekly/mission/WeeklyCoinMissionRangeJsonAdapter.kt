/*
 * Converts a WeeklyCoinMissionRange to and from a JSON object with the keys bonus_type, min_amt
 * and bonus_amt. Reading takes one pass over the object and records in a bit mask which of the
 * three keys appeared. If all three appeared, the primary constructor is called directly.
 * Otherwise a defaults-aware constructor is found by reflection, cached, and given that mask.
 * Writing always emits all three keys in the same fixed order.
 */
package com.telnelor.fr.data.entities.weekly.mission

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.telnelor.fr.data.entities.weekly.mission.MissionRewardType

class WeeklyCoinMissionRangeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WeeklyCoinMissionRange>() {
    /**
     * selectName returns an entry's position in this list, so the when branches 0, 1 and 2 depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bonus_type", "min_amt", "bonus_amt")

    private val bonusTypeAdapter: JsonAdapter<MissionRewardType> = moshi.adapter(MissionRewardType::class.java, emptySet(),
        "bonusType")

    /**
     * This one adapter reads and writes both min_amt and bonus_amt.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "minAmount")

    @Volatile
    private var constructorRef: Constructor<WeeklyCoinMissionRange>? = null

    override fun fromJson(reader: JsonReader): WeeklyCoinMissionRange {
        // Starting at 0 rather than null gives the reflective constructor a value for an Int
        // parameter whose key is absent. The mask, not this 0, decides whether that value is used.
        var minAmount: Int? = 0
        var bonusAmount: Int? = 0
        reader.beginObject()
        // Every bit starts set, and reading bonus_type, min_amt or bonus_amt clears bit 0, 1 or 2.
        // If a key repeats, its later value overwrites the earlier one.
        var mask1 = -1
        var bonusType: MissionRewardType? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    bonusType = bonusTypeAdapter.fromJson(reader)
                    if (bonusType == null) {
                        throw Util.unexpectedNull("bonusType", "bonus_type", reader)
                    }
                    mask1 = mask1 and 0x1.inv()
                }
                1 -> {
                    minAmount = intAdapter.fromJson(reader)
                    if (minAmount == null) {
                        throw Util.unexpectedNull("minAmount", "min_amt", reader)
                    }
                    mask1 = mask1 and 0x2.inv()
                }
                2 -> {
                    bonusAmount = intAdapter.fromJson(reader)
                    if (bonusAmount == null) {
                        throw Util.unexpectedNull("bonusAmount", "bonus_amt", reader)
                    }
                    mask1 = mask1 and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // The value -8 means exactly the three low bits were cleared. For example, an object with
        // only bonus_type and min_amt leaves the mask at -4, so the else branch runs with bit 2
        // still set to mark bonusAmount as not given.
        if (mask1 == 0xfffffff8.toInt()) {
            return WeeklyCoinMissionRange(
                bonusType = bonusType as MissionRewardType,
                minAmount = minAmount!!,
                bonusAmount = bonusAmount!!
            )
        } else {
            // Two threads may both do the lookup before either one stores it. Each finds the same
            // constructor, so the later store only repeats the earlier one.
            val localConstructorRef = this.constructorRef
            val constructor: Constructor<WeeklyCoinMissionRange> =
                localConstructorRef ?: WeeklyCoinMissionRange::class.java.getDeclaredConstructor(MissionRewardType::class.java,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            return constructor.newInstance(bonusType, minAmount, bonusAmount, mask1, null)
        }
    }

    /**
     * These key names must match the options list so that fromJson can read back what this writes.
     */
    override fun toJson(writer: JsonWriter, value_: WeeklyCoinMissionRange?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bonus_type")
        bonusTypeAdapter.toJson(writer, value_.bonusType)
        writer.name("min_amt")
        intAdapter.toJson(writer, value_.minAmount)
        writer.name("bonus_amt")
        intAdapter.toJson(writer, value_.bonusAmount)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(44).append("GeneratedJsonAdapter(").append("WeeklyCoinMissionRange").append(')').toString()
}
