/*
 * Converts BingoMission objects to and from JSON objects with Moshi, mapping the JSON names id,
 * order_num, view_num, status, description and scheme_url onto the matching properties. fromJson
 * accepts names in any order, skips unknown ones, and fails on a null or missing value for any of
 * the four required fields, while description and scheme_url may be null or absent. A bit mask
 * records which optional names appeared; when one is absent, the mask picks a reflective
 * constructor that lets BingoMission's defaults fill the gap. toJson always writes all six names
 * in a fixed order.
 */
package com.telnelor.fr.data.entities.bingo

import event.mission.constant.MissionCategory
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "RedundantVisibilityModifier", "LocalVariableName", "RedundantExplicitType", "RedundantNullableReturnType",
    "CAST_NEVER_SUCCEEDS")
public class BingoMissionJsonAdapter(moshi: Moshi) : JsonAdapter<BingoMission>() {
  /**
   * The order of these names fixes the index selectName returns, so the when branches in fromJson
   * must stay aligned with it: 0 is id, 5 is scheme_url.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "order_num", "view_num",
      "status", "description", "scheme_url")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

  /**
   * Shared by order_num and view_num, as stringAdapter is shared by description and scheme_url.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "orderNumber")

  private val missionTypeAdapter: JsonAdapter<MissionCategory> =
      moshi.adapter<MissionCategory>(MissionCategory::class.java, emptySet(), "missionType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "description")

  /**
   * Holds the default-filling constructor once it has been looked up; volatile so a value stored
   * by one thread is seen by others.
   */
  @Volatile
  private var constructorRef: Constructor<BingoMission>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("BingoMission").append(')')
   }

  override fun fromJson(reader: JsonReader): BingoMission {
    reader.beginObject()
    var id: Long? = null
    var orderNumber: Int? = null
    var viewNumber: Int? = null
    var missionType: MissionCategory? = null
    var description: String? = null
    var schemeUrl: String? = null
    // Starts with every bit set, meaning use the default for every parameter; bit 4 stands for
    // description and bit 5 for scheme_url, matching their parameter positions.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = longAdapter.fromJson(reader)
          if (id == null) {
            // An explicit JSON null for a required field fails here, while an absent name fails
            // later with missingProperty.
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> {
          orderNumber = intAdapter.fromJson(reader)
          if (orderNumber == null) {
            throw Util.unexpectedNull("orderNumber", "order_num", reader)
          }
        }
        2 -> {
          viewNumber = intAdapter.fromJson(reader)
          if (viewNumber == null) {
            throw Util.unexpectedNull("viewNumber", "view_num", reader)
          }
        }
        3 -> {
          missionType = missionTypeAdapter.fromJson(reader)
          if (missionType == null) {
            throw Util.unexpectedNull("missionType", "status", reader)
          }
        }
        4 -> {
          description = stringAdapter.fromJson(reader)
          // Clearing the bit records that the value came from JSON, even when that value is null,
          // so the default is not used.
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          schemeUrl = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
      }
    }
    reader.endObject()
    // -1 with 0x10 and 0x20 cleared is -1 - 16 - 32 = -49, so this branch runs only when both
    // optional names were read.
    @Suppress("UNCHECKED_CAST")
    if (mask0 == -49) {
      // Both optional fields were present, so the primary constructor can be used.
      return BingoMission(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          orderNumber = orderNumber ?: throw Util.missingProperty("orderNumber", "order_num", reader),
          viewNumber = viewNumber ?: throw Util.missingProperty("viewNumber", "view_num", reader),
          missionType = missionType ?: throw Util.missingProperty("missionType", "status", reader),
          description = description,
          schemeUrl = schemeUrl
      )
    } else {
      // The parameter list is the six property types, then the Int mask, then the marker type; it
      // is looked up only on the first read that misses an optional field.
      val constructorRef = this.constructorRef ?:
          BingoMission::class.java.getDeclaredConstructor(Long::class.java, Int::class.java,
          Int::class.java, MissionCategory::class.java, String::class.java, String::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Example: only description present gives mask -1 & ~0x10 = -17, so bit 5 stays set, the
      // null passed for schemeUrl is ignored, and its default applies.
      return constructorRef.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          orderNumber ?: throw Util.missingProperty("orderNumber", "order_num", reader),
          viewNumber ?: throw Util.missingProperty("viewNumber", "view_num", reader),
          missionType ?: throw Util.missingProperty("missionType", "status", reader),
          description,
          schemeUrl,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: BingoMission?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null optional values are still written under their names, so the output always has all six
    // keys.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("order_num")
    intAdapter.toJson(writer, value_.orderNumber)
    writer.name("view_num")
    intAdapter.toJson(writer, value_.viewNumber)
    writer.name("status")
    missionTypeAdapter.toJson(writer, value_.missionType)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("scheme_url")
    stringAdapter.toJson(writer, value_.schemeUrl)
    writer.endObject()
  }
}
