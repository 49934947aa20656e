/*
 * Converts ComingSoonProduct to and from JSON with Moshi. Reading walks the object once, matches
 * each key against a fixed name table and hands the value to a delegate adapter for its type. Keys
 * that are missing fall back to the same defaults the data class declares. Writing emits all eight
 * keys in one fixed order. The delegate adapters are looked up once at construction and reused on
 * every call.
 */
package com.telnelor.fr.main.comingsoon.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.product.episode.AppSaleType
import app.product.episode.ProductInfo

class ComingSoonProductJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ComingSoonProduct>() {

    /**
     * selectName returns a name's position in this list, so the when branches 0–7 in fromJson
     * depend on this exact order. Reordering the names without also changing the branches would
     * put values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id", "title", "description", "is_bookmarked", "genre_tag_name", "category_id",
            "app_sale_type", "status"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    /**
     * This single String adapter serves title, description, is_bookmarked and genre_tag_name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val categoryIdTypeAdapter: JsonAdapter<ProductInfo.ProductKind> = moshi.adapter(ProductInfo.ProductKind::class.java, emptySet(), "categoryIdType")

    private val salesTypeAdapter: JsonAdapter<AppSaleType> = moshi.adapter(AppSaleType::class.java, emptySet(), "salesType")

    private val statusAdapter: JsonAdapter<ProductInfo.SaleStatus> = moshi.adapter(ProductInfo.SaleStatus::class.java, emptySet(), "status")

    /**
     * Returns a product even for an empty object, because every local falls back to a default; the
     * only way to fail is a key present with an explicit JSON null. When a key repeats, the last
     * value wins. For example, {"title":"A","x":1} yields id 0, title "A", isBookmarked "N" and
     * UNKNOWN enums, and x is skipped.
     */
    override fun fromJson(reader: JsonReader): ComingSoonProduct {
        // id starts at 0 rather than null, and the final ?: 0L gives the same result whichever way
        // it stays unset.
        var id: Long? = 0
        var title: String? = null
        var description: String? = null
        var isBookmarked: String? = null
        var genreTagName: String? = null
        var categoryIdType: ProductInfo.ProductKind? = null
        var salesType: AppSaleType? = null
        var status: ProductInfo.SaleStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For a name not in options, both the name and its whole value, including any
                    // nested object or array, are skipped so the reader stays aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // A key that is present with a JSON null is rejected, not defaulted. The
                    // thrown exception names both the Kotlin property and the JSON key. Every
                    // branch below applies the same check.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                2 -> {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    }
                }
                3 -> {
                    isBookmarked = stringAdapter.fromJson(reader)
                    if (isBookmarked == null) {
                        throw Util.unexpectedNull("isBookmarked", "is_bookmarked", reader)
                    }
                }
                4 -> {
                    genreTagName = stringAdapter.fromJson(reader)
                    if (genreTagName == null) {
                        throw Util.unexpectedNull("genreTagName", "genre_tag_name", reader)
                    }
                }
                5 -> {
                    categoryIdType = categoryIdTypeAdapter.fromJson(reader)
                    if (categoryIdType == null) {
                        throw Util.unexpectedNull("categoryIdType", "category_id", reader)
                    }
                }
                6 -> {
                    salesType = salesTypeAdapter.fromJson(reader)
                    if (salesType == null) {
                        throw Util.unexpectedNull("salesType", "app_sale_type", reader)
                    }
                }
                7 -> {
                    status = statusAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
            }
        }
        // Consumes the closing brace; the hasNext loop has already read every name inside the
        // object.
        reader.endObject()
        // Each ?: default matches the constructor default in ComingSoonProduct, so an absent key
        // gives the same value as leaving that argument out.
        return ComingSoonProduct(
                id = id ?: 0L,
                title = title ?: "",
                description = description ?: "",
                isBookmarked = isBookmarked ?: "N",
                genreTagName = genreTagName ?: "",
                categoryIdType = categoryIdType ?: ProductInfo.ProductKind.UNKNOWN,
                salesType = salesType ?: AppSaleType.UNKNOWN,
                status = status ?: ProductInfo.SaleStatus.UNKNOWN
        )
    }

    /**
     * A null product is rejected outright. Every property is written, defaults included, so output
     * always has all eight keys; for example, an untouched product still writes
     * "is_bookmarked":"N".
     */
    override fun toJson(writer: JsonWriter, value_: ComingSoonProduct?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("is_bookmarked")
        stringAdapter.toJson(writer, value_.isBookmarked)
        writer.name("genre_tag_name")
        stringAdapter.toJson(writer, value_.genreTagName)
        writer.name("category_id")
        categoryIdTypeAdapter.toJson(writer, value_.categoryIdType)
        writer.name("app_sale_type")
        salesTypeAdapter.toJson(writer, value_.salesType)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

    /**
     * A capacity of 39 equals the length of the returned text (21 + 17 + 1 characters), so the
     * builder never has to grow.
     */
    override fun toString(): String {
        return StringBuilder(39).append("GeneratedJsonAdapter(").append("ComingSoonProduct").append(')').toString()
    }
}
