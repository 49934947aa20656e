/*
 * Converts ProductEpisodePageDownloadData to and from a JSON object with nine keys, using Moshi
 * adapters fetched once per instance. fromJson reads each recognised key into a local and uses a
 * bit mask to track which of the seven constructor properties appeared. The mask decides between a
 * plain constructor call and a cached reflective constructor that fills in defaults. isDownloaded
 * and loadingFailedCount are not constructor arguments, so they are set on isLoaded and pageIndex
 * after construction.
 */
package com.telnelor.fr.vo.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductEpisodePageDownloadDataJsonAdapter(moshi: Moshi) : JsonAdapter<ProductEpisodePageDownloadData>() {

    /**
     * selectName returns a key's position in this list, so the when branches in fromJson depend on
     * this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "product_id",
        "episode_id",
        "img_width",
        "img_height",
        "order_value",
        "enc_path",
        "is_hidden",
        "isDownloaded",
        "loadingFailedCount"
    )

    private val productIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "productId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "imageWidthSize")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "encryptedPath")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isDownloaded")

    // Cached default-arguments constructor, used when some constructor properties are absent
    @Volatile
    private var constructorRef: Constructor<ProductEpisodePageDownloadData>? = null

    override fun fromJson(reader: JsonReader): ProductEpisodePageDownloadData {
        // These zeros only fill argument slots; for a missing key the bit stays set, and the
        // mask-taking constructor uses the parameter's declared default in its place.
        var productId = 0L
        var episodeId = 0L
        var imgWidth = 0
        var imgHeight = 0
        var orderValue = 0
        reader.beginObject()
        var isDownloaded: Boolean? = null
        // A cleared bit marks a constructor property that was read from the JSON
        var mask0 = -1
        var loadingFailedCount: Int? = null
        var encPath: String? = null
        var isHidden: String? = null

        while (reader.hasNext()) {
            // Unknown keys come back as -1 and are skipped along with their values. A repeated
            // known key overwrites the earlier value and clears a bit that is already clear, which
            // changes nothing.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    // A JSON null is rejected: the Elvis throws the exception that
                    // Util.unexpectedNull builds, naming both the property and the JSON key.
                    productId = productIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "product_id", reader)
                    // Clears bit 0. Branches 1 to 6 clear bits 1 to 6 in key order, so reading
                    // only product_id and episode_id leaves 0xfffffffc.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    episodeId = productIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productEpisodeId", "episode_id", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    imgWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageWidthSize", "img_width", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    imgHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageHeightSize", "img_height", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    orderValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderValue", "order_value", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    encPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encryptedPath", "enc_path", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    isHidden = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("necessaryDisplayValue", "is_hidden", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                // Sets no bit, because neither constructor takes this value.
                7 -> isDownloaded = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDownloaded", "isDownloaded", reader)
                8 -> loadingFailedCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loadingFailedCount", "loadingFailedCount", reader)
            }
        }
        reader.endObject()

        val result: ProductEpisodePageDownloadData
        // 0xffffff80 is -1 with its low seven bits cleared, meaning every constructor key was
        // present. The casts below cannot fail, because each of those keys either stored a
        // non-null String or threw.
        if (mask0 == 0xffffff80.toInt()) {
            result = ProductEpisodePageDownloadData(
                productId,
                episodeId,
                imgWidth,
                imgHeight,
                orderValue,
                encPath as String,
                isHidden as String
            )
        } else {
            // Looks up the constructor that takes the seven properties plus an Int mask and the
            // marker. @Volatile makes a stored lookup visible to other threads, and concurrent
            // first calls may each perform the lookup.
            val localConstructor = this.constructorRef ?: ProductEpisodePageDownloadData::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The trailing null fills the marker slot. Each bit still set in mask0, such as bits 2
            // to 6 in 0xfffffffc, selects that parameter's default over the placeholder.
            result = localConstructor.newInstance(
                productId,
                episodeId,
                imgWidth,
                imgHeight,
                orderValue,
                encPath,
                isHidden,
                mask0,
                null
            )
        }
        // Runs on both paths: a value read from JSON overwrites the property, while an absent key
        // keeps what the new object already holds.
        result.isLoaded = isDownloaded ?: result.isLoaded
        result.pageIndex = loadingFailedCount ?: result.pageIndex
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ProductEpisodePageDownloadData?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("product_id"); productIdAdapter.toJson(writer, value_.productId)
        writer.name("episode_id"); productIdAdapter.toJson(writer, value_.productEpisodeId)
        writer.name("img_width"); intAdapter.toJson(writer, value_.imageWidthSize)
        writer.name("img_height"); intAdapter.toJson(writer, value_.imageHeightSize)
        writer.name("order_value"); intAdapter.toJson(writer, value_.orderValue)
        writer.name("enc_path"); stringAdapter.toJson(writer, value_.encryptedPath)
        writer.name("is_hidden"); stringAdapter.toJson(writer, value_.necessaryDisplayValue)
        writer.name("isDownloaded"); booleanAdapter.toJson(writer, value_.isLoaded)
        writer.name("loadingFailedCount"); intAdapter.toJson(writer, value_.pageIndex)
        writer.endObject()
    }

    /**
     * 52 is the exact result length: a 21-character prefix, the 30-character class name and ")".
     */
    override fun toString(): String = buildString(52) { append("GeneratedJsonAdapter(").append("ProductEpisodePageDownloadData").append(')') }
}
