/*
 * Converts ProductNotice to and from a JSON object with keys message, display_at and event_type.
 * fromJson records each key it sees in a bit mask. When all three keys appear, it calls the
 * constructor directly. Otherwise it uses a cached reflective constructor, which applies defaults
 * for the missing keys. type is never read or written, so every decoded notice gets
 * NoticeType.NORMAL.
 */
package com.telnelor.fr.vo.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.product.episode.NoticeEventType
import app.product.episode.NoticeType
import java.lang.reflect.Constructor
import java.util.Date

class ProductNoticeJsonAdapter(moshi: Moshi) : JsonAdapter<ProductNotice>() {

    private val options: JsonReader.Options = JsonReader.Options.of("message", "display_at", "event_type")

    private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")
    private val displayAtAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "displayAt")
    private val eventTypeAdapter: JsonAdapter<NoticeEventType?> = moshi.adapter(NoticeEventType::class.java, emptySet(), "eventType")

    // Cached default-arguments constructor, used when some constructor properties are absent
    @Volatile
    private var constructorRef: Constructor<ProductNotice>? = null

    override fun fromJson(reader: JsonReader): ProductNotice {
        reader.beginObject()
        var message: String? = null
        var displayAt: Date? = null
        var eventType: NoticeEventType? = null
        // A cleared bit marks a constructor property that was read from the JSON
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    // Only message rejects a JSON null; the other two keys accept it.
                    message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // An explicit null still clears bit 1, and displayAt then stays null, which
                    // matches its default.
                    displayAt = displayAtAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    eventType = eventTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 are cleared, so all three keys were present and the omitted
        // type takes its default.
        if (mask0 == 0xfffffff8.toInt()) {
            return ProductNotice(
                message = message as String,
                displayAt = displayAt,
                eventType = eventType
            )
        }
        // The signature includes NoticeType because the mask also covers type, the fourth
        // property.
        val localConstructor = this.constructorRef ?: ProductNotice::class.java.getDeclaredConstructor(
            String::class.java,
            Date::class.java,
            NoticeEventType::class.java,
            NoticeType::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // type is passed as null, but bit 3 is never cleared, so it becomes NORMAL. For
        // {"message":"hi"} the mask is 0xfffffffe, giving null displayAt and eventType.
        return localConstructor.newInstance(
            message,
            displayAt,
            eventType,
            null,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductNotice?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("message"); messageAdapter.toJson(writer, value_.message)
        writer.name("display_at"); displayAtAdapter.toJson(writer, value_.displayAt)
        // type is not written, so a round trip resets it to NORMAL.
        writer.name("event_type"); eventTypeAdapter.toJson(writer, value_.eventType)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("ProductNotice").append(')') }
}
