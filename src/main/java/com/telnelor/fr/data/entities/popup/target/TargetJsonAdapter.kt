/*
 * Converts Target to and from a JSON object with the keys type, popup_key, file_name and scheme.
 * fromJson records in a bit mask which keys it found. When it finds all four, it calls the
 * constructor directly. Otherwise it calls the Kotlin synthetic defaults constructor through
 * reflection, so absent fields take their declared defaults. That reflected constructor is cached
 * in a volatile field shared by all later calls. toJson always writes all four keys.
 */
package com.telnelor.fr.data.entities.popup.target

import analytics2.TrackingScreen
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class TargetJsonAdapter(moshi: Moshi) : JsonAdapter<Target>() {

    /**
     * The order here fixes the indices that selectName returns: 0 is type, 1 popup_key, 2
     * file_name and 3 scheme.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "popup_key", "file_name", "scheme")
    private val typeAdapter: JsonAdapter<TrackingScreen> = moshi.adapter(TrackingScreen::class.java, emptySet(), "type")
    /**
     * This one String adapter serves all three string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "popupKey")

    /**
     * Volatile so a constructor found on one thread is seen by others; two threads racing only
     * repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Target>? = null

    override fun fromJson(reader: JsonReader): Target? {
        var localConstructor: Constructor<Target>? = this.constructorRef
        reader.beginObject()
        // Starts with every bit set; reading a field clears its bit (type bit 0, popupKey bit 1,
        // imagePath bit 2, scheme bit 3). A repeated key overwrites the value and clears the same
        // bit again.
        var mask0 = -1
        var type: TrackingScreen? = null
        var popupKey: String? = null
        var imagePath: String? = null
        var scheme: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Keys not in options are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default.
                    type = (this.typeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader))
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    popupKey = (this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("popupKey", "popup_key", reader))
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    imagePath = (this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("imagePath", "file_name", reader))
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    scheme = (this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("scheme", "scheme", reader))
                    mask0 = mask0 and (8.inv())
                }
            }
        }
        reader.endObject()
        // With all four keys, -1 with bits 0 to 3 cleared is 0xfffffff0. With only type and
        // scheme, the mask is 0xfffffff6, so the else branch runs and popupKey and imagePath get
        // defaults.
        if (mask0 == 0xfffffff0.toInt()) {
            return Target(
                    type = type!!,
                    popupKey = popupKey!!,
                    imagePath = imagePath!!,
                    scheme = scheme!!
            )
        } else {
            if (localConstructor == null) {
                localConstructor = Target::class.java.getDeclaredConstructor(
                        TrackingScreen::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // Each bit still set in mask0 tells the synthetic constructor to use that parameter's
            // default and ignore the null passed for it; the final null fills the marker slot.
            return localConstructor!!.newInstance(
                    type, popupKey, imagePath, scheme, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Target?) {
        // Null values are rejected here; nullSafe() wraps the adapter to allow them.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        this.typeAdapter.toJson(writer, value.type)
        writer.name("popup_key")
        this.stringAdapter.toJson(writer, value.popupKey)
        writer.name("file_name")
        this.stringAdapter.toJson(writer, value.imagePath)
        writer.name("scheme")
        this.stringAdapter.toJson(writer, value.scheme)
        writer.endObject()
    }

    override fun toString() =
        StringBuilder(28).apply { append("GeneratedJsonAdapter(").append("Target").append(')') }.toString()

}
