/*
 * Converts RecommendProduct to and from a JSON object with eight keys. fromJson reads the object
 * once and matches each key against options by index. It stores the value in a local and clears
 * that property's bit in a mask, and it skips unknown keys. If every key was seen, it calls the
 * public constructor. Otherwise it passes the mask to the Kotlin default-arguments constructor,
 * which is looked up by reflection and cached in constructorRef, so absent keys take the data
 * class defaults. toJson writes all eight keys in a fixed order.
 */
package com.telnelor.fr.vo.bookshelf.history

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.status.ProviderType as BandType
import app.product.episode.ProductInfo.BmType
import java.lang.reflect.Constructor

class RecommendProductJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendProduct>() {
  /**
   * The indexes here must match the when branches in fromJson and the mask bits; reordering a name
   * without its branch would put values into the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product_id", "title", "thumb_v_path", "band_type", "r_badge_type", "bm_type2", "bookmarked_total_count", "scheme")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "productId")

  /**
   * One adapter serves all four String properties: title, thumbnail path, badge type and scheme.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

  private val bandTypeAdapter: JsonAdapter<BandType> = moshi.adapter(BandType::class.java, emptySet(), "bandType")

  private val bmTypeAdapter: JsonAdapter<BmType> = moshi.adapter(BmType::class.java, emptySet(), "bmType")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "bookmarkedTotalCount")

  @Volatile
  private var constructorRef: Constructor<RecommendProduct>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RecommendProduct").append(')')
  }

  override fun fromJson(reader: JsonReader): RecommendProduct {
    // The starting values of 0 and null are never used for an absent key, because the mask then
    // tells the constructor to apply the default instead.
    var productId: Long? = 0L
    var title: String? = null
    var verticalThumbnailUrl: String? = null
    var bandType: BandType? = null
    var rBadgeType: String? = null
    var bmType: BmType? = null
    var bookmarkedTotalCount: Int? = 0
    var schemeUri: String? = null
    // Each bit still set marks a property that was absent from the JSON
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key is skipped along with its value, so extra fields in the object do not
          // stop parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws a JsonDataException naming the property and the key, even
          // though the property has a default; only an absent key gets the default. A repeated key
          // overwrites the earlier value.
          productId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "product_id", reader)
          // This clears bit 0, and each branch n clears bit n, so the bits follow the
          // constructor's parameter order.
          mask = mask and 0x0000000000000001.inv().toInt()
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
          mask = mask and 0x0000000000000002.inv().toInt()
        }
        2 -> {
          verticalThumbnailUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verticalThumbnailUrl", "thumb_v_path", reader)
          mask = mask and 0x0000000000000004.inv().toInt()
        }
        3 -> {
          bandType = bandTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bandType", "band_type", reader)
          mask = mask and 0x0000000000000008.inv().toInt()
        }
        4 -> {
          rBadgeType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rBadgeType", "r_badge_type", reader)
          mask = mask and 0x0000000000000010.inv().toInt()
        }
        5 -> {
          bmType = bmTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bmType", "bm_type2", reader)
          mask = mask and 0x0000000000000020.inv().toInt()
        }
        6 -> {
          bookmarkedTotalCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookmarkedTotalCount", "bookmarked_total_count", reader)
          mask = mask and 0x0000000000000040.inv().toInt()
        }
        7 -> {
          schemeUri = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schemeUri", "scheme", reader)
          mask = mask and 0x0000000000000080.inv().toInt()
        }
      }
    }
    reader.endObject()
    // The low eight bits are all cleared only when every key appeared: -1 with bits 0–7 cleared is
    // 0xFFFFFF00, so the !! casts below cannot fail.
    if (mask == 0x00000000FFFFFF00L.toInt()) {
      return RecommendProduct(
        productId = productId!!,
        title = title!!,
        verticalThumbnailUrl = verticalThumbnailUrl!!,
        bandType = bandType!!,
        rBadgeType = rBadgeType!!,
        bmType = bmType!!,
        bookmarkedTotalCount = bookmarkedTotalCount!!,
        schemeUri = schemeUri!!
      )
    }
    // Some properties are missing: let the synthetic constructor fill in their defaults
    val localConstructor: Constructor<RecommendProduct> = this.constructorRef ?:
        RecommendProduct::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java,
        String::class.java, BandType::class.java, String::class.java, BmType::class.java,
        Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Caching the constructor lets later incomplete objects skip the reflective lookup.
        this.constructorRef = it
    }
    // The mask and a null marker follow the eight values, and each set bit makes the constructor
    // ignore that argument and use the default. For example, if only product_id and title are
    // present, the mask is 0xFFFFFFFC, so the other six properties get their defaults.
    return localConstructor.newInstance(productId, title, verticalThumbnailUrl, bandType, rBadgeType, bmType, bookmarkedTotalCount, schemeUri, mask, null)
  }

  override fun toJson(writer: JsonWriter, value_: RecommendProduct?) {
    // A null value is rejected rather than written as JSON null; callers who need null must wrap
    // the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, including default values, so the output has all eight keys.
    writer.beginObject()
    writer.name("product_id")
    longAdapter.toJson(writer, value_.productId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("thumb_v_path")
    stringAdapter.toJson(writer, value_.verticalThumbnailUrl)
    writer.name("band_type")
    bandTypeAdapter.toJson(writer, value_.bandType)
    writer.name("r_badge_type")
    stringAdapter.toJson(writer, value_.rBadgeType)
    writer.name("bm_type2")
    bmTypeAdapter.toJson(writer, value_.bmType)
    writer.name("bookmarked_total_count")
    intAdapter.toJson(writer, value_.bookmarkedTotalCount)
    writer.name("scheme")
    stringAdapter.toJson(writer, value_.schemeUri)
    writer.endObject()
  }
}
