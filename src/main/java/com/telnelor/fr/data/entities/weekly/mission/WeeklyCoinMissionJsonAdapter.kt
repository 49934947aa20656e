/*
 * Reads and writes WeeklyCoinMission as a JSON object with the keys type, notice_scheme, cur_amt
 * and range, matching the data class's @Json names. fromJson collects the values in local
 * variables along with a bit mask of the keys it has seen. With all four keys present it calls the
 * constructor directly; otherwise it uses a cached reflective constructor that takes the class
 * defaults (None, "", 0 and an empty list) for the missing keys. toJson always writes all four
 * keys.
 */
package com.telnelor.fr.data.entities.weekly.mission

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import com.telnelor.fr.data.entities.weekly.mission.MissionRewardType

class WeeklyCoinMissionJsonAdapter(moshi: Moshi) : JsonAdapter<WeeklyCoinMission>() {
    /**
     * The index order is fixed: 0 is type, 1 is notice_scheme, 2 is cur_amt and 3 is range. These
     * indexes match the when branches and the mask bits 1, 2, 4 and 8.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "notice_scheme", "cur_amt", "range")

    private val missionRewardTypeAdapter: JsonAdapter<MissionRewardType> =
        moshi.adapter(MissionRewardType::class.java, emptySet(), "bonusType")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "noticeScheme")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "currentAmount")

    // range
    private val rangesAdapter: JsonAdapter<List<WeeklyCoinMissionRange>> =
        moshi.adapter(Types.newParameterizedType(
            List::class.java,
                WeeklyCoinMissionRange::class.java
        ), emptySet(), "ranges")

    override fun toString(): String {
        return "GeneratedJsonAdapter(WeeklyCoinMission)"
    }

    @Volatile
    private var constructorRef: Constructor<WeeklyCoinMission>? = null

    override fun fromJson(reader: JsonReader): WeeklyCoinMission? {
        var bonusType: MissionRewardType? = null
        var noticeScheme: String? = null
        var ranges: List<WeeklyCoinMissionRange>? = null
        // 기본값
        var currentAmount: Int = 0

        reader.beginObject()
        // Example: {"type":…,"cur_amt":5} clears bits 0 and 2, giving 0xfffffffa. The else branch
        // then runs, with notice_scheme defaulting to "" and range to an empty list.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    bonusType = missionRewardTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "bonusType",
                            "type",
                            reader
                        )
                    mask = mask and 1.inv()
                }
                1 -> {
                    noticeScheme = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "noticeScheme",
                            "notice_scheme",
                            reader
                        )
                    mask = mask and 2.inv()
                }
                2 -> {
                    currentAmount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "currentAmount",
                            "cur_amt",
                            reader
                        )
                    mask = mask and 4.inv()
                }
                3 -> {
                    // An explicit "range": null throws here rather than becoming an empty list;
                    // only an absent key gets the default.
                    ranges = rangesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "ranges",
                            "range",
                            reader
                        )
                    mask = mask and 8.inv()
                }
                -1 -> {
                    // Unknown keys are consumed together with their values, so extra fields in the
                    // payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means bits 0 to 3 have all been cleared, so every local holds a non-null
        // value and the casts cannot fail.
        return if (mask == 0xfffffff0.toInt()) {
            WeeklyCoinMission(
                bonusType as MissionRewardType,
                noticeScheme as String,
                currentAmount,
                ranges as List<WeeklyCoinMissionRange>,
            )
        } else {
            // The constructor is looked up once and stored in the volatile field; a concurrent
            // first read may repeat the lookup and get the same result. Its signature is the four
            // properties plus an Int mask and the marker parameter.
            val localConstructor_ = this.constructorRef ?: kotlin.run {
                val constructor = WeeklyCoinMission::class.java.getDeclaredConstructor(
                        MissionRewardType::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructor
                constructor
            }
            // The mask tells the constructor which parameters to replace with defaults; values
            // passed in those slots, such as a null ranges, are not used.
            localConstructor_.newInstance(
                bonusType,
                noticeScheme,
                currentAmount,
                ranges,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: WeeklyCoinMission?) {
        // A null value is rejected, so nullable output needs nullSafe() around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the same order as options, even when their values equal the
        // defaults.
        writer.name("type")
        missionRewardTypeAdapter.toJson(writer, value_.bonusType)
        writer.name("notice_scheme")
        stringAdapter.toJson(writer, value_.noticeScheme)
        writer.name("cur_amt")
        intAdapter.toJson(writer, value_.currentAmount)
        writer.name("range")
        rangesAdapter.toJson(writer, value_.ranges)
        writer.endObject()
    }
}
