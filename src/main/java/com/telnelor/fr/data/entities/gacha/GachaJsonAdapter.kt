/*
 * Converts Gacha to and from JSON objects with Moshi. fromJson passes each known key to a delegate
 * adapter for its type and records in a bitmask which of the five properties appeared. The mask
 * then picks either the plain constructor or a reflective one that fills in declared defaults.
 * toJson writes all five properties under their JSON names in a fixed order.
 */
package com.telnelor.fr.data.entities.gacha

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import rg.ItemStatus
import java.lang.reflect.Constructor

class GachaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Gacha>() {
    /**
     * The order of this list fixes the indexes that selectName returns below, from 0 for state to
     * 4 for use_lottie, so reordering it breaks the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "state",
        "gacha_expired_at",
        "reward",
        "message",
        "use_lottie"
    )
    private val stateAdapter: JsonAdapter<ItemStatus> =
        moshi.adapter(ItemStatus::class.java, emptySet(), "state")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "gachaExpiredAt")
    private val rewardAdapter: JsonAdapter<Reward> = moshi.adapter(Reward::class.java, emptySet(),
            "reward")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "useLottie")

    @Volatile
    private var constructorRef: Constructor<Gacha>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "Gacha" + ")"

    override fun fromJson(reader: JsonReader): Gacha {
        var state: ItemStatus? = null
        var gachaExpiredAt: String? = null
        var reward: Reward? = null
        var message: String? = null
        // This false is only a placeholder; if use_lottie is absent, its mask bit stays set and
        // the declared default true is used.
        var useLottie: Boolean? = false
        // All bits start set and each property read clears its own bit (0x1 state through 0x10
        // useLottie), so any bit still set marks a missing key.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for a non-null property throws JsonDataException
                    // naming the property and the key, whereas an absent key falls back to the
                    // default.
                    state = stateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state",
                            "state", reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    gachaExpiredAt = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("gachaExpiredAt", "gacha_expired_at", reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    reward = rewardAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reward",
                            "reward", reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    message = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("message", "message", reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    useLottie = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("useLottie", "use_lottie", reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 has exactly the low five bits cleared, so every key was read and none of the
        // !! casts can fail.
        if (mask == 0xffffffe0.toInt()) {
            return Gacha(
                state = state!!,
                gachaExpiredAt = gachaExpiredAt!!,
                reward = reward!!,
                message = message!!,
                useLottie = useLottie!!
            )
        } else {
            // Otherwise the constructor taking an Int mask plus a marker is used. For example, if
            // only state and reward arrive, the mask is 0xfffffffa, and bits 0x2, 0x8 and 0x10
            // select the defaults for gachaExpiredAt, message and useLottie.
            val localConstructor: Constructor<Gacha> =
                this.constructorRef ?: Gacha::class.java.getDeclaredConstructor(ItemStatus::class.java,
                    String::class.java, Reward::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            return localConstructor.newInstance(
                state, gachaExpiredAt, reward, message, useLottie,
                mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Gacha?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("state")
        stateAdapter.toJson(writer, value_.state)
        writer.name("gacha_expired_at")
        stringAdapter.toJson(writer, value_.gachaExpiredAt)
        writer.name("reward")
        rewardAdapter.toJson(writer, value_.reward)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("use_lottie")
        booleanAdapter.toJson(writer, value_.useLottie)
        writer.endObject()
    }
}
