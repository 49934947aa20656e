/*
 * Converts the JSON object for a bookshelf bookmark product to and from BookshelfBookmarkProduct
 * with Moshi, mapping 39 snake_case keys onto the class's constructor parameters. fromJson reads
 * the object once. It hands each key, by its index in options, to a delegate adapter for its type
 * and clears one bit per key in two int masks. Afterwards the masks choose between a direct
 * constructor call, when every key was seen, and a reflective call of the Kotlin default-arguments
 * constructor, which fills in unseen parameters from their declared defaults. toJson writes the
 * same keys back in a fixed order, and the only state kept between calls is the cached reflective
 * constructor.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.telnelor.fr.data.entities.search.ContentType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import app.product.ProductStatus
import app.model.PublishStatus
import java.lang.reflect.Constructor
import app.product.episode.AppSaleType

/**
 * Delegate adapters are resolved from the given Moshi once, when this adapter is built, and reused
 * on every read and write.
 */
@Suppress("ClassNaming", "MagicNumber", "SpreadOperator", "UNCHECKED_CAST", "UseExpressionBody")
class BookshelfBookmarkProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookshelfBookmarkProduct>() {
    
    /**
     * A key's index here is four things at once: the value selectName returns in fromJson, its
     * mask bit (indexes 0-31 in _mask0, 32-38 in _mask1 at bit index minus 32), and its argument
     * position in both constructor calls. Adding, removing or reordering a key means changing all
     * four together. Several keys differ from their property names: charged_at feeds
     * waitFreeChargedAt, gift_ticket feeds giftTicketCount, and from_comingsoon feeds
     * isComingSoonProduct.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "author_name",
        "cpn_html", "thumb_v_path", "status", "publish_status", "category_id", "first_episode_id",
        "first_volume_id", "on_sale_count", "on_sale_volume_count", "free_count",
        "free_volume_count", "waitfree_period", "wait_free_episode", "waitfree_count",
        "is_waitfree_read_count", "total_read_waitfree_count", "app_sale_type", "total_read_count",
        "gift_ticket", "is_hidden", "last_read_episode_id", "last_read_volume_id", "charged_at",
        "started_sale_at", "updated_episode_at", "updated_volume_at", "modified_at",
        "last_read_at", "last_buy_at", "ticket_modified_at", "from_comingsoon",
        "is_specific_date", "release_date_time", "cpn_end_at", "last_read_episode_order",
        "last_read_volume_order")
    
    /**
     * Typed as non-null Int, so a JSON null for id ends in an exception instead of a null id.
     */
    private val productIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "productId")
    
    /**
     * Shared by every String-typed key. It passes a JSON null through as null rather than
     * rejecting it.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")
    
    /**
     * This adapter and the publish-status, category and sale-type adapters below are non-null.
     * fromJson throws on an explicit JSON null for their keys, while a missing key leaves the
     * constructor default in place.
     */
    private val productStatusTypeAdapter: JsonAdapter<ProductStatus> =
        moshi.adapter(ProductStatus::class.java, emptySet(), "status")
    
    private val publishStatusTypeAdapter: JsonAdapter<PublishStatus> =
        moshi.adapter(PublishStatus::class.java, emptySet(), "publishStatus")
    
    private val categoryTypeAdapter: JsonAdapter<ContentType> =
        moshi.adapter(ContentType::class.java, emptySet(), "categoryId")
    
    /**
     * Int::class.javaObjectType requests the boxed Integer adapter, which lets JSON null through
     * as null. Every optional numeric key shares it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "firstEpisodeId")
    
    private val salesTypeAdapter: JsonAdapter<AppSaleType> =
        moshi.adapter(AppSaleType::class.java, emptySet(), "appSaleType")
    
    @Volatile
    private var constructorRef: Constructor<BookshelfBookmarkProduct>? = null
    
    /**
     * The initial capacity of 46 equals the length of the text built here: 21 + 24 + 1 characters.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("BookshelfBookmarkProduct").append(')')
    }
    
    /**
     * Reads one JSON object, so the reader must be positioned at its start. Keys may come in any
     * order, unknown keys are skipped, and a repeated key overwrites the earlier value. A key
     * given as null is not the same as a missing key: for a nullable field it clears the bit and
     * passes null, which replaces the property default.
     */
    override fun fromJson(reader: JsonReader): BookshelfBookmarkProduct {
        // Starts at 0 rather than null so the reflective path can always hand a value to the
        // constructor's primitive int parameter. When id is absent its mask bit stays set, and the
        // constructor ignores this 0.
        var productId: Int? =
            0
        reader.beginObject()
        // Each set bit marks a constructor parameter from 0 to 31, in options order, whose key has
        // not been read. Starting at -1 means all of them are unread.
        var _mask0: Int =
            -1
        // Covers parameters 32-38 in its low seven bits. The upper 25 bits stay set because no key
        // clears them.
        var _mask1: Int =
            -1
        // Every local below starts as null until its key appears. A null alone can't tell a
        // missing key from an explicit JSON null; the masks record that difference.
        var title: String? =
            null
        var authorName: String? =
            null
        var cpnHtml: String? =
            null
        var thumbVPath: String? =
            null
        var status: ProductStatus? =
            null
        var publishStatus: PublishStatus? =
            null
        var categoryId: ContentType? =
            null
        var firstEpisodeId: Int? =
            null
        var firstVolumeId: Int? =
            null
        var onSaleCount: Int? =
            null
        var onSaleVolumeCount: Int? =
            null
        var freeCount: Int? =
            null
        var freeVolumeCount: Int? =
            null
        var waitFreePeriod: Int? =
            null
        var waitFreeEpisode: String? =
            null
        var waitfreeCount: Int? =
            null
        var waitfreeReadCount: Int? =
            null
        var totalReadWaitfreeCount: Int? =
            null
        var appSaleType: AppSaleType? =
            null
        var totalReadCount: Int? =
            null
        var giftTicketCount: Int? =
            null
        var isHidden: String? =
            null
        var lastReadEpisodeId: Int? =
            null
        var lastReadVolumeId: Int? =
            null
        var waitFreeChargedAt: String? =
            null
        var saleStartedAt: String? =
            null
        var updatedEpisodeAt: String? =
            null
        var updatedVolumeAt: String? =
            null
        var modifiedAt: String? =
            null
        var lastReadAt: String? =
            null
        var lastBuyAt: String? =
            null
        var ticketModifiedAt: String? =
            null
        var isComingSoonProduct: String? =
            null
        var isComingSoonProductFixedSpecificDate: String? =
            null
        var comingSoonProductReleaseDateAt: String? =
            null
        var cpnEndAt: String? =
            null
        var lastReadEpisodeOrder: Int? =
            null
        var lastReadVolumeOrder: Int? =
            null
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key isn't listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both skips are needed: first the name, then the whole value, nested objects
                    // or arrays included, so the next hasNext sees the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null result raises an error that names both the property and the JSON key.
                    productId = productIdAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("productId", "id", reader)
                    // Clearing bit 0 marks parameter 0 as supplied. For example, after only id and
                    // title have been read, _mask0 is -1 with 0x3 cleared, which is 0xFFFFFFFC.
                    _mask0 = _mask0 and 0x1.inv()
                }
                1 -> {
                    // An explicit null is kept as it is, and because the bit is still cleared it
                    // replaces any default for title.
                    title = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x2.inv()
                }
                2 -> {
                    authorName = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x4.inv()
                }
                3 -> {
                    cpnHtml = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x8.inv()
                }
                4 -> {
                    thumbVPath = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x10.inv()
                }
                5 -> {
                    // status, publish_status, category_id and app_sale_type reject an explicit
                    // null the same way id does.
                    status = productStatusTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                    _mask0 = _mask0 and 0x20.inv()
                }
                6 -> {
                    publishStatus = publishStatusTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("publishStatus", "publish_status", reader)
                    _mask0 = _mask0 and 0x40.inv()
                }
                7 -> {
                    categoryId = categoryTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("categoryId", "category_id", reader)
                    _mask0 = _mask0 and 0x80.inv()
                }
                8 -> {
                    firstEpisodeId = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x100.inv()
                }
                9 -> {
                    firstVolumeId = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x200.inv()
                }
                10 -> {
                    onSaleCount = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x400.inv()
                }
                11 -> {
                    onSaleVolumeCount = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x800.inv()
                }
                12 -> {
                    freeCount = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x1000.inv()
                }
                13 -> {
                    freeVolumeCount = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x2000.inv()
                }
                14 -> {
                    waitFreePeriod = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x4000.inv()
                }
                15 -> {
                    waitFreeEpisode = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x8000.inv()
                }
                16 -> {
                    waitfreeCount = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x10000.inv()
                }
                17 -> {
                    waitfreeReadCount = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x20000.inv()
                }
                18 -> {
                    totalReadWaitfreeCount = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x40000.inv()
                }
                19 -> {
                    appSaleType = salesTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("appSaleType", "app_sale_type", reader)
                    _mask0 = _mask0 and 0x80000.inv()
                }
                20 -> {
                    totalReadCount = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x100000.inv()
                }
                21 -> {
                    giftTicketCount = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x200000.inv()
                }
                22 -> {
                    isHidden = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x400000.inv()
                }
                23 -> {
                    lastReadEpisodeId = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x800000.inv()
                }
                24 -> {
                    lastReadVolumeId = nullableIntAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x1000000.inv()
                }
                25 -> {
                    waitFreeChargedAt = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x2000000.inv()
                }
                26 -> {
                    saleStartedAt = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x4000000.inv()
                }
                27 -> {
                    updatedEpisodeAt = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x8000000.inv()
                }
                28 -> {
                    updatedVolumeAt = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x10000000.inv()
                }
                29 -> {
                    modifiedAt = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x20000000.inv()
                }
                30 -> {
                    lastReadAt = stringAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x40000000.inv()
                }
                31 -> {
                    lastBuyAt = stringAdapter.fromJson(reader)
                    // Bit 31 is cleared with the literal 0x7fffffff because in Kotlin 0x80000000
                    // does not fit in an Int and is a Long. Its inv() would be a Long, which can't
                    // be and-ed with the Int mask.
                    _mask0 = _mask0 and 0x7fffffff
                }
                32 -> {
                    ticketModifiedAt = stringAdapter.fromJson(reader)
                    // From index 32 on, keys use _mask1 at bit index minus 32, so
                    // ticket_modified_at is bit 0.
                    _mask1 = _mask1 and 0x1.inv()
                }
                33 -> {
                    isComingSoonProduct = stringAdapter.fromJson(reader)
                    _mask1 = _mask1 and 0x2.inv()
                }
                34 -> {
                    isComingSoonProductFixedSpecificDate = stringAdapter.fromJson(reader)
                    _mask1 = _mask1 and 0x4.inv()
                }
                35 -> {
                    comingSoonProductReleaseDateAt = stringAdapter.fromJson(reader)
                    _mask1 = _mask1 and 0x8.inv()
                }
                36 -> {
                    cpnEndAt = stringAdapter.fromJson(reader)
                    _mask1 = _mask1 and 0x10.inv()
                }
                37 -> {
                    lastReadEpisodeOrder = nullableIntAdapter.fromJson(reader)
                    _mask1 = _mask1 and 0x20.inv()
                }
                38 -> {
                    lastReadVolumeOrder = nullableIntAdapter.fromJson(reader)
                    _mask1 = _mask1 and 0x40.inv()
                }
            }
        }
        // hasNext has returned false, so the reader sits at the closing brace. Consuming it leaves
        // the caller's reader just after this object.
        reader.endObject()
        // The fast path runs only when all 39 keys were read. _mask0 == 0 means bits 0-31 are
        // cleared. 0xffffff80 is a Long literal, and toInt() turns it into -128: the low seven
        // bits of _mask1 cleared and the unused upper bits still set.
        if (_mask0 == 0 &&
            _mask1 == 0xffffff80.toInt()) {
            // The !! on productId, status, publishStatus, categoryId and appSaleType cannot fail
            // here. Each of those keys was read, and a null for any of them would already have
            // thrown.
            return BookshelfBookmarkProduct(
                productId = productId!!,
                title = title,
                authorName = authorName,
                cpnHtml = cpnHtml,
                thumbVPath = thumbVPath,
                status = status!!,
                publishStatus = publishStatus!!,
                categoryId = categoryId!!,
                firstEpisodeId = firstEpisodeId,
                firstVolumeId = firstVolumeId,
                onSaleCount = onSaleCount,
                onSaleVolumeCount = onSaleVolumeCount,
                freeCount = freeCount,
                freeVolumeCount = freeVolumeCount,
                waitFreePeriod = waitFreePeriod,
                waitFreeEpisode = waitFreeEpisode,
                waitfreeCount = waitfreeCount,
                waitfreeReadCount = waitfreeReadCount,
                totalReadWaitfreeCount = totalReadWaitfreeCount,
                appSaleType = appSaleType!!,
                totalReadCount = totalReadCount,
                giftTicketCount = giftTicketCount,
                isHidden = isHidden,
                lastReadEpisodeId = lastReadEpisodeId,
                lastReadVolumeId = lastReadVolumeId,
                waitFreeChargedAt = waitFreeChargedAt,
                saleStartedAt = saleStartedAt,
                updatedEpisodeAt = updatedEpisodeAt,
                updatedVolumeAt = updatedVolumeAt,
                modifiedAt = modifiedAt,
                lastReadAt = lastReadAt,
                lastBuyAt = lastBuyAt,
                ticketModifiedAt = ticketModifiedAt,
                isComingSoonProduct = isComingSoonProduct,
                isComingSoonProductFixedSpecificDate = isComingSoonProductFixedSpecificDate,
                comingSoonProductReleaseDateAt = comingSoonProductReleaseDateAt,
                cpnEndAt = cpnEndAt,
                lastReadEpisodeOrder = lastReadEpisodeOrder,
                lastReadVolumeOrder = lastReadVolumeOrder
            )
        } else {
            // Any missing key leads here. The lookup must match the default-arguments constructor
            // exactly: the 39 parameter types in declaration order, then two primitive int masks,
            // then the marker type. Int::class.java is the primitive int of a non-null Int
            // parameter, and javaObjectType is the boxed form used for Int? parameters. Any
            // mismatch makes getDeclaredConstructor throw NoSuchMethodException.
            val localConstructor: Constructor<BookshelfBookmarkProduct> =
                this.constructorRef ?: BookshelfBookmarkProduct::class.java.getDeclaredConstructor(Int::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    ProductStatus::class.java, PublishStatus::class.java, ContentType::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, AppSaleType::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Stores the constructor so reflection runs only on the first slow-path call of
                // this adapter instance.
                this.constructorRef = it
            }
            // Arguments go in declaration order, then the two masks, then null for the marker.
            // Each set bit makes the constructor ignore the value passed and use the property
            // default. For example, an object holding only id and status leaves _mask0 as -1 with
            // 0x21 cleared, which is 0xFFFFFFDE, so every other field takes its default.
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
                onSaleCount,
                onSaleVolumeCount,
                freeCount,
                freeVolumeCount,
                waitFreePeriod,
                waitFreeEpisode,
                waitfreeCount,
                waitfreeReadCount,
                totalReadWaitfreeCount,
                appSaleType,
                totalReadCount,
                giftTicketCount,
                isHidden,
                lastReadEpisodeId,
                lastReadVolumeId,
                waitFreeChargedAt,
                saleStartedAt,
                updatedEpisodeAt,
                updatedVolumeAt,
                modifiedAt,
                lastReadAt,
                lastBuyAt,
                ticketModifiedAt,
                isComingSoonProduct,
                isComingSoonProductFixedSpecificDate,
                comingSoonProductReleaseDateAt,
                cpnEndAt,
                lastReadEpisodeOrder,
                lastReadVolumeOrder,
                _mask0,
                _mask1,
                null
            )
        }
    }
    
    /**
     * Writes every property, nullable or not, under the same keys fromJson reads and in options
     * order. A null value_ itself is rejected; nullSafe() is the wrapper that handles it.
     */
    override fun toJson(writer: JsonWriter, value_: BookshelfBookmarkProduct?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.productIdAdapter.toJson(writer, value_.productId)
        writer.name("title")
        // A null title goes through the nullable delegate as a JSON null. Whether the key then
        // appears at all depends on the writer's serializeNulls setting, and the same holds for
        // every nullable field below.
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("author_name")
        this.stringAdapter.toJson(writer, value_.authorName)
        writer.name("cpn_html")
        this.stringAdapter.toJson(writer, value_.cpnHtml)
        writer.name("thumb_v_path")
        this.stringAdapter.toJson(writer, value_.thumbVPath)
        writer.name("status")
        this.productStatusTypeAdapter.toJson(writer, value_.status)
        writer.name("publish_status")
        this.publishStatusTypeAdapter.toJson(writer, value_.publishStatus)
        writer.name("category_id")
        this.categoryTypeAdapter.toJson(writer, value_.categoryId)
        writer.name("first_episode_id")
        this.nullableIntAdapter.toJson(writer, value_.firstEpisodeId)
        writer.name("first_volume_id")
        this.nullableIntAdapter.toJson(writer, value_.firstVolumeId)
        writer.name("on_sale_count")
        this.nullableIntAdapter.toJson(writer, value_.onSaleCount)
        writer.name("on_sale_volume_count")
        this.nullableIntAdapter.toJson(writer, value_.onSaleVolumeCount)
        writer.name("free_count")
        this.nullableIntAdapter.toJson(writer, value_.freeCount)
        writer.name("free_volume_count")
        this.nullableIntAdapter.toJson(writer, value_.freeVolumeCount)
        writer.name("waitfree_period")
        this.nullableIntAdapter.toJson(writer, value_.waitFreePeriod)
        writer.name("wait_free_episode")
        this.stringAdapter.toJson(writer, value_.waitFreeEpisode)
        writer.name("waitfree_count")
        this.nullableIntAdapter.toJson(writer, value_.waitfreeCount)
        writer.name("is_waitfree_read_count")
        this.nullableIntAdapter.toJson(writer, value_.waitfreeReadCount)
        writer.name("total_read_waitfree_count")
        this.nullableIntAdapter.toJson(writer, value_.totalReadWaitfreeCount)
        writer.name("app_sale_type")
        this.salesTypeAdapter.toJson(writer, value_.appSaleType)
        writer.name("total_read_count")
        this.nullableIntAdapter.toJson(writer, value_.totalReadCount)
        writer.name("gift_ticket")
        this.nullableIntAdapter.toJson(writer, value_.giftTicketCount)
        writer.name("is_hidden")
        this.stringAdapter.toJson(writer, value_.isHidden)
        writer.name("last_read_episode_id")
        this.nullableIntAdapter.toJson(writer, value_.lastReadEpisodeId)
        writer.name("last_read_volume_id")
        this.nullableIntAdapter.toJson(writer, value_.lastReadVolumeId)
        writer.name("charged_at")
        // The key must stay equal to the options entry charged_at, not the property name, so that
        // a written object reads back into the same field.
        this.stringAdapter.toJson(writer, value_.waitFreeChargedAt)
        writer.name("started_sale_at")
        this.stringAdapter.toJson(writer, value_.saleStartedAt)
        writer.name("updated_episode_at")
        this.stringAdapter.toJson(writer, value_.updatedEpisodeAt)
        writer.name("updated_volume_at")
        this.stringAdapter.toJson(writer, value_.updatedVolumeAt)
        writer.name("modified_at")
        this.stringAdapter.toJson(writer, value_.modifiedAt)
        writer.name("last_read_at")
        this.stringAdapter.toJson(writer, value_.lastReadAt)
        writer.name("last_buy_at")
        this.stringAdapter.toJson(writer, value_.lastBuyAt)
        writer.name("ticket_modified_at")
        this.stringAdapter.toJson(writer, value_.ticketModifiedAt)
        writer.name("from_comingsoon")
        this.stringAdapter.toJson(writer, value_.isComingSoonProduct)
        writer.name("is_specific_date")
        this.stringAdapter.toJson(writer, value_.isComingSoonProductFixedSpecificDate)
        writer.name("release_date_time")
        this.stringAdapter.toJson(writer, value_.comingSoonProductReleaseDateAt)
        writer.name("cpn_end_at")
        this.stringAdapter.toJson(writer, value_.cpnEndAt)
        writer.name("last_read_episode_order")
        this.nullableIntAdapter.toJson(writer, value_.lastReadEpisodeOrder)
        writer.name("last_read_volume_order")
        this.nullableIntAdapter.toJson(writer, value_.lastReadVolumeOrder)
        writer.endObject()
    }
}
