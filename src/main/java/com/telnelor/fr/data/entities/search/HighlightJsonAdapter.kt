/*
 * Converts Highlight to and from a JSON object with start and end keys, reading both through one
 * Moshi int adapter. fromJson tracks the keys it sees in a bit mask. With both keys present it
 * calls the primary constructor. Otherwise a defaults constructor, found by reflection and cached
 * in constructorRef, sets the missing value to 0.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [Highlight].
 */
class HighlightJsonAdapter(moshi: Moshi) : JsonAdapter<Highlight>() {

    private val options: JsonReader.Options = JsonReader.Options.of("start", "end")
    /**
     * One primitive int adapter serves both keys, although the property name passed to it is
     * start.
     */
    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "start")

    @Volatile
    private var constructorRef: Constructor<Highlight>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Highlight").append(")")
    }

    override fun fromJson(reader: JsonReader): Highlight {
        reader.beginObject()
        // These primitive locals start at 0, so a missing key passes 0, which the mask tells the
        // constructor to replace with the default.
        var start: Int = 0
        var end: Int = 0

        var mask = -0x1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    start = nullableIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    end = nullableIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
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

        // -0x4 is -1 with bits 0 and 1 cleared. For {"end":5}, mask is -1 & ~2 = -3, so bit 0
        // stays set and the defaults constructor gives start its default of 0.
        return if (mask == -0x4) {
            Highlight(
                start = start,
                end = end,
            )
        } else {
            val localConstructor = this.constructorRef ?: Highlight::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                start,
                end,
                mask,
                null
            )
        }
    }

    /**
     * Accepts a nullable Highlight only so it can reject null with a NullPointerException that
     * points callers to nullSafe().
     */
    override fun toJson(writer: JsonWriter, highlight: Highlight?) {
        if (highlight == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("start")
        nullableIntAdapter.toJson(writer, highlight.start)
        writer.name("end")
        nullableIntAdapter.toJson(writer, highlight.end)
        writer.endObject()
    }
}
