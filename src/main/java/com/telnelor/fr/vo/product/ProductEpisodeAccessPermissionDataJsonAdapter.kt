/*
 * Converts ProductEpisodeAccessPermissionData to and from JSON with Moshi, written out in the
 * shape a generated adapter takes. fromJson walks the object once, matching each key against
 * options and handing its value to the adapter for that field's type. It then builds the instance
 * from the three constructor values and copies the password and page list onto it. toJson writes
 * the same five keys back.
 */
package com.telnelor.fr.vo.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.product.episode.AccessPermissionParser

class ProductEpisodeAccessPermissionDataJsonAdapter(moshi: Moshi) : JsonAdapter<ProductEpisodeAccessPermissionData>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "product_id",
        "episode_id",
        "ticket_type",
        "encryptPassword",
        "productEpisodePageDownloadDataList"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "productId")

    private val ticketTypeAdapter: JsonAdapter<AccessPermissionParser> = moshi.adapter(AccessPermissionParser::class.java, emptySet(), "ticketType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "encryptPassword")

    /**
     * Built from a parameterized List type so Moshi picks an adapter that reads each element as
     * ProductEpisodePageDownloadData.
     */
    private val pageDownloadListAdapter: JsonAdapter<List<ProductEpisodePageDownloadData>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ProductEpisodePageDownloadData::class.java),
        emptySet(),
        "productEpisodePageDownloadDataList"
    )

    override fun fromJson(reader: JsonReader): ProductEpisodeAccessPermissionData {
        // These locals start at the constructor defaults, so a key missing from the input leaves
        // 0L or UNKNOWN; for example {"product_id":5} yields productId 5, productEpisodeId 0 and
        // ticketType UNKNOWN.
        var productId: Long? = 0L
        var productEpisodeId: Long? = 0L
        var ticketType: AccessPermissionParser? = AccessPermissionParser.UNKNOWN
        var encryptPassword: String? = null
        var productEpisodePageDownloadDataList: List<ProductEpisodePageDownloadData>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that is present but holds an explicit JSON null fails through
                    // Util.unexpectedNull rather than keeping the default.
                    productId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId", "product_id", reader)
                }
                1 -> {
                    productEpisodeId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productEpisodeId", "episode_id", reader)
                }
                2 -> {
                    ticketType = ticketTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticketType", "ticket_type", reader)
                }
                3 -> {
                    encryptPassword = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("encryptPassword", "encryptPassword", reader)
                }
                4 -> {
                    productEpisodePageDownloadDataList =
                        pageDownloadListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "productEpisodePageDownloadDataList",
                            "productEpisodePageDownloadDataList",
                            reader
                        )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be skipped before the next hasNext.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ProductEpisodeAccessPermissionData(
            productId = productId ?: 0L,
            productEpisodeId = productEpisodeId ?: 0L,
            ticketType = ticketType ?: AccessPermissionParser.UNKNOWN
        ).apply {
            // Absent keys leave these locals null, so the instance keeps its own defaults of ""
            // and an empty list.
            this.encryptPassword = encryptPassword ?: this.encryptPassword
            this.productEpisodePageDownloadDataList = productEpisodePageDownloadDataList ?: this.productEpisodePageDownloadDataList
        }
    }

    override fun toJson(writer: JsonWriter, value: ProductEpisodeAccessPermissionData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written, including an empty password and an empty page list, so fromJson
        // restores all five fields from this output.
        writer.beginObject()
        writer.name("product_id")
        longAdapter.toJson(writer, value.productId)
        writer.name("episode_id")
        longAdapter.toJson(writer, value.productEpisodeId)
        writer.name("ticket_type")
        ticketTypeAdapter.toJson(writer, value.ticketType)
        writer.name("encryptPassword")
        stringAdapter.toJson(writer, value.encryptPassword)
        writer.name("productEpisodePageDownloadDataList")
        pageDownloadListAdapter.toJson(writer, value.productEpisodePageDownloadDataList)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(56).append("GeneratedJsonAdapter(").append("ProductEpisodeAccessPermissionData").append(')').toString()
    }
}
