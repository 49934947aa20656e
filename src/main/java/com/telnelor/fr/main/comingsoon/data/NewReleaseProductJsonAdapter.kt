/*
 * Converts a new-release product between its JSON object and NewReleaseProduct for Moshi, in both
 * directions. Reading matches each key against a fixed option list and decodes the value with one
 * of the delegate adapters fetched once in the constructor. It also clears one bit of a mask per
 * property it sees. That mask then picks either the primary constructor or the Kotlin
 * default-argument constructor, which is found by reflection once and cached. Writing emits all
 * sixteen keys in the same order, so the option list, the when indices, the mask bits and the
 * constructor arguments must stay aligned.
 */
package com.telnelor.fr.main.comingsoon.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date
import app.product.episode.ProductInfo

/**
 * The Moshi instance is used only here, to look up the delegate adapters, and each adapter
 * instance keeps its own constructor cache.
 */
class NewReleaseProductJsonAdapter(moshi: Moshi) : JsonAdapter<NewReleaseProduct>() {

    /**
     * Key order matters because selectName returns the position of the matched key, so index 0 is
     * product_id and index 15 is waitfree_period; the when branches and mask bits in fromJson
     * follow this numbering, and reordering a key without updating them routes values to the wrong
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "product_id",
        "title",
        "description",
        "thumb_v_path",
        "like_count",
        "author_name",
        "started_sale_at",
        "genre_tag_name",
        "icon_type",
        "band_type",
        "cpn_html",
        "is_exclusive",
        "bm_type2",
        "scheme",
        "is_finish",
        "waitfree_period"
    )

    /**
     * The third argument only names a property for Moshi's error reporting; the string and int
     * adapters are each shared by every property of that type.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "likeCount")

    private val dateAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "saleStartedAt")

    private val iconTypeAdapter: JsonAdapter<ProductInfo.UpdateType> =
        moshi.adapter(ProductInfo.UpdateType::class.java, emptySet(), "iconType")

    private val bandTypeAdapter: JsonAdapter<ProductInfo.BrandType> =
        moshi.adapter(ProductInfo.BrandType::class.java, emptySet(), "bandType")

    private val bmTypeAdapter: JsonAdapter<ProductInfo.BmType> =
        moshi.adapter(ProductInfo.BmType::class.java, emptySet(), "bmType")

    @Volatile
    private var constructorRef: Constructor<NewReleaseProduct>? = null

    override fun fromJson(reader: JsonReader): NewReleaseProduct {
        // The primitive properties start at zero rather than null because the reflective call
        // passes them into primitive long and int parameters, where null cannot be unboxed; an
        // absent value still gets its default because its mask bit stays set.
        var id: Long? = 0L
        var title: String? = null
        var description: String? = null
        var verticalThumbnailPath: String? = null
        var likeCount: Int? = 0
        var authorName: String? = null
        var saleStartedAt: Date? = null
        var genreTagName: String? = null
        var iconType: ProductInfo.UpdateType? = null
        var bandType: ProductInfo.BrandType? = null
        var campaignHtmlText: String? = null
        var isExclusive: String? = null
        var bmType: ProductInfo.BmType? = null
        var scheme: String? = null
        var isFinished: String? = null
        var waitFreePeriod: Int? = 0
        // All 32 bits start set, and reading property i clears bit i, so bits 0–15 afterwards mark
        // the absent properties; if only product_id and title arrive, mask0 ends as 0xfffffffc.
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys come back as -1, and skipping both name and value lets extra
                    // server fields pass without error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // A JSON null for a non-nullable property fails at once, naming both the
                    // Kotlin property and the JSON key; every property except started_sale_at
                    // repeats this check.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "product_id", reader)
                    }
                    // A repeated key overwrites the earlier value, and clearing a bit that is
                    // already clear changes nothing.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    verticalThumbnailPath = stringAdapter.fromJson(reader)
                    if (verticalThumbnailPath == null) {
                        throw Util.unexpectedNull("verticalThumbnailPath", "thumb_v_path", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    likeCount = intAdapter.fromJson(reader)
                    if (likeCount == null) {
                        throw Util.unexpectedNull("likeCount", "like_count", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    authorName = stringAdapter.fromJson(reader)
                    if (authorName == null) {
                        throw Util.unexpectedNull("authorName", "author_name", reader)
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    // started_sale_at has no null check, so an explicit JSON null is kept as null
                    // and still counts as present.
                    saleStartedAt = dateAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    genreTagName = stringAdapter.fromJson(reader)
                    if (genreTagName == null) {
                        throw Util.unexpectedNull("genreTagName", "genre_tag_name", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    iconType = iconTypeAdapter.fromJson(reader)
                    if (iconType == null) {
                        throw Util.unexpectedNull("iconType", "icon_type", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    bandType = bandTypeAdapter.fromJson(reader)
                    if (bandType == null) {
                        throw Util.unexpectedNull("bandType", "band_type", reader)
                    }
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    campaignHtmlText = stringAdapter.fromJson(reader)
                    if (campaignHtmlText == null) {
                        throw Util.unexpectedNull("campaignHtmlText", "cpn_html", reader)
                    }
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    isExclusive = stringAdapter.fromJson(reader)
                    if (isExclusive == null) {
                        throw Util.unexpectedNull("isExclusive", "is_exclusive", reader)
                    }
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    bmType = bmTypeAdapter.fromJson(reader)
                    if (bmType == null) {
                        throw Util.unexpectedNull("bmType", "bm_type2", reader)
                    }
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    scheme = stringAdapter.fromJson(reader)
                    if (scheme == null) {
                        throw Util.unexpectedNull("scheme", "scheme", reader)
                    }
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    isFinished = stringAdapter.fromJson(reader)
                    if (isFinished == null) {
                        throw Util.unexpectedNull("isFinished", "is_finish", reader)
                    }
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    waitFreePeriod = intAdapter.fromJson(reader)
                    if (waitFreePeriod == null) {
                        throw Util.unexpectedNull("waitFreePeriod", "waitfree_period", reader)
                    }
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                else -> {
                }
            }
        }
        // Consuming the closing brace leaves the reader after this object, which an enclosing list
        // adapter needs before it reads the next element.
        reader.endObject()

        // Every field was present: the primary constructor can be called directly
        return if (mask0 == 0xffff0000.toInt()) {
            // The casts and !! only restate what the mask proved: bits 0–15 are all clear, so each
            // checked property was read and is non-null.
            NewReleaseProduct(
                id!!,
                title as String,
                description as String,
                verticalThumbnailPath as String,
                likeCount!!,
                authorName as String,
                saleStartedAt,
                genreTagName as String,
                iconType as ProductInfo.UpdateType,
                bandType as ProductInfo.BrandType,
                campaignHtmlText as String,
                isExclusive as String,
                bmType as ProductInfo.BmType,
                scheme as String,
                isFinished as String,
                waitFreePeriod!!
            )
        } else {
            // Missing fields fall back to their defaults through the synthetic constructor
            @Suppress("UNCHECKED_CAST")
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The signature is the sixteen property types in order, then an int for the mask
                // and the marker type, matching Kotlin's default-argument constructor; any
                // mismatch makes getDeclaredConstructor throw NoSuchMethodException.
                localConstructor = NewReleaseProduct::class.java.getDeclaredConstructor(
                    Long::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.java,
                    String::class.java,
                    Date::class.java,
                    String::class.java,
                    ProductInfo.UpdateType::class.java,
                    ProductInfo.BrandType::class.java,
                    String::class.java,
                    String::class.java,
                    ProductInfo.BmType::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // mask0 fills the int slot after waitFreePeriod and null fills the marker slot; with
            // 0xfffffffc from the earlier example, bits 2–15 stay set and every property after
            // title is left to the constructor's defaults.
            localConstructor!!.newInstance(id,
                title,
                description,
                verticalThumbnailPath,
                likeCount,
                authorName,
                saleStartedAt,
                genreTagName,
                iconType,
                bandType,
                campaignHtmlText,
                isExclusive,
                bmType,
                scheme,
                isFinished,
                waitFreePeriod,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, product: NewReleaseProduct?) {
        // A null product throws instead of producing JSON null, so nullable uses of this adapter
        // have to go through nullSafe().
        if (product == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes the same key names that fromJson reads, in option order, so every key is present
        // when the output is read back.
        writer.beginObject()
        writer.name("product_id")
        longAdapter.toJson(writer, product.id)

        writer.name("title")
        stringAdapter.toJson(writer, product.title)

        writer.name("description")
        stringAdapter.toJson(writer, product.description)

        writer.name("thumb_v_path")
        stringAdapter.toJson(writer, product.verticalThumbnailPath)

        writer.name("like_count")
        intAdapter.toJson(writer, product.likeCount)

        writer.name("author_name")
        stringAdapter.toJson(writer, product.authorName)

        writer.name("started_sale_at")
        dateAdapter.toJson(writer, product.saleStartedAt)

        writer.name("genre_tag_name")
        stringAdapter.toJson(writer, product.genreTagName)

        writer.name("icon_type")
        iconTypeAdapter.toJson(writer, product.iconType)

        writer.name("band_type")
        bandTypeAdapter.toJson(writer, product.bandType)

        writer.name("cpn_html")
        stringAdapter.toJson(writer, product.campaignHtmlText)

        writer.name("is_exclusive")
        stringAdapter.toJson(writer, product.isExclusive)

        writer.name("bm_type2")
        bmTypeAdapter.toJson(writer, product.bmType)

        writer.name("scheme")
        stringAdapter.toJson(writer, product.scheme)

        writer.name("is_finish")
        stringAdapter.toJson(writer, product.isFinished)

        writer.name("waitfree_period")
        intAdapter.toJson(writer, product.waitFreePeriod)

        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 39 is exactly the result length: 21 characters of prefix, 17 of class name and
        // one closing parenthesis.
        val sb = StringBuilder(39)

        return sb.append("GeneratedJsonAdapter(")
            .append("NewReleaseProduct")
            .append(')')
            .toString()
    }
}
