/*
 * Converts a MainPicks to and from a JSON object with the keys more_scheme and list. The list is
 * read element by element through the MainPick adapter that Moshi provides. As with the
 * single-pick adapter, fromJson records seen keys in a two-bit mask and chooses between the direct
 * constructor and the reflective defaults constructor. toJson always writes both keys.
 */
package com.telnelor.fr.vogson.main.inner.slot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Moshi-generated adapter for [MainPicks]. */
class MainPicksJsonAdapter(moshi: Moshi) : JsonAdapter<MainPicks>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("more_scheme", "list")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, setOf<Annotation>(), "moreScheme")

    /**
     * The type is built as List<MainPick>, so each element is parsed by whatever adapter the Moshi
     * instance holds for MainPick.
     */
    private val listAdapter: JsonAdapter<List<MainPick>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MainPick::class.java),
        setOf<Annotation>(), "picks")

    @Volatile
    private var constructorRef: Constructor<MainPicks>? = null

    override fun fromJson(reader: JsonReader): MainPicks {
        var moreScheme: String? = null
        var picks: List<MainPick>? = null
        // Bit 0 tracks more_scheme and bit 1 tracks list; a bit still set after the loop means
        // that key never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    moreScheme = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("moreScheme", "more_scheme", reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    // A JSON null for list throws, so only a missing list yields the empty
                    // default.
                    picks = listAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("picks", "list", reader)
                    mask0 = mask0 and -3
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"list":[]} the mask ends as 0xFFFFFFFE, so the reflective path runs and supplies ""
        // for moreScheme.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            // Every property was read, so the primary constructor can be invoked directly.
            return MainPicks(moreScheme as String, picks as List<MainPick>)
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = MainPicks::class.java.getDeclaredConstructor(String::class.java,
                List::class.java,
                Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            // Absent values go in as null, and the set bits in mask0 make the constructor
            // substitute the declared defaults.
            return localConstructor.newInstance(moreScheme,
            picks,
            mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: MainPicks?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("more_scheme")
        stringAdapter.toJson(writer, value.moreScheme)
        writer.name("list")
        listAdapter.toJson(writer, value.picks)
        writer.endObject()
    }

    override fun toString(): String {
        // 31 is the exact length of "GeneratedJsonAdapter(MainPicks)".
        return StringBuilder(31)
            .append("GeneratedJsonAdapter(").append("MainPicks").append(')')
            .toString()
    }
}
