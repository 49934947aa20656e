/*
 * Reads and writes SuggestProduct as a JSON object with the keys "title", "desc", "scheme" and
 * "highlights". One String adapter serves the three text properties, and a list adapter handles
 * highlights. fromJson clears one mask bit for each key it finds. It uses the primary constructor
 * only when all four keys were seen; otherwise the default-argument constructor supplies "" or an
 * empty list for each absent key.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SuggestProductJsonAdapter(moshi: Moshi) : JsonAdapter<SuggestProduct>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "desc", "scheme",
      "highlights")

  /**
   * Shared by title, description and scheme, so any change here affects all three.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val highlightsAdapter: JsonAdapter<List<Highlight>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Highlight::class.java), emptySet(),
      "highlights")

  @Volatile
  private var constructorRef: Constructor<SuggestProduct>? = null

  override fun fromJson(reader: JsonReader): SuggestProduct {
    var title: String? = null
    var description: String? = null
    var scheme: String? = null
    var highlights: List<Highlight>? = null
    // One bit per parameter, cleared once that parameter has been read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // Null is rejected for each key separately; the error names the property description and
          // the JSON key desc.
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "desc", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          scheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme", "scheme",
              reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          highlights = highlightsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("highlights", "highlights", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Clearing all four bits turns -1 into 0xfffffff0. If only title and scheme arrived, bits 1
    // and 3 stay set, giving 0xfffffffa, so description and highlights take their defaults.
    return if (mask == 0xfffffff0.toInt()) {
      // Every parameter was read, so the primary constructor can be called directly.
      SuggestProduct(title as String, description as String, scheme as String, highlights as
          List<Highlight>)
    } else {
      val localConstructor: Constructor<SuggestProduct> = this.constructorRef ?:
          SuggestProduct::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Some parameters are missing; the synthetic constructor fills in their defaults.

      localConstructor.newInstance(title, description, scheme, highlights, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SuggestProduct?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in this fixed order no matter what order they were read in.
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("desc")
    stringAdapter.toJson(writer, value_.description)
    writer.name("scheme")
    stringAdapter.toJson(writer, value_.scheme)
    writer.name("highlights")
    highlightsAdapter.toJson(writer, value_.highlights)
    writer.endObject()
  }

  override fun toString(): String  = "GeneratedJsonAdapter(${"SuggestProduct"})"
}
