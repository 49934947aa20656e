/*
 * Converts between EmailRegisterResult and a JSON object holding one integer under
 * "expired_period", in both directions, for Moshi. fromJson keeps the value in a nullable local
 * while it scans the object and builds the result only after the object is closed, so a missing
 * key is reported at the end; toJson writes the same key back.
 */
package com.telnelor.fr.account.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "UNCHECKED_CAST")
class EmailRegisterResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EmailRegisterResult>() {
  /**
   * selectName returns the index of a matching name from this list, so 0 means "expired_period"
   * and -1 means any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("expired_period")

  private val expiredPeriodAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "expiredPeriod")

  /**
   * 41 is the exact length of "GeneratedJsonAdapter(EmailRegisterResult)": 21 + 19 + 1 characters.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("EmailRegisterResult").append(')') }

  override fun fromJson(reader: JsonReader): EmailRegisterResult {
    var expiredPeriod: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            expiredPeriod = expiredPeriodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiredPeriod", "expired_period", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return EmailRegisterResult(
        expiredPeriod = expiredPeriod ?: throw Util.missingProperty("expiredPeriod", "expired_period", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: EmailRegisterResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("expired_period")
    expiredPeriodAdapter.toJson(writer, value_.expiredPeriod)
    writer.endObject()
  }
}
