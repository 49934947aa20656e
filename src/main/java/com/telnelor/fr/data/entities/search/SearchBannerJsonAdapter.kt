/*
 * Converts SearchBanner to and from a flat JSON object of four strings, with big_image mapped to
 * bigImagePath and thumbnail to thumbnailPath. fromJson reads the object once and tracks in a bit
 * mask which names appeared. It then builds the object directly when all four appeared, or
 * otherwise through a cached reflective constructor that applies defaults. toJson always writes
 * all four names in a fixed order.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SearchBannerJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SearchBanner>() {
  /**
   * Positions here are the indices selectName returns, so branches 0 to 3 in fromJson depend on
   * this order; reordering one without the other sends values to the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "big_image",
      "thumbnail", "scheme")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Looked up on the first input that lacks a member, then reused; if two threads race, each
   * simply repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SearchBanner>? = null

  public override fun fromJson(reader: JsonReader): SearchBanner {
    var title: String? = null
    var bigImagePath: String? = null
    var thumbnailPath: String? = null
    var scheme: String? = null
    // Each bit still set marks a property that was absent and takes its default
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected rather than treated as missing; a repeated name
        // overwrites the earlier value and clears the same bit again.
        0 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
              "title", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          bigImagePath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bigImagePath",
              "big_image", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          thumbnailPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailPath",
              "thumbnail", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          scheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme",
              "scheme", reader)
          mask0 = mask0 and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 0 to 3 of -1 leaves ~0xF, which is -16. With scheme absent the mask stays -8,
    // so this check fails and the defaulting path runs. The casts below cannot fail, because each
    // variable was assigned a non-null value.
    if (mask0 == -16) {
      return SearchBanner(
          title = title as String,
          bigImagePath = bigImagePath as String,
          thumbnailPath = thumbnailPath as String,
          scheme = scheme as String
      )
    }
    // Some properties were missing, so call the synthetic constructor that fills in defaults
    val localConstructor: Constructor<SearchBanner> = this.constructorRef
        ?: SearchBanner::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask tells the constructor which arguments to replace with defaults, and the trailing
    // null fills the marker parameter.
    return localConstructor.newInstance(title, bigImagePath, thumbnailPath, scheme, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value_: SearchBanner?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("big_image")
    stringAdapter.toJson(writer, value_.bigImagePath)
    writer.name("thumbnail")
    stringAdapter.toJson(writer, value_.thumbnailPath)
    writer.name("scheme")
    stringAdapter.toJson(writer, value_.scheme)
    writer.endObject()
  }

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SearchBanner").append(')')
  }
}
