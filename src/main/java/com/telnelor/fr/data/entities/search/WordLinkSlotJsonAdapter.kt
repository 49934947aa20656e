/*
 * Reads and writes WordLinkSlot as a JSON object with the keys word_link_title and word_link_list,
 * and hands the list to a Moshi adapter for List<Word>. fromJson skips unknown keys, throws when
 * either known key holds null, and records each key it sees by clearing a bit in mask0. With both
 * keys present, it calls the constructor directly. Otherwise it looks up the defaults constructor
 * once, caches it and passes mask0 so that missing fields become empty.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [WordLinkSlot]
 */
class WordLinkSlotJsonAdapter(moshi: Moshi) : JsonAdapter<WordLinkSlot>() {
  private val options: JsonReader.Options = JsonReader.Options.of("word_link_title",
      "word_link_list")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Built from a parameterized type, so each element is decoded by whatever adapter moshi supplies
   * for Word.
   */
  private val wordListAdapter: JsonAdapter<List<Word>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Word::class.java),
      emptySet<Annotation>(), "wordList")

  @Volatile
  private var constructorRef: Constructor<WordLinkSlot>? = null

  override fun toString(): String = "GeneratedJsonAdapter(WordLinkSlot)"

  override fun fromJson(reader: JsonReader): WordLinkSlot {
    reader.beginObject()
    var title: String? = null
    var wordList: List<Word>? = null
    // Each bit still set marks a property that was absent and takes its default value.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
      0 -> {
        title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
          "word_link_title", reader)
        mask0 = mask0 and 0xfffffffe.toInt()
      }
      1 -> {
        wordList = wordListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wordList",
          "word_link_list", reader)
        mask0 = mask0 and 0xfffffffd.toInt()
      }
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // Bit 0 is title and bit 1 is wordList; if only title appears, mask0 is 0xfffffffe, so
    // wordList falls back to an empty list.
    if (mask0 == 0xfffffffc.toInt()) {
      // All properties were present.
      return WordLinkSlot(
          title = title as String,
          wordList = wordList as List<Word>
          )
    }
    val localConstructor: Constructor<WordLinkSlot> = this.constructorRef
        ?: WordLinkSlot::class.java.getDeclaredConstructor(String::class.java,
            List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter that sets the defaults constructor apart from
    // the plain one.
    return localConstructor.newInstance(title, wordList, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: WordLinkSlot?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("word_link_title")
    this.stringAdapter.toJson(writer, value.title)
    writer.name("word_link_list")
    this.wordListAdapter.toJson(writer, value.wordList)
    writer.endObject()
  }
}
