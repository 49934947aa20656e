/*
 * Converts AttendanceGacha to and from a JSON object through Moshi, with all ten keys required and
 * none allowed to be null. The constructor fetches one Moshi adapter per value type up front, and
 * fromJson and toJson reuse them. Fields of the same type share an adapter: the long, string, int
 * and Date adapters each serve two fields. Reading gathers each key into a nullable local and
 * builds the object only after the whole JSON object is consumed, so an absent key surfaces as an
 * error naming both the Kotlin property and the JSON key.
 */
package com.telnelor.fr.data.entities.event.attendance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import gacha.GachaStatus
import gacha.GachaType
import java.util.Date

class AttendanceGachaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AttendanceGacha>() {
    /**
     * The key order here fixes the indices 0 to 9 that selectName returns and fromJson matches on,
     * so reordering keys means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "code", "type", "title", "status", "use_expired_days", "coin_expired_days",
        "event_id", "created_at", "modified_at"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "code")

    private val gachaTypeAdapter: JsonAdapter<GachaType> = moshi.adapter(GachaType::class.java,
        emptySet(), "type")

    private val gachaStatusAdapter: JsonAdapter<GachaStatus> = moshi.adapter(GachaStatus::class.java,
        emptySet(), "status")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "gachaValidDay")

    /**
     * Moshi has no built-in Date handling, so the Moshi instance passed in must already hold a
     * Date adapter, or creating this adapter fails.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java,
        emptySet(), "createdAt")

    /**
     * The capacity 37 is the exact length of the text: 21 for the prefix, 15 for AttendanceGacha
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AttendanceGacha").append(')')
    }

    override fun fromJson(reader: JsonReader): AttendanceGacha {
        var gachaId: Long? = null
        var code: String? = null
        var gachaType: GachaType? = null
        var title: String? = null
        var status: GachaStatus? = null
        var gachaValidDay: Int? = null
        var coinValidDay: Int? = null
        var eventId: Long? = null
        var createdAt: Date? = null
        var modifiedAt: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for any known key throws at once; if a key appears twice, the
            // later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    gachaId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                }
                2 -> {
                    gachaType = gachaTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }
                3 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                }
                4 -> {
                    status = gachaStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                }
                5 -> {
                    // Errors name the property first and the JSON key second, so a null
                    // use_expired_days is reported as gachaValidDay.
                    gachaValidDay = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("gachaValidDay", "use_expired_days", reader)
                }
                6 -> {
                    coinValidDay = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coinValidDay",
                        "coin_expired_days", reader)
                }
                7 -> {
                    eventId = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("eventId", "event_id", reader)
                }
                8 -> {
                    createdAt = dateAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("createdAt", "created_at", reader)
                }
                9 -> {
                    modifiedAt = dateAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("modifiedAt", "modified_at", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping only the name would leave its value as the next token, and the loop
                    // would then misread that value as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each field is checked only after endObject, so a missing key is reported once the whole
        // object has been read.
        return AttendanceGacha(
            id = gachaId ?: throw Util.missingProperty("id", "id", reader),
            code = code ?: throw Util.missingProperty("code", "code", reader),
            type = gachaType ?: throw Util.missingProperty("type", "type", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            gachaValidDay = gachaValidDay ?: throw Util.missingProperty("gachaValidDay", "use_expired_days",
                reader),
            coinValidDay = coinValidDay ?: throw Util.missingProperty("coinValidDay", "coin_expired_days",
                reader),
            eventId = eventId ?: throw Util.missingProperty("eventId", "event_id", reader),
            createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
            modifiedAt = modifiedAt ?: throw Util.missingProperty("modifiedAt", "modified_at", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AttendanceGacha?) {
        if (value == null) {
            // Null is refused here; callers that need to write null must wrap this adapter with
            // nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written with the same names as options, so the output carries exactly the keys
        // that fromJson expects.
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("type")
        gachaTypeAdapter.toJson(writer, value.type)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("status")
        gachaStatusAdapter.toJson(writer, value.status)
        writer.name("use_expired_days")
        intAdapter.toJson(writer, value.gachaValidDay)
        writer.name("coin_expired_days")
        intAdapter.toJson(writer, value.coinValidDay)
        writer.name("event_id")
        longAdapter.toJson(writer, value.eventId)
        writer.name("created_at")
        dateAdapter.toJson(writer, value.createdAt)
        writer.name("modified_at")
        dateAdapter.toJson(writer, value.modifiedAt)
        writer.endObject()
    }
}
