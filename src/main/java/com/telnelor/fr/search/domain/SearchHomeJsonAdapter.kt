/*
 * Converts SearchHome to and from JSON by handing each of its four properties to a Moshi adapter
 * for that property's type, resolved once when this adapter is built. Reading matches keys against
 * a fixed options table and records in a bitmask which properties appeared. It then calls the
 * plain constructor, or, when some properties were absent, a reflected defaults constructor that
 * is cached across calls. Writing always emits all four keys in a fixed order. SearchMainProduct
 * values inside are handled by whatever adapter Moshi returns for that class.
 */
package com.telnelor.fr.search.domain

import com.telnelor.fr.data.entities.search.GenreWordLinkSlot
import com.telnelor.fr.data.entities.search.Word
import com.telnelor.fr.data.entities.search.WordLinkSlot
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchHomeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchHome>() {
    /**
     * Index order here is what selectName returns, so cases 0 to 3 in fromJson must stay aligned
     * with this list.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("searched_product_info", "genre_word_link_info", "word_link_info", "series_info")
    private val searchMainProductAdapter: JsonAdapter<SearchMainProduct> =
        moshi.adapter(SearchMainProduct::class.java, emptySet(), "searchMainProduct")
    private val genreWordLinksAdapter: JsonAdapter<List<GenreWordLinkSlot>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, GenreWordLinkSlot::class.java), emptySet(), "genreWordLinks")
    private val wordLinkAdapter: JsonAdapter<WordLinkSlot> = moshi.adapter(WordLinkSlot::class.java, emptySet(), "wordLink")
    private val seriesAdapter: JsonAdapter<List<Word>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Word::class.java), emptySet(), "series")

    /**
     * Caches the reflective lookup of the defaults constructor; a race between threads only
     * repeats the lookup, since each thread finds the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<SearchHome>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SearchHome)"

    override fun fromJson(reader: JsonReader): SearchHome {
        reader.beginObject()
        var searchMainProduct: SearchMainProduct? = null
        var genreWordLinks: List<GenreWordLinkSlot>? = null
        var wordLink: WordLinkSlot? = null
        var series: List<Word>? = null
        // Each bit still set marks a property that was not read and takes its default
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here is rejected through Util.unexpectedNull rather than falling
                    // back to the default; a repeated key simply overwrites the earlier value.
                    searchMainProduct = searchMainProductAdapter.fromJson(reader) ?: throw Util.unexpectedNull("searchMainProduct",
                        "searched_product_info", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    genreWordLinks = genreWordLinksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genreWordLinks",
                        "genre_word_link_info", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    wordLink = wordLinkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wordLink", "word_link_info",
                        reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    series = seriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("series", "series_info", reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0 to 3 of -1 leaves -16, so this path means every key was read and each
        // cast below succeeds. For example, reading only searched_product_info and series_info
        // leaves -10, whose set bits 1 and 2 make the defaults constructor supply empty genre
        // links and a new WordLinkSlot.
        if (mask == -16) {
            return SearchHome(searchMainProduct as SearchMainProduct, genreWordLinks as List<GenreWordLinkSlot>,
                wordLink as WordLinkSlot, series as List<Word>)
        }
        // Missing properties are filled in by the synthetic defaults constructor
        val localConstructor: Constructor<SearchHome> = constructorRef ?: SearchHome::class.java.getDeclaredConstructor(
            SearchMainProduct::class.java, List::class.java, WordLinkSlot::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // The trailing null fills the marker parameter, which only distinguishes this
        // constructor's signature.
        return localConstructor.newInstance(searchMainProduct, genreWordLinks, wordLink, series, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: SearchHome?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Defaults are never skipped: all four keys appear even when the lists are empty.
        writer.beginObject()
        writer.name("searched_product_info")
        searchMainProductAdapter.toJson(writer, value_.searchMainProduct)
        writer.name("genre_word_link_info")
        genreWordLinksAdapter.toJson(writer, value_.genreWordLinks)
        writer.name("word_link_info")
        wordLinkAdapter.toJson(writer, value_.wordLink)
        writer.name("series_info")
        seriesAdapter.toJson(writer, value_.series)
        writer.endObject()
    }
}
