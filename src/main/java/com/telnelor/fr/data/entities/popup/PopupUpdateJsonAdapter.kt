/*
 * Converts PopupUpdate objects to and from JSON with Moshi, mapping wire keys such as file_name
 * and close_type onto properties. fromJson reads the object once and fills one nullable local per
 * key. For type, title, imagePath, closeType and scheme it also clears a bit in a mask as the
 * value is read; id and version clear no bit but must still be present. After the loop the mask
 * chooses between the plain constructor and a reflective defaults constructor cached in
 * constructorRef. toJson writes the same seven keys back.
 */
package com.telnelor.fr.data.entities.popup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import app.prompt.MessageKind
import app.prompt.PromptFrequency

class PopupUpdateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PopupUpdate>() {
    /**
     * selectName returns the position of the matched key in this list, so the when branches in
     * fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "type",
        "title",
        "file_name",
        "close_type",
        "scheme",
        "version"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!, emptySet(), "id")
    private val popupTypeAdapter: JsonAdapter<MessageKind> =
        moshi.adapter(MessageKind::class.java, emptySet(), "type")
    /**
     * One String adapter serves title, file_name and scheme.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "title")
    private val closeTypeAdapter: JsonAdapter<PromptFrequency> =
        moshi.adapter(PromptFrequency::class.java, emptySet(), "closeType")
    private val versionAdapter: JsonAdapter<Version> =
        moshi.adapter(Version::class.java, emptySet(), "version")

    /**
     * Looked up on the first call that needs the defaults constructor. If two threads race, both
     * find the same constructor, so either write leaves an equivalent value.
     */
    @Volatile
    private var constructorRef: Constructor<PopupUpdate>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PopupUpdate)"

    override fun fromJson(reader: JsonReader): PopupUpdate {
        // -1 has every bit set. Bit n is cleared once parameter n is read; any bit still set tells
        // the defaults constructor to use that parameter's default.
        var mask: Int = -1
        var id_: Long? = null
        var type_: MessageKind? = null
        var title_: String? = null
        var imagePath_: String? = null
        var closeType_: PromptFrequency? = null
        var scheme_: String? = null
        var version_: Version? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here rather than falling back to a default. id
                    // clears no mask bit, so a missing id is caught only after the loop.
                    id_ = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader)
                }
                1 -> {
                    type_ = popupTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "type", reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    title_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title", "title", reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    imagePath_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "imagePath", "file_name", reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    closeType_ = closeTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "closeType", "close_type", reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    scheme_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "uri", "scheme", reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    version_ = versionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "version", "version", reader)
                }
            }
        }
        reader.endObject()
        // Takes the plain constructor only when all five masked keys were read: -1 with bits 1 to
        // 5 cleared is ~0b111110 = -63. If scheme is absent, bit 5 stays set, mask is -31, and the
        // reflective path runs instead.
        if (mask == 0b00111110.inv()) {
            @Suppress("UNCHECKED_CAST")
            return PopupUpdate(
                id = id_ ?: throw Util.missingProperty("id", "id", reader),
                type = type_!!,
                title = title_!!,
                imagePath = imagePath_!!,
                closeType = closeType_!!,
                scheme = scheme_!!,
                version = version_ ?: throw Util.missingProperty("version", "version", reader)
            )
        }
        // Signature is the seven properties followed by the int mask and the marker that the
        // defaults constructor takes.
        val constructorRef = this.constructorRef ?: PopupUpdate::class.java.getDeclaredConstructor(
            java.lang.Long.TYPE,
            MessageKind::class.java,
            String::class.java,
            String::class.java,
            PromptFrequency::class.java,
            String::class.java,
            Version::class.java,
            Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // A missing id or version still throws here, so only the five masked properties can take
        // defaults. The trailing null fills the marker slot.
        return constructorRef.newInstance(
            id_ ?: throw Util.missingProperty("id", "id", reader), type_, title_, imagePath_,
            closeType_, scheme_, version_ ?: throw Util.missingProperty("version", "version",
                reader), mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: PopupUpdate?) {
        // Null is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in a fixed order under their wire names, so the output always carries
        // all seven keys, even if the input omitted some.
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("type")
        popupTypeAdapter.toJson(writer, value_.type)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("file_name")
        stringAdapter.toJson(writer, value_.imagePath)
        writer.name("close_type")
        closeTypeAdapter.toJson(writer, value_.closeType)
        writer.name("scheme")
        stringAdapter.toJson(writer, value_.scheme)
        writer.name("version")
        versionAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
