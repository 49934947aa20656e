/*
 * Reads and writes ApiResponse for one concrete payload type, given as the single entry of types.
 * The payload goes through an adapter looked up for that type, while message, status and
 * response_time share one string adapter. Reading records each key it sees by clearing a bit in a
 * mask. If all four keys appeared, it builds through the plain constructor. Otherwise it uses a
 * reflected defaults constructor, cached after the first lookup. Writing emits the four keys in a
 * fixed order.
 */
package com.telnelor.fr.message.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class ApiResponseJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<ApiResponse<T>>() {
  init {
    // Fails at construction unless exactly one type is supplied, for example [String] for
    // ApiResponse<String>.
    require(types.size == 1) { "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}" }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("data", "message", "status", "response_time")

  private val dataAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(), "data")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

  @Volatile
  private var constructorRef: Constructor<ApiResponse<T>>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ApiResponse)"

  override fun fromJson(reader: JsonReader): ApiResponse<T> {
    var data: T? = null
    var message: String? = null
    var status: String? = null
    var responseTime: String? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // There is no null check here because every property is nullable; a JSON null is stored
          // as null and still counts as present.
          data = dataAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          message = stringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          status = stringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          responseTime = stringAdapter.fromJson(reader)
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
    // -1 with bits 0 to 3 cleared is -16, so this path runs only when all four keys were read.
    if (mask0 == -16) {
      return ApiResponse(
          data = data,
          message = message,
          status = status,
          responseTime = responseTime
      )
    }
    // Missing properties fall back to their defaults through the synthetic constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ApiResponse<T>> = this.constructorRef
        ?: (ApiResponse::class.java.getDeclaredConstructor(
            Any::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ) as Constructor<ApiResponse<T>>).also { this.constructorRef = it }
    // For example, with only data and status present the mask is -6, so message and responseTime
    // take their null defaults.
    return localConstructor.newInstance(data, message, status, responseTime, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ApiResponse<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("response_time")
    stringAdapter.toJson(writer, value_.responseTime)
    writer.endObject()
  }
}
