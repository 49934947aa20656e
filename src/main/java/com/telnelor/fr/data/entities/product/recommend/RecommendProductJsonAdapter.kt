/*
 * Converts RecommendProduct to and from JSON with Moshi. fromJson matches each key against options
 * by index and hands the value to a per-type adapter. An explicit null is rejected, and each field
 * it reads clears one bit of mask0. If every field appeared, fromJson calls the primary
 * constructor. Otherwise it calls Kotlin's synthetic defaults constructor through reflection, so
 * missing fields take their declared defaults. toJson writes all eight fields in declaration
 * order. The order of options, the bit positions and the reflective constructor's parameter order
 * must stay aligned.
 */
package com.telnelor.fr.data.entities.product.recommend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.status.ProviderType as BandType
import app.product.episode.ProductInfo.BmType
import app.status.UpdateType as IconType

class RecommendProductJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendProduct>() {
  /**
   * selectName returns the position of the key in this list, and position n drives mask bit n in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product_id",
      "title", "scheme", "thumb_v_path", "bm_type2", "rcm_pos", "band_type",
      "icon_type")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter<Long>(Long::class.java, emptySet(), "productId")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "title")

  private val bmTypeAdapter: JsonAdapter<BmType> =
      moshi.adapter<BmType>(BmType::class.java, emptySet(), "bmType")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter<Int>(Int::class.java, emptySet(), "torosItemPosition")

  private val bandTypeAdapter: JsonAdapter<BandType> =
      moshi.adapter<BandType>(BandType::class.java, emptySet(), "bandType")

  private val iconTypeAdapter: JsonAdapter<IconType> =
      moshi.adapter<IconType>(IconType::class.java, emptySet(),
      "iconType")

  @Volatile
  private var constructorRef: Constructor<RecommendProduct>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RecommendProduct").append(')')
  }

  /**
   * A field whose key is absent keeps its placeholder here: null, or 0 for the two primitives. The
   * defaults constructor ignores that placeholder because the field's mask bit is still set.
   */
  override fun fromJson(reader: JsonReader): RecommendProduct {
    var productId:Long? = 0
    var title:String? = null
    var scheme:String? = null
    var thumbnailUrl:String? = null
    var bmType:BmType? = null
    var torosItemPosition: Int? = 0
    var bandType:BandType? = null
    var iconType:IconType? = null

    // All 32 bits start set, and bit n is cleared when field n is read. Example: a body with only
    // product_id and title leaves 0xfffffffc.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          productId = longAdapter.fromJson(reader)
          if (productId == null) {
            // A JSON null for one of these non-null fields is an error; it does not fall back to
            // the default.
            throw Util.unexpectedNull("productId", "product_id", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          scheme = stringAdapter.fromJson(reader)
          if (scheme == null) {
            throw Util.unexpectedNull("scheme", "scheme", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          thumbnailUrl = stringAdapter.fromJson(reader)
          if (thumbnailUrl == null) {
            throw Util.unexpectedNull("thumbnailUrl", "thumb_v_path", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          bmType = bmTypeAdapter.fromJson(reader)
          if (bmType == null) {
            throw Util.unexpectedNull("bmType", "bm_type2", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          torosItemPosition = intAdapter.fromJson(reader)
          if (torosItemPosition == null) {
            throw Util.unexpectedNull("torosItemPosition", "rcm_pos", reader)
          }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          bandType = bandTypeAdapter.fromJson(reader)
          if (bandType == null) {
            throw Util.unexpectedNull("bandType", "band_type", reader)
          }
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          iconType = iconTypeAdapter.fromJson(reader)
          if (iconType == null) {
            throw Util.unexpectedNull("iconType", "icon_type", reader)
          }
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The low eight bits being clear (0xffffff00) means all eight fields were read. The casts
    // below therefore cannot fail, and no reflection is needed.
    if (mask0 == 0xffffff00.toInt()) {
        return RecommendProduct(productId as Long, title as String, scheme as String, thumbnailUrl as String, bmType as BmType,
        torosItemPosition as Int, bandType as BandType, iconType as IconType)
    } else {
      // The defaults constructor takes the eight fields, then the int mask, then a marker, which
      // is passed as null. Kotlin substitutes the declared default for each parameter whose bit is
      // still set. Example: mask 0xfffffffc keeps the parsed productId and title, and gives scheme
      // through iconType their defaults.
      val localConstructor:Constructor<RecommendProduct>? =
          this.constructorRef
      return (localConstructor ?: RecommendProduct::class.java.getDeclaredConstructor(
          Long::class.java, String::class.java, String::class.java,
          String::class.java, BmType::class.java, Int::class.java,
          BandType::class.java, IconType::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(productId,
          title, scheme, thumbnailUrl, bmType, torosItemPosition, bandType, iconType, mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value: RecommendProduct?) {
      // A null object is refused here. Callers that need a JSON null must wrap the adapter with
      // nullSafe().
      if (value == null) throw NullPointerException("value_ was null!" + " Wrap in .nullSafe() to write nullable values.")
    // Every key is written, defaults included, so reading this output back always takes the
    // primary-constructor path.
    writer.beginObject()
    writer.name("product_id")
    longAdapter.toJson(writer, value.productId)

    writer.name("title")
    stringAdapter.toJson(writer, value.title)

    writer.name("scheme")
    stringAdapter.toJson(writer, value.scheme)

    writer.name("thumb_v_path")
    stringAdapter.toJson(writer, value.thumbnailUrl)

    writer.name("bm_type2")
    bmTypeAdapter.toJson(writer, value.bmType)

    writer.name("rcm_pos")
    intAdapter.toJson(writer, value.torosItemPosition)

    writer.name("band_type")
    bandTypeAdapter.toJson(writer, value.bandType)

    writer.name("icon_type")
    iconTypeAdapter.toJson(writer, value.iconType)

    writer.endObject()
  }
}
