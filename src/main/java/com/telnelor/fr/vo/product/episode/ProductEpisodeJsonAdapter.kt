/*
 * Converts ProductEpisode values to and from JSON objects through Moshi. Each of 28 properties
 * maps to a snake_case key. Reading looks each key up in a fixed options table and passes the
 * value to a per-type child adapter. Those child adapters are fetched once from the Moshi
 * instance. Reading also records in a bitmask which properties were seen. When all were seen, the
 * primary constructor is called directly; otherwise a reflectively found synthetic constructor,
 * cached in constructorRef, receives the mask so missing properties take their defaults. Writing
 * names every property under the same keys, in the same order.
 */
package com.telnelor.fr.vo.product.episode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor
import java.util.Date
import app.model.BookFormat
import app.model.FileStatus
import app.model.ReadPermission
import app.model.UnitType
import app.model.ViewMode

/**
 * Child adapters are resolved from the given Moshi at construction, so that Moshi must be able to
 * adapt Date and the enum-like types UnitType, ReadPermission, FileStatus, BookFormat and
 * ViewMode, or building this adapter fails.
 */
class ProductEpisodeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductEpisode>() {
  /**
   * A key's position here is its index everywhere: selectName returns it, the when branch in
   * fromJson matches it, and it is the bit cleared in mask0. Inserting or reordering keys must be
   * mirrored in fromJson and in both constructor argument lists.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "episode_id",
      "product_id", "episode_type", "title", "thumb_v_path", "thumb_h_path", "expired_at",
      "updated_at", "volume", "price", "original_price", "volume_trial_id", "volume_cpn_id",
      "is_read", "use_type", "page_count", "icon_type", "rental_price", "status", "page_type",
      "file_size", "display_at", "scroll", "margin", "bg_color", "reserved_sale_at", "is_rent")

  /**
   * One Long adapter serves all six Long properties; the trailing name is used by Moshi in error
   * messages, not to choose the adapter.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
      "id")

  private val unitTypeAdapter: JsonAdapter<UnitType> = moshi.adapter(UnitType::class.java, emptySet(),
      "episodeSaleType")

  /**
   * Shared by the six String properties; fromJson rejects a null from it, so each of those keys
   * must hold a string when present.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * Only the four Date properties (expired_at, updated_at, display_at, reserved_sale_at) go
   * through this adapter, and only they accept a JSON null.
   */
  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "ticketRentExpiredAt")

  /**
   * Shared by the six Int properties, each of which rejects null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
      "volume")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
      emptySet(), "isRead")

  /**
   * Each enum-like property gets its own adapter, and fromJson rejects a null from any of them.
   */
  private val readPermissionAdapter: JsonAdapter<ReadPermission> = moshi.adapter(
      ReadPermission::class.java, emptySet(), "useType")

  private val fileStatusAdapter: JsonAdapter<FileStatus> = moshi.adapter(FileStatus::class.java,
      emptySet(), "status")

  private val bookFormatAdapter: JsonAdapter<BookFormat> = moshi.adapter(BookFormat::class.java,
      emptySet(), "pageType")

  private val viewModeAdapter: JsonAdapter<ViewMode> = moshi.adapter(ViewMode::class.java, emptySet(),
      "pageScrollType")

  @Volatile
  private var constructorRef: Constructor<ProductEpisode>? = null

  /**
   * Capacity 36 is exactly the result's length: 21 characters for the prefix, 14 for the type name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("ProductEpisode").append(')')
  }

  /**
   * Locals start at type defaults, which are placeholders. For any property whose mask bit is
   * still set, the synthetic constructor replaces the passed value with that parameter's default.
   * Malformed JSON or a rejected null ends the read with an exception before any object is built.
   */
  override fun fromJson(reader: JsonReader): ProductEpisode {
    var id: Long = 0L
    var episodeId: Long = 0L
    var productId: Long = 0L
    var episodeSaleType: UnitType? = null
    var title: String? = null
    var verticalThumbnailUrl: String? = null
    var horizontalThumbnailUrl: String? = null
    var ticketRentExpiredAt: Date? = null
    var fileUpdatedAt: Date? = null
    var volume: Int = 0
    var episodePrice: Int = 0
    var episodeOriginalPrice: Int = 0
    var volumeTrialId: Long = 0L
    var volumeFreeCampaignId: Long = 0L
    var isRead: Boolean = false
    var useType: ReadPermission? = null
    var episodeTotalPageCount: Int = 0
    var updateBadgeIconType: String? = null
    var rentPrice: Int = 0
    var status: FileStatus? = null
    var pageType: BookFormat? = null
    var fileSize: Long = 0L
    var displayAt: Date? = null
    var pageScrollType: ViewMode? = null
    var pageMargin: Int = 0
    var pageBgColor: String? = null
    var reservedSaleAt: Date? = null
    var ticketRentStatus: String? = null
    // Bit n is cleared once the property at option index n has been read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // selectName returned -1, so the key is not in options: both name and value are skipped
          // and the mask is untouched.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a non-nullable property throws through unexpectedNull, naming both the
          // Kotlin property and the JSON key. A repeated key simply overwrites the earlier value.
          id = (longAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)).toLong()
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          episodeId = (longAdapter.fromJson(reader) ?: throw unexpectedNull("episodeId", "episode_id",
              reader)).toLong()
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          productId = (longAdapter.fromJson(reader) ?: throw unexpectedNull("productId", "product_id",
              reader)).toLong()
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          episodeSaleType = unitTypeAdapter.fromJson(reader) ?: throw unexpectedNull("episodeSaleType",
              "episode_type", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          title = stringAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          verticalThumbnailUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
              "verticalThumbnailUrl", "thumb_v_path", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          horizontalThumbnailUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
              "horizontalThumbnailUrl", "thumb_h_path", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          // No null check: a JSON null stores null yet still clears bit 7, so the constructor
          // keeps the null instead of applying the default.
          ticketRentExpiredAt = nullableDateAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          fileUpdatedAt = nullableDateAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          volume = (intAdapter.fromJson(reader) ?: throw unexpectedNull("volume", "volume",
              reader)).toInt()
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          episodePrice = (intAdapter.fromJson(reader) ?: throw unexpectedNull("episodePrice", "price",
              reader)).toInt()
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          episodeOriginalPrice = (intAdapter.fromJson(reader) ?: throw unexpectedNull(
              "episodeOriginalPrice", "original_price", reader)).toInt()
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          volumeTrialId = (longAdapter.fromJson(reader) ?: throw unexpectedNull("volumeTrialId",
              "volume_trial_id", reader)).toLong()
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          volumeFreeCampaignId = (longAdapter.fromJson(reader) ?: throw unexpectedNull(
              "volumeFreeCampaignId", "volume_cpn_id", reader)).toLong()
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          isRead = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isRead", "is_read",
              reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          useType = readPermissionAdapter.fromJson(reader) ?: throw unexpectedNull("useType",
              "use_type", reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          episodeTotalPageCount = (intAdapter.fromJson(reader) ?: throw unexpectedNull(
              "episodeTotalPageCount", "page_count", reader)).toInt()
          mask0 = mask0 and (1 shl 16).inv()
        }
        17 -> {
          updateBadgeIconType = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
              "updateBadgeIconType", "icon_type", reader)
          mask0 = mask0 and (1 shl 17).inv()
        }
        18 -> {
          rentPrice = (intAdapter.fromJson(reader) ?: throw unexpectedNull("rentPrice", "rental_price",
              reader)).toInt()
          mask0 = mask0 and (1 shl 18).inv()
        }
        19 -> {
          status = fileStatusAdapter.fromJson(reader) ?: throw unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and (1 shl 19).inv()
        }
        20 -> {
          pageType = bookFormatAdapter.fromJson(reader) ?: throw unexpectedNull("pageType",
              "page_type", reader)
          mask0 = mask0 and (1 shl 20).inv()
        }
        21 -> {
          fileSize = (longAdapter.fromJson(reader) ?: throw unexpectedNull("fileSize", "file_size",
              reader)).toLong()
          mask0 = mask0 and (1 shl 21).inv()
        }
        22 -> {
          // Same nullable handling as expired_at: an explicit null counts as present.
          displayAt = nullableDateAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 22).inv()
        }
        23 -> {
          pageScrollType = viewModeAdapter.fromJson(reader) ?: throw unexpectedNull("pageScrollType",
              "scroll", reader)
          mask0 = mask0 and (1 shl 23).inv()
        }
        24 -> {
          pageMargin = (intAdapter.fromJson(reader) ?: throw unexpectedNull("pageMargin", "margin",
              reader)).toInt()
          mask0 = mask0 and (1 shl 24).inv()
        }
        25 -> {
          pageBgColor = stringAdapter.fromJson(reader) ?: throw unexpectedNull("pageBgColor",
              "bg_color", reader)
          mask0 = mask0 and (1 shl 25).inv()
        }
        26 -> {
          // An explicit null here also clears the bit, overriding any default.
          reservedSaleAt = nullableDateAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 26).inv()
        }
        27 -> {
          // is_rent is read as a string, so a JSON boolean here fails inside stringAdapter.
          ticketRentStatus = stringAdapter.fromJson(reader) ?: throw unexpectedNull("ticketRentStatus",
              "is_rent", reader)
          mask0 = mask0 and (1 shl 27).inv()
        }
        else -> Unit
      }
    }
    // Consumes the closing brace; unknown trailing keys were already skipped inside the loop.
    reader.endObject()
    // Every property was present: use the primary constructor
    if (mask0 == 0xf0000000.toInt()) {
      // The casts cannot fail here, because each non-nullable reference was assigned only through
      // a read that throws on null.
      return ProductEpisode(
          id = id,
          episodeId = episodeId,
          productId = productId,
          episodeSaleType = episodeSaleType as UnitType,
          title = title as String,
          verticalThumbnailUrl = verticalThumbnailUrl as String,
          horizontalThumbnailUrl = horizontalThumbnailUrl as String,
          ticketRentExpiredAt = ticketRentExpiredAt,
          fileUpdatedAt = fileUpdatedAt,
          volume = volume,
          episodePrice = episodePrice,
          episodeOriginalPrice = episodeOriginalPrice,
          volumeTrialId = volumeTrialId,
          volumeFreeCampaignId = volumeFreeCampaignId,
          isRead = isRead,
          useType = useType as ReadPermission,
          episodeTotalPageCount = episodeTotalPageCount,
          updateBadgeIconType = updateBadgeIconType as String,
          rentPrice = rentPrice,
          status = status as FileStatus,
          pageType = pageType as BookFormat,
          fileSize = fileSize,
          displayAt = displayAt,
          pageScrollType = pageScrollType as ViewMode,
          pageMargin = pageMargin,
          pageBgColor = pageBgColor as String,
          reservedSaleAt = reservedSaleAt,
          ticketRentStatus = ticketRentStatus as String
      )
    }
    // Some properties were missing: the synthetic constructor fills in defaults for the set mask bits
    val localConstructor: Constructor<ProductEpisode> = this.constructorRef
        ?: ProductEpisode::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            UnitType::class.java, String::class.java, String::class.java, String::class.java,
            Date::class.java, Date::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, ReadPermission::class.java,
            Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
            FileStatus::class.java, BookFormat::class.java, Long::class.javaPrimitiveType,
            Date::class.java, ViewMode::class.java, Int::class.javaPrimitiveType, String::class.java,
            Date::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the parameter types requested above. First come the 28 property values,
    // then mask0, whose set bits choose defaults, then a null marker. An exception thrown inside
    // the constructor arrives wrapped in InvocationTargetException.
    return localConstructor.newInstance(
        id,
        episodeId,
        productId,
        episodeSaleType,
        title,
        verticalThumbnailUrl,
        horizontalThumbnailUrl,
        ticketRentExpiredAt,
        fileUpdatedAt,
        volume,
        episodePrice,
        episodeOriginalPrice,
        volumeTrialId,
        volumeFreeCampaignId,
        isRead,
        useType,
        episodeTotalPageCount,
        updateBadgeIconType,
        rentPrice,
        status,
        pageType,
        fileSize,
        displayAt,
        pageScrollType,
        pageMargin,
        pageBgColor,
        reservedSaleAt,
        ticketRentStatus,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * Writes properties in the same order as options. value_ must be non-null unless this adapter is
   * wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ProductEpisode?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Values are not checked against what fromJson would accept; each child adapter decides how it
    // writes its value.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("episode_id")
    longAdapter.toJson(writer, value_.episodeId)
    writer.name("product_id")
    longAdapter.toJson(writer, value_.productId)
    writer.name("episode_type")
    unitTypeAdapter.toJson(writer, value_.episodeSaleType)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("thumb_v_path")
    stringAdapter.toJson(writer, value_.verticalThumbnailUrl)
    writer.name("thumb_h_path")
    stringAdapter.toJson(writer, value_.horizontalThumbnailUrl)
    writer.name("expired_at")
    // Dates are passed as they are, possibly null; how a null is written depends on the Date
    // adapter and the writer's null settings.
    nullableDateAdapter.toJson(writer, value_.ticketRentExpiredAt)
    writer.name("updated_at")
    nullableDateAdapter.toJson(writer, value_.fileUpdatedAt)
    writer.name("volume")
    intAdapter.toJson(writer, value_.volume)
    writer.name("price")
    intAdapter.toJson(writer, value_.episodePrice)
    writer.name("original_price")
    intAdapter.toJson(writer, value_.episodeOriginalPrice)
    writer.name("volume_trial_id")
    longAdapter.toJson(writer, value_.volumeTrialId)
    writer.name("volume_cpn_id")
    longAdapter.toJson(writer, value_.volumeFreeCampaignId)
    writer.name("is_read")
    booleanAdapter.toJson(writer, value_.isRead)
    writer.name("use_type")
    // Enum-like values go back through the same adapters used to read them, so their JSON form
    // matches what fromJson accepts.
    readPermissionAdapter.toJson(writer, value_.useType)
    writer.name("page_count")
    intAdapter.toJson(writer, value_.episodeTotalPageCount)
    writer.name("icon_type")
    stringAdapter.toJson(writer, value_.updateBadgeIconType)
    writer.name("rental_price")
    intAdapter.toJson(writer, value_.rentPrice)
    writer.name("status")
    fileStatusAdapter.toJson(writer, value_.status)
    writer.name("page_type")
    bookFormatAdapter.toJson(writer, value_.pageType)
    writer.name("file_size")
    longAdapter.toJson(writer, value_.fileSize)
    writer.name("display_at")
    nullableDateAdapter.toJson(writer, value_.displayAt)
    writer.name("scroll")
    // scroll and margin pair with options 23 and 24, keeping key names identical in both
    // directions.
    viewModeAdapter.toJson(writer, value_.pageScrollType)
    writer.name("margin")
    intAdapter.toJson(writer, value_.pageMargin)
    writer.name("bg_color")
    stringAdapter.toJson(writer, value_.pageBgColor)
    writer.name("reserved_sale_at")
    nullableDateAdapter.toJson(writer, value_.reservedSaleAt)
    writer.name("is_rent")
    // ticketRentStatus goes out under is_rent, the same key fromJson reads it from at option 27.
    stringAdapter.toJson(writer, value_.ticketRentStatus)
    // Closes the object opened by beginObject.
    writer.endObject()
  }
}
