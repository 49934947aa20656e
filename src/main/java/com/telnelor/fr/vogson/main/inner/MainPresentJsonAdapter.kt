/*
 * Reads and writes MainPresent as a JSON object with product_id, gacha_code and expired_at, using
 * Long, String and Date adapters from the supplied Moshi. fromJson clears one mask bit per key it
 * reads. It calls the plain constructor only when all three keys were present, and otherwise calls
 * the cached default-argument constructor with the mask. toJson always writes all three keys.
 */
package com.telnelor.fr.vogson.main.inner

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class MainPresentJsonAdapter(
    moshi : Moshi
): JsonAdapter<MainPresent>(){

    private val options : JsonReader.Options = JsonReader.Options.of("product_id", "gacha_code", "expired_at")

    private val longAdapter : JsonAdapter<Long> = moshi.adapter(Long::class.java,emptySet(),"productId")
    private val stringAdapter : JsonAdapter<String> = moshi.adapter(String::class.java,emptySet(),"gachaCode")
    private val dateAdapter : JsonAdapter<Date> = moshi.adapter(Date::class.java,emptySet(),"expiredAt")

    /**
     * Filled by the first reflective lookup and reused; volatile so other threads see it.
     */
    @Volatile
    private var constructorRef: Constructor<MainPresent>? = null

    override fun fromJson(reader: JsonReader): MainPresent {
        var mask = -0x01
        var productId : Long = 0L
        var gachaCode : String? = null
        var expiredAt : Date? = null

        reader.beginObject()
        while (reader.hasNext()){
            when(reader.selectName(options)){
                0 ->     {
                    // A null product_id or gacha_code throws rather than defaulting.
                    productId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId","product_id",reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 ->     {
                    gachaCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gachaCode","gacha_code",reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 ->     {
                    // Unlike the other fields, a JSON null is accepted here and still clears bit
                    // 2, which yields the same null the default would.
                    expiredAt = dateAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1->{
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return when (mask){
            // This is -1 with bits 0 to 2 cleared, meaning all three keys were read.
            0xfffffff8.toInt() -> {
                return MainPresent(productId,gachaCode as String,expiredAt)
            }
            else -> {
                val localConstructor = constructorRef ?: MainPresent::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    Date::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).apply { this@MainPresentJsonAdapter.constructorRef = this }
                // For example, if only product_id is present, mask is 0xfffffffe, so bits 1 and 2
                // stay set and gachaCode and expiredAt take their declared defaults.
                localConstructor.newInstance(productId,gachaCode,expiredAt,mask,null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: MainPresent?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("product_id")
        longAdapter.toJson(writer, value_.productId)

        writer.name("gacha_code")
        stringAdapter.toJson(writer, value_.gachaCode)

        writer.name("expired_at")
        dateAdapter.toJson(writer, value_.expiredAt)

        writer.endObject()
    }


    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("MainPresent").append(')')
    }

}
