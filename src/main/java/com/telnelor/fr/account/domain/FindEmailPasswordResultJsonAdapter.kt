/*
 * Reads and writes FindEmailPasswordResult as a JSON object with "email" and "expired_period", the
 * two keys named in its @Json annotations. Values are gathered into nullable locals while the
 * object is scanned, and they are checked only once the object is closed.
 */
package com.telnelor.fr.account.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused", "UNCHECKED_CAST")
class FindEmailPasswordResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FindEmailPasswordResult>() {
  /**
   * The order here fixes the indices that selectName returns: 0 for "email", 1 for
   * "expired_period" and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "expired_period")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  private val expiredPeriodAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "expiredPeriod")

  /**
   * 45 is the exact length of the built string: 21 + 23 + 1 characters.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("FindEmailPasswordResult").append(')') }

  override fun fromJson(reader: JsonReader): FindEmailPasswordResult {
    var email: String? = null
    var expiredPeriod: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null fails at once. If a key appears twice, the later value
            // replaces the earlier one.
            email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
                reader)
        }
        1 -> {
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
    // A key that never appeared leaves its local null, so construction fails with a
    // missing-property error that names both the Kotlin name and the JSON name.
    return FindEmailPasswordResult(
        email = email ?: throw Util.missingProperty("email", "email", reader),
        expiredPeriod = expiredPeriod ?: throw Util.missingProperty("expiredPeriod", "expired_period", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FindEmailPasswordResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("expired_period")
    expiredPeriodAdapter.toJson(writer, value_.expiredPeriod)
    writer.endObject()
  }
}
