/*
 * Converts ProductPush to and from a JSON object with keys title and thumb_v_path, using one
 * String adapter for both. fromJson notes which keys appeared in a bit mask. It then builds the
 * object directly, or through a cached constructor that applies the empty-string defaults.
 */
package com.telnelor.fr.vo.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductPushJsonAdapter(moshi: Moshi) : JsonAdapter<ProductPush>() {

    private val options: JsonReader.Options = JsonReader.Options.of("title", "thumb_v_path")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    // Cached default-arguments constructor, used when some constructor properties are absent
    @Volatile
    private var constructorRef: Constructor<ProductPush>? = null

    override fun fromJson(reader: JsonReader): ProductPush {
        reader.beginObject()
        var title: String? = null
        var verticalThumbnailPath: String? = null
        // A cleared bit marks a constructor property that was read from the JSON
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    // A JSON null for either key throws rather than falling back to the empty
                    // default.
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    verticalThumbnailPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verticalThumbnailPath", "thumb_v_path", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means bits 0 and 1 are cleared, so both keys were read and the casts cannot
        // fail.
        if (mask0 == 0xfffffffc.toInt()) {
            return ProductPush(title as String, verticalThumbnailPath as String)
        }
        val localConstructor = this.constructorRef ?: ProductPush::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // For {"title":"A"} the mask is 0xfffffffe, so bit 1 makes verticalThumbnailPath "" in
        // place of the null placeholder.
        return localConstructor.newInstance(title, verticalThumbnailPath, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: ProductPush?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("title"); stringAdapter.toJson(writer, value_.title)
        writer.name("thumb_v_path"); stringAdapter.toJson(writer, value_.verticalThumbnailPath)
        writer.endObject()
    }

    /**
     * 33 is the exact result length: a 21-character prefix, the 11-character class name and ")".
     */
    override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(").append("ProductPush").append(')') }
}
