/*
 * Maps RecommendProductSlot to and from JSON using only title, more_scheme and products. slotType
 * never appears in either direction. fromJson records which of the three keys appeared in mask0,
 * then calls either the primary constructor or, through reflection, the defaults constructor. The
 * products array is parsed element by element by whichever adapter Moshi resolves for
 * RecommendProduct.
 */
package com.telnelor.fr.data.entities.product.recommend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.listing.ProductListType

class RecommendProductSlotJsonAdapter(moshi: Moshi) :
    JsonAdapter<RecommendProductSlot>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "more_scheme", "products")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "title")

  /**
   * The parameterized List<RecommendProduct> type lets Moshi build a list adapter that delegates
   * each element to the RecommendProduct adapter.
   */
  private val productListAdapter: JsonAdapter<List<RecommendProduct>> =
      moshi.adapter<List<RecommendProduct>>(Types.newParameterizedType(List::class.java, RecommendProduct::class.java),
      emptySet(), "products")

  @Volatile
  private var constructorRef: Constructor<RecommendProductSlot>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RecommendProductSlot").append(')')
  }

  override fun fromJson(reader: JsonReader): RecommendProductSlot {
    var title:String? = null
    var moreScheme:String? = null
    var products:List<RecommendProduct>? = null
    // Bits 0 to 2 track title, more_scheme and products. 0xfffffff8 means all three were read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          moreScheme = stringAdapter.fromJson(reader)
          if (moreScheme == null) {
            throw Util.unexpectedNull("moreScheme", "more_scheme", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          products = productListAdapter.fromJson(reader)
          if (products == null) {
            throw Util.unexpectedNull("products", "products", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The three-argument call leaves slotType at its null default, so JSON input can never set it.
    if (mask0 == 0xfffffff8.toInt()) {
        return RecommendProductSlot(title as String, moreScheme as String, products as List<RecommendProduct>)
    } else {
      val localConstructor:Constructor<RecommendProductSlot>? =
          this.constructorRef
      // slotType is passed as null with its bit 3 still set, so it takes its declared default,
      // which is also null. Example: a body holding only "title" leaves mask 0xfffffffe, so
      // moreScheme becomes "" and products becomes an empty list.
      return (localConstructor ?: RecommendProductSlot::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, List::class.java, ProductListType::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(title, moreScheme, products,
          null, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: RecommendProductSlot?) {
    if (value == null) {
      // Writing a null slot must go through nullSafe(). This adapter never emits a JSON null for
      // the whole object.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
     }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)

    writer.name("more_scheme")
    stringAdapter.toJson(writer, value.moreScheme)

    // An empty list is written as [], so reading it back still clears bit 2 and takes the
    // primary-constructor path.
    writer.name("products")
    productListAdapter.toJson(writer, value.products)

    writer.endObject()
  }
}
