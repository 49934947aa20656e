/*
 * Reads and writes NewUserFpuInfo as a JSON object with the keys duration, bonus_percent and
 * until. fromJson clears one bit of an int mask per key found. When all three keys were seen it
 * builds the object directly. Otherwise it calls the mask-taking constructor, so that
 * NewUserFpuInfo's declared defaults fill the missing fields; that constructor is looked up once
 * and cached.
 */
package com.telnelor.fr.payment.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import java.util.Date
import com.squareup.moshi.internal.Util

class NewUserFpuInfoJsonAdapter(moshi: Moshi) : JsonAdapter<NewUserFpuInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "duration",
        "bonus_percent",
        "until"
    )
    /**
     * Shared by duration and bonus_percent; a JSON null for either throws rather than becoming 0.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "duration")
    /**
     * Typed as nullable so that until may be JSON null, which is stored without error.
     */
    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "until")
    @Volatile
    private var constructorRef: Constructor<NewUserFpuInfo>? = null

    override fun fromJson(reader: JsonReader): NewUserFpuInfo {
        reader.beginObject()
        // Zero instead of null so the reflective call can unbox an absent value into a primitive
        // int slot.
        var duration: Int? = 0
        var bonusPercent: Int? = 0
        var until: Date? = null
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    duration = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("duration", "duration", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    bonusPercent = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bonusPercent", "bonus_percent", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    until = this.dateAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is 0xfffffff8, the three low bits cleared. Example: JSON with only duration gives
        // mask -2 (0xfffffffe), so bonusPercent and until take their defaults of 0 and null.
        return when {
            mask == -8 -> NewUserFpuInfo(
                duration = duration!!,
                bonusPercent = bonusPercent!!,
                until = until
            )
            else -> {
                var localConstructor = this.constructorRef
                if (localConstructor == null) {
                    // Two ints and a Date, then the mask and the DefaultConstructorMarker,
                    // matching the constructor Kotlin generates for the defaults declared on
                    // NewUserFpuInfo.
                    localConstructor = NewUserFpuInfo::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Date::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                    this.constructorRef = localConstructor
                }
                localConstructor.newInstance(
                    duration,
                    bonusPercent,
                    until,
                    mask,
                    null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: NewUserFpuInfo?) {
        // Null input is refused; wrap with nullSafe to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("duration")
        this.intAdapter.toJson(writer, value.duration)
        writer.name("bonus_percent")
        this.intAdapter.toJson(writer, value.bonusPercent)
        writer.name("until")
        // until is written even when null, so all three keys always appear.
        this.dateAdapter.toJson(writer, value.until)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(36)
        sb.append("GeneratedJsonAdapter(NewUserFpuInfo)")
        return sb.toString()
    }
}
