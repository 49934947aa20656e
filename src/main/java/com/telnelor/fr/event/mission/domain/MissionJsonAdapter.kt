/*
 * Reads and writes Mission as JSON with Moshi, mapping each name in options to a constructor
 * parameter by index. fromJson accepts the keys in any order, skips unknown ones and records in a
 * bitmask which properties were present. When all nine were read, it calls the constructor
 * directly. Otherwise it calls Kotlin's synthetic defaults constructor through reflection, so
 * missing properties get their declared defaults, including the derived
 * totalMissionCountWithoutBonus. toJson writes all nine properties back under the same names.
 */
package com.telnelor.fr.event.mission.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MissionJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Mission>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "display",
            "total_count",
            "cleared_count",
            "closed_count",
            "received_reward",
            "receivable_reward",
            "total_reward",
            "campaign_deeplink",
            "totalMissionCountWithoutBonus"
    )

    private val shouldDisplayAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "shouldDisplay"
    )

    /**
     * One Int adapter is shared by all seven Int properties for both reading and writing.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "totalMissionCount"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "campaignLink"
    )

    @Volatile
    private var constructorRef: Constructor<Mission>? = null

    override fun toString(): String = StringBuilder(29).apply { append("GeneratedJsonAdapter(").append("Mission").append(')') }.toString()

    override fun fromJson(reader: JsonReader): Mission {
        // These starting values are placeholders: for any property whose bit stays set, the
        // defaults constructor ignores the passed value and uses the declared default.
        var shouldDisplay: Boolean = false
        var totalMissionCount: Int = 0
        var missionClearCount: Int = 0
        var missionCloseCount: Int = 0
        var receivedReward: Int = 0
        var receivableReward: Int = 0
        var totalReward: Int = 0
        var campaignLink: String? = null

        var totalMissionCountWithoutBonus: Int = 0

        // each property read clears its bit; set bits mark properties left to their defaults
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names not in options are skipped together with their values, so extra fields
                    // in the response are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is rejected with a JsonDataException naming both the
                    // property and the JSON key, rather than falling back to the default.
                    shouldDisplay = shouldDisplayAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "shouldDisplay",
                            "display",
                            reader
                    )
                    // Clears bit 0. Property n in options order owns bit 1 shl n, so the nine
                    // properties use bits 0x1 through 0x100.
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    totalMissionCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "totalMissionCount",
                            "total_count",
                            reader
                    )
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    missionClearCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "missionClearCount",
                            "cleared_count",
                            reader
                    )
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    missionCloseCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "missionCloseCount",
                            "closed_count",
                            reader
                    )
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    receivedReward = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "receivedReward",
                            "received_reward",
                            reader
                    )
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    receivableReward = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "receivableReward",
                            "receivable_reward",
                            reader
                    )
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    totalReward = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "totalReward",
                            "total_reward",
                            reader
                    )
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    campaignLink = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "campaignLink",
                            "campaign_deeplink",
                            reader
                    )
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    // If this key is absent, bit 0x100 stays set and the defaults constructor
                    // derives the value from totalMissionCount.
                    totalMissionCountWithoutBonus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "totalMissionCountWithoutBonus",
                            "totalMissionCountWithoutBonus",
                            reader
                    )
                    mask = mask and 0x100.inv()
                }
                else -> Unit
            }
        }
        reader.endObject()

        // -512 is -1 with the low nine bits cleared, meaning every property was present, so no
        // default is needed and reflection is avoided.
        if (mask == -512) {
            // campaignLink is non-null here because its bit is cleared only after a non-null read.
            return Mission(
                    shouldDisplay = shouldDisplay,
                    totalMissionCount = totalMissionCount,
                    missionClearCount = missionClearCount,
                    missionCloseCount = missionCloseCount,
                    receivedReward = receivedReward,
                    receivableReward = receivableReward,
                    totalReward = totalReward,
                    campaignLink = campaignLink as String,
                    totalMissionCountWithoutBonus = totalMissionCountWithoutBonus
            )
        }

        // the synthetic defaults constructor fills in every property whose bit is still set
        val localConstructor: Constructor<Mission> = constructorRef ?: Mission::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Example: JSON carrying the first eight keys with total_count 5 leaves mask at -256 (only
        // 0x100 set), so the constructor ignores the 0 passed for totalMissionCountWithoutBonus
        // and stores 5 - 1 = 4. The trailing null fills the DefaultConstructorMarker slot.
        return localConstructor.newInstance(
                shouldDisplay,
                totalMissionCount,
                missionClearCount,
                missionCloseCount,
                receivedReward,
                receivableReward,
                totalReward,
                campaignLink,
                totalMissionCountWithoutBonus,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: Mission?) {
        // A null value throws immediately; only non-null Missions are written.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("display")
        shouldDisplayAdapter.toJson(writer, value.shouldDisplay)
        writer.name("total_count")
        intAdapter.toJson(writer, value.totalMissionCount)
        writer.name("cleared_count")
        intAdapter.toJson(writer, value.missionClearCount)
        writer.name("closed_count")
        intAdapter.toJson(writer, value.missionCloseCount)
        writer.name("received_reward")
        intAdapter.toJson(writer, value.receivedReward)
        writer.name("receivable_reward")
        intAdapter.toJson(writer, value.receivableReward)
        writer.name("total_reward")
        intAdapter.toJson(writer, value.totalReward)
        writer.name("campaign_deeplink")
        stringAdapter.toJson(writer, value.campaignLink)

        // Written under its Kotlin property name, matching the key fromJson accepts for it, so a
        // round trip keeps the value instead of re-deriving it.
        writer.name("totalMissionCountWithoutBonus")
        intAdapter.toJson(writer, value.totalMissionCountWithoutBonus)

        writer.endObject()
    }

}
