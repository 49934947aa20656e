/*
 * Converts MetaInfo to and from a JSON object with snake_case keys, using one Moshi sub-adapter
 * per value type, each built once when the adapter is created. fromJson matches each key against
 * the options table, reads its value with the matching sub-adapter and records in a bit mask which
 * keys it has seen. The mask then picks between the plain MetaInfo constructor and a cached
 * reflective call that fills in declared defaults. toJson writes every property back under the
 * same key names in a fixed order. The options list and the index branches in fromJson must stay
 * in the same order.
 */
package com.telnelor.fr.main.common.meta.domain

import com.telnelor.fr.vogson.main.inner.MainPresent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class MetaInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MetaInfo>() {
    /**
     * Fails with Moshi's unexpectedNull error when a string, list or int key holds JSON null,
     * while the date and gift_distribution keys accept null. A key that appears twice is read
     * twice, and the later value wins.
     */
    override fun fromJson(reader: JsonReader): MetaInfo {
        // Each field read from the JSON clears its bit; any bit left set needs the default-arguments constructor.
        var _mask0 = -1

        var adRewardGachaCode: String? = null
        var adRewardDisplayLocationList: List<String>? = null
        // Starts at 0 rather than null so that, when the key is missing, the reflective path still
        // passes a value for the primitive int slot; the bit left set makes the constructor use
        // the declared default instead.
        var dalriVanAmount: Int? = 0
        var activeReviewPopupKey: String? = null
        var websocket: String? = null
        var websocketDataUse: String? = null
        var lastNoticeUpdatedAt: Date? = null
        var lastEventsUpdatedAt: Date? = null
        var lastMessageUpdatedAt: Date? = null
        var presentList: List<MainPresent>? = null
        var lastRecentProductsUpdatedAt: Date? = null
        var lastComingSoonUpdatedAt: Date? = null
        var giftDistribution: GiftDistribution? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched name in options, or -1 for a name not
            // listed there.
            when (reader.selectName(options)) {
                0 -> {
                    adRewardGachaCode = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("adRewardGachaCode", "ad_reward_gacha_code", reader)
                    // Clearing bit 0 marks ad_reward_gacha_code as present; each branch below
                    // clears the bit equal to its own index.
                    _mask0 = _mask0 and 0x00000001.inv()
                }
                1 -> {
                    adRewardDisplayLocationList = listStringAdapter.fromJson(reader)
                    if (adRewardDisplayLocationList == null) {
                        throw Util.unexpectedNull("adRewardDisplayLocationList",
                                "ad_reward_display_location_list", reader)
                    }
                    _mask0 = _mask0 and 0x00000002.inv()
                }
                2 -> {
                    dalriVanAmount = intAdapter.fromJson(reader)
                    if (dalriVanAmount == null) {
                        throw Util.unexpectedNull("dalriVanAmount", "time_saving_amount", reader)
                    }
                    _mask0 = _mask0 and 0x00000004.inv()
                }
                3 -> {
                    activeReviewPopupKey = stringAdapter.fromJson(reader)
                    if (activeReviewPopupKey == null) {
                        throw Util.unexpectedNull("activeReviewPopupKey", "active_review_popup_key", reader)
                    }
                    _mask0 = _mask0 and 0x00000008.inv()
                }
                4 -> {
                    websocket = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("websocket", "websocket_yn", reader)
                    _mask0 = _mask0 and 0x00000010.inv()
                }
                5 -> {
                    websocketDataUse = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("websocketDataUse", "websocket_data_use_yn", reader)
                    _mask0 = _mask0 and 0x00000020.inv()
                }
                6 -> {
                    // JSON null is accepted here; the bit is still cleared, so an explicit null
                    // replaces any default.
                    lastNoticeUpdatedAt = dateAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000040.inv()
                }
                7 -> {
                    lastEventsUpdatedAt = dateAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000080.inv()
                }
                8 -> {
                    lastMessageUpdatedAt = dateAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000100.inv()
                }
                9 -> {
                    presentList = presentListAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("presentList", "presents", reader)
                    _mask0 = _mask0 and 0x00000200.inv()
                }
                10 -> {
                    lastRecentProductsUpdatedAt =
                            dateAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000400.inv()
                }
                11 -> {
                    lastComingSoonUpdatedAt =
                            dateAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00000800.inv()
                }
                12 -> {
                    giftDistribution = giftDistributionAdapter.fromJson(reader)
                    _mask0 = _mask0 and 0x00001000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -0x00002000 is -1 with the low 13 bits cleared, meaning every key was seen. For example,
        // a body with every key except gift_distribution leaves bit 12 set, giving -0x1000, so the
        // else branch runs.
        if (_mask0 == -0x00002000) {
            // The !! assertions hold because every key was assigned, and the non-null ones would
            // have thrown on JSON null when read.
            return MetaInfo(
                    adRewardGachaCode = adRewardGachaCode!!,
                    adRewardDisplayLocationList = adRewardDisplayLocationList!!,
                    dalriVanAmount = dalriVanAmount!!,
                    activeReviewPopupKey = activeReviewPopupKey!!,
                    websocket = websocket!!,
                    websocketDataUse = websocketDataUse!!,
                    lastNoticeUpdatedAt = lastNoticeUpdatedAt,
                    lastEventsUpdatedAt = lastEventsUpdatedAt,
                    lastMessageUpdatedAt = lastMessageUpdatedAt,
                    presentList = presentList!!,
                    lastRecentProductsUpdatedAt = lastRecentProductsUpdatedAt,
                    lastComingSoonUpdatedAt = lastComingSoonUpdatedAt,
                    giftDistribution = giftDistribution
            )
        } else {
            // Looks up the default-arguments constructor (13 properties, then the int mask and a
            // marker) once and caches it in constructorRef.
            val localConstructor: Constructor<MetaInfo> = this.constructorRef ?: MetaInfo::class.java.getDeclaredConstructor(String::class.java, List::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Date::class.java, Date::class.java, Date::class.java, List::class.java, Date::class.java, Date::class.java, GiftDistribution::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Bits still set in _mask0 tell the constructor which arguments to replace with their
            // defaults; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                    adRewardGachaCode,
                    adRewardDisplayLocationList,
                    dalriVanAmount,
                    activeReviewPopupKey,
                    websocket,
                    websocketDataUse,
                    lastNoticeUpdatedAt,
                    lastEventsUpdatedAt,
                    lastMessageUpdatedAt,
                    presentList,
                    lastRecentProductsUpdatedAt,
                    lastComingSoonUpdatedAt,
                    giftDistribution,
                    _mask0,
                    null
            )
        }
    }

    /**
     * Position n here is branch n in fromJson. Several keys differ from the property names:
     * time_saving_amount fills dalriVanAmount, campaign_last_at fills lastEventsUpdatedAt and
     * noti_last_at fills lastMessageUpdatedAt.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "ad_reward_gacha_code",
            "ad_reward_display_location_list",
            "time_saving_amount",
            "active_review_popup_key",
            "websocket_yn",
            "websocket_data_use_yn",
            "notice_last_at",
            "campaign_last_at",
            "noti_last_at",
            "presents",
            "recent_products_last_at",
            "comingsoon_last_at",
            "gift_distribution"
    )
    /**
     * Volatile, so a constructor cached by one thread is visible to the others; concurrent first
     * calls may each do the lookup, and the last write stays.
     */
    @Volatile
    private var constructorRef: Constructor<MetaInfo>? = null
    /**
     * Shared by all four string keys; the last argument names the property in Moshi's lookup error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "adRewardGachaCode")
    private val listStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "adRewardDisplayLocationList")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "dalriVanAmount")
    /**
     * Moshi core has no Date adapter, so the Moshi passed in must have one registered, or this
     * lookup throws when the adapter is built. Shared by all five date keys.
     */
    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter<Date?>(Date::class.java, emptySet(), "lastNoticeUpdatedAt")
    private val presentListAdapter: JsonAdapter<List<MainPresent>> = moshi.adapter<List<MainPresent>>(Types.newParameterizedType(List::class.java, MainPresent::class.java), emptySet(), "presentList")
    private val giftDistributionAdapter: JsonAdapter<GiftDistribution?> = moshi.adapter<GiftDistribution?>(GiftDistribution::class.java, emptySet(), "giftDistribution")
    /**
     * Rejects a null MetaInfo. Writes the same key names that options reads, so fromJson can read
     * the output back.
     */
    override fun toJson(writer: JsonWriter, value: MetaInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ad_reward_gacha_code")
        stringAdapter.toJson(writer, value.adRewardGachaCode)
        writer.name("ad_reward_display_location_list")
        listStringAdapter.toJson(writer, value.adRewardDisplayLocationList)
        writer.name("time_saving_amount")
        intAdapter.toJson(writer, value.dalriVanAmount)
        writer.name("active_review_popup_key")
        stringAdapter.toJson(writer, value.activeReviewPopupKey)
        writer.name("websocket_yn")
        stringAdapter.toJson(writer, value.websocket)
        writer.name("websocket_data_use_yn")
        stringAdapter.toJson(writer, value.websocketDataUse)
        writer.name("notice_last_at")
        dateAdapter.toJson(writer, value.lastNoticeUpdatedAt)
        writer.name("campaign_last_at")
        dateAdapter.toJson(writer, value.lastEventsUpdatedAt)
        writer.name("noti_last_at")
        dateAdapter.toJson(writer, value.lastMessageUpdatedAt)
        writer.name("presents")
        presentListAdapter.toJson(writer, value.presentList)
        writer.name("recent_products_last_at")
        dateAdapter.toJson(writer, value.lastRecentProductsUpdatedAt)
        writer.name("comingsoon_last_at")
        dateAdapter.toJson(writer, value.lastComingSoonUpdatedAt)
        writer.name("gift_distribution")
        giftDistributionAdapter.toJson(writer, value.giftDistribution)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming MetaInfo, shown when the adapter is printed.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("MetaInfo").append(')')
    }
}
