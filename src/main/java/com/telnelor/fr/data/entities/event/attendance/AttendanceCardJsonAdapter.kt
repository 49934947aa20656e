/*
 * Converts the JSON object for an attendance card to and from AttendanceCard with Moshi. fromJson
 * accepts the nine known keys in any order and skips other keys. A bitmask tracks which of the
 * nine appeared, since every constructor parameter has a default. When all nine were seen, the
 * primary constructor runs; otherwise a cached reflective defaults constructor receives the mask
 * and substitutes the declared default for each missing field. toJson writes all nine keys in a
 * fixed order. One String adapter serves all five text fields and one Date adapter serves both
 * dates.
 */
package com.telnelor.fr.data.entities.event.attendance

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class AttendanceCardJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AttendanceCard>() {
  /**
   * The index of each key here is the number its when branch uses in fromJson, and it is also the
   * mask bit that branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
      "start_at", "end_at", "background_image", "background_color", "attendance_color",
      "button_color")

  private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Nullable, so start_at and end_at accept an explicit JSON null.
   */
  private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "startAt")

  /**
   * Cached after the first parse with any key missing; volatile so other threads see it, and a
   * race between first calls only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AttendanceCard>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AttendanceCard").append(')') }

  override fun fromJson(reader: JsonReader): AttendanceCard {
    // Starts at 0L instead of null, so the non-null assertion and the primitive long parameter
    // never receive null when id is absent; the id default is then chosen by mask bit 0.
    var cardId: Long? = 0L
    var title: String? = null
    var description: String? = null
    var startAt: Date? = null
    var endAt: Date? = null
    var backgroundImage: String? = null
    var backgroundColor: String? = null
    var attendanceColor: String? = null
    var buttonColor: String? = null
    // Starts all set; reading key index n clears bit n, so bits 0 to 8 cover the nine fields.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 is an unknown key, skipped with its value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          cardId = idAdapter.fromJson(reader)
          // The id and the five text fields reject an explicit null, while the date branches store
          // null and still clear their bit, so the card keeps null instead of the default.
          if (cardId == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
          mask0 = mask0 and (0xfffffffe).toInt()
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
          mask0 = mask0 and (0xfffffffd).toInt()
        }
        2 -> {
          description = stringAdapter.fromJson(reader)
          if (description == null) {
            throw Util.unexpectedNull("description", "description", reader)
          }
          mask0 = mask0 and (0xfffffffb).toInt()
        }
        3 -> {
          startAt = dateAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffff7).toInt()
        }
        4 -> {
          endAt = dateAdapter.fromJson(reader)
          mask0 = mask0 and (0xffffffef).toInt()
        }
        5 -> {
          backgroundImage = stringAdapter.fromJson(reader)
          if (backgroundImage == null) {
            throw Util.unexpectedNull("backgroundImage", "background_image", reader)
          }
          mask0 = mask0 and (0xffffffdf).toInt()
        }
        6 -> {
          backgroundColor = stringAdapter.fromJson(reader)
          if (backgroundColor == null) {
            throw Util.unexpectedNull("backgroundColor", "background_color", reader)
          }
          mask0 = mask0 and (0xffffffbf).toInt()
        }
        7 -> {
          attendanceColor = stringAdapter.fromJson(reader)
          if (attendanceColor == null) {
            throw Util.unexpectedNull("attendanceColor", "attendance_color", reader)
          }
          mask0 = mask0 and (0xffffff7f).toInt()
        }
        8 -> {
          buttonColor = stringAdapter.fromJson(reader)
          if (buttonColor == null) {
            throw Util.unexpectedNull("buttonColor", "button_color", reader)
          }
          mask0 = mask0 and (0xfffffeff).toInt()
        }
      }
    }
    reader.endObject()
    // Every field was present, so the primary constructor can be used directly
    if (mask0 == -512) {
      return AttendanceCard(
          id = cardId!!,
          title = title as String,
          description = description as String,
          startAt = startAt,
          endAt = endAt,
          backgroundImage = backgroundImage as String,
          backgroundColor = backgroundColor as String,
          attendanceColor = attendanceColor as String,
          buttonColor = buttonColor as String
       )
    } else {
      // Otherwise the synthetic defaults constructor fills in the missing fields
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AttendanceCard> = this.constructorRef ?:
          AttendanceCard::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, String::class.java, Date::class.java, Date::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
          it }
      // Absent text fields pass null here, and the set mask bits make the constructor use the
      // declared defaults for them; the final null fills the marker slot.
      return localConstructor.newInstance(
          cardId,
          title,
          description,
          startAt,
          endAt,
          backgroundImage,
          backgroundColor,
          attendanceColor,
          buttonColor,
          mask0,
          null
      )
    }
  }

  /**
   * A null card throws instead of writing JSON null; null dates are passed to the nullable date
   * adapter like any other value.
   */
  override fun toJson(writer: JsonWriter, value: AttendanceCard?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("start_at")
    dateAdapter.toJson(writer, value.startAt)
    writer.name("end_at")
    dateAdapter.toJson(writer, value.endAt)
    writer.name("background_image")
    stringAdapter.toJson(writer, value.backgroundImage)
    writer.name("background_color")
    stringAdapter.toJson(writer, value.backgroundColor)
    writer.name("attendance_color")
    stringAdapter.toJson(writer, value.attendanceColor)
    writer.name("button_color")
    stringAdapter.toJson(writer, value.buttonColor)
    writer.endObject()
  }
}
