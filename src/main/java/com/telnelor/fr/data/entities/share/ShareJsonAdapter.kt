/*
 * Converts Share to and from a JSON object with the keys shareType and id, handing each value to
 * the adapter Moshi supplies for its type. Reading accepts the keys in any order and requires both
 * of them, while writing always emits both.
 */
package com.telnelor.fr.data.entities.share

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.home.model.ProductKind

class ShareJsonAdapter(moshi: Moshi) : JsonAdapter<Share>() {
    /**
     * The position in this list is what selectName returns, so the when branches 0 and 1 must
     * follow the same order.
     */
    private val options = JsonReader.Options.of("shareType", "id")
    private val shareTypeAdapter: JsonAdapter<ProductKind> = moshi.adapter(ProductKind::class.java, emptySet(), "shareType")
    private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")
    override fun fromJson(reader: JsonReader): Share {
        reader.beginObject()
        var shareType: ProductKind? = null
        var id: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, and an explicit JSON null is
                // rejected here rather than treated as absent.
                0 -> shareType = shareTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shareType", "shareType", reader);
                1 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader);
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local variable null, and that is reported as a
        // missing property.
        return Share(shareType ?: throw Util.missingProperty("shareType", "shareType", reader), id ?: throw Util.missingProperty("id", "id", reader))
    }

    override fun toJson(writer: JsonWriter, value: Share?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shareType")
        shareTypeAdapter.toJson(writer, value.shareType)
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Share)"

}
