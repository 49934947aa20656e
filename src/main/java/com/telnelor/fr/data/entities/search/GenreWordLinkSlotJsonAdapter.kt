/*
 * Converts GenreWordLinkSlot to and from a JSON object keyed genre_word_link_title and
 * genre_word_link_list. fromJson hands each value to a Moshi string or List<Word> adapter and
 * clears one mask bit for each key it sees. When both keys are present it uses the primary
 * constructor. Otherwise a defaults constructor, found by reflection and cached in constructorRef,
 * gives the missing property its empty default.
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
 * Moshi adapter for [GenreWordLinkSlot].
 */
class GenreWordLinkSlotJsonAdapter(moshi: Moshi) : JsonAdapter<GenreWordLinkSlot>() {

    private val options: JsonReader.Options = JsonReader.Options.of("genre_word_link_title", "genre_word_link_list")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * The list type is built with Types so that the Word element type reaches Moshi.
     */
    private val listWordAdapter: JsonAdapter<List<Word>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Word::class.java),
            emptySet(),
            "genreList"
        )

    @Volatile
    private var constructorRef: Constructor<GenreWordLinkSlot>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("GenreWordLinkSlot").append(")")
    }

    override fun fromJson(reader: JsonReader): GenreWordLinkSlot {
        reader.beginObject()
        var title: String? = null
        var genreList: List<Word>? = null

        // Bit 0 tracks the title key and bit 1 the list key; a bit still set at the end means that
        // property takes its default.
        var mask = -0x1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "genre_word_link_title", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    // A JSON null list throws instead of becoming empty, and a repeated key
                    // overwrites the earlier value.
                    genreList = listWordAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genreList", "genre_word_link_list", reader)
                    mask = mask and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: if only genre_word_link_title is read, mask is -1 & ~1 = -2, not -4. The else
        // branch then passes null for genreList, and bit 1 tells the constructor to use
        // emptyList().
        return if (mask == -4) GenreWordLinkSlot(
            title = title!!,
            genreList = genreList!!,
        ) else {
            val localConstructor = this.constructorRef ?: GenreWordLinkSlot::class.java.getDeclaredConstructor(
                String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                title,
                genreList,
                mask,
                null
            )
        }
    }

    /**
     * Always writes both keys, even when the title or the list is empty.
     */
    override fun toJson(writer: JsonWriter, value: GenreWordLinkSlot?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("genre_word_link_title")
        stringAdapter.toJson(writer, value.title)
        writer.name("genre_word_link_list")
        listWordAdapter.toJson(writer, value.genreList)
        writer.endObject()
    }
}
