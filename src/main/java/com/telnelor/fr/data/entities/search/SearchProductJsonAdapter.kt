/*
 * Reads and writes SearchProduct as a JSON object whose snake_case keys are matched by their
 * position in a fixed options list, with one Moshi adapter per value type shared by every field of
 * that type. fromJson fills one local per key, rejects an explicit null for every key except
 * alternative_title, skips unknown keys, and records in a 32-bit mask which keys it saw. When all
 * 28 keys appear, it calls the primary constructor. Otherwise it looks up the defaults-taking
 * constructor by reflection once, caches it in constructorRef, and passes the mask so absent
 * values take their declared defaults. toJson writes all 28 keys back in the same order.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.status.ProviderType
import app.status.ReleaseType
import app.status.UpdateType
import app.product.episode.AppSaleType
import java.lang.StringBuilder
import java.lang.reflect.Constructor

/**
 * Holds no per-call state except the cached constructor, so one instance serves every read and
 * write.
 */
class SearchProductJsonAdapter(moshi: Moshi) : JsonAdapter<SearchProduct>() {
    /**
     * Position in this list is the index selectName returns, the case label in fromJson and the
     * mask bit cleared for that key. It also matches the constructor parameter order, so inserting
     * or moving a key means renumbering all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id", "title", "thumb_v_path", "thumb_h_path", "icon_type", "band_type", "is_finish", "cpn_html", "is_exclusive", "bm_type2", "narrator_name", "app_sale_type", "like_count", "waitfree_period", "author_name", "genre_tag_name", "category_id", "scheme", "sub_text", "new_product_desc", "alternative_title", "product_highlights", "author_highlights", "alternative_highlights", "alternative_match", "gap", "is_new", "rank")
    /**
     * The trailing string names a property for Moshi's lookup error messages. It does not tie the
     * adapter to that one field.
     */
    private val productIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "productId")
    /**
     * Used for every non-nullable String key; a JSON null read through it comes back as null and
     * is turned into an error by the caller's unexpectedNull check.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val iconTypeAdapter: JsonAdapter<UpdateType> = moshi.adapter(UpdateType::class.java, emptySet(), "iconType")
    private val bandTypeAdapter: JsonAdapter<ProviderType> = moshi.adapter(ProviderType::class.java, emptySet(), "bandType")
    private val bmTypeAdapter: JsonAdapter<ReleaseType> = moshi.adapter(ReleaseType::class.java, emptySet(), "bmType")
    private val appSaleTypeAdapter: JsonAdapter<AppSaleType> = moshi.adapter(AppSaleType::class.java, emptySet(), "appSaleType")
    /**
     * Shared by like_count, waitfree_period, gap and rank despite the name passed here.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "likeCount")
    private val categoryIdAdapter: JsonAdapter<ContentType> = moshi.adapter(ContentType::class.java, emptySet(), "categoryId")
    /**
     * Typed as nullable so alternative_title can hold a JSON null without the unexpectedNull check
     * applied to the other strings.
     */
    private val alternativeTitleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "alternativeTitle")
    /**
     * One List<Highlight> adapter serves product_highlights, author_highlights and
     * alternative_highlights.
     */
    private val productHighlightsAdapter: JsonAdapter<List<Highlight>> = moshi.adapter(
            Types.newParameterizedType(List::class.java, Highlight::class.java),
            emptySet(), "productHighlights")
    private val alternativeMatchAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "alternativeMatch")

    /**
     * Filled lazily with the defaults-taking constructor on the first read that misses a key. It
     * is volatile so other threads see the stored reference, and two threads racing here at worst
     * both repeat the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SearchProduct>? = null

    /**
     * Consumes exactly one JSON object from reader and returns a new SearchProduct. A missing key
     * yields the class default, while a wrong type or an explicit null (except for
     * alternative_title) throws from the field adapter or from Util.unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): SearchProduct {

        // Primitive-typed slots start at 0L, 0 or false rather than null because the reflective
        // call below unboxes them into primitive parameters, and a null there would make
        // newInstance throw. These placeholders are ignored whenever the mask bit says to use the
        // default.
        var productId: Long? = 0L
        var title: String? = null
        var thumbVPath: String? = null
        var thumbHPath: String? = null
        var iconType: UpdateType? = null
        var bandType: ProviderType? = null
        var isFinish: String? = null
        var campaignHtmlText: String? = null
        var isExclusive: String? = null
        var bmType: ReleaseType? = null
        var narratorName: String? = null
        var appSaleType: AppSaleType? = null
        var likeCount: Int? = 0
        var waitFreeTicketPeriodTime: Int? = 0
        var authorName: String? = null
        var genreTagName: String? = null
        var categoryId: ContentType? = null
        var scheme: String? = null
        var subText: String? = null
        var newProductDescription: String? = null
        var alternativeTitle: String? = null
        var productHighlights: List<Highlight>? = null
        var authorHighlights: List<Highlight>? = null
        var alternativeHighlights: List<Highlight>? = null
        var alternativeMatch: Boolean? = false
        var rankGap: Int? = 0
        var isNew: String? = null
        var rank: Int? = 0
        // Each read field clears its bit; the remaining set bits tell the defaults constructor which values to fill in
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key it does not know.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for product_id throws instead of falling back to the default,
                    // because the bit is cleared only after a non-null value has been read.
                    productId = productIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
                            "product_id", reader)
                    // Clears bit 0. The other constants follow the same pattern: for example,
                    // 0xffffefff in case 12 clears bit 12 (value 0x1000) for like_count. A
                    // repeated key overwrites the earlier value and clears an already-cleared bit.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                            reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    thumbVPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbVPath",
                            "thumb_v_path", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    thumbHPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbHPath",
                            "thumb_h_path", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    iconType = iconTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconType",
                            "icon_type", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    bandType = bandTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bandType", "band_type", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    isFinish = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFinish",
                            "is_finish", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    campaignHtmlText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("campaignHtmlText", "cpn_html",
                            reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    isExclusive = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isExclusive",
                            "is_exclusive", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    // The JSON key is bm_type2; a payload carrying only bm_type goes to the -1
                    // branch and leaves bmType at its default.
                    bmType = bmTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bmType",
                            "bm_type2", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    narratorName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("narratorName",
                            "narrator_name", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    appSaleType = appSaleTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appSaleType",
                            "app_sale_type", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    // Read through intAdapter, so a fractional or out-of-range number fails inside
                    // the adapter before reaching the null check.
                    likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount",
                            "like_count", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    waitFreeTicketPeriodTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("waitFreeTicketPeriodTime",
                            "waitfree_period", reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    authorName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authorName",
                            "author_name", reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    genreTagName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genreTagName",
                            "genre_tag_name", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    categoryId = categoryIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId",
                            "category_id", reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    scheme = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheme",
                            "scheme", reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    subText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subText",
                            "sub_text", reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    newProductDescription = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("newProductDescription",
                            "new_product_desc", reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    // This is the only key where a JSON null is accepted. It still clears bit 20,
                    // so an explicit null replaces whatever default the class declares.
                    alternativeTitle = alternativeTitleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    productHighlights = productHighlightsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productHighlights", "product_highlights", reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    // Reuses the product_highlights adapter; bit 22 marks author_highlights as
                    // present.
                    authorHighlights = productHighlightsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authorHighlights",
                            "author_highlights", reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    alternativeHighlights = productHighlightsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alternativeHighlights",
                            "alternative_highlights", reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    alternativeMatch = alternativeMatchAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alternativeMatch",
                            "alternative_match", reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    // The JSON key gap fills rankGap.
                    rankGap = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rankGap",
                            "gap", reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    isNew = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNew",
                            "is_new", reader)
                    mask0 = mask0 and 0xfbffffff.toInt()
                }
                27 -> {
                    // rank is the last key, at bit 27. Once it and bits 0 to 26 are all cleared,
                    // the mask equals 0xf0000000, the value tested after the loop.
                    rank = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rank",
                            "rank", reader)
                    mask0 = mask0 and 0xf7ffffff.toInt()
                }
                -1 -> {
                    // Drops an unknown key together with its whole value, nested objects included,
                    // so extra keys do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Leaves the reader just past this object, so a caller reading an array can continue with
        // the next element.
        reader.endObject()

        // All fields were present, so the primary constructor can be called directly
        if (mask0 == 0xf0000000.toInt()) {
            // The casts cannot fail here: every bit from 0 to 27 was cleared, which means each
            // local received a non-null value. alternativeTitle is passed uncast because it may be
            // null.
            return SearchProduct(
                    productId = productId as Long,
                    title = title as String,
                    thumbVPath = thumbVPath as String,
                    thumbHPath = thumbHPath as String,
                    iconType = iconType as UpdateType,
                    bandType = bandType as ProviderType,
                    isFinish = isFinish as String,
                    campaignHtmlText = campaignHtmlText as String,
                    isExclusive = isExclusive as String,
                    bmType = bmType as ReleaseType,
                    narratorName = narratorName as String,
                    appSaleType = appSaleType as AppSaleType,
                    likeCount = likeCount as Int,
                    waitFreeTicketPeriodTime = waitFreeTicketPeriodTime as Int,
                    authorName = authorName as String,
                    genreTagName = genreTagName as String,
                    categoryId = categoryId as ContentType,
                    scheme = scheme as String,
                    subText = subText as String,
                    newProductDescription = newProductDescription as String,
                    alternativeTitle = alternativeTitle,
                    productHighlights = productHighlights as List<Highlight>,
                    authorHighlights = authorHighlights as List<Highlight>,
                    alternativeHighlights = alternativeHighlights as List<Highlight>,
                    alternativeMatch = alternativeMatch as Boolean,
                    rankGap = rankGap as Int,
                    isNew = isNew as String,
                    rank = rank as Int
            )
        }

        // Missing fields are filled in by the synthetic constructor that applies the default values
        val localConstructor: Constructor<SearchProduct> = this.constructorRef
                ?: SearchProduct::class.java.getDeclaredConstructor(
                        Long::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        UpdateType::class.java,
                        ProviderType::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        ReleaseType::class.java,
                        String::class.java,
                        AppSaleType::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        String::class.java,
                        ContentType::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        List::class.java,
                        List::class.java,
                        Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The lookup above lists the 28 field types, then an Int for the mask, then the marker
        // class; here mask0 fills that Int and null fills the marker slot. For example, JSON
        // holding only product_id and rank leaves mask0 = 0xf7fffffe. Bits 1 to 26 stay set, so
        // those 26 parameters take their defaults while the two values read are used.
        return localConstructor.newInstance(
                productId,
                title,
                thumbVPath,
                thumbHPath,
                iconType,
                bandType,
                isFinish,
                campaignHtmlText,
                isExclusive,
                bmType,
                narratorName,
                appSaleType,
                likeCount,
                waitFreeTicketPeriodTime,
                authorName,
                genreTagName,
                categoryId,
                scheme,
                subText,
                newProductDescription,
                alternativeTitle,
                productHighlights,
                authorHighlights,
                alternativeHighlights,
                alternativeMatch,
                rankGap,
                isNew,
                rank,
                mask0,
                null
        )
    }

    /**
     * Writes one object with all 28 keys in the same order as options, always under the JSON names
     * listed there, such as cpn_html for campaignHtmlText.
     */
    override fun toJson(writer: JsonWriter, searchProduct: SearchProduct?) {
        if (searchProduct == null) {
            // Refusing a null value up front is what lets the property reads below treat
            // searchProduct as non-null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        productIdAdapter.toJson(writer, searchProduct.productId)
        writer.name("title")
        stringAdapter.toJson(writer, searchProduct.title)
        writer.name("thumb_v_path")
        stringAdapter.toJson(writer, searchProduct.thumbVPath)
        writer.name("thumb_h_path")
        stringAdapter.toJson(writer, searchProduct.thumbHPath)
        writer.name("icon_type")
        iconTypeAdapter.toJson(writer, searchProduct.iconType)
        writer.name("band_type")
        bandTypeAdapter.toJson(writer, searchProduct.bandType)
        writer.name("is_finish")
        stringAdapter.toJson(writer, searchProduct.isFinish)
        writer.name("cpn_html")
        stringAdapter.toJson(writer, searchProduct.campaignHtmlText)
        writer.name("is_exclusive")
        stringAdapter.toJson(writer, searchProduct.isExclusive)
        writer.name("bm_type2")
        bmTypeAdapter.toJson(writer, searchProduct.bmType)
        writer.name("narrator_name")
        stringAdapter.toJson(writer, searchProduct.narratorName)
        writer.name("app_sale_type")
        appSaleTypeAdapter.toJson(writer, searchProduct.appSaleType)
        writer.name("like_count")
        intAdapter.toJson(writer, searchProduct.likeCount)
        writer.name("waitfree_period")
        intAdapter.toJson(writer, searchProduct.waitFreeTicketPeriodTime)
        writer.name("author_name")
        stringAdapter.toJson(writer, searchProduct.authorName)
        writer.name("genre_tag_name")
        stringAdapter.toJson(writer, searchProduct.genreTagName)
        writer.name("category_id")
        categoryIdAdapter.toJson(writer, searchProduct.categoryId)
        writer.name("scheme")
        stringAdapter.toJson(writer, searchProduct.scheme)
        writer.name("sub_text")
        stringAdapter.toJson(writer, searchProduct.subText)
        writer.name("new_product_desc")
        stringAdapter.toJson(writer, searchProduct.newProductDescription)
        writer.name("alternative_title")
        // Passes the nullable alternativeTitle through the nullable adapter; how a null is emitted
        // then depends on the writer's null settings.
        alternativeTitleAdapter.toJson(writer, searchProduct.alternativeTitle)
        writer.name("product_highlights")
        // The same list adapter writes all three highlight lists.
        productHighlightsAdapter.toJson(writer, searchProduct.productHighlights)
        writer.name("author_highlights")
        productHighlightsAdapter.toJson(writer, searchProduct.authorHighlights)
        writer.name("alternative_highlights")
        productHighlightsAdapter.toJson(writer, searchProduct.alternativeHighlights)
        writer.name("alternative_match")
        alternativeMatchAdapter.toJson(writer, searchProduct.alternativeMatch)
        writer.name("gap")
        intAdapter.toJson(writer, searchProduct.rankGap)
        writer.name("is_new")
        stringAdapter.toJson(writer, searchProduct.isNew)
        writer.name("rank")
        intAdapter.toJson(writer, searchProduct.rank)
        writer.endObject()
    }

    /**
     * The capacity of 35 is the exact length of the result: 21 characters for the prefix, 13 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(35).apply { append("GeneratedJsonAdapter(") }.append("SearchProduct").append(')').toString()
    }
}
