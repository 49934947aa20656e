/*
 * Converts a JSON object with product_id and expired_at to and from BookshelfGiftTicket through
 * Moshi. fromJson reads the keys into locals, clearing one mask bit per key. It then calls the
 * constructor directly if both keys were read, or otherwise the reflective default-arguments
 * constructor so missing keys take their declared defaults. toJson writes both keys back.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

@Suppress("ClassNaming", "MagicNumber", "SpreadOperator", "UNCHECKED_CAST", "UseExpressionBody")
class BookshelfGiftTicketJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BookshelfGiftTicket>() {
    
    private val options: JsonReader.Options = JsonReader.Options.of("product_id",
        "expired_at")
    
    private val productIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "productId")
    
    private val expiredAtAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "expiredAt")
    
    @Volatile
    private var constructorRef: Constructor<BookshelfGiftTicket>? = null
    
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("BookshelfGiftTicket").append(')')
    }
    
    override fun fromJson(reader: JsonReader): BookshelfGiftTicket {
        var productId: Long? =
            0L
        reader.beginObject()
        var _mask0: Int =
            -1
        var expiredAt: String? =
            null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Both keys are non-null: an explicit JSON null for either throws, while a
                    // missing key falls back to the data class default.
                    productId = productIdAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("productId", "product_id", reader)
                    _mask0 = _mask0 and 0x1.inv()
                }
                1 -> {
                    expiredAt = expiredAtAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("expiredAt", "expired_at", reader)
                    _mask0 = _mask0 and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc.toInt() is -4, meaning bits 0 and 1 are cleared and both keys were read. With
        // only product_id present, _mask0 is -2, so the reflective path runs with expiredAt null
        // and bit 1 set, and the constructor uses its default.
        if (_mask0 == 0xfffffffc.toInt()) {
            return BookshelfGiftTicket(
                productId = productId!!,
                expiredAt = expiredAt!!
            )
        } else {
            // Looks up and caches the constructor taking long, String, the int mask and the
            // marker. productId starts at 0L, so the primitive long parameter always receives a
            // non-null value.
            val localConstructor: Constructor<BookshelfGiftTicket> =
                this.constructorRef ?: BookshelfGiftTicket::class.java.getDeclaredConstructor(Long::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                productId,
                expiredAt,
                _mask0,
                null
            )
        }
    }
    
    override fun toJson(writer: JsonWriter, value_: BookshelfGiftTicket?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        this.productIdAdapter.toJson(writer, value_.productId)
        writer.name("expired_at")
        this.expiredAtAdapter.toJson(writer, value_.expiredAt)
        writer.endObject()
    }
}
