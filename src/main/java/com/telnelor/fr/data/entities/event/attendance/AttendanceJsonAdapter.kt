/*
 * Converts Attendance to and from JSON through Moshi, where is_animated must not be null and the
 * card and prize lists may be. fromJson records which of the four keys it saw in a bit mask. If
 * all four are present, it calls the plain constructor; otherwise it passes the mask to the
 * reflected default-argument constructor, which is looked up once and cached.
 */
package com.telnelor.fr.data.entities.event.attendance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class AttendanceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Attendance>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "is_animated", "attendance_card", "attendance_prizes", "user_attendance_prizes"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "is_animated")

    private val attendanceCardAdapter: JsonAdapter<AttendanceCard> =
        moshi.adapter(AttendanceCard::class.java,
        emptySet(), "attendanceCard")

    /**
     * One list adapter serves both attendance_prizes and user_attendance_prizes, since both hold
     * AttendancePrize lists.
     */
    private val attendancePrizesAdapter: JsonAdapter<List<AttendancePrize>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AttendancePrize::class.java),
        emptySet(), "attendancePrizes")

    /**
     * Volatile so that a constructor cached by one thread is visible to the others.
     */
    @Volatile
    private var constructorRef: Constructor<Attendance>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Attendance").append(')')
    }

    override fun fromJson(reader: JsonReader): Attendance {
        // A cleared bit marks a property read from the JSON; set bits fall back to defaults.
        var mask0 = -1
        var isAnimated: String? = null
        var attendanceCard: AttendanceCard? = null
        var attendancePrizes: List<AttendancePrize>? = null
        var userAttendancePrizes: List<AttendancePrize>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    isAnimated = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_animated", "is_animated", reader)
                    // Bits 1, 2, 4 and 8 stand for the four keys in options order; a JSON null for
                    // is_animated throws instead of clearing its bit.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // A null card or list is stored as null and still clears its bit, so that
                    // property does not fall back to a default.
                    attendanceCard = attendanceCardAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    attendancePrizes = attendancePrizesAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    userAttendancePrizes = attendancePrizesAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 means all four low bits are cleared. For example, if only is_animated and
        // attendance_card are read, mask0 is -1 and ~1 and ~2 = -4, so the reflective path runs
        // with bits 4 and 8 set.
        return if (mask0 == -16) {
            @Suppress(
                "UNCHECKED_CAST",
                "RedundantCast",
                )
            // The cast holds because bit 1 is cleared only after a non-null is_animated has been
            // read.
            Attendance(
                is_animated = isAnimated as String,
                attendanceCard = attendanceCard,
                attendancePrizes = attendancePrizes,
                userAttendancePrizes = userAttendancePrizes,
            )
        } else {
            // The reflected signature is the four properties, then an int mask and the
            // default-argument marker; the trailing null passed to newInstance fills the marker
            // slot.
            val constructorRef = this.constructorRef ?: Attendance::class.java.getDeclaredConstructor(
                String::class.java, AttendanceCard::class.java, List::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            constructorRef.newInstance(
                isAnimated,
                attendanceCard,
                attendancePrizes,
                userAttendancePrizes,
                mask0,
                null,
                )
        }
    }

    override fun toJson(writer: JsonWriter, value: Attendance?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_animated")
        stringAdapter.toJson(writer, value.is_animated)
        writer.name("attendance_card")
        attendanceCardAdapter.toJson(writer, value.attendanceCard)
        writer.name("attendance_prizes")
        attendancePrizesAdapter.toJson(writer, value.attendancePrizes)
        writer.name("user_attendance_prizes")
        attendancePrizesAdapter.toJson(writer, value.userAttendancePrizes)
        writer.endObject()
    }
}
