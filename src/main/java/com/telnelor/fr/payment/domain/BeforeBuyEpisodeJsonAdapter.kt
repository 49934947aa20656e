/*
 * Converts between JSON objects and BeforeBuyEpisode values with Moshi, mapping snake_case keys to
 * the 22 constructor properties. fromJson walks the object once. It matches each key by its index
 * in the options table, reads the value with one of the shared per-type adapters and clears a bit
 * in a mask for each property it sees. It then calls the constructor directly, or, when keys were
 * absent, calls a defaults constructor found by reflection and passes it the mask. toJson writes
 * every property back under the same keys in the same order. The options indices, the mask bits,
 * the reflective parameter list and both argument lists must stay aligned with the
 * BeforeBuyEpisode constructor.
 */
package com.telnelor.fr.payment.domain

import app.model.UnitType as EpisodeSaleType
import app.model.ReadPermission as UseType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * Resolves all delegate adapters from the given Moshi instance once, in its initializer, so each
 * fromJson or toJson call only delegates to them.
 */
class BeforeBuyEpisodeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BeforeBuyEpisode>() {

    /**
     * A name's position in this list is the index selectName returns and the when branch in
     * fromJson that handles it. Reordering or inserting a name shifts every branch after it. Keys
     * must match exactly; any other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "title",
        "thumb_v_path",
        "thumb_h_path",
        "is_free",
        "episode_type",
        "display_at",
        "is_rental",
        "is_waitfree_block",
        "order_value",
        "is_rent",
        "ticket_type",
        "expired_at",
        "modified_at",
        "read_started_at",
        "product_ticket_id",
        "price",
        "original_price",
        "product_rental_ticket_id",
        "rental_price",
        "use_type",
        "is_read"
    )

    /**
     * This adapter is shared by every Int property (id, orderValue, price, originalPrice,
     * rentalPrice). The third argument only labels the lookup in Moshi's error messages and does
     * not limit which properties use the adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    private val episodeSaleTypeAdapter: JsonAdapter<EpisodeSaleType> =
        moshi.adapter(EpisodeSaleType::class.java, emptySet(), "episodeType")
    /**
     * This adapter is typed nullable, and fromJson stores its result without a null check. A JSON
     * null for any of the four date keys therefore becomes a null property rather than an error.
     */
    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "displayAt")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "productTicketId")
    private val useTypeAdapter: JsonAdapter<UseType> =
        moshi.adapter(UseType::class.java, emptySet(), "useType")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isRead")

    @Volatile
    private var constructorRef: Constructor<BeforeBuyEpisode>? = null

    /**
     * An initial capacity of 38 equals the exact length of the appended text, so the builder never
     * has to grow.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(")
        append("BeforeBuyEpisode")
        append(')')
    }

    /**
     * The reader must be positioned at the start of an object, and parsing consumes it through the
     * matching end. A primitive local such as id keeps 0 when its key is absent; that value is
     * passed on only with its mask bit still set, so the constructor uses its declared default
     * instead.
     */
    override fun fromJson(reader: JsonReader): BeforeBuyEpisode {
        var id: Int = 0
        var title: String? = null
        var verticalThumbnailUrl: String? = null
        var horizontalThumbnailUrl: String? = null
        // isFree has no mask bit: 0x10 is never cleared. A missing "is_free" therefore cannot fall
        // back to a default, and both construction paths throw missingProperty.
        var isFree: String? = null
        var episodeType: EpisodeSaleType? = null
        var displayAt: Date? = null
        var isRental: String? = null
        var isWaitFreeBlock: String? = null
        var orderValue: Int = 0
        var isRent: String? = null
        var ticketType: String? = null
        var expiredAt: Date? = null
        var modifiedAt: Date? = null
        var readStartedAt: Date? = null
        var productTicketId: Long = 0
        var price: Int = 0
        var originalPrice: Int = 0
        var productRentalTicketId: Long = 0
        var rentalPrice: Int = 0
        var useType: UseType? = null
        var isRead: Boolean = false
        // A cleared bit marks a property that was read and must not take its default value
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values, including whole nested
                    // objects or arrays, so the loop can go on to the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws unexpectedNull instead of yielding 0, and a repeated key
                    // overwrites the earlier value. Every branch except the date ones follows this
                    // pattern.
                    id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    title = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    verticalThumbnailUrl = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("verticalThumbnailUrl", "thumb_v_path", reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    horizontalThumbnailUrl = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("horizontalThumbnailUrl", "thumb_h_path", reader)
                    mask = mask and 0x8.inv()
                }
                // No mask update happens here, because isFree has no default to fall back on.
                4 -> isFree = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isFree", "is_free", reader)
                5 -> {
                    episodeType =
                        this.episodeSaleTypeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("episodeType", "episode_type", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    // A null date still clears bit 6, so an explicit "display_at": null yields
                    // null rather than the constructor's default.
                    displayAt = this.dateAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    isRental = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isRental", "is_rental", reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    isWaitFreeBlock = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isWaitFreeBlock", "is_waitfree_block", reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    orderValue = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("orderValue", "order_value", reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    isRent = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isRent", "is_rent", reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    ticketType = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ticketType", "ticket_type", reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    expiredAt = this.dateAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    modifiedAt = this.dateAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    readStartedAt = this.dateAdapter.fromJson(reader)
                    mask = mask and 0x4000.inv()
                }
                15 -> {
                    productTicketId = this.longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productTicketId", "product_ticket_id", reader)
                    mask = mask and 0x8000.inv()
                }
                16 -> {
                    price = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("price", "price", reader)
                    mask = mask and 0x10000.inv()
                }
                17 -> {
                    originalPrice = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("originalPrice", "original_price", reader)
                    mask = mask and 0x20000.inv()
                }
                18 -> {
                    productRentalTicketId = this.longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productRentalTicketId", "product_rental_ticket_id", reader)
                    mask = mask and 0x40000.inv()
                }
                19 -> {
                    rentalPrice = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rentalPrice", "rental_price", reader)
                    mask = mask and 0x80000.inv()
                }
                20 -> {
                    useType = this.useTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("useType", "use_type", reader)
                    mask = mask and 0x100000.inv()
                }
                21 -> {
                    isRead = this.booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isRead", "is_read", reader)
                    mask = mask and 0x200000.inv()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // Every property with a default value was present: call the primary constructor directly
        if (mask == -4194288) {
            // -4194288 is 0xFFC00010: bits 0–3 and 5–21 are cleared, bit 4 (isFree) stays set and
            // bits 22–31 are never touched. For example, an absent "rental_price" leaves 0x80000
            // set, giving 0xFFC80010 (-3670000), which takes the reflective path. The casts below
            // cannot fail here, because each key was read and its branch rejects null.
            return BeforeBuyEpisode(
                id = id,
                title = title as String,
                verticalThumbnailUrl = verticalThumbnailUrl as String,
                horizontalThumbnailUrl = horizontalThumbnailUrl as String,
                isFree = isFree ?: throw Util.missingProperty("isFree", "is_free", reader),
                episodeType = episodeType as EpisodeSaleType,
                displayAt = displayAt,
                isRental = isRental as String,
                isWaitFreeBlock = isWaitFreeBlock as String,
                orderValue = orderValue,
                isRent = isRent as String,
                ticketType = ticketType as String,
                expiredAt = expiredAt,
                modifiedAt = modifiedAt,
                readStartedAt = readStartedAt,
                productTicketId = productTicketId,
                price = price,
                originalPrice = originalPrice,
                productRentalTicketId = productRentalTicketId,
                rentalPrice = rentalPrice,
                useType = useType as UseType,
                isRead = isRead
            )
        }
        // Some properties are missing: use the synthetic defaults constructor with the mask
        val localConstructor: Constructor<BeforeBuyEpisode> = this.constructorRef
            ?: BeforeBuyEpisode::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                EpisodeSaleType::class.java,
                Date::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Date::class.java,
                Date::class.java,
                Date::class.java,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                UseType::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The lookup above must list the 22 property types in constructor order, then one Int mask
        // (enough for up to 32 properties), then the marker type. Arguments follow the same order,
        // with null for the marker. With mask 0xFFC80010 only rentalPrice takes its declared
        // default and the 0 passed for it is ignored. Exceptions thrown inside the constructor
        // arrive wrapped by reflection.
        return localConstructor.newInstance(
            id,
            title,
            verticalThumbnailUrl,
            horizontalThumbnailUrl,
            isFree ?: throw Util.missingProperty("isFree", "is_free", reader),
            episodeType,
            displayAt,
            isRental,
            isWaitFreeBlock,
            orderValue,
            isRent,
            ticketType,
            expiredAt,
            modifiedAt,
            readStartedAt,
            productTicketId,
            price,
            originalPrice,
            productRentalTicketId,
            rentalPrice,
            useType,
            isRead,
            mask,
            null
        )
    }

    /**
     * Writes all 22 keys in the same order as the options table. A null episode throws instead of
     * writing JSON null, so nullable use needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, episode: BeforeBuyEpisode?) {
        if (episode == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, episode.id)
        writer.name("title")
        this.stringAdapter.toJson(writer, episode.title)
        writer.name("thumb_v_path")
        this.stringAdapter.toJson(writer, episode.verticalThumbnailUrl)
        writer.name("thumb_h_path")
        this.stringAdapter.toJson(writer, episode.horizontalThumbnailUrl)
        writer.name("is_free")
        this.stringAdapter.toJson(writer, episode.isFree)
        writer.name("episode_type")
        this.episodeSaleTypeAdapter.toJson(writer, episode.episodeType)
        writer.name("display_at")
        this.dateAdapter.toJson(writer, episode.displayAt)
        writer.name("is_rental")
        this.stringAdapter.toJson(writer, episode.isRental)
        writer.name("is_waitfree_block")
        this.stringAdapter.toJson(writer, episode.isWaitFreeBlock)
        writer.name("order_value")
        this.intAdapter.toJson(writer, episode.orderValue)
        writer.name("is_rent")
        this.stringAdapter.toJson(writer, episode.isRent)
        writer.name("ticket_type")
        this.stringAdapter.toJson(writer, episode.ticketType)
        writer.name("expired_at")
        this.dateAdapter.toJson(writer, episode.expiredAt)
        writer.name("modified_at")
        this.dateAdapter.toJson(writer, episode.modifiedAt)
        writer.name("read_started_at")
        this.dateAdapter.toJson(writer, episode.readStartedAt)
        writer.name("product_ticket_id")
        this.longAdapter.toJson(writer, episode.productTicketId)
        writer.name("price")
        this.intAdapter.toJson(writer, episode.price)
        writer.name("original_price")
        this.intAdapter.toJson(writer, episode.originalPrice)
        writer.name("product_rental_ticket_id")
        this.longAdapter.toJson(writer, episode.productRentalTicketId)
        writer.name("rental_price")
        this.intAdapter.toJson(writer, episode.rentalPrice)
        writer.name("use_type")
        this.useTypeAdapter.toJson(writer, episode.useType)
        writer.name("is_read")
        this.booleanAdapter.toJson(writer, episode.isRead)
        writer.endObject()
    }
}
