/*
 * Maps SuggestCommon to and from a JSON object whose keys "word", "p_products" and "a_highlights"
 * differ from the property names keyword, pProducts and aProducts. Parsing collects each known
 * value and records its presence in a three-bit mask. It builds the object with the primary
 * constructor when all three keys appeared, and with the default-argument constructor otherwise.
 * The list adapters pass each element to the adapters Moshi supplies for SuggestProduct and
 * SuggestAuthor.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SuggestCommonJsonAdapter(moshi: Moshi) : JsonAdapter<SuggestCommon>() {
  /**
   * Order matters: the index that selectName returns picks both the branch and the mask bit, 0 to
   * 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("word", "p_products",
      "a_highlights")

  private val keywordAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "keyword")

  private val pProductsAdapter: JsonAdapter<List<SuggestProduct>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SuggestProduct::class.java),
      emptySet(), "pProducts")

  private val aProductsAdapter: JsonAdapter<List<SuggestAuthor>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SuggestAuthor::class.java),
      emptySet(), "aProducts")

  @Volatile
  private var constructorRef: Constructor<SuggestCommon>? = null

  override fun fromJson(reader: JsonReader): SuggestCommon {
    var keyword: String? = null
    var pProducts: List<SuggestProduct>? = null
    var aProducts: List<SuggestAuthor>? = null
    // One bit per parameter, cleared once that parameter has been read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The error names both the property and its JSON key; a JSON null here throws rather
          // than becoming the empty default.
          keyword = keywordAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keyword", "word",
              reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          pProducts = pProductsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("pProducts", "p_products", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          aProducts = aProductsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("aProducts", "a_highlights", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Clearing bits 0, 1 and 2 of -1 leaves 0xfffffff8; with only "word" present the mask is
    // 0xfffffffe, and both lists take their emptyList() defaults.
    return if (mask == 0xfffffff8.toInt()) {
      // Every parameter was read, so the primary constructor can be called directly.
      SuggestCommon(keyword as String, pProducts as List<SuggestProduct>, aProducts as
          List<SuggestAuthor>)
    } else {
      val localConstructor: Constructor<SuggestCommon> = this.constructorRef ?:
          SuggestCommon::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Some parameters are missing; the synthetic constructor fills in their defaults.

      localConstructor.newInstance(keyword, pProducts, aProducts, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SuggestCommon?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("word")
    keywordAdapter.toJson(writer, value_.keyword)
    writer.name("p_products")
    // Every key is written even when it holds only the default, so an empty list is emitted as [].
    pProductsAdapter.toJson(writer, value_.pProducts)
    writer.name("a_highlights")
    aProductsAdapter.toJson(writer, value_.aProducts)
    writer.endObject()
  }

  override fun toString(): String  = "GeneratedJsonAdapter(${"SuggestCommon"})"
}
