/*
 * Reads and writes Main as a JSON object, delegating each value to an Int, List<BaseBanner> or
 * List<MainSlot> adapter taken from the supplied Moshi. fromJson records which keys appeared in an
 * Int bitmask. It builds Main through the plain constructor when all four keys came in, and
 * otherwise through the default-argument constructor, looked up by reflection once and cached in
 * constructorRef. toJson always writes all four keys.
 */
package com.telnelor.fr.vogson.main

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.telnelor.fr.vogson.BaseBanner
import com.telnelor.fr.vogson.main.inner.MainSlot
import java.lang.reflect.Constructor

class MainJsonAdapter(
    moshi : Moshi
): JsonAdapter<Main>(){

    /**
     * The order here fixes the indexes selectName returns, so each key must stay matched to its
     * when branch and its mask bit.
     */
    private val options : JsonReader.Options = JsonReader.Options.of("target_user_id", "promotion", "slots", "bottom_banners")

    private val intAdapter : JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "targetUserId")
    private val listOfBaseBannerAdapter : JsonAdapter<List<BaseBanner>> = moshi.adapter(Types.newParameterizedType(List::class.java, BaseBanner::class.java), emptySet(), "promotions")
    private val listOfMainSlotAdapter : JsonAdapter<List<MainSlot>> = moshi.adapter(Types.newParameterizedType(List::class.java, MainSlot::class.java), emptySet(), "slots")

    /**
     * Volatile so a constructor cached by one thread is seen by others; a race only repeats the
     * same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Main>? = null

    override fun fromJson(reader: JsonReader): Main {
        // Every bit starts set and reading key n clears bit n, so a bit still set at the end marks
        // a parameter that must take its default.
        var mask = -0x01
        var targetUserId : Int = 0
        var promotions : List<BaseBanner>? = null
        var slots : List<MainSlot>? = null
        var bottomBanners : List<BaseBanner>? = null

        reader.beginObject()
        while (reader.hasNext()){
            when(reader.selectName(options)){
                0 ->     {
                    // An explicit JSON null throws, naming both the property and the key, instead
                    // of falling back to the default.
                    targetUserId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetUserId","target_user_id",reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 ->     {
                    promotions = listOfBaseBannerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("promotions","promotion",reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 ->     {
                    slots = listOfMainSlotAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slots","slots",reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 ->     {
                    bottomBanners = listOfBaseBannerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottomBanners","bottom_banners",reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                -1->{
                    // selectName gives -1 for unknown keys, which are skipped along with their
                    // values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return when (mask){
            // This is -1 with bits 0 to 3 cleared, meaning every key was read, so none of the
            // lists is still null.
            0xfffffff0.toInt() -> {
                return Main(
                    targetUserId,
                    promotions as List<BaseBanner>,
                    slots as List<MainSlot>,
                    bottomBanners as List<BaseBanner>
                )
            }
            else -> {
                val localConstructor = constructorRef ?: Main::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).apply { this@MainJsonAdapter.constructorRef = this }
                // Set mask bits make the constructor use defaults. For example, with only
                // target_user_id and slots read, mask is 0xfffffffa: bits 1 and 3 stay set, so
                // promotions and bottomBanners become empty lists and the nulls passed for them
                // are ignored.
                localConstructor.newInstance(targetUserId,promotions,slots,bottomBanners,mask,null)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: Main?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("target_user_id")
        intAdapter.toJson(writer, value_.targetUserId)

        writer.name("promotion")
        listOfBaseBannerAdapter.toJson(writer, value_.promotions)

        writer.name("slots")
        listOfMainSlotAdapter.toJson(writer, value_.slots)

        writer.name("bottom_banners")
        listOfBaseBannerAdapter.toJson(writer, value_.bottomBanners)

        writer.endObject()
    }


    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Main").append(')')
    }

}
