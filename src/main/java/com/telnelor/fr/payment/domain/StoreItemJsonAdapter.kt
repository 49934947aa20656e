/*
 * Converts StoreItem values to and from JSON objects with nine snake_case keys, sharing one Moshi
 * adapter for each value type: Int, String and Double. fromJson reads keys in any order and marks
 * each one found by clearing a bit in a mask. It then calls StoreItem's ordinary constructor when
 * all nine were seen. Otherwise it calls the default-argument constructor, cached in
 * constructorRef, so missing keys get StoreItem's declared defaults. toJson always writes every
 * key in a fixed order.
 */
package com.telnelor.fr.payment.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StoreItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StoreItem>() {
  /**
   * Position in this list is the index selectName returns and the mask bit used for that key, so
   * reordering it needs matching changes in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "item_code", "price",
      "charge", "quantity", "tier", "os", "type", "bonus")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "itemCode")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "charge")

  /**
   * Looked up on the first input with a missing key and reused after that; volatile so the cached
   * value is visible across threads.
   */
  @Volatile
  private var constructorRef: Constructor<StoreItem>? = null

  /**
   * 21 + 9 + 1 = 31 characters, the exact length of the built text.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("StoreItem").append(')') }

  override fun fromJson(reader: JsonReader): StoreItem {
    // Numeric locals start at zero and Strings at null; these starting values reach StoreItem only
    // through the default-argument constructor, where the mask tells it to ignore them.
    var id: Int? = 0
    var itemCode: String? = null
    var price: Int? = 0
    var charge: Double? = 0.0
    var quantity: Int? = 0
    var tier: Int? = 0
    var os: String? = null
    var type: String? = null
    var bonus: Int? = 0
    // Bit i stays set while key i is unread; nine keys fit easily in one Int.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any key throws, naming both the property and the JSON key, rather than
          // using the default.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          // $mask = $mask and (1 shl 0).inv()
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          itemCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemCode",
                  "item_code", reader)
          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          price = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
                  reader)
          // $mask = $mask and (1 shl 2).inv()
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          charge = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("charge", "charge",
                  reader)
          // $mask = $mask and (1 shl 3).inv()
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
                  "quantity", reader)
          // $mask = $mask and (1 shl 4).inv()
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          tier = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tier", "tier", reader)
          // $mask = $mask and (1 shl 5).inv()
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          os = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("os", "os", reader)
          // $mask = $mask and (1 shl 6).inv()
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                  reader)
          // $mask = $mask and (1 shl 7).inv()
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          bonus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bonus", "bonus",
                  reader)
          // $mask = $mask and (1 shl 8).inv()
          mask0 = mask0 and 256.inv()
        }
        -1 -> {
          // Unknown keys are skipped with their values, leaving the reader at the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -512 is -1 with bits 0 to 8 cleared, meaning all nine keys came. With only id and price
    // present, mask0 = -1 & ~1 & ~4 = -6, so the default path runs: itemCode becomes "", os
    // becomes "A" and the other numbers 0.
    return if (mask0 == -512) {
      // All parameters with defaults are assigned, so the primary constructor is called directly.
      StoreItem(
          id = id!!,
          itemCode = itemCode as String,
          price = price!!,
          charge = charge!!,
          quantity = quantity!!,
          tier = tier!!,
          os = os as String,
          type = type as String,
          bonus = bonus!!
      )
    } else {
      // Some parameters are default (absent from JSON), we call the synthetic default constructor.
      val localConstructor = this.constructorRef ?:
          StoreItem::class.java.getDeclaredConstructor(Integer.TYPE, String::class.java,
          Integer.TYPE, java.lang.Double.TYPE, Integer.TYPE, Integer.TYPE, String::class.java,
          String::class.java, Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Arguments follow the declared parameter order, then the mask, then a null marker, matching
      // the parameter types looked up above.
      localConstructor.newInstance(
        /* id */ id,
        /* itemCode */ itemCode,
        /* price */ price,
        /* charge */ charge,
        /* quantity */ quantity,
        /* tier */ tier,
        /* os */ os,
        /* type */ type,
        /* bonus */ bonus,
        /* non null markers */ mask0,
        /* default constructor marker */ null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null; wrapping this adapter with nullSafe()
   * handles nulls.
   */
  override fun toJson(writer: JsonWriter, value_: StoreItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    // StoreItem.id
    intAdapter.toJson(writer, value_.id)
    writer.name("item_code")
    // StoreItem.itemCode
    stringAdapter.toJson(writer, value_.itemCode)
    writer.name("price")
    // StoreItem.price
    intAdapter.toJson(writer, value_.price)
    writer.name("charge")
    // StoreItem.charge
    doubleAdapter.toJson(writer, value_.charge)
    writer.name("quantity")
    // StoreItem.quantity
    intAdapter.toJson(writer, value_.quantity)
    writer.name("tier")
    // StoreItem.tier
    intAdapter.toJson(writer, value_.tier)
    writer.name("os")
    // StoreItem.os
    stringAdapter.toJson(writer, value_.os)
    writer.name("type")
    // StoreItem.type
    stringAdapter.toJson(writer, value_.type)
    writer.name("bonus")
    // StoreItem.bonus
    intAdapter.toJson(writer, value_.bonus)
    writer.endObject()
  }
}
