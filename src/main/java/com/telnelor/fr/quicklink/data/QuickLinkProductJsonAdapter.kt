/*
 * Converts QuickLinkProduct objects to and from JSON objects with Moshi, mapping eighteen
 * snake_case keys to the class's properties. Reading walks the object once. Each known key is
 * matched by its index in the options table, and its value is read by the adapter for its type.
 * Reading a key also clears one bit in a mask to record that the key was present. After the object
 * ends, the mask chooses between the plain constructor and a reflectively found constructor that
 * fills in absent properties. Writing emits all eighteen keys in the same order, so the output can
 * be read back.
 */
package com.telnelor.fr.quicklink.data

import app.status.ProviderType as BandType
import app.status.UpdateType as IconType
import app.product.episode.AppSaleType as SalesType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "UNCHECKED_CAST",
    "NAME_SHADOWING",
    "UNUSED_ANONYMOUS_PARAMETER",
    "ClassName",
    "REDUNDANT_PROJECTION",
    "RedundantExplicitType",
    "LocalVariableName",
    "RedundantVisibilityModifier",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
/**
 * One instance holds the nested adapters taken from the given Moshi when it is built, and reuses
 * them for every read and write; fromJson and toJson share only these adapters and the cached
 * constructor.
 */
public class QuickLinkProductJsonAdapter(moshi: Moshi) : JsonAdapter<QuickLinkProduct>() {
    /**
     * The position of each key is the index selectName returns, and the when branches in fromJson
     * and the bit each one clears depend on it. Reordering or inserting a key here means
     * renumbering those branches, their masks and the mask checks after the loop.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "product_id",
            "title",
            "author_name",
            "thumb_v_path",
            "app_sale_type",
            "icon_type",
            "band_type",
            "free_count",
            "free_volume_count",
            "volume_cpn_count",
            "non_paid_count",
            "scheme",
            "cpn_html",
            "is_exclusive",
            "like_count",
            "is_finish",
            "on_sale_count",
            "description",
        )

    /**
     * Each nested adapter is resolved once here; this one serves only product_id, read as a Long
     * in fromJson and written back in toJson.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * One String adapter serves all eight string keys: title, author_name, thumb_v_path, scheme,
     * cpn_html, is_exclusive, is_finish and description.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * The three type-specific adapters each handle one key (app_sale_type, icon_type, band_type);
     * how those values look in JSON is decided by whatever adapter Moshi resolves for each type.
     */
    private val saleTypeAdapter: JsonAdapter<SalesType> =
        moshi.adapter(SalesType::class.java, emptySet(), "saleType")

    private val iconTypeAdapter: JsonAdapter<IconType> =
        moshi.adapter(IconType::class.java, emptySet(), "iconType")

    private val bandTypeAdapter: JsonAdapter<BandType> =
        moshi.adapter(BandType::class.java, emptySet(), "bandType")

    /**
     * Shared by the six integer keys: free_count, free_volume_count, volume_cpn_count,
     * non_paid_count, like_count and on_sale_count.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "freeEpisodeCount")

    @Volatile
    private var constructorRef: Constructor<QuickLinkProduct>? = null

    /**
     * The capacity 38 matches the result exactly: 21 characters of prefix, 16 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("QuickLinkProduct").append(')')
    }

    /**
     * Consumes exactly one JSON object. A JSON null for any known key throws through
     * Util.unexpectedNull instead of falling back to a default, while a missing key leaves its bit
     * set. A repeated key overwrites the earlier value, and its bit is already clear.
     */
    override fun fromJson(reader: JsonReader): QuickLinkProduct {
        // These starting 0 and null values are placeholders: they reach a constructor only on the
        // defaults path, and only for keys whose bit stayed set.
        var id: Long? = 0L
        var title: String? = null
        var author: String? = null
        var verticalThumbnailPath: String? = null
        var saleType: SalesType? = null
        var iconType: IconType? = null
        var bandType: BandType? = null
        var freeEpisodeCount: Int? = 0
        var freeVolumeCount: Int? = 0
        var volumeCampaignCount: Int? = 0
        var nonPaidEpisodeCount: Int? = 0
        var scheme: String? = null
        var campaignHtmlText: String? = null
        var isExclusive: String? = null
        var likeCount: Int? = 0
        var isFinished: String? = null
        var episodeCount: Int? = 0
        var description: String? = null
        // Starts with all 32 bits set; bit i stands for the key at options index i, so only bits 0
        // to 17 are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's options index, or -1 for a key not in the table.
            when (reader.selectName(options)) {
                0 -> {
                  // product_id of json
                  id = longAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("id", "product_id", reader)
                  // Index 0 clears bit 0 with 0xfffffffe, and each later index clears its own bit
                  // the same way; for example, description at index 17 clears 0x20000 with
                  // 0xfffdffff.
                  mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                  // title of json
                  title = stringAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("title", "title", reader)
                  mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                  // author_name of json
                  author = stringAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("author", "author_name", reader)
                  mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                  // thumb_v_path of json
                  verticalThumbnailPath = stringAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("verticalThumbnailPath", "thumb_v_path", reader)
                  mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                  // app_sale_type of json
                  saleType = saleTypeAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("saleType", "app_sale_type", reader)
                  mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                  // icon_type of json
                  iconType = iconTypeAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("iconType", "icon_type", reader)
                  mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                  // band_type of json
                  bandType = bandTypeAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("bandType", "band_type", reader)
                  mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                  // free_count of json
                  freeEpisodeCount = intAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("freeEpisodeCount", "free_count", reader)
                  mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                  // free_volume_count of json
                  freeVolumeCount = intAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("freeVolumeCount", "free_volume_count", reader)
                  mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                  // volume_cpn_count of json
                  volumeCampaignCount = intAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("volumeCampaignCount", "volume_cpn_count", reader)
                  mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                  // non_paid_count of json
                  nonPaidEpisodeCount = intAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("nonPaidEpisodeCount", "non_paid_count", reader)
                  mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                  // scheme of json
                  scheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme",
                      "scheme", reader)
                  mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                  // cpn_html of json
                  campaignHtmlText = stringAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("campaignHtmlText", "cpn_html", reader)
                  mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                  // is_exclusive of json
                  isExclusive = stringAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("isExclusive", "is_exclusive", reader)
                  mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                  // like_count of json
                  likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount",
                      "like_count", reader)
                  mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                  // is_finish of json
                  isFinished = stringAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("isFinished", "is_finish", reader)
                  mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                  // on_sale_count of json
                  episodeCount = intAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("episodeCount", "on_sale_count", reader)
                  mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                  // description of json
                  description = stringAdapter.fromJson(reader) ?: throw
                      Util.unexpectedNull("description", "description", reader)
                  mask0 = mask0 and 0xfffdffff.toInt()
                }
                -1 -> {
                  // Unknown name, skip.
                  reader.skipName()
                  // skipName drops the unknown key, then skipValue discards its whole value,
                  // nested objects and arrays included, so the loop resumes at the next key.
                  reader.skipValue()
                }
            }
        }
        // Reached only after hasNext reports no more keys, closing the object that beginObject
        // opened.
        reader.endObject()
        // Clearing all 18 field bits leaves only the unused high bits set, giving 0xfffc0000. In
        // that case every key was read, and the plain constructor runs with no defaults.
        if (mask0 == 0xfffc0000.toInt()) {
            // Reaching here means every variable was assigned from a non-null adapter result, so
            // each cast succeeds.
            @Suppress("UNCHECKED_CAST")
            return QuickLinkProduct(
                id = id as Long,
                title = title as String,
                author = author as String,
                verticalThumbnailPath = verticalThumbnailPath as String,
                saleType = saleType as SalesType,
                iconType = iconType as IconType,
                bandType = bandType as BandType,
                freeEpisodeCount = freeEpisodeCount as Int,
                freeVolumeCount = freeVolumeCount as Int,
                volumeCampaignCount = volumeCampaignCount as Int,
                nonPaidEpisodeCount = nonPaidEpisodeCount as Int,
                scheme = scheme as String,
                campaignHtmlText = campaignHtmlText as String,
                isExclusive = isExclusive as String,
                likeCount = likeCount as Int,
                isFinished = isFinished as String,
                episodeCount = episodeCount as Int,
                description = description as String
            )
        } else {
            // Otherwise the defaults constructor is used. Its parameters are the 18 fields, then
            // the mask as an Int, then the marker. Example: if only like_count is missing, bit 14
            // (0x4000) stays set and mask0 is 0xffff4000, so likeCount takes its default.
            val localConstructor: Constructor<QuickLinkProduct> = this.constructorRef ?:
                QuickLinkProduct::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, SalesType::class.java,
                IconType::class.java, BandType::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Cached so later objects with missing keys reuse it; getDeclaredConstructor
                // matches the exact parameter list, primitive long and int included, and throws
                // NoSuchMethodException if the class lacks it.
                this.constructorRef = it
            }
            // Reflection unboxes the Long and Int values for the primitive parameters; mask0 tells
            // the constructor which arguments were never read, and null fills the marker slot.
            return localConstructor.newInstance(
                id,
                title,
                author,
                verticalThumbnailPath,
                saleType,
                iconType,
                bandType,
                freeEpisodeCount,
                freeVolumeCount,
                volumeCampaignCount,
                nonPaidEpisodeCount,
                scheme,
                campaignHtmlText,
                isExclusive,
                likeCount,
                isFinished,
                episodeCount,
                description,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property under the same keys and in the same order as the options table, so a
     * written object reads back on the full-constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: QuickLinkProduct?) {
        // A null value is refused; Moshi's nullSafe wrapper is the way to write JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("author_name")
        stringAdapter.toJson(writer, value_.author)
        writer.name("thumb_v_path")
        stringAdapter.toJson(writer, value_.verticalThumbnailPath)
        writer.name("app_sale_type")
        saleTypeAdapter.toJson(writer, value_.saleType)
        writer.name("icon_type")
        iconTypeAdapter.toJson(writer, value_.iconType)
        writer.name("band_type")
        bandTypeAdapter.toJson(writer, value_.bandType)
        writer.name("free_count")
        intAdapter.toJson(writer, value_.freeEpisodeCount)
        writer.name("free_volume_count")
        intAdapter.toJson(writer, value_.freeVolumeCount)
        writer.name("volume_cpn_count")
        intAdapter.toJson(writer, value_.volumeCampaignCount)
        writer.name("non_paid_count")
        intAdapter.toJson(writer, value_.nonPaidEpisodeCount)
        writer.name("scheme")
        stringAdapter.toJson(writer, value_.scheme)
        writer.name("cpn_html")
        stringAdapter.toJson(writer, value_.campaignHtmlText)
        writer.name("is_exclusive")
        stringAdapter.toJson(writer, value_.isExclusive)
        writer.name("like_count")
        intAdapter.toJson(writer, value_.likeCount)
        writer.name("is_finish")
        stringAdapter.toJson(writer, value_.isFinished)
        writer.name("on_sale_count")
        intAdapter.toJson(writer, value_.episodeCount)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
