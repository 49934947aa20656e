/*
 * Converts the JSON object for a bingo mission record to and from BingoUserMission with Moshi,
 * mapping five snake_case keys to the Kotlin fields. fromJson reads keys in any order, skips
 * unknown ones and records in a bitmask which optional keys appeared. That mask decides whether
 * the primary constructor can run or whether a cached reflective constructor must apply the class
 * defaults. toJson always writes all five keys in one fixed order.
 */
package com.telnelor.fr.data.entities.bingo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class BingoUserMissionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BingoUserMission>() {
  /**
   * selectName returns a key's index in this list, so the order here fixes the numbers of the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bingo_mission_id", "order_num",
      "progress_rate", "cleared_at", "checked_at")

  private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "id")

  private val orderNumberAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "orderNumber")

  private val progressRateInfoAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "progressRateInfo")

  /**
   * This one Date adapter reads and writes both cleared_at and checked_at.
   */
  private val clearedAtAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "clearedAt")

  /**
   * Filled on the first parse that lacks an optional key and then reused; volatile so other
   * threads see the stored constructor, while two racing first calls would each just do the same
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BingoUserMission>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BingoUserMission").append(')') }

  override fun fromJson(reader: JsonReader): BingoUserMission {
    var id: Long? = null
    var orderNumber: Int? = null
    var progressRateInfo: String? = null
    var clearedAt: Date? = null
    var checkedAt: Date? = null
    // All bits start set, and reading progress_rate, cleared_at or checked_at clears bit 2, 3 or
    // 4; bits still set tell the defaults constructor which parameters to default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means a key not in options, whose name and value are both skipped.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = idAdapter.fromJson(reader)
          // id and order_num are required: an explicit JSON null fails here, and a missing key
          // fails at construction through missingProperty.
          if (id == null) {
            throw Util.unexpectedNull("id", "bingo_mission_id", reader)
          }
        }
        1 -> {
          orderNumber = orderNumberAdapter.fromJson(reader)
          if (orderNumber == null) {
            throw Util.unexpectedNull("orderNumber", "order_num", reader)
          }
        }
        2 -> {
          progressRateInfo = progressRateInfoAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffffb).toInt()
        }
        3 -> {
          clearedAt = clearedAtAdapter.fromJson(reader)
          mask0 = mask0 and (0xfffffff7).toInt()
        }
        4 -> {
          checkedAt = clearedAtAdapter.fromJson(reader)
          mask0 = mask0 and (0xffffffef).toInt()
        }
      }
    }
    reader.endObject()
    // Every optional field was present, so the primary constructor can be used directly
    if (mask0 == -29) {
      // -29 is -1 with bits 2, 3 and 4 cleared (4 + 8 + 16 = 28), so every optional key was seen,
      // even as an explicit null; if only cleared_at is missing, the mask is -21 and the else
      // branch runs.
      return BingoUserMission(
          id = id ?: throw Util.missingProperty("id", "bingo_mission_id", reader),
          orderNumber = orderNumber ?: throw Util.missingProperty("orderNumber", "order_num", reader),
          progressRateInfo = progressRateInfo,
          clearedAt = clearedAt,
          checkedAt = checkedAt
       )
    } else {
      // Otherwise the synthetic defaults constructor fills in the missing fields
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BingoUserMission> = this.constructorRef ?: BingoUserMission::class.java.getDeclaredConstructor(
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          Date::class.java, Date::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the parameter types of the lookup above: the five values, then mask0 so
      // set bits pick declared defaults, then null for the marker slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "bingo_mission_id", reader),
          orderNumber ?: throw Util.missingProperty("orderNumber", "order_num", reader),
          progressRateInfo,
          clearedAt,
          checkedAt,
          mask0,
          null
      )
    }
  }

  /**
   * A null object throws instead of writing JSON null; nullable fields are still written, each by
   * its own adapter.
   */
  override fun toJson(writer: JsonWriter, value: BingoUserMission?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bingo_mission_id")
    idAdapter.toJson(writer, value.id)
    writer.name("order_num")
    orderNumberAdapter.toJson(writer, value.orderNumber)
    writer.name("progress_rate")
    progressRateInfoAdapter.toJson(writer, value.progressRateInfo)
    writer.name("cleared_at")
    clearedAtAdapter.toJson(writer, value.clearedAt)
    writer.name("checked_at")
    clearedAtAdapter.toJson(writer, value.checkedAt)
    writer.endObject()
  }
}
