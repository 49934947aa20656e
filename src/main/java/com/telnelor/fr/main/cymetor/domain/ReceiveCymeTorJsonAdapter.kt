/*
 * Converts a JSON object to a ReceiveCymeTor and back, matching the single key reward_amount.
 * Reading walks the object once, keeps the parsed int, and clears bit 0 of a mask when the key
 * appears. It then calls the normal constructor if the key was seen. If the key was absent, it
 * calls the defaults constructor, which is found by reflection and cached for later calls. Writing
 * always emits the key.
 */
package com.telnelor.fr.main.cymetor.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReceiveCymeTorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReceiveCymeTor>() {
  private val options: JsonReader.Options = JsonReader.Options.of("reward_amount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "rewardAmount")

  @Volatile
  private var constructorRef: Constructor<ReceiveCymeTor>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ReceiveCymeTor)"

  override fun fromJson(reader: JsonReader): ReceiveCymeTor {
    var rewardAmount: Int? = 0
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here throws instead of falling back to the default zero.
          rewardAmount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rewardAmount", "reward_amount", reader)
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only -1 with bit 0 cleared gives -2, meaning reward_amount was present.
    if (mask0 == -2) {
      return ReceiveCymeTor(
          rewardAmount = rewardAmount!!
      )
    }
    // Missing properties fall back to their defaults through the synthetic constructor.
    val localConstructor: Constructor<ReceiveCymeTor> = this.constructorRef
        ?: ReceiveCymeTor::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // With the key missing the mask stays -1, telling the constructor to use the declared default.
    return localConstructor.newInstance(rewardAmount, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ReceiveCymeTor?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reward_amount")
    intAdapter.toJson(writer, value_.rewardAmount)
    writer.endObject()
  }
}
