/*
 * Converts RecommendBottomSheetThemeProduct to and from a JSON object with ten snake_case keys
 * using Moshi. fromJson maps each key by its index in options to a delegate adapter and records
 * which properties arrived in a bitmask. When all ten are present it calls the primary constructor
 * directly. Otherwise it looks up, through reflection, the constructor that fills in defaults, and
 * caches it in constructorRef. toJson writes every property back under the same keys.
 */
package com.telnelor.fr.talsaria.domain

import app.status.ProviderType as BandType
import app.status.ReleaseType as BmType
import app.status.UpdateType as IconType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class RecommendBottomSheetThemeProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecommendBottomSheetThemeProduct>() {

    /**
     * The position of each name is the index selectName returns, and the when branches in fromJson
     * rely on it, so any reordering must be mirrored there; names not listed yield -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id", "title", "thumb_v_path", "icon_type", "band_type", "bm_type2", "like_count", "genre_tag_name", "description", "scheme")

    /**
     * Shared by product_id and like_count; both reject a JSON null instead of defaulting it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "productId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val iconTypeAdapter: JsonAdapter<IconType> = moshi.adapter(IconType::class.java, emptySet(), "iconType")

    private val bandTypeAdapter: JsonAdapter<BandType> = moshi.adapter(BandType::class.java, emptySet(), "bandType")

    private val bmTypeAdapter: JsonAdapter<BmType> = moshi.adapter(BmType::class.java, emptySet(), "bmType2")

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("RecommendBottomSheetThemeProduct").append(')')
    }

    /**
     * An explicit null for any known key throws via Util.unexpectedNull, naming the property and
     * the key, while an absent key falls back to its default; a repeated key keeps its later
     * value.
     */
    override fun fromJson(reader: JsonReader): RecommendBottomSheetThemeProduct {
        // The Int slots start at 0, not null, because the reflective path passes them to primitive
        // int parameters, which cannot take null; the mask makes the 0 ignored when the key was
        // missing.
        var productId: Int? = 0
        var title: String? = null
        var thumbVPath: String? = null
        var iconType: IconType? = null
        var bandType: BandType? = null
        var bmType2: BmType? = null
        var likeCount: Int? = 0
        var genreTagName: String? = null
        var description: String? = null
        var scheme: String? = null
        // Each property read clears its bit; missing ones keep theirs set.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    productId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "product_id", reader)
                    // Bit n matches option index n: 1 for product_id up to 512 for scheme.
                    mask = mask and 1.inv()
                }

                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    thumbVPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbVPath", "thumb_v_path", reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    iconType = iconTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconType", "icon_type", reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    bandType = bandTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bandType", "band_type", reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    bmType2 = bmTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bmType2", "bm_type2", reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount", "like_count", reader)
                    mask = mask and 64.inv()
                }

                7 -> {
                    genreTagName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genreTagName", "genre_tag_name", reader)
                    mask = mask and 128.inv()
                }

                8 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                    mask = mask and 256.inv()
                }

                9 -> {
                    scheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme", "scheme", reader)
                    mask = mask and 512.inv()
                }
            }
        }
        reader.endObject()
        // -1024 is -1 with its low ten bits cleared. Example: a payload lacking only scheme leaves
        // bit 512 set, giving -512, so the reflective branch runs.
        if (mask == -1024) {
            // All ten properties were present.
            return RecommendBottomSheetThemeProduct(productId as Int, title as String, thumbVPath as String, iconType as IconType, bandType as BandType, bmType2 as BmType, likeCount as Int, genreTagName as String, description as String, scheme as String)
        } else {
            // Missing properties fall back to their defaults via the synthetic constructor.
            val localConstructor: Constructor<RecommendBottomSheetThemeProduct> = this.constructorRef ?: RecommendBottomSheetThemeProduct::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java, String::class.java, IconType::class.java, BandType::class.java, BmType::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The order follows the constructor signature: the ten properties, then the mask,
            // whose set bits tell Kotlin's default-argument constructor which parameters take
            // their defaults, then null for the marker.
            val os: Array<Any?> = arrayOf(productId, title, thumbVPath, iconType, bandType, bmType2, likeCount, genreTagName, description, scheme, mask, null)
            return localConstructor.newInstance(*os)
        }
    }

    @Volatile
    private var constructorRef: Constructor<RecommendBottomSheetThemeProduct>? = null

    /**
     * Every key is written even when its value equals the default, so the output carries all keys
     * fromJson looks for. A null product throws; wrap the adapter with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, product: RecommendBottomSheetThemeProduct?) {
        if (product == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        intAdapter.toJson(writer, product.productId)
        writer.name("title")
        stringAdapter.toJson(writer, product.title)
        writer.name("thumb_v_path")
        stringAdapter.toJson(writer, product.thumbVPath)
        writer.name("icon_type")
        iconTypeAdapter.toJson(writer, product.iconType)
        writer.name("band_type")
        bandTypeAdapter.toJson(writer, product.bandType)
        writer.name("bm_type2")
        bmTypeAdapter.toJson(writer, product.bmType2)
        writer.name("like_count")
        intAdapter.toJson(writer, product.likeCount)
        writer.name("genre_tag_name")
        stringAdapter.toJson(writer, product.genreTagName)
        writer.name("description")
        stringAdapter.toJson(writer, product.description)
        writer.name("scheme")
        stringAdapter.toJson(writer, product.scheme)
        writer.endObject()
    }
}
