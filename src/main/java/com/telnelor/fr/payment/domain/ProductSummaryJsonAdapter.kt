/*
 * Converts ProductSummary values to and from JSON objects with keys id, title, genre, thumbnail
 * and like_count, sharing one Moshi adapter for the Int fields and one for the String fields.
 * Reading walks the object once and marks each key found by clearing a bit in a mask. It then
 * calls the ordinary constructor when all five keys were seen, or otherwise the Kotlin
 * default-argument constructor, found by reflection and cached. Writing always emits all five keys
 * in one fixed order.
 */
package com.telnelor.fr.payment.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductSummaryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductSummary>() {
  /**
   * Position in this list is the index selectName returns, so each when branch and mask bit in
   * fromJson must stay in step with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "genre", "thumbnail",
      "like_count")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Holds the default-argument constructor once it has been looked up; volatile so other threads
   * see it, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ProductSummary>? = null

  /**
   * The capacity matches the built text exactly: 21 characters of prefix, 14 of the name and 1
   * parenthesis make 36.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ProductSummary").append(')') }

  override fun fromJson(reader: JsonReader): ProductSummary {
    var productId: Int? = 0
    var productTitle: String? = null
    var productGenre: String? = null
    var productThumbnail: String? = null
    var productLikeCount: Int? = 0
    // Every bit starts set, meaning unread; each key read clears its bit, so a bit still set at
    // the end marks an absent parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws here rather than falling back to a default; a repeated key just
          // overwrites the earlier value.
          productId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          // $mask = $mask and (1 shl 0).inv()
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          productTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                  "title", reader)
          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          productGenre = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genre",
                  "genre", reader)
          // $mask = $mask and (1 shl 2).inv()
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          productThumbnail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "thumbnail", "thumbnail", reader)
          // $mask = $mask and (1 shl 3).inv()
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          productLikeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount",
                  "like_count", reader)
          // $mask = $mask and (1 shl 4).inv()
          mask0 = mask0 and 16.inv()
        }
        -1 -> {
          // Keys not in options are dropped, both name and value, so unexpected fields do not fail
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -32 is -1 with the low five bits cleared, meaning all five keys came; with only id and title
    // present the mask is -1 & ~1 & ~2 = -4, and the else branch runs.
    return if (mask0 == -32) {
      // All parameters with defaults are assigned, so the primary constructor is called directly.
      ProductSummary(
          id = productId!!,
          title = productTitle as String,
          genre = productGenre as String,
          thumbnail = productThumbnail as String,
          likeCount = productLikeCount!!
      )
    } else {
      // Some parameters are default (absent from JSON), we call the synthetic default constructor.
      val localConstructor = this.constructorRef ?:
          ProductSummary::class.java.getDeclaredConstructor(Integer.TYPE, String::class.java,
          String::class.java, String::class.java, Integer.TYPE, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Absent Ints still pass their starting 0 and absent Strings pass null; the set mask bits
      // make the constructor use its own defaults for those.
      localConstructor.newInstance(
        /* id */ productId,
        /* title */ productTitle,
        /* genre */ productGenre,
        /* thumbnail */ productThumbnail,
        /* likeCount */ productLikeCount,
        /* non null markers */ mask0,
        /* default constructor marker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ProductSummary?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    // ProductSummary.id
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    // ProductSummary.title
    stringAdapter.toJson(writer, value_.title)
    writer.name("genre")
    // ProductSummary.genre
    stringAdapter.toJson(writer, value_.genre)
    writer.name("thumbnail")
    // ProductSummary.thumbnail
    stringAdapter.toJson(writer, value_.thumbnail)
    writer.name("like_count")
    // ProductSummary.likeCount
    intAdapter.toJson(writer, value_.likeCount)
    writer.endObject()
  }
}
