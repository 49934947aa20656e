/*
 * Converts UserCoinInfo to and from a JSON object with the keys buy_coin and gift_coin, reading
 * and writing both through one Int adapter. fromJson records in a bit mask which keys it read. If
 * both keys were read, it calls the constructor directly. If either is missing, it calls the
 * defaults constructor through reflection, which is looked up once and cached in a volatile field.
 * toJson always writes both keys.
 */
package com.telnelor.fr.payment.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserCoinInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UserCoinInfo>() {
  /**
   * The order of these names fixes what selectName returns: 0 for buy_coin, 1 for gift_coin, and
   * -1 for any other key.
   */
  private val options = JsonReader.Options.of("buy_coin", "gift_coin")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "buyCoinTotal")

  @Volatile
  private var constructorRef: Constructor<UserCoinInfo>? = null

  override fun fromJson(reader: JsonReader): UserCoinInfo {
    var buyCoinTotal: Int? = 0
    var giftCoinTotal: Int? = 0
    // Every bit starts set, meaning each parameter takes its default. Each key that is read clears
    // its own bit, so if only gift_coin is read the mask ends as 0xfffffffd.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws an error here instead of falling back to the default.
          buyCoinTotal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buyCoinTotal",
              "buy_coin", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          giftCoinTotal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("giftCoinTotal",
              "gift_coin", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means bits 0 and 1 are both cleared, so both values came from the JSON.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      UserCoinInfo(
          buyCoinTotal = buyCoinTotal!!,
          giftCoinTotal = giftCoinTotal!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<UserCoinInfo> = this.constructorRef ?:
          UserCoinInfo::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The placeholder 0 for an unread key is ignored because its mask bit is still set. The
      // trailing null fills the marker parameter.
      localConstructor.newInstance(
          buyCoinTotal,
          giftCoinTotal,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserCoinInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("buy_coin")
    intAdapter.toJson(writer, value_.buyCoinTotal)
    writer.name("gift_coin")
    intAdapter.toJson(writer, value_.giftCoinTotal)
    writer.endObject()
  }

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("UserCoinInfo").append(')') }
}
