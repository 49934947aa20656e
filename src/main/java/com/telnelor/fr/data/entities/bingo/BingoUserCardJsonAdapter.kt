/*
 * Reads and writes a BingoUserCard as a JSON object with the keys bingo_card_id, status,
 * started_at and completed_at. fromJson records which keys appeared in a bit mask. When all four
 * appeared it calls the primary constructor; otherwise it calls a cached reflective constructor
 * that fills the rest from the class defaults.
 */
package com.telnelor.fr.data.entities.bingo

import event.mission.constant.MissionProgress as BingoUserStatusType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class BingoUserCardJsonAdapter(moshi: Moshi) : JsonAdapter<BingoUserCard>() {
    /**
     * selectName returns indexes 0 to 3 from this list, and these map to the branches and mask
     * bits in fromJson, so the order must stay in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bingo_card_id", "status", "started_at",
        "completed_at")

    private val idAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

    private val statusAdapter: JsonAdapter<BingoUserStatusType> = moshi.adapter<BingoUserStatusType>(
        BingoUserStatusType::class.java, emptySet(), "status")

    /**
     * Shared by started_at and completed_at, and nullable, so both keys may hold null.
     */
    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter<Date?>(Date::class.java, emptySet(), "startedAt")

    @Volatile
    private var constructorRef: Constructor<BingoUserCard>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(BingoUserCard)"
    }

    override fun fromJson(reader: JsonReader): BingoUserCard {
        // Bit n is cleared when key n of options is read.
        var mask = -1
        var id = 0L
        var status: BingoUserStatusType? = null
        var startedAt: Date? = null
        var completedAt: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null id or status throws, so after the loop a cleared bit 0 or 1
                    // guarantees a non-null value.
                    id = idAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("id", "bingo_card_id", reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    status = statusAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("status", "status", reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    // A JSON null is kept and its bit cleared, so it is passed as given instead of
                    // taking the default.
                    startedAt = dateAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    completedAt = dateAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All four properties were present: use the primary constructor.
        if (mask == 0xfffffff0.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return BingoUserCard(
                id = id,
                status = status as BingoUserStatusType,
                startedAt = startedAt,
                completedAt = completedAt,
)
        } else {
            // For example, JSON with only bingo_card_id and status leaves mask 0xfffffffc. Bits 2
            // and 3 stay set, so startedAt and completedAt get their declared default of null. A
            // missing status likewise becomes UNKNOWN.
            val localConstructor = this.constructorRef ?:
            (BingoUserCard::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType,//id
            BingoUserStatusType::class.java,//status
            Date::class.java,//startedAt
            Date::class.java,//completedAt
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER))
            .also { this.constructorRef = it }
            // The mask follows the four values, and null fills the marker slot, matching the
            // parameter list above.
            return localConstructor.newInstance(
                id,
                status,
                startedAt,
                completedAt,
                mask,
                null,
            )
        }
    }

    /**
     * Null is rejected instead of written; wrap this adapter with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value_: BingoUserCard?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bingo_card_id")
        idAdapter.toJson(writer, value_.id)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("started_at")
        dateAdapter.toJson(writer, value_.startedAt)
        writer.name("completed_at")
        dateAdapter.toJson(writer, value_.completedAt)
        writer.endObject()
    }
}
