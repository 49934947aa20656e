/*
 * Converts TimeTicketInfo to and from a JSON object with three keys. fromJson reads each known key
 * into a local, clears that key's bit in a mask and skips unknown keys. When all three keys were
 * present, it calls the constructor directly. Otherwise it passes the mask to the cached
 * default-arguments constructor, so missing keys keep their defaults. toJson writes all three keys
 * every time.
 */
package com.telnelor.fr.vo.bookshelf.history

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TimeTicketInfoJsonAdapter(moshi: Moshi) : JsonAdapter<TimeTicketInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("time_saving_is_limited",
      "time_saving_used_count", "time_saving_amount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "isTimeTicketLimited")

  /**
   * One adapter serves both Int properties, the used count and the amount.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "dalriVanUsedCount")

  @Volatile
  private var constructorRef: Constructor<TimeTicketInfo>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("TimeTicketInfo").append(')')
  }

  override fun fromJson(reader: JsonReader): TimeTicketInfo {
    // The local names differ from the property names, but only the branch index decides which
    // constructor argument each local fills.
    var dalriVanIsLimited: String? = null
    var dalriVanUsedCount: Int? = 0
    var dalriVanAmount: Int? = 0
    // Each bit still set marks a property that was absent from the JSON
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null throws a JsonDataException instead of falling back to the "N"
          // default; only a missing key gets the default.
          dalriVanIsLimited = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isTimeTicketLimited", "time_saving_is_limited", reader)
          mask = mask and 0x0000000000000001.inv().toInt()
        }
        1 -> {
          dalriVanUsedCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dalriVanUsedCount", "time_saving_used_count", reader)
          mask = mask and 0x0000000000000002.inv().toInt()
        }
        2 -> {
          dalriVanAmount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dalriVanAmount", "time_saving_amount", reader)
          mask = mask and 0x0000000000000004.inv().toInt()
        }
      }
    }
    reader.endObject()
    // All three low bits are cleared only when every key was present: -1 with bits 0–2 cleared is
    // 0xFFFFFFF8, and any other value means a key was absent.
    if (mask == 0x00000000FFFFFFF8L.toInt()) {
      return TimeTicketInfo(
        isTimeTicketLimited = dalriVanIsLimited!!,
        dalriVanUsedCount = dalriVanUsedCount!!,
        dalriVanAmount = dalriVanAmount!!
      )
    }
    // Some properties are missing: let the synthetic constructor fill in their defaults
    val localConstructor: Constructor<TimeTicketInfo> = this.constructorRef ?:
        TimeTicketInfo::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // The mask follows the three values. For example, if only time_saving_amount is present, bits
    // 0 and 1 stay set (0xFFFFFFFB), so the flag and the used count take their defaults of "N" and
    // 0.
    return localConstructor.newInstance(dalriVanIsLimited, dalriVanUsedCount, dalriVanAmount, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: TimeTicketInfo?) {
    // Null is rejected rather than written; wrap the adapter with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time_saving_is_limited")
    stringAdapter.toJson(writer, value_.isTimeTicketLimited)
    writer.name("time_saving_used_count")
    intAdapter.toJson(writer, value_.dalriVanUsedCount)
    writer.name("time_saving_amount")
    intAdapter.toJson(writer, value_.dalriVanAmount)
    writer.endObject()
  }
}
