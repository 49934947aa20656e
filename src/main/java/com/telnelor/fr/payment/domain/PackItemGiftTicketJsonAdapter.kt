/*
 * Reads and writes PackItemGiftTicket as a JSON object with the keys product and amount, handing
 * values to adapters taken from the Moshi instance. fromJson clears one mask bit for each key it
 * reads. With both keys present it calls the constructor directly. Otherwise it uses a cached
 * reflective constructor that puts the declared defaults, ProductSummary() and 0, in place of
 * absent keys.
 */
package com.telnelor.fr.payment.domain

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PackItemGiftTicketJsonAdapter(moshi: Moshi) : JsonAdapter<PackItemGiftTicket>() {
    /**
     * Index 0 (product) clears mask bit 0x1 and index 1 (amount) clears 0x2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product", "amount")
    private val productSummaryAdapter: JsonAdapter<ProductSummary> = moshi.adapter(ProductSummary::class.java, emptySet(), "product")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "amount")
    @Volatile
    private var constructorRef: Constructor<PackItemGiftTicket>? = null

    override fun toString(): String {
        // 40 is the result length: 21 prefix characters, 18 for the class name and a closing
        // parenthesis.
        return StringBuilder(40).apply { append("GeneratedJsonAdapter(").append("PackItemGiftTicket").append(')') }.toString()
    }

    override fun toJson(writer: JsonWriter, value: PackItemGiftTicket?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("product")
        this.productSummaryAdapter.toJson(writer, value.product)
        writer.name("amount")
        this.intAdapter.toJson(writer, value.amount)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): PackItemGiftTicket {
        var product: ProductSummary? = null
        // amount starts at 0 rather than null because the reflective call unboxes it into a
        // primitive int parameter.
        var amount: Int? = 0
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    product = this.productSummaryAdapter.fromJson(reader)
                    if (product == null) throw Util.unexpectedNull("product", "product", reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    amount = this.intAdapter.fromJson(reader)
                    if (amount == null) throw Util.unexpectedNull("amount", "amount", reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means both bits were cleared; for {"amount": 3} bit 0x1 stays set, the mask
        // is 0xFFFFFFFD, and the fallback yields PackItemGiftTicket(ProductSummary(), 3).
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return PackItemGiftTicket(
                product = product!!,
                amount = amount!!,
            )
        }
        // Missing properties are filled in by the defaults constructor
        val constructor = this.constructorRef ?: PackItemGiftTicket::class.java.getDeclaredConstructor(
            ProductSummary::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also {
            this.constructorRef = it
        }
        // A null product is passed when its key was absent; the constructor discards it in favour
        // of the default because bit 0x1 is set, and the final null fills the marker parameter.
        return constructor.newInstance(product, amount, mask0, null)
    }
}
