/*
 * Converts a CoinStoreItem to and from a JSON object with ten keys, handing each value to an
 * adapter for its type that is obtained from the supplied Moshi once, at construction. fromJson
 * reads the keys in any order, keeps each value in a local, and clears one bit of an int mask for
 * each key it sees. When all ten keys were present it calls the primary constructor. Otherwise it
 * reflectively calls the synthetic constructor that takes the mask, and caches that constructor in
 * a volatile field shared by all calls. toJson writes the ten keys back in a fixed order.
 */
package com.telnelor.fr.payment.domain

import app.model.BonusType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.telnelor.fr.data.entities.weekly.mission.WeeklyCoinMission
import com.telnelor.fr.vo.Banner
import com.telnelor.fr.vo.payment.PaymentStoreItemInfo
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class CoinStoreItemJsonAdapter(moshi: Moshi) : JsonAdapter<CoinStoreItem>() {
    /**
     * The position of each name here is the index selectName returns, so it must stay in step with
     * the when branches in fromJson and with the mask bit each branch clears (index n clears bit 1
     * shl n).
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "charge_coin_list", "coin_limit", "user_coin_amt", "user_coin_info",
        "user_coin_bonus_rate", "user_coin_bonus_dist_type", "banner", "newuser_fpu_info",
        "weekly_mission", "pack"
    )
    private val paymentStoreItemsAdapter: JsonAdapter<List<PaymentStoreItemInfo>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PaymentStoreItemInfo::class.java),
            emptySet(), "paymentStoreItems"
        )
    /**
     * One Int adapter serves coin_limit, user_coin_amt and user_coin_bonus_rate, since all three
     * are primitive ints.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "buyCoinLimit")
    private val userCoinInfoAdapter: JsonAdapter<UserCoinInfo> =
        moshi.adapter(UserCoinInfo::class.java, emptySet(), "userCoinInfo")
    private val bonusDistributionTypeAdapter: JsonAdapter<BonusType> =
        moshi.adapter(
            BonusType::class.java,
            emptySet(), "userCoinBonusDistributionType"
        )
    private val bannerAdapter: JsonAdapter<Banner> = moshi.adapter(
        Banner::class.java,
        emptySet(), "banner"
    )
    private val newUserFpuInfoAdapter: JsonAdapter<NewUserFpuInfo> =
        moshi.adapter(NewUserFpuInfo::class.java, emptySet(), "newUserFpuInfo")
    private val weeklyMissionsAdapter: JsonAdapter<List<WeeklyCoinMission>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, WeeklyCoinMission::class.java),
            emptySet(), "weeklyMissions"
        )
    private val packAdapter: JsonAdapter<Pack> =
        moshi.adapter(Pack::class.java, emptySet(), "pack")

    /**
     * Caches the mask-taking constructor after the first fromJson call that needs it; if two
     * threads race, both look up the same constructor and the second write replaces the first with
     * an equal value.
     */
    @Volatile
    private var constructorRef: Constructor<CoinStoreItem>? = null

    override fun fromJson(reader: JsonReader): CoinStoreItem {
        var result: CoinStoreItem
        reader.beginObject()
        var paymentStoreItems: List<PaymentStoreItemInfo>? = null
        // The int locals start at 0 rather than null because on the reflective path an absent key
        // still passes this value into a primitive int parameter, and Constructor.newInstance
        // rejects null for a primitive.
        var buyCoinLimit: Int? = 0
        var userCoinTotal: Int? = 0
        var userCoinInfo: UserCoinInfo? = null
        var userCoinBonusRate: Int? = 0
        var userCoinBonusDistributionType: BonusType? =null
        var banner: Banner? = null
        var newUserFpuInfo: NewUserFpuInfo? =null
        var weeklyMissions: List<WeeklyCoinMission>? = null
        var pack: Pack? = null
        // Starts with every bit set; each key found clears its own bit, so on the reflective path
        // a bit still set marks a parameter the constructor must fill with its own default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside the ten known names are skipped with their values, so extra
                    // server fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for this required key throws with both the property
                    // name and the JSON key, instead of falling back to a default.
                    paymentStoreItems = paymentStoreItemsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "paymentStoreItems", "charge_coin_list",
                            reader
                        )
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    buyCoinLimit = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "buyCoinLimit", "coin_limit",
                            reader
                        )
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    userCoinTotal = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "userCoinTotal",
                            "user_coin_amt", reader
                        )
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    userCoinInfo = userCoinInfoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "userCoinInfo",
                            "user_coin_info", reader
                        )
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    userCoinBonusRate = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "userCoinBonusRate",
                            "user_coin_bonus_rate", reader
                        )
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    userCoinBonusDistributionType =
                        (bonusDistributionTypeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "userCoinBonusDistributionType",
                                "user_coin_bonus_dist_type", reader
                            ))
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    // banner, unlike most keys, accepts a JSON null and stores it as is; its bit
                    // is cleared whether the value was null or not.
                    banner = bannerAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    newUserFpuInfo =
                        newUserFpuInfoAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "newUserFpuInfo",
                                "newuser_fpu_info", reader
                            )

                    mask = mask and 0x80.inv()
                }
                8 -> {
                    weeklyMissions = weeklyMissionsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "weeklyMissions",
                            "weekly_mission", reader
                        )

                    mask = mask and 0x100.inv()
                }
                9 -> {
                    // pack is likewise nullable, so a null value is kept and still counts as
                    // present.
                    pack = packAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 is -1 with the low ten bits cleared, i.e. every key was seen. Example: JSON
        // lacking banner and pack leaves bits 0x40 and 0x200 set, giving 0xfffffe40, so the
        // reflective branch runs. The !! here cannot fail because each non-null key either threw
        // on null or was assigned.
        if (mask == 0xfffffc00.toInt()) {
            result = CoinStoreItem(

                paymentStoreItems!!,
                buyCoinLimit!!,
                userCoinTotal!!,
                userCoinInfo!!,
                userCoinBonusRate!!,
                userCoinBonusDistributionType!!,
                banner,
                newUserFpuInfo!!,
                weeklyMissions!!,
                pack
            )

        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter list is the ten property types, followed by the int mask and the
                // DefaultConstructorMarker that Kotlin adds to a constructor with default
                // arguments; a mismatch with CoinStoreItem's declared parameters throws
                // NoSuchMethodException here.
                localConstructor = CoinStoreItem::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    UserCoinInfo::class.java,
                    Int::class.javaPrimitiveType,
                    BonusType::class.java,
                    Banner::class.java,
                    NewUserFpuInfo::class.java,
                    List::class.java,
                    Pack::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // The trailing null fills the marker slot; the mask tells the constructor which of the
            // arguments passed here to ignore in favour of defaults.
            result =
                localConstructor.newInstance(
                    paymentStoreItems,
                    buyCoinLimit,
                    userCoinTotal,
                    userCoinInfo,
                    userCoinBonusRate,
                    userCoinBonusDistributionType,
                    banner,
                    newUserFpuInfo,
                    weeklyMissions,
                    pack,
                    mask, null
                )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: CoinStoreItem?) {
        if (value == null) {
            // A null CoinStoreItem is rejected outright; callers wanting null output must wrap
            // this adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written, including banner and pack when they are null, so the output always
        // carries all ten names.
        writer.name("charge_coin_list")
        paymentStoreItemsAdapter.toJson(writer, value.paymentStoreItems)
        writer.name("coin_limit")
        intAdapter.toJson(writer, value.buyCoinLimit)
        writer.name("user_coin_amt")
        intAdapter.toJson(writer, value.userCoinTotal)
        writer.name("user_coin_info")
        userCoinInfoAdapter.toJson(writer, value.userCoinInfo)
        writer.name("user_coin_bonus_rate")
        intAdapter.toJson(writer, value.userCoinBonusRate)
        writer.name("user_coin_bonus_dist_type")
        bonusDistributionTypeAdapter.toJson(writer, value.userCoinBonusDistributionType)
        writer.name("banner")
        bannerAdapter.toJson(writer, value.banner)
        writer.name("newuser_fpu_info")
        newUserFpuInfoAdapter.toJson(writer, value.newUserFpuInfo)
        writer.name("weekly_mission")
        weeklyMissionsAdapter.toJson(writer, value.weeklyMissions)
        writer.name("pack")
        packAdapter.toJson(writer, value.pack)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 35 equals the length of the appended text.
        val sb = StringBuilder(35).apply {
            append("GeneratedJsonAdapter(CoinStoreItem)")
        }
        return sb.toString()
    }
}
