/*
 * Reads and writes AttendancePrize JSON, mapping each key to a constructor argument. fromJson
 * decodes each key with a per-type adapter and clears one mask bit per key it sees. If every key
 * appeared, it calls the primary constructor directly. Otherwise it uses the Kotlin defaults
 * constructor through reflection, so missing keys get the data class defaults. toJson writes all
 * thirteen keys in a fixed order.
 */
package com.telnelor.fr.data.entities.event.attendance

import com.telnelor.fr.data.entities.event.PrizeType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class AttendancePrizeJsonAdapter(moshi: Moshi) : JsonAdapter<AttendancePrize>() {
  /**
   * The index of each name is the case number selectName returns in fromJson, so adding or
   * reordering names means renumbering those cases and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "num", "type", "title",
      "amount", "gacha_id", "created_at", "expired_at", "gacha_coin", "gacha_coin_expired_at",
      "gacha_used_at", "modified_at", "gacha")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "stepNumber")

  private val prizeTypeAdapter: JsonAdapter<PrizeType> = moshi.adapter(PrizeType::class.java,
      emptySet(), "type")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val gachaIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "gachaId")

  /**
   * This single adapter decodes all five date keys.
   */
  private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "createAt")

  /**
   * Uses the boxed Integer type so a JSON null can be read into the nullable gachaCoin.
   */
  private val gachaCoinAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "gachaCoin")

  private val gachaAdapter: JsonAdapter<AttendanceGacha?> = moshi.adapter(AttendanceGacha::class.java,
      emptySet(), "gacha")

  /**
   * The reflective constructor lookup happens once and is stored here. Volatile makes the stored
   * value visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<AttendancePrize>? = null

  override fun fromJson(reader: JsonReader): AttendancePrize {
    var id: Long? = 0L
    var stepNumber: Int? = 0
    var type: PrizeType? = null
    var title: String? = null
    var amount: Int? = 0
    var gachaId: String? = null
    var createAt: Date? = null
    var expiredAt: Date? = null
    var gachaCoin: Int? = null
    var gachaCoinExpiredAt: Date? = null
    var gachaUsedAt: Date? = null
    var modifiedAt: Date? = null
    var gacha: AttendanceGacha? = null

    // Bit i stays set while key i is missing. Starting from -1 sets all bits.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null value for a non-null property throws rather than falling back to
          // the default.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          // Anding with -2 clears bit 0, the bit for id. Each later case clears the next bit; for
          // example, -33 clears bit 5 for gacha_id.
          mask = mask and -2
        }

        1 -> {
          stepNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stepNumber", "num",
              reader)
          mask = mask and -3
        }

        2 -> {
          type = prizeTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
          mask = mask and -5
        }

        3 -> {
          title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
          mask = mask and -9
        }

        4 -> {
          amount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount",
              reader)
          mask = mask and -17
        }

        5 -> {
          // Nullable keys accept an explicit null and still clear their bit. A null gacha_id
          // therefore stays null instead of becoming the default empty string.
          gachaId = gachaIdAdapter.fromJson(reader)
          mask = mask and -33
        }

        6 -> {
          createAt = dateAdapter.fromJson(reader)
          mask = mask and -65
        }

        7 -> {
          expiredAt = dateAdapter.fromJson(reader)
          mask = mask and -129
        }

        8 -> {
          gachaCoin = gachaCoinAdapter.fromJson(reader)
          mask = mask and -257
        }

        9 -> {
          gachaCoinExpiredAt = dateAdapter.fromJson(reader)
          mask = mask and -513
        }

        10 -> {
          gachaUsedAt = dateAdapter.fromJson(reader)
          mask = mask and -1025
        }

        11 -> {
          modifiedAt = dateAdapter.fromJson(reader)
          mask = mask and -2049
        }

        12 -> {
          gacha = gachaAdapter.fromJson(reader)
          mask = mask and -4097
        }

        -1 -> {
          // Unknown keys are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8192 is -1 with its low 13 bits cleared. That happens only when all 13 keys were seen, so
    // every argument holds a decoded value.
    return if (mask == -8192) {
      AttendancePrize(
          id!!, stepNumber!!, type as PrizeType, title as String, amount!!, gachaId, createAt, expiredAt, gachaCoin,
          gachaCoinExpiredAt, gachaUsedAt, modifiedAt, gacha
      )
    } else {
      // The defaults constructor takes an extra int mask and a marker after the 13 properties.
      val localConstructor: Constructor<AttendancePrize> = this.constructorRef ?: AttendancePrize::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, PrizeType::class.java,
          String::class.java, Int::class.javaPrimitiveType, String::class.java,
          Date::class.java, Date::class.java, Int::class.javaObjectType, Date::class.java,
          Date::class.java, Date::class.java, AttendanceGacha::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with declared defaults. For
      // example, a payload without amount leaves bit 4 set, so amount becomes 0.
      localConstructor.newInstance(id, stepNumber, type, title, amount, gachaId, createAt, expiredAt,
          gachaCoin, gachaCoinExpiredAt, gachaUsedAt, modifiedAt, gacha, mask, null)
    }
  }

  /**
   * Writes every property in the same key order as options, passing nullable values to their
   * adapters. A null AttendancePrize is rejected.
   */
  override fun toJson(writer: JsonWriter, value: AttendancePrize?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)

    writer.name("num")
    intAdapter.toJson(writer, value.stepNumber)

    writer.name("type")
    prizeTypeAdapter.toJson(writer, value.type)

    writer.name("title")
    titleAdapter.toJson(writer, value.title)

    writer.name("amount")
    intAdapter.toJson(writer, value.amount)

    writer.name("gacha_id")
    gachaIdAdapter.toJson(writer, value.gachaId)

    writer.name("created_at")
    dateAdapter.toJson(writer, value.createAt)

    writer.name("expired_at")
    dateAdapter.toJson(writer, value.expiredAt)

    writer.name("gacha_coin")
    gachaCoinAdapter.toJson(writer, value.gachaCoin)

    writer.name("gacha_coin_expired_at")
    dateAdapter.toJson(writer, value.gachaCoinExpiredAt)

    writer.name("gacha_used_at")
    dateAdapter.toJson(writer, value.gachaUsedAt)

    writer.name("modified_at")
    dateAdapter.toJson(writer, value.modifiedAt)

    writer.name("gacha")
    gachaAdapter.toJson(writer, value.gacha)

    writer.endObject()
  }

  /**
   * The capacity 37 is the exact length of the resulting string.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("AttendancePrize").append(')')
  }
}
