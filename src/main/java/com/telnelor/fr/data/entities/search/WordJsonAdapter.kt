/*
 * Converts Word objects to and from a JSON object with the keys id, word, scheme, is_color and
 * title. fromJson accepts the keys in any order, skips unknown ones and throws when a known key
 * holds null. For each key it finds, it clears one bit of mask0. When all five keys arrive, it
 * calls the plain constructor. Otherwise it looks up the defaults constructor by reflection once,
 * caches it in constructorRef and passes mask0 so that absent properties take Word's defaults.
 * toJson writes all five properties and takes is_color from highlight.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [Word]
 */
class WordJsonAdapter(moshi: Moshi) : JsonAdapter<Word>() {
  /**
   * selectName returns the position of the key in this list, so this order decides which branch
   * below handles each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "word", "scheme", "is_color", "title")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "word")

  /**
   * Volatile makes a constructor cached by one thread visible to other threads; concurrent first
   * calls at worst repeat the reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Word>? = null

  override fun toString(): String = "GeneratedJsonAdapter(Word)"

  override fun fromJson(reader: JsonReader): Word {
    reader.beginObject()
    // Starts at 0 rather than null because the defaults constructor takes a primitive int, which a
    // null could not fill.
    var id: Int? = 0
    var word: String? = null
    var scheme: String? = null
    var isColor: String? = null
    var title: String? = null
    // Each bit still set marks a property that was absent and takes its default value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
      0 -> {
        id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
          reader)
        mask0 = mask0 and 0xfffffffe.toInt()
      }
      1 -> {
        word = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("word",
          "word", reader)
        mask0 = mask0 and 0xfffffffd.toInt()
      }
      2 -> {
        scheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme",
          "scheme", reader)
        mask0 = mask0 and 0xfffffffb.toInt()
      }
      3 -> {
        isColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("highlight",
          "is_color", reader)
        mask0 = mask0 and 0xfffffff7.toInt()
      }
      4 -> {
        title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
          reader)
        mask0 = mask0 and 0xffffffef.toInt()
      }
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // 0xffffffe0 means bits 0 to 4 were all cleared; if only id and word arrive, mask0 stays
    // 0xfffffffc and the defaults constructor fills scheme, is_color and title.
    if (mask0 == 0xffffffe0.toInt()) {
      // All properties were present.
      return Word(id as Int, word as String, scheme as String, isColor as String, title as String)
    }
    val localConstructor: Constructor<Word> = this.constructorRef
        ?: Word::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    return localConstructor.newInstance(id, word, scheme, isColor, title, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Word?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    this.intAdapter.toJson(writer, value.id)
    writer.name("word")
    this.stringAdapter.toJson(writer, value.word)
    writer.name("scheme")
    this.stringAdapter.toJson(writer, value.scheme)
    writer.name("is_color")
    this.stringAdapter.toJson(writer, value.highlight)
    writer.name("title")
    this.stringAdapter.toJson(writer, value.title)
    writer.endObject()
  }
}
