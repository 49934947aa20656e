/*
 * Reads and writes one bookshelf product as a JSON object with Moshi, mapping 41 snake_case keys
 * to BookshelfProduct's constructor parameters and properties. fromJson matches each key by its
 * position in options and parses it with one of seven shared child adapters. Each key read clears
 * that key's bit in one of two Int masks. The masks then choose between the plain constructor and
 * a reflective call to Kotlin's default-arguments constructor, which is looked up once and cached
 * in constructorRef. toJson writes every property back under the same keys in the same order, so
 * options, the when branches, both constructor calls and toJson must stay aligned whenever a field
 * changes.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.telnelor.fr.data.entities.search.ContentType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.product.ProductStatus
import app.model.PublishStatus
import java.lang.reflect.Constructor
import app.product.episode.AppSaleType

/**
 * Takes the Moshi instance only to resolve its child adapters at construction; after that, the
 * only mutable state is constructorRef.
 */
class BookshelfProductJsonAdapter(moshi: Moshi
) : JsonAdapter<BookshelfProduct>() {

    /**
     * Key order here is the contract for fromJson: selectName returns the position in this list,
     * so index 0 is "id" and index 40 is "last_read_volume_order". Indexes 0–31 own bit index of
     * mask0, and indexes 32–40 own bit index−32 of mask1. Inserting a key shifts every later
     * branch and bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
        "title",
        "author_name",
        "cpn_html",
        "thumb_v_path",
        "status",
        "publish_status",
        "category_id",
        "first_episode_id",
        "first_volume_id",
        "on_sale_count",
        "on_sale_volume_count",
        "free_count",
        "free_volume_count",
        "waitfree_period",
        "wait_free_episode",
        "waitfree_count",
        "is_waitfree_read_count",
        "total_read_waitfree_count",
        "app_sale_type",
        "total_read_count",
        "gift_ticket",
        "is_hidden",
        "last_read_episode_id",
        "last_read_volume_id",
        "charged_at",
        "started_sale_at",
        "updated_episode_at",
        "updated_volume_at",
        "modified_at",
        "last_read_at",
        "last_buy_at",
        "ticket_modified_at",
        "is_active",
        "bookmarked_at",
        "from_comingsoon",
        "is_specific_date",
        "release_date_time",
        "cpn_end_at",
        "last_read_episode_order",
        "last_read_volume_order")

    /**
     * Uses the primitive int type, unlike nullableIntAdapter below; "id" is the one number the
     * product cannot hold as null, and a JSON null there makes fromJson throw.
     */
    private val productIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "productId")
    /**
     * One String adapter serves all 20 string keys; the third argument to moshi.adapter only
     * labels the lookup in Moshi's error messages, so "title" does not tie it to that key.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * This adapter and the ones for PublishStatus, ContentType and AppSaleType back the four keys,
     * besides "id", whose JSON null fromJson refuses.
     */
    private val productStatusTypeAdapter: JsonAdapter<ProductStatus> = moshi.adapter(ProductStatus::class.java, emptySet(), "status")
    private val publishStatusTypeAdapter: JsonAdapter<PublishStatus> = moshi.adapter(PublishStatus::class.java, emptySet(), "publishStatus")
    private val categoryTypeAdapter: JsonAdapter<ContentType> = moshi.adapter(ContentType::class.java, emptySet(), "categoryId")
    /**
     * Boxed Integer adapter shared by all 16 optional numeric keys; a JSON null reads as a Kotlin
     * null and is kept as a real value, not treated as a missing key.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "firstEpisodeId")
    private val salesTypeAdapter: JsonAdapter<AppSaleType> = moshi.adapter(AppSaleType::class.java, emptySet(), "appSaleType")

    @Volatile
    private var constructorRef: Constructor<BookshelfProduct>? = null

    /**
     * Reads one JSON object into a BookshelfProduct. Unknown keys are skipped, and a repeated key
     * keeps its last value. A JSON null for id, status, publish_status, category_id or
     * app_sale_type throws instead of producing a product.
     */
    override fun fromJson(reader: JsonReader): BookshelfProduct {
        // These are placeholders only: a key that never appears leaves its local at 0 or null, but
        // its mask bit stays set, so the constructor's own default is used instead of this value.
        var productId: Int = 0
        var title: String? = null
        var authorName: String? = null
        var cpnHtml: String? = null
        var thumbVPath: String? = null
        var status: ProductStatus? = null
        var publishStatus: PublishStatus? = null
        var categoryId: ContentType? = null
        var firstEpisodeId: Int? = null
        var firstVolumeId: Int? = null
        var onSalesCount: Int? = null
        var onSalesAsVolumeCount: Int? = null
        var freeCount: Int? = null
        var freeAsVolumeCount: Int? = null
        var waitfreePeriod: Int? = null
        var waitfreeEpisode: String? = null
        var waitfreeCount: Int? = null
        var isWaitfreeCount: Int? = null
        var isWaitfreeReadCount: Int? = null
        var appSaleType: AppSaleType? = null
        var totalReadCount: Int? = null
        var giftTicket: Int? = null
        var isHidden: String? = null
        var lastReadEpisodeId: Int? = null
        var lastReadVolumeId: Int? = null
        var chargedAt: String? = null
        var startedSaleAt: String? = null
        var updatedEpisodeAt: String? = null
        var updatedVolumeAt: String? = null
        var modifiedAt: String? = null
        var lastReadAt: String? = null
        var lastBuyAt: String? = null
        var ticketModifiedAt: String? = null
        var isActive: String? = null
        var bookmarkedAt: String? = null
        var isComingsoon: String? = null
        var isSpecificDate: String? = null
        var comingsoonReleaseDateAt: String? = null
        var cpnEndAt: String? = null
        var lastReadEpisodeOrder: Int? = null
        var lastReadVolumeOrder: Int? = null
        // All 32 bits start set, meaning every parameter is missing, and each key read clears its
        // bit. Example: a body with only "id" and "title" leaves mask0 = -1 and ~0x1 and ~0x2 =
        // 0xFFFFFFFC and mask1 = -1, so the default path fills the other 39 parameters.
        var mask0: Int = -1
        var mask1: Int = -1

        // beginObject fails unless the next token opens an object, so a JSON array or primitive at
        // this position never reaches the loop.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the key on a match; on a miss it returns -1 without consuming
            // it, which is why the -1 branch must skip the name as well as the value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for "id" ends in an exception, so productId only ever takes a
                    // parsed number; its 0 start value remains only when the key is absent.
                    productId = productIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
                        "id",
                        reader
                    )
                    // 0x1.inv() is every bit except bit 0, so the and clears only this key's bit;
                    // later branches use 0x2, 0x4 and so on, doubling with each index.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    authorName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    cpnHtml = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    thumbVPath = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    // The local is nullable only because it has no value until the key is read. A
                    // JSON null is still refused, which lets the primary constructor call cast it
                    // to ProductStatus without a null check.
                    status = productStatusTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status",
                        reader
                    )
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    publishStatus = publishStatusTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishStatus",
                        "publish_status",
                        reader
                    )
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    categoryId = categoryTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId",
                        "category_id",
                        reader
                    )
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    // Unlike the four keys above, a JSON null here is accepted and its bit is
                    // still cleared, so the product gets null rather than the constructor's
                    // default for firstEpisodeId.
                    firstEpisodeId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    firstVolumeId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    onSalesCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    onSalesAsVolumeCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    freeCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    freeAsVolumeCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    waitfreePeriod = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    waitfreeEpisode = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    // Local names do not follow the keys here: "waitfree_count" is stored in
                    // isWaitfreeCount, "is_waitfree_read_count" in isWaitfreeReadCount and, at
                    // index 18, "total_read_waitfree_count" in waitfreeCount. The primary call
                    // feeds them to waitfreeCount, waitfreeReadCount and totalReadWaitfreeCount.
                    isWaitfreeCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> {
                    isWaitfreeReadCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000.inv()
                }
                18 -> {
                    waitfreeCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40000.inv()
                }
                19 -> {
                    appSaleType = salesTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appSaleType",
                        "app_sale_type",
                        reader
                    )
                    mask0 = mask0 and 0x80000.inv()
                }
                20 -> {
                    totalReadCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100000.inv()
                }
                21 -> {
                    giftTicket = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200000.inv()
                }
                22 -> {
                    // Flags such as is_hidden, is_active, from_comingsoon and is_specific_date are
                    // kept as raw strings, not booleans; nothing in this adapter interprets them.
                    isHidden = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400000.inv()
                }
                23 -> {
                    lastReadEpisodeId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800000.inv()
                }
                24 -> {
                    lastReadVolumeId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000000.inv()
                }
                25 -> {
                    // Timestamps such as charged_at stay unparsed strings; this one feeds the
                    // waitFreeChargedAt property.
                    chargedAt = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000000.inv()
                }
                26 -> {
                    startedSaleAt = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000000.inv()
                }
                27 -> {
                    updatedEpisodeAt = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000000.inv()
                }
                28 -> {
                    updatedVolumeAt = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000000.inv()
                }
                29 -> {
                    modifiedAt = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20000000.inv()
                }
                30 -> {
                    lastReadAt = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40000000.inv()
                }
                31 -> {
                    lastBuyAt = stringAdapter.fromJson(reader)
                    // 0x80000000 does not fit a Kotlin Int literal, so the mask for bit 31, the
                    // sign bit, is written directly as 0x7FFFFFFF; only after this branch can
                    // mask0 reach 0.
                    mask0 = mask0 and 0x7FFFFFFF
                }
                32 -> {
                    ticketModifiedAt = stringAdapter.fromJson(reader)
                    // Keys from index 32 on no longer fit mask0 and restart at bit 0 of mask1.
                    // Index 32 clears 0x1 and index 40 clears 0x100, so only the low 9 bits of
                    // mask1 are ever used.
                    mask1 = mask1 and 0x1.inv()
                }
                33 -> {
                    isActive = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x2.inv()
                }
                34 -> {
                    bookmarkedAt = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x4.inv()
                }
                35 -> {
                    isComingsoon = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x8.inv()
                }
                36 -> {
                    isSpecificDate = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x10.inv()
                }
                37 -> {
                    comingsoonReleaseDateAt = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x20.inv()
                }
                38 -> {
                    cpnEndAt = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x40.inv()
                }
                39 -> {
                    lastReadEpisodeOrder = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and 0x80.inv()
                }
                40 -> {
                    lastReadVolumeOrder = nullableIntAdapter.fromJson(reader)
                    // Index 40 clears bit 8, the highest bit that the all-present check below
                    // inspects.
                    mask1 = mask1 and 0x100.inv()
                }
            }
        }
        // endObject requires the reader to be at the closing brace, which holds here because the
        // loop ran until hasNext was false.
        reader.endObject()

        // Every property was present: call the primary constructor; otherwise let the synthetic one fill defaults.
        if (mask0 == 0 && mask1 == 0x1ff.inv()) {
            // When all 41 keys were read, mask0 is 0 and mask1 keeps only its 23 untouched high
            // bits, which equals 0x1ff.inv(). The four casts cannot fail then, because each of
            // those keys was read and a null for it would already have thrown.
            return BookshelfProduct(
                productId = productId,
                title = title,
                authorName = authorName,
                cpnHtml = cpnHtml,
                thumbVPath = thumbVPath,
                status = status as ProductStatus,
                publishStatus = publishStatus as PublishStatus,
                categoryId = categoryId as ContentType,
                firstEpisodeId = firstEpisodeId,
                firstVolumeId = firstVolumeId,
                onSaleCount = onSalesCount,
                onSaleVolumeCount = onSalesAsVolumeCount,
                freeCount = freeCount,
                freeVolumeCount = freeAsVolumeCount,
                waitFreePeriod = waitfreePeriod,
                waitFreeEpisode = waitfreeEpisode,
                totalReadWaitfreeCount = waitfreeCount,
                waitfreeCount = isWaitfreeCount,
                waitfreeReadCount = isWaitfreeReadCount,
                appSaleType = appSaleType as AppSaleType,
                totalReadCount = totalReadCount,
                giftTicketCount = giftTicket,
                isHidden = isHidden,
                lastReadEpisodeId = lastReadEpisodeId,
                lastReadVolumeId = lastReadVolumeId,
                waitFreeChargedAt = chargedAt,
                saleStartedAt = startedSaleAt,
                updatedEpisodeAt = updatedEpisodeAt,
                updatedVolumeAt = updatedVolumeAt,
                modifiedAt = modifiedAt,
                lastReadAt = lastReadAt,
                lastBuyAt = lastBuyAt,
                ticketModifiedAt = ticketModifiedAt,
                isBookmarkActive = isActive,
                bookmarkedAt = bookmarkedAt,
                isComingSoonProduct = isComingsoon,
                isComingSoonProductFixedSpecificDate = isSpecificDate,
                comingSoonProductReleaseDateAt = comingsoonReleaseDateAt,
                cpnEndAt = cpnEndAt,
                lastReadEpisodeOrder = lastReadEpisodeOrder,
                lastReadVolumeOrder = lastReadVolumeOrder
            )
        } else {
            // Parameter types mirror BookshelfProduct's constructor in declaration order, followed
            // by two Int masks and Moshi's DEFAULT_CONSTRUCTOR_MARKER. That is the shape of
            // Kotlin's synthetic constructor for default arguments, with one mask Int per 32
            // parameters, so 41 parameters need exactly two.
            val localConstructor = constructorRef ?: BookshelfProduct::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                ProductStatus::class.java,
                PublishStatus::class.java,
                ContentType::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                AppSaleType::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).apply { constructorRef = this }
            // Arguments are positional, so this list must follow the same declaration order as the
            // types above, not the key order. A set mask bit tells the constructor to ignore the
            // passed value and use the default, and the trailing null fills the marker slot.
            return localConstructor.newInstance(
                productId,
                title,
                authorName,
                cpnHtml,
                thumbVPath,
                status,
                publishStatus,
                categoryId,
                firstEpisodeId,
                firstVolumeId,
                onSalesCount,
                onSalesAsVolumeCount,
                freeCount,
                freeAsVolumeCount,
                waitfreePeriod,
                waitfreeEpisode,
                isWaitfreeCount,
                isWaitfreeReadCount,
                waitfreeCount,
                appSaleType,
                totalReadCount,
                giftTicket,
                isHidden,
                lastReadEpisodeId,
                lastReadVolumeId,
                chargedAt,
                startedSaleAt,
                updatedEpisodeAt,
                updatedVolumeAt,
                modifiedAt,
                lastReadAt,
                lastBuyAt,
                ticketModifiedAt,
                isActive,
                bookmarkedAt,
                isComingsoon,
                isSpecificDate,
                comingsoonReleaseDateAt,
                cpnEndAt,
                lastReadEpisodeOrder,
                lastReadVolumeOrder,
                mask0,
                mask1,
                null
            )
        }
    }

    /**
     * Writes every property of a non-null product as one JSON object, with keys in the same order
     * as options.
     */
    override fun toJson(writer: JsonWriter, value_: BookshelfProduct?) {
        // Nulls are refused here rather than written as JSON null; callers that need null support
        // go through nullSafe(), whose wrapper writes the null before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        // All 41 names are written, even for null properties. Whether a null value then appears in
        // the output depends on the writer's serializeNulls setting, so a write and read can turn
        // an explicit null into an absent key that fromJson fills from the constructor default.
        productIdAdapter.toJson(writer, value_.productId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("author_name")
        stringAdapter.toJson(writer, value_.authorName)
        writer.name("cpn_html")
        stringAdapter.toJson(writer, value_.cpnHtml)
        writer.name("thumb_v_path")
        stringAdapter.toJson(writer, value_.thumbVPath)
        writer.name("status")
        productStatusTypeAdapter.toJson(writer, value_.status)
        writer.name("publish_status")
        publishStatusTypeAdapter.toJson(writer, value_.publishStatus)
        writer.name("category_id")
        categoryTypeAdapter.toJson(writer, value_.categoryId)
        writer.name("first_episode_id")
        nullableIntAdapter.toJson(writer, value_.firstEpisodeId)
        writer.name("first_volume_id")
        nullableIntAdapter.toJson(writer, value_.firstVolumeId)
        writer.name("on_sale_count")
        nullableIntAdapter.toJson(writer, value_.onSaleCount)
        writer.name("on_sale_volume_count")
        nullableIntAdapter.toJson(writer, value_.onSaleVolumeCount)
        writer.name("free_count")
        nullableIntAdapter.toJson(writer, value_.freeCount)
        writer.name("free_volume_count")
        nullableIntAdapter.toJson(writer, value_.freeVolumeCount)
        writer.name("waitfree_period")
        nullableIntAdapter.toJson(writer, value_.waitFreePeriod)
        writer.name("wait_free_episode")
        stringAdapter.toJson(writer, value_.waitFreeEpisode)
        writer.name("waitfree_count")
        // The property-to-key pairs here match the primary constructor call in fromJson:
        // waitfreeCount goes out as "waitfree_count", waitfreeReadCount as
        // "is_waitfree_read_count" and totalReadWaitfreeCount as "total_read_waitfree_count".
        nullableIntAdapter.toJson(writer, value_.waitfreeCount)
        writer.name("is_waitfree_read_count")
        nullableIntAdapter.toJson(writer, value_.waitfreeReadCount)
        writer.name("total_read_waitfree_count")
        nullableIntAdapter.toJson(writer, value_.totalReadWaitfreeCount)
        writer.name("app_sale_type")
        salesTypeAdapter.toJson(writer, value_.appSaleType)
        writer.name("total_read_count")
        nullableIntAdapter.toJson(writer, value_.totalReadCount)
        writer.name("gift_ticket")
        nullableIntAdapter.toJson(writer, value_.giftTicketCount)
        writer.name("is_hidden")
        stringAdapter.toJson(writer, value_.isHidden)
        writer.name("last_read_episode_id")
        nullableIntAdapter.toJson(writer, value_.lastReadEpisodeId)
        writer.name("last_read_volume_id")
        nullableIntAdapter.toJson(writer, value_.lastReadVolumeId)
        writer.name("charged_at")
        stringAdapter.toJson(writer, value_.waitFreeChargedAt)
        writer.name("started_sale_at")
        stringAdapter.toJson(writer, value_.saleStartedAt)
        writer.name("updated_episode_at")
        stringAdapter.toJson(writer, value_.updatedEpisodeAt)
        writer.name("updated_volume_at")
        stringAdapter.toJson(writer, value_.updatedVolumeAt)
        writer.name("modified_at")
        stringAdapter.toJson(writer, value_.modifiedAt)
        writer.name("last_read_at")
        stringAdapter.toJson(writer, value_.lastReadAt)
        writer.name("last_buy_at")
        stringAdapter.toJson(writer, value_.lastBuyAt)
        writer.name("ticket_modified_at")
        stringAdapter.toJson(writer, value_.ticketModifiedAt)
        writer.name("is_active")
        // isBookmarkActive goes out under the plain key "is_active", the key fromJson reads into
        // its isActive local.
        stringAdapter.toJson(writer, value_.isBookmarkActive)
        writer.name("bookmarked_at")
        stringAdapter.toJson(writer, value_.bookmarkedAt)
        writer.name("from_comingsoon")
        stringAdapter.toJson(writer, value_.isComingSoonProduct)
        writer.name("is_specific_date")
        stringAdapter.toJson(writer, value_.isComingSoonProductFixedSpecificDate)
        writer.name("release_date_time")
        stringAdapter.toJson(writer, value_.comingSoonProductReleaseDateAt)
        writer.name("cpn_end_at")
        stringAdapter.toJson(writer, value_.cpnEndAt)
        writer.name("last_read_episode_order")
        nullableIntAdapter.toJson(writer, value_.lastReadEpisodeOrder)
        writer.name("last_read_volume_order")
        nullableIntAdapter.toJson(writer, value_.lastReadVolumeOrder)
        writer.endObject()
    }

    /**
     * Describes the adapter for logs and debugging; 38 is only the builder's initial capacity, not
     * a limit.
     */
    override fun toString(): String {
        return buildString(38) { append("GeneratedJsonAdapter(").append("BookshelfProduct").append(')') }
    }
}
