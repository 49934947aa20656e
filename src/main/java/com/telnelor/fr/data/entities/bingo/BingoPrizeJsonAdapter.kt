/*
 * Converts a BingoPrize to and from a JSON object whose snake_case keys, such as comp_type and
 * prize_p_coin_amount, differ from the property names. Moshi supplies one delegate adapter per
 * value type, and each delegate is reused for every property of that type. fromJson reads the
 * object once, keeps each recognised value in a local and clears that key's bit in an int mask. It
 * then builds the object through the primary constructor when all twelve keys arrived, and
 * otherwise through a cached reflective constructor that takes the mask. toJson writes the same
 * twelve keys back in a fixed order.
 */
package com.telnelor.fr.data.entities.bingo

import event.mission.constant.BoardRegion as BingoCompleteType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.telnelor.fr.data.entities.event.PrizeType
import java.lang.reflect.Constructor
import java.util.Date

class BingoPrizeJsonAdapter(moshi: Moshi) : JsonAdapter<BingoPrize>() {
    /**
     * selectName returns a key's position in this list, so this order must match the branch
     * numbers 0 to 11 in fromJson and the bit each branch clears; adding or moving a key means
     * renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "type", "comp_type", "prize_p_coin_amount", "prize_p_ticket_product_id",
        "gacha_id", "gacha_used_at", "gacha_coin", "created_at", "expired_at", "gacha_coin_expired_at")

    /**
     * Also reads and writes prize_p_ticket_product_id, since both values are Long.
     */
    private val idAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "id")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "name")

    private val typeAdapter: JsonAdapter<PrizeType> = moshi.adapter<PrizeType>(PrizeType::class.java, emptySet(), "type")

    private val completeTypeAdapter: JsonAdapter<BingoCompleteType> = moshi.adapter<BingoCompleteType>(BingoCompleteType::class.java, emptySet(),
        "completeType")

    /**
     * Shared by prize_p_coin_amount and gacha_coin, the two Int properties; fromJson throws on a
     * JSON null for either.
     */
    private val rewardPresentCoinAmountAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "rewardPresentCoinAmount")

    /**
     * Nullable, so gacha_id may be null in the JSON without an error.
     */
    private val rewardGachaIdAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "rewardGachaId")

    /**
     * Used for all five Date properties, not only gacha_used_at.
     */
    private val rewardGachaUsedAtAdapter: JsonAdapter<Date?> = moshi.adapter<Date?>(Date::class.java, emptySet(),
        "rewardGachaUsedAt")

    @Volatile
    private var constructorRef: Constructor<BingoPrize>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(BingoPrize)"
    }

    override fun fromJson(reader: JsonReader): BingoPrize {
        // Starts with all 32 bits set; each recognised key clears its own bit, so a bit still set
        // at the end marks a key the JSON never contained.
        var mask = -1
        // Placeholders for keys that may be missing; on the mask path the constructor replaces
        // them with the declared defaults of parameters whose bits are still set.
        var id = 0L
        var name: String? = null
        var type: PrizeType? = null
        var completeType: BingoCompleteType? = null
        var rewardPresentCoinAmount = 0
        var rewardPresentTicketProductId = 0L
        var rewardGachaId: String? = null
        var rewardGachaUsedAt: Date? = null
        var rewardGachaCoin = 0
        var createdAt: Date? = null
        var rewardExpiredAt: Date? = null
        var rewardGachaCoinExpiredAt: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws from Util.unexpectedNull, naming both the property and
                    // the key, so id is never left null; every branch that ends in ?: throw
                    // behaves the same way.
                    id = idAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("id", "id",  reader)
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    name = nameAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("name", "name",  reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    type = typeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("type", "type",  reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    completeType = completeTypeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("completeType", "comp_type", reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    rewardPresentCoinAmount = rewardPresentCoinAmountAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("rewardPresentCoinAmount", "prize_p_coin_amount", reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    rewardPresentTicketProductId = idAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("rewardPresentTicketProductId", "prize_p_ticket_product_id",
                                    reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    // Unlike the non-null branches, a JSON null is stored here and the bit is
                    // still cleared, so an explicit null is passed on instead of a default.
                    rewardGachaId = rewardGachaIdAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }
                7 -> {
                    rewardGachaUsedAt = rewardGachaUsedAtAdapter.fromJson(reader)
                    mask = mask and (1 shl 7).inv()
                }
                8 -> {
                    rewardGachaCoin = rewardPresentCoinAmountAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("rewardGachaCoin", "gacha_coin", reader)
                    mask = mask and (1 shl 8).inv()
                }
                9 -> {
                    createdAt = rewardGachaUsedAtAdapter.fromJson(reader)
                    mask = mask and (1 shl 9).inv()
                }
                10 -> {
                    rewardExpiredAt = rewardGachaUsedAtAdapter.fromJson(reader)
                    mask = mask and (1 shl 10).inv()
                }
                11 -> {
                    rewardGachaCoinExpiredAt = rewardGachaUsedAtAdapter.fromJson(reader)
                    mask = mask and (1 shl 11).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including nested objects and arrays, so
                    // unknown keys do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All twelve properties were present: use the primary constructor.
        if (mask == 0xfffff000.toInt()) {
            // With all twelve keys read, clearing bits 0 to 11 of -1 leaves 0xfffff000; the casts
            // cannot fail because each non-null branch either stored a value or threw.
            @Suppress("UNCHECKED_CAST")
            return BingoPrize(
                id = id,
                name = name as String,
                type = type as PrizeType,
                completeType = completeType as BingoCompleteType,
                rewardPresentCoinAmount = rewardPresentCoinAmount,
                rewardPresentTicketProductId = rewardPresentTicketProductId,
                rewardGachaId = rewardGachaId,
                rewardGachaUsedAt = rewardGachaUsedAt,
                rewardGachaCoin = rewardGachaCoin,
                createdAt = createdAt,
                rewardExpiredAt = rewardExpiredAt,
                rewardGachaCoinExpiredAt = rewardGachaCoinExpiredAt,
)
        } else {
            // Reached when any key was missing; for example, JSON with only id and name leaves
            // mask 0xfffffffc. The lookup lists the twelve property types in declaration order,
            // followed by the int mask and the marker type.
            val localConstructor = this.constructorRef ?:
            (BingoPrize::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType,//id
            String::class.java,
            PrizeType::class.java,
            BingoCompleteType::class.java,
            Int::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            String::class.java,
            Date::class.java,
            Int::class.javaPrimitiveType,
            Date::class.java,
            Date::class.java,
            Date::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER))
            .also { this.constructorRef = it }
            // The mask tells the constructor which parameters to default, and null fills the
            // marker slot.
            return localConstructor.newInstance(
                id,
                name,
                type,
                completeType,
                rewardPresentCoinAmount,
                rewardPresentTicketProductId,
                rewardGachaId,
                rewardGachaUsedAt,
                rewardGachaCoin,
                createdAt,
                rewardExpiredAt,
                rewardGachaCoinExpiredAt,
                mask,
                null,
)
        }
    }

    override fun toJson(writer: JsonWriter, value_: BingoPrize?) {
        // Null is rejected instead of written as JSON null; callers that need null output wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // Keys are written in the same order as options, but fromJson matches by name, so key
        // order in the input does not matter.
        idAdapter.toJson(writer, value_.id)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("comp_type")
        completeTypeAdapter.toJson(writer, value_.completeType)
        writer.name("prize_p_coin_amount")
        rewardPresentCoinAmountAdapter.toJson(writer, value_.rewardPresentCoinAmount)
        writer.name("prize_p_ticket_product_id")
        idAdapter.toJson(writer, value_.rewardPresentTicketProductId)
        writer.name("gacha_id")
        rewardGachaIdAdapter.toJson(writer, value_.rewardGachaId)
        writer.name("gacha_used_at")
        rewardGachaUsedAtAdapter.toJson(writer, value_.rewardGachaUsedAt)
        writer.name("gacha_coin")
        rewardPresentCoinAmountAdapter.toJson(writer, value_.rewardGachaCoin)
        writer.name("created_at")
        rewardGachaUsedAtAdapter.toJson(writer, value_.createdAt)
        writer.name("expired_at")
        rewardGachaUsedAtAdapter.toJson(writer, value_.rewardExpiredAt)
        writer.name("gacha_coin_expired_at")
        rewardGachaUsedAtAdapter.toJson(writer, value_.rewardGachaCoinExpiredAt)
        writer.endObject()
    }
}
