/*
 * Converts ReviewPopupUserInfo to and from a JSON object with the keys recentPopupKey and
 * recentDisplayedDate. fromJson hands each value to a Moshi string or long adapter and records in
 * a bit mask which keys appeared. If both appeared, it calls the primary constructor. Otherwise it
 * calls a defaults constructor found by reflection and cached in constructorRef, so missing
 * properties take their declared defaults.
 */
package com.telnelor.fr.data.entities.review

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [ReviewPopupUserInfo].
 */
class ReviewPopupUserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ReviewPopupUserInfo>() {

    /**
     * Option order fixes the selectName indices: 0 and 1 for these keys, -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("recentPopupKey", "recentDisplayedDate")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "recentPopupKey")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "recentDisplayedDate")

    /**
     * Found by reflection on the first read that misses a key, then reused; a race between threads
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ReviewPopupUserInfo>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ReviewPopupUserInfo").append(")")
    }

    override fun fromJson(reader: JsonReader): ReviewPopupUserInfo {
        reader.beginObject()
        var recentPopupKey: String? = null
        var recentDisplayedDate: Long = 0

        // Every bit starts set, and reading a key clears its bit (0 for recentPopupKey, 1 for
        // recentDisplayedDate), so a bit still set marks a property left to its default.
        var mask = -0x1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws through Util.unexpectedNull instead of falling
                    // back to the default.
                    recentPopupKey = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "recentPopupKey",
                            "recentPopupKey",
                            reader
                        )
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    recentDisplayedDate = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "recentDisplayedDate",
                            "recentDisplayedDate",
                            reader
                        )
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

        // -4 has exactly bits 0 and 1 clear, so both keys were present. If only recentPopupKey was
        // read, mask is -2, and the constructor below sets recentDisplayedDate to its 0L default.
        return if (mask == -4) ReviewPopupUserInfo(
            recentPopupKey = recentPopupKey!!,
            recentDisplayedDate = recentDisplayedDate,
        ) else {
            val localConstructor = this.constructorRef ?: ReviewPopupUserInfo::class.java.getDeclaredConstructor(
                String::class.java,
                java.lang.Long.TYPE,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                recentPopupKey,
                recentDisplayedDate,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ReviewPopupUserInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("recentPopupKey")
        stringAdapter.toJson(writer, value.recentPopupKey)
        writer.name("recentDisplayedDate")
        longAdapter.toJson(writer, value.recentDisplayedDate)
        writer.endObject()
    }
}
