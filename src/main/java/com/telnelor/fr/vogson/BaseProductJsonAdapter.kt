/*
 * Converts BaseProduct to and from a JSON object with Moshi, mapping each of 15 snake_case keys to
 * one constructor parameter. Reading walks the object once, stores each value in a local, and
 * clears that field's bit in an int mask. Once the object closes, the mask decides how to build
 * the result: the plain constructor when every key was seen, or a cached reflective constructor
 * that lets missing parameters take defaults. Writing emits all 15 keys in the same order through
 * the same delegate adapters, which are resolved once from the Moshi passed in.
 */
package com.telnelor.fr.vogson

import app.product.episode.ProductInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BaseProductJsonAdapter(moshi: Moshi) : JsonAdapter<BaseProduct>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson and their mask bits depend on this exact order; moving a name means renumbering its
   * branch and bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product_id",
      "title", "scheme", "bm_type2", "band_type", "icon_type", "thumb_v_path",
      "thumb_v_path_recent", "cpn_html", "genre_tag_name", "waitfree_period",
      "rcm_pos", "new_product_desc", "like_count", "description")

  private val productIdAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "productId")

  /**
   * One String delegate serves all eight String fields, just as intAdapter below serves all three
   * Int fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  private val bmTypeAdapter: JsonAdapter<ProductInfo.BmType> =
      moshi.adapter<ProductInfo.BmType>(ProductInfo.BmType::class.java, emptySet(), "bmType")

  private val bandTypeAdapter: JsonAdapter<ProductInfo.BrandType> =
      moshi.adapter<ProductInfo.BrandType>(ProductInfo.BrandType::class.java, emptySet(), "bandType")

  private val iconTypeAdapter: JsonAdapter<ProductInfo.UpdateType> =
      moshi.adapter<ProductInfo.UpdateType>(ProductInfo.UpdateType::class.java, emptySet(),
      "iconType")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "waitFreeTicketPeriodTime")

  /**
   * Holds the reflective constructor after its first lookup. Two threads racing on it can at worst
   * both look it up, since either result is the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<BaseProduct>? = null

  override fun fromJson(reader: JsonReader): BaseProduct {
    // Primitive fields start at 0 rather than null because the reflective call below must pass a
    // value for every primitive parameter, even one whose key never appeared.
    var productId: Long? = 0L
    var title: String? = null
    var scheme: String? = null
    var bmType: ProductInfo.BmType? = null
    var bandType: ProductInfo.BrandType? = null
    var iconType: ProductInfo.UpdateType? = null
    var thumbnailPath: String? = null
    var thumbnailRecentPath: String? = null
    var campaignHtmlText: String? = null
    var genreTagName: String? = null
    var waitFreeTicketPeriodTime: Int? = 0
    var torosItemPosition: Int? = 0
    var newProductDescription: String? = null
    var likeCount: Int? = 0
    var description: String? = null
    // Starts with every bit set. Index n clears bit 1 shl n, so a set bit in the low 15 means that
    // key was absent.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key simply overwrites the earlier value, and clearing its already-cleared bit
      // changes nothing.
      when (reader.selectName(options)) {
        0 -> {
          productId = productIdAdapter.fromJson(reader)
          // An explicit JSON null is rejected with the Kotlin property name and the JSON key, not
          // treated as a missing key.
          if (productId == null) {
            throw Util.unexpectedNull("productId", "product_id", reader)
          }
          mask = mask and 1.inv()
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
          mask = mask and 2.inv()
        }
        2 -> {
          scheme = stringAdapter.fromJson(reader)
          if (scheme == null) {
            throw Util.unexpectedNull("scheme", "scheme", reader)
          }
          mask = mask and 4.inv()
        }
        3 -> {
          bmType = bmTypeAdapter.fromJson(reader)
          if (bmType == null) {
            throw Util.unexpectedNull("bmType", "bm_type2", reader)
          }
          mask = mask and 8.inv()
        }
        4 -> {
          bandType = bandTypeAdapter.fromJson(reader)
          if (bandType == null) {
            throw Util.unexpectedNull("bandType", "band_type", reader)
          }
          // The hex constants continue the same pattern: index 4 clears 0x10, and index 14 clears
          // 0x4000.
          mask = mask and 0x10.inv()
        }
        5 -> {
          iconType = iconTypeAdapter.fromJson(reader)
          if (iconType == null) {
            throw Util.unexpectedNull("iconType", "icon_type", reader)
          }
          mask = mask and 0x20.inv()
        }
        6 -> {
          thumbnailPath = stringAdapter.fromJson(reader)
          if (thumbnailPath == null) {
            throw Util.unexpectedNull("thumbnailPath", "thumb_v_path", reader)
          }
          mask = mask and 0x40.inv()
        }
        7 -> {
          thumbnailRecentPath = stringAdapter.fromJson(reader)
          if (thumbnailRecentPath == null) {
            throw Util.unexpectedNull("thumbnailRecentPath", "thumb_v_path_recent", reader)
          }
          mask = mask and 0x80.inv()
        }
        8 -> {
          campaignHtmlText = stringAdapter.fromJson(reader)
          if (campaignHtmlText == null) {
            throw Util.unexpectedNull("campaignHtmlText", "cpn_html", reader)
          }
          mask = mask and 0x100.inv()
        }
        9 -> {
          genreTagName = stringAdapter.fromJson(reader)
          if (genreTagName == null) {
            throw Util.unexpectedNull("genreTagName", "genre_tag_name", reader)
          }
          mask = mask and 0x200.inv()
        }
        10 -> {
          waitFreeTicketPeriodTime = intAdapter.fromJson(reader)
          if (waitFreeTicketPeriodTime == null) {
            throw Util.unexpectedNull("waitFreeTicketPeriodTime", "waitfree_period", reader)
          }
          mask = mask and 0x400.inv()
        }
        11 -> {
          torosItemPosition = intAdapter.fromJson(reader)
          if (torosItemPosition == null) {
            throw Util.unexpectedNull("torosItemPosition", "rcm_pos", reader)
          }
          mask = mask and 0x800.inv()
        }
        12 -> {
          newProductDescription = stringAdapter.fromJson(reader)
          if (newProductDescription == null) {
            throw Util.unexpectedNull("newProductDescription", "new_product_desc", reader)
          }
          mask = mask and 0x1000.inv()
        }
        13 -> {
          likeCount = intAdapter.fromJson(reader)
          if (likeCount == null) {
            throw Util.unexpectedNull("likeCount", "like_count", reader)
          }
          mask = mask and 0x2000.inv()
        }
        14 -> {
          description = stringAdapter.fromJson(reader)
          if (description == null) {
            throw Util.unexpectedNull("description", "description", reader)
          }
          mask = mask and 0x4000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unread, so the name is skipped first and then its
          // whole value, including any nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffff8000 is -1 with the low 15 bits cleared, so it matches only when all 15 keys were
    // read. For example, if only like_count is missing, bit 0x2000 survives, mask becomes
    // 0xffffa000, and the reflective branch runs instead.
    @Suppress("UNCHECKED_CAST")
    return if (mask == 0xffff8000.toInt()) {
      BaseProduct(
          productId!!,
          title as String,
          scheme as String,
          bmType as ProductInfo.BmType,
          bandType as ProductInfo.BrandType,
          iconType as ProductInfo.UpdateType,
          thumbnailPath as String,
          thumbnailRecentPath as String,
          campaignHtmlText as String,
          genreTagName as String,
          waitFreeTicketPeriodTime!!,
          torosItemPosition!!,
          newProductDescription as String,
          likeCount!!,
          description as String
      )
    } else {
      // The lookup asks for the 15 parameter types plus an Int mask and Moshi's marker class. That
      // is the shape of the constructor Kotlin emits for default arguments, and it is found once,
      // then reused through constructorRef.
      val localConstructor: Constructor<BaseProduct> = this.constructorRef ?:
          BaseProduct::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, String::class.java, ProductInfo.BmType::class.java,
          ProductInfo.BrandType::class.java, ProductInfo.UpdateType::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Absent fields are passed as their placeholders, 0 or null. The mask's still-set bits tell
      // Kotlin's default-argument constructor to ignore those values and use the declared
      // defaults. The trailing null fills the marker parameter.
      localConstructor.newInstance(
          productId,
          title,
          scheme,
          bmType,
          bandType,
          iconType,
          thumbnailPath,
          thumbnailRecentPath,
          campaignHtmlText,
          genreTagName,
          waitFreeTicketPeriodTime,
          torosItemPosition,
          newProductDescription,
          likeCount,
          description,
          mask,
          null
      )
    }
  }

  /**
   * A null value is refused outright; callers who need null output must wrap this adapter with
   * nullSafe(). Otherwise every key is written, in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: BaseProduct?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product_id")
    productIdAdapter.toJson(writer, value_.productId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("scheme")
    stringAdapter.toJson(writer, value_.scheme)
    writer.name("bm_type2")
    bmTypeAdapter.toJson(writer, value_.bmType)
    writer.name("band_type")
    bandTypeAdapter.toJson(writer, value_.bandType)
    writer.name("icon_type")
    iconTypeAdapter.toJson(writer, value_.iconType)
    writer.name("thumb_v_path")
    stringAdapter.toJson(writer, value_.thumbnailPath)
    writer.name("thumb_v_path_recent")
    stringAdapter.toJson(writer, value_.thumbnailRecentPath)
    writer.name("cpn_html")
    stringAdapter.toJson(writer, value_.campaignHtmlText)
    writer.name("genre_tag_name")
    stringAdapter.toJson(writer, value_.genreTagName)
    writer.name("waitfree_period")
    intAdapter.toJson(writer, value_.waitFreeTicketPeriodTime)
    writer.name("rcm_pos")
    intAdapter.toJson(writer, value_.torosItemPosition)
    writer.name("new_product_desc")
    stringAdapter.toJson(writer, value_.newProductDescription)
    writer.name("like_count")
    intAdapter.toJson(writer, value_.likeCount)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.endObject()
  }

  /**
   * The capacity of 33 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 11 for "BaseProduct" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("BaseProduct").append(')')
    }
}
