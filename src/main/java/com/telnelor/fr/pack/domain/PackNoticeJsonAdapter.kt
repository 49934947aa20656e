/*
 * Reads and writes PackNotice as a JSON object whose "notice_type" key holds a TicketType and
 * whose "scheme" key holds a string. A bit mask tracks the keys found: with both present the plain
 * constructor runs, otherwise a mask-taking constructor found by reflection supplies defaults for
 * the missing ones. A JSON null for either key throws instead of falling back to a default.
 */
package com.telnelor.fr.pack.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import pack.usecase.TicketType

class PackNoticeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PackNotice>() {

    /**
     * Index 0 is notice_type and 1 is scheme; selectName gives -1 for any other key, which is
     * skipped together with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notice_type", "scheme")

    private val ticketTypeAdapter: JsonAdapter<TicketType> =
        moshi.adapter(TicketType::class.java, emptySet(), "noticeType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "scheme")

    override fun toString() = "GeneratedJsonAdapter(" + "PackNotice" + ')'.toString()

    override fun fromJson(reader: JsonReader): PackNotice {
        var mask0 = -1
        var noticeType: TicketType? = null
        var scheme: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The error names both the property, noticeType, and the JSON key,
                    // notice_type.
                    noticeType = ticketTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noticeType", "notice_type", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    scheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme", "scheme", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Bit 0 marks noticeType and bit 1 marks scheme; 0xFFFFFFFC means both were read. With
        // only scheme read, the mask is 0xFFFFFFFD, so bit 0 still asks for noticeType's default.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return PackNotice(
                noticeType = noticeType as TicketType,
                scheme = scheme as String
            )
        } else {
            val localConstructor: Constructor<PackNotice> = this.constructorRef ?: PackNotice::class.java.getDeclaredConstructor(
                TicketType::class.java, String::class.java,
                Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            return localConstructor.newInstance(noticeType, scheme, mask0, null)
        }
    }

    @Volatile private var constructorRef: Constructor<PackNotice>? = null

    /**
     * Both keys are always written, under their JSON names.
     */
    override fun toJson(writer: JsonWriter, value: PackNotice?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notice_type")
        ticketTypeAdapter.toJson(writer, value.noticeType)
        writer.name("scheme")
        stringAdapter.toJson(writer, value.scheme)
        writer.endObject()
    }
}
