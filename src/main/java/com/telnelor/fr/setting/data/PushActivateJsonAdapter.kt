/*
 * Reads and writes PushActivate as a JSON object with a single push_activate string field.
 * fromJson walks the object's names and decodes only push_activate. It skips every other key along
 * with its value, then builds the model.
 */
package com.telnelor.fr.setting.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// PushActivate 전용 JsonAdapter
class PushActivateJsonAdapter(moshi: Moshi) : JsonAdapter<PushActivate>() {

    // 읽기용 옵션
    private val options: JsonReader.Options = JsonReader.Options.of("push_activate")

    // 개별 필드 어댑터
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "isPushActivate")

    override fun fromJson(reader: JsonReader): PushActivate {
        var isPushActivate: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for push_activate throws rather than falling back to the
                // default.
                0 -> isPushActivate = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isPushActivate", "push_activate", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing key leaves the local null, so {} yields PushActivate("N").
        return PushActivate(
            isPushActivate = isPushActivate ?: "N"
        )
    }

    override fun toJson(writer: JsonWriter, value_: PushActivate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Always writes push_activate, even when it holds the default "N".
        writer.beginObject()
        writer.name("push_activate")
        stringAdapter.toJson(writer, value_.isPushActivate)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PushActivate)"
}
