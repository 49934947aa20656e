/*
 * Converts BookshelfRecommend to and from a JSON object with ten keys, sharing five Moshi adapters
 * among the property types. fromJson clears one bit of mask0 for each key it reads. When all ten
 * were present it calls the primary constructor; otherwise it passes the mask to the Kotlin
 * default-argument constructor, looked up by reflection once and cached in constructorRef, so only
 * the missing properties take their defaults. toJson writes every property back under the same key
 * names, in declaration order.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import app.status.ProviderType as BandType
import app.product.episode.ProductInfo.BmType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookshelfRecommendJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BookshelfRecommend>() {
    /**
     * A key's position in this list is the index selectName returns and the when branches in
     * fromJson match on. It is also the bit that key clears in mask0, from product_id at bit 0 to
     * scheme at bit 9.
     */
    private val options =
        JsonReader.Options.of(
            "product_id",
            "title",
            "thumb_v_path",
            "band_type",
            "r_badge_type",
            "bm_type2",
            "genre_tag_name",
            "like_count",
            "bookmarked_total_count",
            "scheme",
        )

    private val productIdAdapter =
        moshi.adapter<Long>(
            Long::class.java,
            emptySet(),
            "productId",
        )

    /**
     * One String adapter serves title, thumb_v_path, r_badge_type, genre_tag_name and scheme.
     */
    private val stringAdapter =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "title",
        )

    private val bandTypeAdapter =
        moshi.adapter<BandType>(
            BandType::class.java,
            emptySet(),
            "bandType",
        )

    private val bmTypeAdapter =
        moshi.adapter<BmType>(
            BmType::class.java,
            emptySet(),
            "bmType",
        )

    /**
     * Shared by like_count and bookmarked_total_count.
     */
    private val intAdapter =
        moshi.adapter<Int>(
            Int::class.java,
            emptySet(),
            "likeCount",
        )

    @Volatile
    private var constructorRef: Constructor<BookshelfRecommend>? = null

    override fun fromJson(reader: JsonReader): BookshelfRecommend {
        // The three primitive properties start at 0 rather than null because newInstance must
        // unbox them into long and int parameters, even when the mask tells the constructor to
        // ignore them. The reference-typed ones may stay null.
        var productId: Long? = 0L
        var title: String? = null
        var thumbnailVPath: String? = null
        var bandType: BandType? = null
        var rBandType: String? = null
        var bmType: BmType? = null
        var genre: String? = null
        var likeCount: Int? = 0
        var bookmarkedTotalCount: Int? = 0
        var scheme: String? = null
        // Starts with all bits set, so any bit still set after the loop marks a missing key. A
        // repeated key overwrites the earlier value and clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any key throws the exception from Util.unexpectedNull, which
                    // names both the property and the JSON key, instead of falling back to the
                    // default.
                    productId =
                        productIdAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("productId", "product_id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    title =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    thumbnailVPath =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("thumbnailVPath", "thumb_v_path", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    bandType =
                        bandTypeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("bandType", "band_type", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    rBandType =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("rBandType", "r_badge_type", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    bmType =
                        bmTypeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("bmType", "bm_type2", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    genre =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("genre", "genre_tag_name", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    likeCount =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("likeCount", "like_count", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    bookmarkedTotalCount =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("bookmarkedTotalCount", "bookmarked_total_count", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    scheme =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("scheme", "scheme", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                -1 -> {
                    // Unrecognised keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 has the low ten bits clear, so every key was read and none of the non-null
        // assertions below can fail.
        if (mask0 == 0xfffffc00.toInt()) {
            return BookshelfRecommend(
                productId = productId!!,
                title = title!!,
                thumbnailVPath = thumbnailVPath!!,
                bandType = bandType!!,
                rBandType = rBandType!!,
                bmType = bmType!!,
                genre = genre!!,
                likeCount = likeCount!!,
                bookmarkedTotalCount = bookmarkedTotalCount!!,
                scheme = scheme!!,
            )
        } else {
            // These types match the default-argument constructor: the ten properties in
            // declaration order, then the int mask, then the marker type. Changing the properties
            // of BookshelfRecommend means changing this list and the newInstance arguments
            // together.
            val constructorRef =
                this.constructorRef
                    ?: BookshelfRecommend::class.java
                        .getDeclaredConstructor(
                            Long::class.javaPrimitiveType,
                            String::class.java,
                            String::class.java,
                            BandType::class.java,
                            String::class.java,
                            BmType::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { this.constructorRef = it }
            // Example: a body with only product_id and title leaves mask0 at 0xfffffffc, so bits 2
            // to 9 stay set and the other eight properties take their declared defaults, such as
            // "", 0 and BandType.NONE. The final null fills the marker slot.
            return constructorRef.newInstance(
                productId,
                title,
                thumbnailVPath,
                bandType,
                rBandType,
                bmType,
                genre,
                likeCount,
                bookmarkedTotalCount,
                scheme,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        recommend: BookshelfRecommend?,
    ) {
        if (recommend == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when the property holds its default, so the output always
        // carries all ten keys.
        writer.beginObject()
        writer.name("product_id")
        productIdAdapter.toJson(writer, recommend.productId)
        writer.name("title")
        stringAdapter.toJson(writer, recommend.title)
        writer.name("thumb_v_path")
        stringAdapter.toJson(writer, recommend.thumbnailVPath)
        writer.name("band_type")
        bandTypeAdapter.toJson(writer, recommend.bandType)
        writer.name("r_badge_type")
        stringAdapter.toJson(writer, recommend.rBandType)
        writer.name("bm_type2")
        bmTypeAdapter.toJson(writer, recommend.bmType)
        writer.name("genre_tag_name")
        stringAdapter.toJson(writer, recommend.genre)
        writer.name("like_count")
        intAdapter.toJson(writer, recommend.likeCount)
        writer.name("bookmarked_total_count")
        intAdapter.toJson(writer, recommend.bookmarkedTotalCount)
        writer.name("scheme")
        stringAdapter.toJson(writer, recommend.scheme)
        writer.endObject()
    }

    /**
     * The capacity 40 equals the length of the text GeneratedJsonAdapter(BookshelfRecommend).
     */
    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("BookshelfRecommend").append(')')
        }
}
