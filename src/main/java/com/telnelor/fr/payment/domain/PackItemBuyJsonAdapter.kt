/*
 * Converts PackItemBuy to and from a JSON object with six snake_case keys, handing each value to
 * an adapter taken from the Moshi instance at construction. toJson writes every key in a fixed
 * order. fromJson accepts keys in any order, skips unknown ones, rejects explicit nulls and
 * records which keys appeared in a bitmask. If all six appeared it calls the primary constructor;
 * otherwise it looks up a reflective constructor once, caches it in constructorRef and passes it
 * the mask so absent properties take their declared defaults.
 */
package com.telnelor.fr.payment.domain

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PackItemBuyJsonAdapter(moshi: Moshi) : JsonAdapter<PackItemBuy>() {
    /**
     * Each key's position here is the index selectName returns in fromJson and decides which mask
     * bit that branch clears, so reordering this list means changing both the when branches and
     * the masks.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "item_code", "total_gift_tickets", "gift_tickets", "purchase_limit", "user_purchase_count")
    /**
     * This one Int adapter serves all four integer properties, not just id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "itemCode")
    private val giftTicketListAdapter: JsonAdapter<List<PackItemGiftTicket>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, PackItemGiftTicket::class.java), emptySet(), "giftTicketList")
    /**
     * Set lazily by the first incomplete object; if two threads race, both look the constructor up
     * and either result is kept.
     */
    @Volatile
    private var constructorRef: Constructor<PackItemBuy>? = null

    override fun toString(): String {
        // 33 is the exact result length: 21 prefix characters, 11 for PackItemBuy and 1 closing
        // parenthesis.
        return StringBuilder(33).apply { append("GeneratedJsonAdapter(").append("PackItemBuy").append(')') }.toString()
    }

    override fun toJson(writer: JsonWriter, value: PackItemBuy?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value.id)
        writer.name("item_code")
        this.stringAdapter.toJson(writer, value.itemCode)
        writer.name("total_gift_tickets")
        this.intAdapter.toJson(writer, value.totalGiftTickets)
        writer.name("gift_tickets")
        this.giftTicketListAdapter.toJson(writer, value.giftTicketList)
        writer.name("purchase_limit")
        this.intAdapter.toJson(writer, value.purchaseLimit)
        writer.name("user_purchase_count")
        this.intAdapter.toJson(writer, value.userPurchaseCount)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): PackItemBuy {
        // The Int locals start at 0 rather than null because the reflective call passes them into
        // primitive int parameters, where null cannot be unboxed; the String and List locals may
        // stay null since their slots are ignored when their mask bit is set.
        var id: Int? = 0
        var itemCode: String? = null
        var totalGiftTickets: Int? = 0
        var giftTicketList: List<PackItemGiftTicket>? = null
        var purchaseLimit: Int? = 0
        var userPurchaseCount: Int? = 0
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed together with their whole value, nested structures
                    // included, so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value; its bit is simply cleared
                    // again.
                    id = this.intAdapter.fromJson(reader)
                    // An explicit JSON null fails here instead of falling back to a default,
                    // although a missing key would.
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    itemCode = this.stringAdapter.fromJson(reader)
                    if (itemCode == null) throw Util.unexpectedNull("itemCode", "item_code", reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    totalGiftTickets = this.intAdapter.fromJson(reader)
                    if (totalGiftTickets == null) throw Util.unexpectedNull("totalGiftTickets", "total_gift_tickets", reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    giftTicketList = this.giftTicketListAdapter.fromJson(reader)
                    if (giftTicketList == null) throw Util.unexpectedNull("giftTicketList", "gift_tickets", reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    purchaseLimit = this.intAdapter.fromJson(reader)
                    if (purchaseLimit == null) throw Util.unexpectedNull("purchaseLimit", "purchase_limit", reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    userPurchaseCount = this.intAdapter.fromJson(reader)
                    if (userPurchaseCount == null) throw Util.unexpectedNull("userPurchaseCount", "user_purchase_count", reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFC0 is -1 with the low six bits cleared, so every key was read; if only
        // purchase_limit was absent, bit 0x10 stays set, the mask is 0xFFFFFFD0 and control falls
        // through to the reflective path.
        if (mask0 == 0xFFFFFFC0.toInt()) {
            return PackItemBuy(
                id = id!!,
                itemCode = itemCode!!,
                totalGiftTickets = totalGiftTickets!!,
                giftTicketList = giftTicketList!!,
                purchaseLimit = purchaseLimit!!,
                userPurchaseCount = userPurchaseCount!!,
            )
        }
        // Missing properties are filled in by the defaults constructor
        val constructor = this.constructorRef ?: PackItemBuy::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            Int::class.javaPrimitiveType,
            MutableList::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also {
            // Cached so later incomplete objects skip the getDeclaredConstructor lookup, whose
            // parameter types must track PackItemBuy's properties or the lookup throws.
            this.constructorRef = it
        }
        // mask0 fills the Int slot after the six properties, telling the constructor which
        // arguments to replace with defaults, and the trailing null fills the marker parameter.
        return constructor.newInstance(
            id,
            itemCode,
            totalGiftTickets,
            giftTicketList,
            purchaseLimit,
            userPurchaseCount,
            mask0,
            null,
        )
    }
}
