/*
 * Reads and writes MoreSettings as a JSON object whose four snake_case keys map to the list
 * properties. fromJson records in a bit mask which keys appeared. If all four did, it calls the
 * primary constructor; otherwise it calls the Kotlin defaults constructor through reflection, so
 * absent lists take their empty defaults. That reflective constructor is kept in constructorRef so
 * later reads can reuse it. toJson writes every property, so its output always carries all four
 * keys.
 */
package com.telnelor.fr.data.entities.user

import com.telnelor.fr.vo.Genre
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MoreSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<MoreSettings>() {
    @Volatile
    private var constructorRef: Constructor<MoreSettings>? = null
    private val options = JsonReader.Options.of("more_item_list", "main_genre_list", "main_recent_genre_list", "main_smartoon_genre_list")
    /**
     * Int::class.javaObjectType gives Integer, because a list's element type must be the boxed
     * class.
     */
    private val moreItemsAdapter: JsonAdapter<List<Int>> = moshi.adapter<List<Int>>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "moreItems")
    /**
     * The three genre lists share one type, so this single adapter serves all three genre keys.
     */
    private val mainGenresAdapter: JsonAdapter<List<Genre>> = moshi.adapter<List<Genre>>(Types.newParameterizedType(List::class.java, Genre::class.java), emptySet(), "mainGenres")
    override fun fromJson(reader: JsonReader): MoreSettings {
        var constructor = constructorRef
        var moreItems: List<Int>? = null
        var mainGenres: List<Genre>? = null
        var mainRecentGenres: List<Genre>? = null
        var mainSmartoonGenres: List<Genre>? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    moreItems = moreItemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moreItems", "more_item_list", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    mainGenres = mainGenresAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainGenres", "main_genre_list", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    mainRecentGenres = mainGenresAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainRecentGenres", "main_recent_genre_list", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    mainSmartoonGenres = mainGenresAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mainSmartoonGenres", "main_smartoon_genre_list", reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bits 1, 2, 4 and 8 are all cleared only when all four keys were read, which leaves
        // 0xfffffff0. For example, with only more_item_list and main_genre_list present the mask
        // ends as 0xfffffffc, and the defaults path is taken.
        return if (mask == 0xfffffff0.toInt()) {
            // Every local variable was assigned when this branch runs, so the casts to non-null
            // lists hold.
            MoreSettings(moreItems as List<Int>, mainGenres as List<Genre>, mainRecentGenres as List<Genre>, mainSmartoonGenres as List<Genre>)
        } else {
            // Missing properties are filled in by the synthetic defaults constructor
            constructor = constructorRef ?: Util.DEFAULT_CONSTRUCTOR_MARKER.let {
                MoreSettings::class.java.getDeclaredConstructor(
                        List::class.java, List::class.java, List::class.java, List::class.java,
                        Int::class.javaPrimitiveType,
                        it).also { ctor -> constructorRef = ctor }
            }
            // Bits 4 and 8 still set in the mask tell the constructor to use defaults in place of
            // the nulls passed in those positions, and the trailing null fills the marker
            // parameter.
            constructor.newInstance(moreItems, mainGenres, mainRecentGenres, mainSmartoonGenres, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: MoreSettings?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("more_item_list")
        moreItemsAdapter.toJson(writer, value.moreItems)
        writer.name("main_genre_list")
        mainGenresAdapter.toJson(writer, value.mainGenres)
        writer.name("main_recent_genre_list")
        mainGenresAdapter.toJson(writer, value.mainRecentGenres)
        writer.name("main_smartoon_genre_list")
        mainGenresAdapter.toJson(writer, value.mainSmartoonGenres)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MoreSettings)"

}
