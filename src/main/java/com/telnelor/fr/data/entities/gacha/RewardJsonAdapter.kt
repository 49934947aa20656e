/*
 * Converts Reward to and from JSON objects with Moshi. fromJson reads each known key through a
 * delegate adapter and clears one bit per property in a mask. Once the object ends, a fully
 * cleared low six bits means every key arrived and the plain constructor is called. Any other mask
 * goes to a cached reflective constructor that substitutes declared defaults. toJson always writes
 * all six keys in the same order.
 */
package com.telnelor.fr.data.entities.gacha

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import rg.RewardType
import java.lang.reflect.Constructor

class RewardJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Reward>() {
    /**
     * The index of each name here is the value selectName returns, so branch 0 is type and branch
     * 5 is total_amount; the list and the branches must stay aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "amount",
        "expired_at",
        "product_title",
        "thumb_v_path",
        "total_amount"
    )
    private val typeAdapter: JsonAdapter<RewardType> = moshi.adapter(RewardType::class.java,
            emptySet(), "type")
    private val amountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "amount")
    /**
     * One String adapter serves expired_at, product_title and thumb_v_path in both directions.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "expiredAt")
    /**
     * Uses the boxed Integer type so that JSON null can be read and written for totalAmount,
     * unlike the primitive adapter used for amount.
     */
    private val totalAmountAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "totalAmount")

    @Volatile
    private var constructorRef: Constructor<Reward>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "Reward" + ")"

    override fun fromJson(reader: JsonReader): Reward {
        var type: RewardType? = null
        // Zero is only a placeholder; when amount is missing its mask bit stays set and the
        // constructor applies the declared default.
        var amount: Int? = 0
        var expiredAt: String? = null
        var productTitle: String? = null
        var thumbnailPath: String? = null
        var totalAmount: Int? = null
        // Bits from 0x1 for type to 0x20 for totalAmount are cleared as each key is read; a bit
        // still set means that key never appeared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed with their values and ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null for this non-null property throws JsonDataException rather
                    // than falling back to a default.
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                            "type", reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    amount = amountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
                            "amount", reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    expiredAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiredAt",
                            "expired_at", reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    productTitle = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productTitle", "product_title", reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    thumbnailPath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("thumbnailPath", "thumb_v_path", reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    // Here null is accepted and the bit is still cleared, so a JSON null sets
                    // totalAmount to null explicitly, matching its default.
                    totalAmount = totalAmountAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 has exactly the low six bits cleared, meaning all six keys were read.
        if (mask == 0xffffffc0.toInt()) {
            return Reward(
                type = type!!,
                amount = amount!!,
                expiredAt = expiredAt!!,
                productTitle = productTitle!!,
                thumbnailPath = thumbnailPath!!,
                totalAmount = totalAmount
            )
        } else {
            // For example, if the JSON holds only type and amount, the mask is 0xfffffffc, so the
            // constructor uses the defaults for the three strings and for totalAmount.
            val localConstructor: Constructor<Reward> =
                this.constructorRef ?: Reward::class.java.getDeclaredConstructor(RewardType::class.java,
                    Int::class.javaPrimitiveType, String::class.java, String::class.java,
                    String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The trailing null fills the marker parameter; values passed for properties whose
            // mask bits are set are replaced by defaults.
            return localConstructor.newInstance(
                type, amount, expiredAt, productTitle, thumbnailPath, totalAmount,
                mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Reward?) {
        // A null Reward is rejected here; nullable writes need the nullSafe wrapper named in the
        // message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("amount")
        amountAdapter.toJson(writer, value_.amount)
        writer.name("expired_at")
        stringAdapter.toJson(writer, value_.expiredAt)
        writer.name("product_title")
        stringAdapter.toJson(writer, value_.productTitle)
        writer.name("thumb_v_path")
        stringAdapter.toJson(writer, value_.thumbnailPath)
        writer.name("total_amount")
        // Whether a null totalAmount appears in the output depends on the writer's serializeNulls
        // setting.
        totalAmountAdapter.toJson(writer, value_.totalAmount)
        writer.endObject()
    }
}
