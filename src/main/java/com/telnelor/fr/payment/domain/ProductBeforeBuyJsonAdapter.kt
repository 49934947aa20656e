/*
 * Converts between JSON objects and ProductBeforeBuy values with Moshi, mapping 24 snake_case keys
 * to constructor arguments. fromJson matches each key against the options table by position and
 * decodes its value with the adapter for that field's type. For each field it reads, it clears one
 * bit of a 32-bit mask. When all 24 bits are cleared it calls the primary constructor directly.
 * Otherwise it calls a reflective default-argument constructor, cached in constructorRef, which
 * fills in the missing fields. toJson writes every field back under the same keys in the same
 * order, so the options list, the when branches and the bit positions must stay aligned.
 */
package com.telnelor.fr.payment.domain

import app.model.BonusType
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.product.BuyBulkBonus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Gets one delegate adapter per distinct field type from the supplied Moshi once, at construction,
 * and reuses them on every call to fromJson and toJson.
 */
class ProductBeforeBuyJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ProductBeforeBuy>() {

    /**
     * Caches the default-argument constructor after its first reflective lookup. It is volatile so
     * that a value stored by one thread is seen by others. If two threads race, both look up an
     * equivalent constructor, and either stored value serves later calls.
     */
    @Volatile
    private var constructorRef: Constructor<ProductBeforeBuy>? = null

    /**
     * Keys are matched by position: index n here is branch n of fromJson's when and bit n of
     * mask0. Reordering or inserting a key therefore means renumbering all three.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id", "product_title",
            "product_thumb_h_path", "product_thumb_v_path", "gift_ticket",
            "charge_bar", "time_saving_total_amount", "time_saving_available_amount",
            "special_offer_gift_ticket_amt", "special_offer_episode_list", "episode_list",
            "total_price", "original_total_price", "user_coin_amt", "user_coin_gift_amt",
            "user_coin_buy_amt", "coin_limit", "store_item_list", "user_coin_bonus_rate",
            "user_coin_bonus_dist_type", "buy_bulk_bonus", "buy_bulk_bonus_coin",
            "tuv_bonus_coin", "banner")

    /**
     * Used only for product_id; a JSON null read through it is rejected in fromJson.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "productId")

    /**
     * Shared by the three required string fields; a JSON null in any of them throws.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "productTitle")

    /**
     * Shared by all 13 integer fields, each of which throws on a JSON null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "giftTicket")

    private val chargeBarAdapter: JsonAdapter<ChargeBar> = moshi.adapter(ChargeBar::class.java, emptySet(), "chargeBar")

    /**
     * Serves both special_offer_episode_list and episode_list, since they share an element type.
     */
    private val episodeListAdapter: JsonAdapter<List<BeforeBuyEpisode>> = moshi
            .adapter(Types.newParameterizedType(List::class.java, BeforeBuyEpisode::class.java),
                    emptySet(), "specialOfferEpisodes")

    private val storeItemListAdapter: JsonAdapter<List<StoreItem>> = moshi
            .adapter(Types.newParameterizedType(List::class.java, StoreItem::class.java),
                    emptySet(), "storeItems")

    private val bonusDistributionTypeAdapter: JsonAdapter<BonusType> = moshi
            .adapter(BonusType::class.java, emptySet(), "userCoinBonusDistributionType")

    private val buyBulkBonusListAdapter: JsonAdapter<List<BuyBulkBonus>> = moshi
            .adapter(Types.newParameterizedType(List::class.java, BuyBulkBonus::class.java),
                    emptySet(), "buyBulkBonus")

    private val bannerAdapter: JsonAdapter<Banner> = moshi
            .adapter(Banner::class.java, emptySet(), "banner")

    /**
     * Reads one JSON object and skips unknown keys. A JSON null in any field except charge_bar and
     * banner throws. Absent keys are allowed and are resolved through the default-argument
     * constructor. If a key repeats, the later value wins, because each branch simply reassigns
     * its local.
     */
    override fun fromJson(reader: JsonReader): ProductBeforeBuy {
        var result: ProductBeforeBuy

        reader.beginObject()

        // These starting zeros and nulls are placeholders only: a field left unread still has its
        // bit set, so the constructor substitutes its own default instead.
        var productId: Long = 0L
        var productTitle: String? = null
        var productHorizontalThumbnailUrl: String? = null
        var productVerticalThumbnailUrl: String? = null
        var giftTicket = 0
        var chargeBar: ChargeBar? = null
        var dalriVanTotalAmount = 0
        var dalriVanAvailableAmount = 0
        var specialOfferGiftTicketAmount = 0
        var specialOfferEpisodes: List<BeforeBuyEpisode>? = null
        var episodes: List<BeforeBuyEpisode>? = null
        var totalPrice = 0
        var originalTotalPrice = 0
        var userCoinAmount = 0
        var userCoinGiftAmount = 0
        var userCoinBuyAmount = 0
        var coinLimit = 0
        var storeItems: List<StoreItem>? = null
        var userCoinBonusRate = 0
        var userCoinBonusDistributionType: BonusType? = null
        var buyBulkBonus: List<BuyBulkBonus>? = null
        var buyBulkBonusCoin = 0
        var todayUpdatedVolumeBonusCoin = 0
        var banner: Banner? = null
        // All 32 bits start set, and decoding field n clears bit n. For example, reading
        // product_id turns -1 into 0xfffffffe, and reading all 24 keys leaves exactly 0xff000000.
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be consumed so that the reader is left at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val long = longAdapter.fromJson(reader)
                    if (long != null) {
                        productId = long
                    } else {
                        // The exception names both the property and the JSON key, and it is thrown
                        // before the mask bit is cleared.
                        throw Util.unexpectedNull("productId", "product_id", reader)
                    }
                    // 0xfffffffe.toInt() is -2, so the and keeps every bit except bit 0.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    val string = stringAdapter.fromJson(reader)
                    if (string != null) {
                        productTitle = string
                    } else {
                        throw Util.unexpectedNull("productTitle", "product_title", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    val string = stringAdapter.fromJson(reader)
                    if (string != null) {
                        productHorizontalThumbnailUrl = string
                    } else {
                        throw Util.unexpectedNull("productHorizontalThumbnailUrl", "product_thumb_h_path", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    val string = stringAdapter.fromJson(reader)
                    if (string != null) {
                        productVerticalThumbnailUrl = string
                    } else {
                        throw Util.unexpectedNull("productVerticalThumbnailUrl", "product_thumb_v_path", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        giftTicket = int
                    } else {
                        throw Util.unexpectedNull("giftTicket", "gift_ticket", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // charge_bar accepts null: the result is stored as is and the bit is still
                    // cleared. An explicit null therefore passes null, while an absent key leaves
                    // the constructor default.
                    chargeBar = chargeBarAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        dalriVanTotalAmount = int
                    } else {
                        throw Util.unexpectedNull("dalriVanTotalAmount", "time_saving_total_amount", reader)
                    }
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        dalriVanAvailableAmount = int
                    } else {
                        throw Util.unexpectedNull("dalriVanAvailableAmount", "time_saving_available_amount", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        specialOfferGiftTicketAmount = int
                    } else {
                        throw Util.unexpectedNull("specialOfferGiftTicketAmount", "special_offer_gift_ticket_amt", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    val list = episodeListAdapter.fromJson(reader)
                    if (list != null) {
                        specialOfferEpisodes = list
                    } else {
                        throw Util.unexpectedNull("specialOfferEpisodes", "special_offer_episode_list", reader)
                    }
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    val list = episodeListAdapter.fromJson(reader)
                    if (list != null) {
                        episodes = list
                    } else {
                        throw Util.unexpectedNull("episodes", "episode_list", reader)
                    }
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        totalPrice = int
                    } else {
                        throw Util.unexpectedNull("totalPrice", "total_price", reader)
                    }
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        originalTotalPrice = int
                    } else {
                        throw Util.unexpectedNull("originalTotalPrice", "original_total_price", reader)
                    }
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        userCoinAmount = int
                    } else {
                        throw Util.unexpectedNull("userCoinAmount", "user_coin_amt", reader)
                    }
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        userCoinGiftAmount = int
                    } else {
                        throw Util.unexpectedNull("userCoinGiftAmount", "user_coin_gift_amt", reader)
                    }
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        userCoinBuyAmount = int
                    } else {
                        throw Util.unexpectedNull("userCoinBuyAmount", "user_coin_buy_amt", reader)
                    }
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        coinLimit = int
                    } else {
                        throw Util.unexpectedNull("coinLimit", "coin_limit", reader)
                    }
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    val list = storeItemListAdapter.fromJson(reader)
                    if (list != null) {
                        storeItems = list
                    } else {
                        throw Util.unexpectedNull("storeItems", "store_item_list", reader)
                    }
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        userCoinBonusRate = int
                    } else {
                        throw Util.unexpectedNull("userCoinBonusRate", "user_coin_bonus_rate", reader)
                    }
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    val type = bonusDistributionTypeAdapter.fromJson(reader)
                    if (type != null) {
                        userCoinBonusDistributionType = type
                    } else {
                        throw Util.unexpectedNull("userCoinBonusDistributionType", "user_coin_bonus_dist_type", reader)
                    }
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    val list = buyBulkBonusListAdapter.fromJson(reader)
                    if (list != null) {
                        buyBulkBonus = list
                    } else {
                        throw Util.unexpectedNull("buyBulkBonus", "buy_bulk_bonus", reader)
                    }
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        buyBulkBonusCoin = int
                    } else {
                        throw Util.unexpectedNull("buyBulkBonusCoin", "buy_bulk_bonus_coin", reader)
                    }
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    val int = intAdapter.fromJson(reader)
                    if (int != null) {
                        todayUpdatedVolumeBonusCoin = int
                    } else {
                        throw Util.unexpectedNull("todayUpdatedVolumeBonusCoin", "tuv_bonus_coin", reader)
                    }
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    // Like charge_bar, an explicit null banner is stored and counts as present.
                    banner = bannerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                else -> {
                }
            }
        }
        // hasNext is false only at the closing brace, which must be consumed here before
        // construction.
        reader.endObject()
        // Fast path: all 24 low bits cleared means every key was seen. Every null-checked local
        // therefore holds a value, and the constructor is called without reflection.
        if (mask0 == 0xff000000.toInt()) {
            val productId2 = productId
            val productTitle2 = productTitle

            val productHorizontalThumbnailUrl2 = productHorizontalThumbnailUrl
            val productVerticalThumbnailUrl2 = productVerticalThumbnailUrl
            // The casts narrow the nullable locals to the constructor's non-null types and rely on
            // the null checks in the branches above.
            result = ProductBeforeBuy(productId2, productTitle2 as String, productHorizontalThumbnailUrl2 as String, productVerticalThumbnailUrl2 as String, giftTicket, chargeBar, dalriVanTotalAmount, dalriVanAvailableAmount, specialOfferGiftTicketAmount, specialOfferEpisodes as List<BeforeBuyEpisode>, episodes as List<BeforeBuyEpisode>, totalPrice, originalTotalPrice, userCoinAmount, userCoinGiftAmount, userCoinBuyAmount, coinLimit, storeItems as List<StoreItem>, userCoinBonusRate, userCoinBonusDistributionType as BonusType, buyBulkBonus as List<BuyBulkBonus>, buyBulkBonusCoin, todayUpdatedVolumeBonusCoin, banner)
        } else {
            // Slow path, taken when any key was missing. For example, a body with only product_id
            // and product_title leaves mask0 at 0xfffffffc, so bits 2 to 23 tell the constructor
            // to use defaults for those 22 parameters.
            var localConstructor: Constructor<ProductBeforeBuy>? = constructorRef
            if (localConstructor == null) {
                val clazz = ProductBeforeBuy::class.java
                // The signature lists the 24 field types in declaration order, then an int for the
                // mask and then the marker type, matching Kotlin's default-argument constructor.
                // List parameters appear as the erased List class.
                localConstructor = clazz.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, ChargeBar::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        , Int::class.javaPrimitiveType, List::class.java, List::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, List::class.java,
                        Int::class.javaPrimitiveType, BonusType::class.java, List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Banner::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                // Stored after the lookup so that later calls skip reflection.
                this.constructorRef = localConstructor
            }
            // 26 slots: the 24 field values at their options indices, the mask at 24, and null for
            // the marker at 25.
            val args = arrayOfNulls<Any>(26)
            args[0] = productId
            args[1] = productTitle
            args[2] = productHorizontalThumbnailUrl
            args[3] = productVerticalThumbnailUrl
            args[4] = giftTicket
            args[5] = chargeBar
            args[6] = dalriVanTotalAmount
            args[7] = dalriVanAvailableAmount
            args[8] = specialOfferGiftTicketAmount
            args[9] = specialOfferEpisodes
            args[10] = episodes
            args[11] = totalPrice
            args[12] = originalTotalPrice
            args[13] = userCoinAmount
            args[14] = userCoinGiftAmount
            args[15] = userCoinBuyAmount
            args[16] = coinLimit
            args[17] = storeItems
            args[18] = userCoinBonusRate
            args[19] = userCoinBonusDistributionType
            args[20] = buyBulkBonus
            args[21] = buyBulkBonusCoin
            args[22] = todayUpdatedVolumeBonusCoin
            args[23] = banner
            // Each set bit makes the constructor ignore the placeholder at that index and use the
            // declared default.
            args[24] = mask0
            // The marker slot stays null; its type only selects this constructor's signature.
            args[25] = null
            // Any exception thrown by the constructor itself reaches the caller wrapped by
            // newInstance.
            val newInstance: Any? = localConstructor!!.newInstance(*args)
            result = newInstance as ProductBeforeBuy
        }
        return result
    }

    /**
     * Writes every property under the same keys and in the same order as options. Output from this
     * method therefore reads back through fromJson with all bits cleared and takes the direct
     * constructor path.
     */
    override fun toJson(writer: JsonWriter, buy: ProductBeforeBuy?) {
        if (buy != null) {
            writer.beginObject()
            writer.name("product_id")
            longAdapter.toJson(writer, buy.productId)
            writer.name("product_title")
            stringAdapter.toJson(writer, buy.productTitle)
            writer.name("product_thumb_h_path")
            stringAdapter.toJson(writer, buy.productHorizontalThumbnailUrl)
            writer.name("product_thumb_v_path")
            stringAdapter.toJson(writer, buy.productVerticalThumbnailUrl)
            writer.name("gift_ticket")
            intAdapter.toJson(writer, buy.giftTicket)
            writer.name("charge_bar")
            // chargeBar, like banner below, may be null and is handed to its adapter as is.
            chargeBarAdapter.toJson(writer, buy.chargeBar)
            writer.name("time_saving_total_amount")
            intAdapter.toJson(writer, buy.dalriVanTotalAmount)
            writer.name("time_saving_available_amount")
            intAdapter.toJson(writer, buy.dalriVanAvailableAmount)
            writer.name("special_offer_gift_ticket_amt")
            intAdapter.toJson(writer, buy.specialOfferGiftTicketAmount)
            writer.name("special_offer_episode_list")
            episodeListAdapter.toJson(writer, buy.specialOfferEpisodes)
            writer.name("episode_list")
            episodeListAdapter.toJson(writer, buy.episodes)
            writer.name("total_price")
            intAdapter.toJson(writer, buy.totalPrice)
            writer.name("original_total_price")
            intAdapter.toJson(writer, buy.originalTotalPrice)
            writer.name("user_coin_amt")
            intAdapter.toJson(writer, buy.userCoinAmount)
            writer.name("user_coin_gift_amt")
            intAdapter.toJson(writer, buy.userCoinGiftAmount)
            writer.name("user_coin_buy_amt")
            intAdapter.toJson(writer, buy.userCoinBuyAmount)
            writer.name("coin_limit")
            intAdapter.toJson(writer, buy.coinLimit)
            writer.name("store_item_list")
            storeItemListAdapter.toJson(writer, buy.storeItems)
            writer.name("user_coin_bonus_rate")
            intAdapter.toJson(writer, buy.userCoinBonusRate)
            writer.name("user_coin_bonus_dist_type")
            bonusDistributionTypeAdapter.toJson(writer, buy.userCoinBonusDistributionType)
            writer.name("buy_bulk_bonus")
            buyBulkBonusListAdapter.toJson(writer, buy.buyBulkBonus)
            writer.name("buy_bulk_bonus_coin")
            intAdapter.toJson(writer, buy.buyBulkBonusCoin)
            writer.name("tuv_bonus_coin")
            intAdapter.toJson(writer, buy.todayUpdatedVolumeBonusCoin)
            writer.name("banner")
            bannerAdapter.toJson(writer, buy.banner)
            writer.endObject()
            return
        }
        // A null top-level value is rejected rather than written as JSON null; callers who need
        // that must wrap this adapter with nullSafe().
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    override fun toString(): String {
        // Capacity 38 equals the length of the built label: 21 for the prefix, 16 for the class
        // name and 1 for the closing parenthesis.
        val sb = StringBuilder(38)

        sb.append("GeneratedJsonAdapter(").append("ProductBeforeBuy").append(')')
        return sb.toString()
    }
}
