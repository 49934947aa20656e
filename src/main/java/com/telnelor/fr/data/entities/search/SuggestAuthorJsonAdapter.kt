/*
 * Converts SuggestAuthor to and from a JSON object with the keys "name" and "highlights", using
 * adapters taken from the Moshi instance once at construction. fromJson reads whatever keys appear
 * and records which ones it saw in a bit mask. It then calls either the primary constructor or
 * Kotlin's default-argument constructor. toJson always writes both keys.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SuggestAuthorJsonAdapter(moshi: Moshi) : JsonAdapter<SuggestAuthor>() {
  /**
   * selectName returns a position in this list, so 0 means name and 1 means highlights; that index
   * also picks which mask bit gets cleared.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "highlights")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  private val highlightsAdapter: JsonAdapter<List<Highlight>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Highlight::class.java), emptySet(),
      "highlights")

  @Volatile
  private var constructorRef: Constructor<SuggestAuthor>? = null

  override fun fromJson(reader: JsonReader): SuggestAuthor {
    var name: String? = null
    var highlights: List<Highlight>? = null
    // One bit per parameter, cleared once that parameter has been read.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws instead of falling back to a default; a repeated key overwrites the
          // earlier value and clears the same bit again.
          name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          highlights = highlightsAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("highlights", "highlights", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Starting from -1, clearing bit 0 gives 0xfffffffe and clearing bit 1 then gives 0xfffffffc,
    // so only this value means both keys were present.
    return if (mask == 0xfffffffc.toInt()) {
      // Every parameter was read, so the primary constructor can be called directly.
      SuggestAuthor(name as String, highlights as List<Highlight>)
    } else {
      val localConstructor: Constructor<SuggestAuthor> = this.constructorRef ?:
          SuggestAuthor::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Some parameters are missing; the synthetic constructor fills in their defaults.

      localConstructor.newInstance(name, highlights, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: SuggestAuthor?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("highlights")
    highlightsAdapter.toJson(writer, value_.highlights)
    writer.endObject()
  }

  override fun toString(): String  = "GeneratedJsonAdapter(${"SuggestAuthor"})"
}
