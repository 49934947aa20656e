/*
 * Converts DalriVanUseApiResponse to and from JSON with Moshi. The reader matches each key against
 * a fixed option list by index, hands the value to a delegate adapter built once in the
 * constructor, and builds the data class after the object closes. The writer emits the same four
 * keys in the same order through those delegates.
 */
package com.telnelor.fr.dalrivan.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

/**
 * Reads and writes DalriVanUseApiResponse as JSON
 */
public class DalriVanUseApiResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<DalriVanUseApiResponse>() {
      /**
       * Order matters: selectName returns a position in this list, so branches 0 to 3 in fromJson
       * must line up with these four keys.
       */
      private val options: JsonReader.Options = JsonReader.Options.of("is_charged", "charged_at",
          "time_saving_amount", "use_count")

      private val booleanAdapter: JsonAdapter<Boolean?> =
          moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCharged")

      private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "chargedAt")

      /**
       * One Int adapter serves both dalriVanAmount and dalriVanUseCount.
       */
      private val integerAdapter: JsonAdapter<Int?> =
          moshi.adapter(Int::class.javaObjectType, emptySet(), "dalriVanAmount")

      override public
       fun fromJson(reader: JsonReader): DalriVanUseApiResponse {
        // Each field starts null, so a key absent from the JSON stays null in the result, and if a
        // key repeats, the last value read wins.
        var isCharged: Boolean? = null
        var chargedAt: Date? = null
        var dalriVanAmount: Int? = null
        var dalriVanUseCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
          when (reader.selectName(options)) {
            -1 -> {
              // Both the name and the value of an unknown key must be consumed, or the next read
              // would land mid-pair. For example, {"is_charged":true,"extra":1,"use_count":3}
              // gives isCharged true and dalriVanUseCount 3, and leaves the other two fields null.
              reader.skipName()
              reader.skipValue()
            }
            0 -> isCharged = booleanAdapter.fromJson(reader)
            1 -> chargedAt = dateAdapter.fromJson(reader)
            2 -> dalriVanAmount = integerAdapter.fromJson(reader)
            3 -> dalriVanUseCount = integerAdapter.fromJson(reader)
          }
        }
        reader.endObject()
        return DalriVanUseApiResponse(
            isCharged = isCharged,
            chargedAt = chargedAt,
            dalriVanAmount = dalriVanAmount,
            dalriVanUseCount = dalriVanUseCount
            )
      }

      override public
       fun toJson(
       writer: JsonWriter,
       value_: DalriVanUseApiResponse?
      ) {
        if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out as is_charged, charged_at, time_saving_amount, use_count, and each value,
        // null or not, is passed to its delegate adapter.
        writer.beginObject()
        writer.name("is_charged")
        booleanAdapter.toJson(writer, value_.isCharged)
        writer.name("charged_at")
        dateAdapter.toJson(writer, value_.chargedAt)
        writer.name("time_saving_amount")
        integerAdapter.toJson(writer, value_.dalriVanAmount)
        writer.name("use_count")
        integerAdapter.toJson(writer, value_.dalriVanUseCount)
        writer.endObject()
      }

      override public
       /**
        * Capacity 46 is the exact length of "GeneratedJsonAdapter(DalriVanUseApiResponse)": 21 +
        * 24 + 1.
        */
       fun toString(): String = buildString(46) {
          append("GeneratedJsonAdapter(")
          append("DalriVanUseApiResponse")
          append(')')
        }
    }
