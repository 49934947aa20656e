/*
 * Converts Version to and from a JSON object whose only known key is "and", holding the Android
 * version string. fromJson clears one mask bit if that key is present. When the key is absent, it
 * falls back to a cached reflective constructor, so android takes its "0.0.0" default. toJson
 * always writes the key.
 */
package com.telnelor.fr.data.entities.popup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VersionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Version>() {
    private val options: JsonReader.Options = JsonReader.Options.of("and")
    private val androidAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "android")

    @Volatile
    private var constructorRef: Constructor<Version>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Version)"

    override fun fromJson(reader: JsonReader): Version {
        // Bit 0 stays set unless "and" is read.
        var mask: Int = -1
        var android_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    android_ = androidAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "android", "and", reader)
                    mask = mask and (1 shl 0).inv()
                }
            }
        }
        reader.endObject()
        // "and" read gives ~1 = -2 and the plain constructor; an empty object {} leaves the mask
        // at -1.
        if (mask == 0b00000001.inv()) {
            @Suppress("UNCHECKED_CAST")
            return Version(
                android = android_!!
            )
        }
        // The constructor signature is the String, the int mask and the marker. The lookup happens
        // only on the first call that lacks "and".
        val constructorRef = this.constructorRef ?: Version::class.java.getDeclaredConstructor(
                String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Called with mask -1 and android_ null, this yields Version("0.0.0").
        return constructorRef.newInstance(android_, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: Version?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key name here must match the one in options, or a round trip would lose the value.
        writer.name("and")
        androidAdapter.toJson(writer, value_.android)
        writer.endObject()
    }
}
