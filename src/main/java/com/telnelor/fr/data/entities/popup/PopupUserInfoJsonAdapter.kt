/*
 * Converts PopupUserInfo to and from JSON with Moshi, reading no_more_display as a set of Longs
 * and one_day_no_display as a Long-to-Long map. fromJson records which of the two keys appeared in
 * a bit mask. When either key is missing, it builds the object through a cached reflective
 * defaults constructor, so that field gets its declared empty default. toJson always writes both
 * keys.
 */
package com.telnelor.fr.data.entities.popup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PopupUserInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PopupUserInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "no_more_display",
        "one_day_no_display"
    )
    /**
     * Parameterized adapter: the runtime type Set<Long> is built explicitly, because a class
     * literal cannot carry the Long element type.
     */
    private val noMoreDisplayListAdapter: JsonAdapter<Set<Long>> =
        moshi.adapter(
            Types.newParameterizedType(
                Set::class.java, Long::class.javaObjectType), emptySet(), "noMoreDisplayList")
    /**
     * Map<Long, Long> adapter, whose keys are read from JSON object names as Long values.
     */
    private val oneDayNoDisplayMapAdapter: JsonAdapter<Map<Long,
            Long>> = moshi.adapter(Types.newParameterizedType(Map::class.java, Long::class.javaObjectType,
                    Long::class.javaObjectType), emptySet(), "oneDayNoDisplayMap")

    @Volatile
    private var constructorRef: Constructor<PopupUserInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PopupUserInfo)"

    override fun fromJson(reader: JsonReader): PopupUserInfo {
        // Bit 0 stands for noMoreDisplayList and bit 1 for oneDayNoDisplayMap; each bit is cleared
        // only after its value is read.
        var mask: Int = -1
        var noMoreDisplayList_: Set<Long>? = null
        var oneDayNoDisplayMap_: Map<Long, Long>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present but null value throws instead of taking the empty default.
                    noMoreDisplayList_ = noMoreDisplayListAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("noMoreDisplayList", "no_more_display",
                            reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    oneDayNoDisplayMap_ = oneDayNoDisplayMapAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("oneDayNoDisplayMap",
                            "one_day_no_display", reader)
                    mask = mask and (1 shl 1).inv()
                }
            }
        }
        reader.endObject()
        // Both keys read gives ~0b11 = -4 and the plain constructor. With only no_more_display
        // present, mask is -3: bit 1 stays set, so the reflective path fills oneDayNoDisplayMap
        // with its empty LinkedHashMap default.
        if (mask == 0b00000011.inv()) {
            @Suppress("UNCHECKED_CAST")
            return PopupUserInfo(
                noMoreDisplayList = noMoreDisplayList_!!,
                oneDayNoDisplayMap = oneDayNoDisplayMap_!!
            )
        }
        // Cached after the first lookup, so reflection happens at most once per adapter in the
        // common case.
        val constructorRef = this.constructorRef ?: PopupUserInfo::class.java.getDeclaredConstructor(
            Set::class.java,
            Map::class.java,
            Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // The null local for a missing key is passed through, and the defaults constructor
        // replaces it because its mask bit is set.
        return constructorRef.newInstance(noMoreDisplayList_, oneDayNoDisplayMap_, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: PopupUserInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both collections are always written, even when empty, so an object read from {} writes
        // back two empty containers.
        writer.name("no_more_display")
        noMoreDisplayListAdapter.toJson(writer, value_.noMoreDisplayList)
        writer.name("one_day_no_display")
        oneDayNoDisplayMapAdapter.toJson(writer, value_.oneDayNoDisplayMap)
        writer.endObject()
    }
}
