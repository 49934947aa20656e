/*
 * Converts ProductDetailInfo to and from a JSON object with snake_case keys, using Moshi. fromJson
 * matches each key against the options table and decodes its value through one of the per-type
 * adapters built once in the constructor. It also records in two bit masks which of the 39
 * properties appeared. When every property appeared, it calls the primary constructor. Otherwise
 * it uses reflection to call the constructor that takes the masks and fills in declared defaults,
 * and caches that Constructor in constructorRef. toJson writes all properties back in the same key
 * order, so the key strings in options, the when branches and the writer calls must be kept in
 * step.
 */
package com.telnelor.fr.vo.bookshelf.history

import com.telnelor.fr.data.entities.search.ContentType
import app.model.PublishStatus
import app.product.episode.FixedPriceType
import app.product.episode.ProductInfo.ViewType as HomeType
import app.product.ProductStatus
import app.product.episode.AppSaleType as SalesType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * Holds one decoder per value type. All non-null Int properties share intAdapter and all String
 * properties share stringAdapter, so replacing either one changes how every property of that type
 * is read and written.
 */
class ProductDetailInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDetailInfo>() {
  /**
   * The position of each key here is the index that selectName returns, and fromJson's when
   * branches and mask bits depend on it: index 0 is id and index 38 is publish_weekdays_shorthand.
   * Inserting a key in the middle shifts every later index, so a new key belongs at the end with
   * its own branch and mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "gift_ticket",
      "thumb_v_path", "status", "author_name", "publish_status", "category_id", "genre_tag_name",
      "genre_tag_id", "started_sale_at", "updated_episode_at", "updated_volume_at",
      "first_episode_id", "first_volume_id", "on_sale_count", "on_sale_volume_count",
      "waitfree_period", "home_type", "free_count", "free_volume_count", "wait_free_episode",
      "exclusive_type", "partner_id", "app_sale_type", "volume_cpn_count", "is_nano", "modified_at",
      "is_fixed_price", "partner_name", "like_count", "total_read_count",
      "total_read_waitfree_count", "is_exclusive", "from_comingsoon", "release_date_time",
      "is_specific_date", "publish_weekdays", "publish_weekdays_shorthand")

  /**
   * The last argument only names the property the adapter is requested for. The same adapter
   * instance decodes and encodes every non-null Int property, not just id.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val productStatusTypeAdapter: JsonAdapter<ProductStatus> =
      moshi.adapter(ProductStatus::class.java, emptySet(), "status")

  private val publishStatusTypeAdapter: JsonAdapter<PublishStatus> =
      moshi.adapter(PublishStatus::class.java, emptySet(), "publishStatus")

  private val categoryTypeAdapter: JsonAdapter<ContentType> =
      moshi.adapter(ContentType::class.java, emptySet(), "categoryId")

  /**
   * The Date properties are nullable, so fromJson stores this adapter's results without a null
   * check.
   */
  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "saleStartedAt")

  private val displayTypeAdapter: JsonAdapter<HomeType> =
      moshi.adapter(HomeType::class.java, emptySet(), "homeType")

  private val salesTypeAdapter: JsonAdapter<SalesType> =
      moshi.adapter(SalesType::class.java, emptySet(), "appSaleType")

  /**
   * Uses the boxed Integer type, so a JSON null for volume_cpn_count decodes to null instead of
   * throwing. This matches the Int::class.javaObjectType parameter in the reflective constructor
   * lookup.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "volumeCpnCount")

  private val fixedPriceTypeAdapter: JsonAdapter<FixedPriceType> =
          moshi.adapter(FixedPriceType::class.java, emptySet(), "fixedPriceType")

  /**
   * Caches the defaults constructor found by reflection, so normally the lookup runs once per
   * adapter. Volatile makes a reference stored by one thread visible to the others, and if two
   * threads race, each stores a constructor with the same signature.
   */
  @Volatile
  private var constructorRef: Constructor<ProductDetailInfo>? = null

  /**
   * Returns a fixed label naming the target class; no adapter state goes into it.
   */
  override fun toString(): String = "GeneratedJsonAdapter(${"ProductDetailInfo"})"

  /**
   * Reads one JSON object. A JSON null for any non-null property throws through
   * Util.unexpectedNull, which names both the property and its JSON key.
   */
  override fun fromJson(reader: JsonReader): ProductDetailInfo {
    // Int locals start at 0 rather than null because an absent property is still passed to the
    // reflective constructor, whose primitive int parameters cannot take null. The constructor
    // then discards the 0, since the matching mask bit stays set.
    var id: Int? = 0
    var title: String? = null
    var giftTicketCount: Int? = 0
    var thumbVPath: String? = null
    var status: ProductStatus? = null
    var authorName: String? = null
    var publishStatus: PublishStatus? = null
    var categoryId: ContentType? = null
    var genreTagName: String? = null
    var genreTagId: Int? = 0
    var saleStartedAt: Date? = null
    var updatedEpisodeAt: Date? = null
    var updatedVolumeAt: Date? = null
    var firstEpisodeId: Int? = 0
    var firstVolumeId: Int? = 0
    var onSaleCount: Int? = 0
    var onSaleVolumeCount: Int? = 0
    var waitFreePeriod: Int? = 0
    var homeType: HomeType? = null
    var freeCount: Int? = 0
    var freeVolumeCount: Int? = 0
    var waitFreeEpisode: String? = null
    var exclusiveType: String? = null
    var partnerId: Int? = 0
    var appSaleType: SalesType? = null
    var volumeCpnCount: Int? = null
    var isNano: String? = null
    var modifiedAt: Date? = null
    var fixedPriceType: FixedPriceType? = null
    var partnerName: String? = null
    var likeCount: Int? = 0
    var totalReadCount: Int? = 0
    var totalReadWaitfreeCount: Int? = 0
    var isExclusive: String? = null
    var fromComingSoon: String? = null
    var releaseDateTime: Date? = null
    var isSpecificDate: String? = null
    var publishWeekdays: String? = null
    var publishWeekdaysShorthand: String? = null
    // A cleared bit marks a property read from the JSON; properties left set take the constructor defaults
    var mask0 = -1
    // mask1 tracks indices 32 to 38, using bit n - 32 for index n. For JSON holding only id and
    // title, mask0 ends as 0xfffffffc and mask1 stays -1, so the defaults branch runs.
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch n clears bit n of mask0, or bit n - 32 of mask1. A key seen twice keeps the later
      // value and leaves the mask as it was after the first read, so duplicates raise no error.
      when (reader.selectName(options)) {
        0 -> {
          // The first key clears only the lowest bit: 0xfffffffe turns mask0 from -1 into -2 if
          // nothing else has been read yet.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          giftTicketCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "giftTicketCount", "gift_ticket", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          thumbVPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbVPath",
              "thumb_v_path", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          status = productStatusTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "status", "status", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          authorName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authorName",
              "author_name", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          publishStatus = publishStatusTypeAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("publishStatus", "publish_status", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          categoryId = categoryTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "categoryId", "category_id", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          genreTagName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "genreTagName", "genre_tag_name", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          genreTagId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genreTagId",
              "genre_tag_id", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // There is no null check here. An explicit null for started_sale_at still clears bit 10
          // (0xfffffbff removes the value 1024), so the property becomes null rather than its
          // default.
          saleStartedAt = dateAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          updatedEpisodeAt = dateAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          updatedVolumeAt = dateAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          firstEpisodeId = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("firstEpisodeId", "first_episode_id", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          firstVolumeId = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("firstVolumeId", "first_volume_id", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          onSaleCount = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("onSaleCount", "on_sale_count", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          onSaleVolumeCount = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("onSaleVolumeCount", "on_sale_volume_count", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          waitFreePeriod = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "waitFreePeriod", "waitfree_period", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          // The ViewType type imported as HomeType is decoded by displayTypeAdapter, and a null
          // home_type throws like the other non-null properties.
          homeType = displayTypeAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("homeType", "home_type", reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          freeCount = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("freeCount", "free_count", reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          freeVolumeCount = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("freeVolumeCount", "free_volume_count", reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          waitFreeEpisode = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("waitFreeEpisode", "wait_free_episode", reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          exclusiveType = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("exclusiveType", "exclusive_type", reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          partnerId = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("partnerId", "partner_id", reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          appSaleType = salesTypeAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("appSaleType", "app_sale_type", reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          // Like the Date keys, an explicit null here clears bit 25, so null replaces any default
          // for volumeCpnCount.
          volumeCpnCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          isNano = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isNano",
              "is_nano", reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          modifiedAt = dateAdapter.fromJson(reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          // The key is_fixed_price fills the property fixedPriceType, so the JSON name and the
          // property name differ in the error raised on null.
          fixedPriceType = fixedPriceTypeAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("fixedPriceType", "is_fixed_price", reader)
          mask0 = mask0 and 0xefffffff.toInt()
        }
        29 -> {
          partnerName = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("partnerName", "partner_name", reader)
          mask0 = mask0 and 0xdfffffff.toInt()
        }
        30 -> {
          likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount",
              "like_count", reader)
          mask0 = mask0 and 0xbfffffff.toInt()
        }
        31 -> {
          totalReadCount = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("totalReadCount", "total_read_count", reader)
          // Bit 31 is the sign bit, so its clearing mask 0x7fffffff already fits in an Int without
          // toInt(). Once this branch runs, mask0 is non-negative.
          mask0 = mask0 and 0x7fffffff
        }
        32 -> {
          totalReadWaitfreeCount = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("totalReadWaitfreeCount", "total_read_waitfree_count",
              reader)
          // From index 32 the flags move to mask1, starting again at bit 0, because one Int holds
          // only 32 flags.
          mask1 = mask1 and 0xfffffffe.toInt()
        }
        33 -> {
          isExclusive = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isExclusive", "is_exclusive", reader)
          mask1 = mask1 and 0xfffffffd.toInt()
        }
        34 -> {
          fromComingSoon = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("fromComingSoon", "from_comingsoon", reader)
          mask1 = mask1 and 0xfffffffb.toInt()
        }
        35 -> {
          releaseDateTime = dateAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffff7.toInt()
        }
        36 -> {
          isSpecificDate = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("isSpecificDate", "is_specific_date", reader)
          mask1 = mask1 and 0xffffffef.toInt()
        }
        37 -> {
          publishWeekdays = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("publishWeekdays", "publish_weekdays", reader)
          mask1 = mask1 and 0xffffffdf.toInt()
        }
        38 -> {
          publishWeekdaysShorthand = stringAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("publishWeekdaysShorthand", "publish_weekdays_shorthand", reader)
          mask1 = mask1 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes a nested object or array whole, so the reader is left at the
          // next name.
          reader.skipValue()
        }
      }
    }
    // Closes the object the loop consumed, leaving the reader positioned after it for the caller.
    reader.endObject()
    // Full presence means all 32 bits of mask0 are cleared and the low 7 bits of mask1 are cleared
    // for indices 32 to 38. The upper 25 bits of mask1 are never touched, hence 0xffffff80 rather
    // than 0. The casts below cannot fail, because each non-null property could only be assigned a
    // non-null value.
    if (mask0 == 0x0 && mask1 == 0xffffff80.toInt()) {
      // Every property was present, so the primary constructor is called directly
      return ProductDetailInfo(
          id = id as Int,
          title = title as String,
          giftTicketCount = giftTicketCount as Int,
          thumbVPath = thumbVPath as String,
          status = status as ProductStatus,
          authorName = authorName as String,
          publishStatus = publishStatus as PublishStatus,
          categoryId = categoryId as ContentType,
          genreTagName = genreTagName as String,
          genreTagId = genreTagId as Int,
          saleStartedAt = saleStartedAt,
          updatedEpisodeAt = updatedEpisodeAt,
          updatedVolumeAt = updatedVolumeAt,
          firstEpisodeId = firstEpisodeId as Int,
          firstVolumeId = firstVolumeId as Int,
          onSaleCount = onSaleCount as Int,
          onSaleVolumeCount = onSaleVolumeCount as Int,
          waitFreePeriod = waitFreePeriod as Int,
          homeType = homeType as HomeType,
          freeCount = freeCount as Int,
          freeVolumeCount = freeVolumeCount as Int,
          waitFreeEpisode = waitFreeEpisode as String,
          exclusiveType = exclusiveType as String,
          partnerId = partnerId as Int,
          appSaleType = appSaleType as SalesType,
          volumeCpnCount = volumeCpnCount,
          isNano = isNano as String,
          modifiedAt = modifiedAt,
          fixedPriceType = fixedPriceType as FixedPriceType,
          partnerName = partnerName as String,
          likeCount = likeCount as Int,
          totalReadCount = totalReadCount as Int,
          totalReadWaitfreeCount = totalReadWaitfreeCount as Int,
          isExclusive = isExclusive as String,
          fromComingSoon = fromComingSoon as String,
          releaseDateTime = releaseDateTime,
          isSpecificDate = isSpecificDate as String,
          publishWeekdays = publishWeekdays as String,
          publishWeekdaysShorthand = publishWeekdaysShorthand as String
      )
    } else {
      // Some properties were missing: use the synthetic defaults constructor with the bit masks
      val localConstructor: Constructor<ProductDetailInfo> = this.constructorRef
          ?: ProductDetailInfo::class.java.getDeclaredConstructor(
              Int::class.javaPrimitiveType,
              String::class.java,
              Int::class.javaPrimitiveType,
              String::class.java,
              ProductStatus::class.java,
              String::class.java,
              PublishStatus::class.java,
              ContentType::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              Date::class.java,
              Date::class.java,
              Date::class.java,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              HomeType::class.java,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              SalesType::class.java,
              Int::class.javaObjectType,
              String::class.java,
              Date::class.java,
              FixedPriceType::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              String::class.java,
              String::class.java,
              Date::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the parameter list of the lookup above: the 39 property values in
      // declaration order, then mask0 and mask1, then null for the marker. Each set bit makes the
      // constructor use that property's default, so the 0 or null placeholder passed for it is
      // discarded. If the order or types of ProductDetailInfo's constructor parameters change, the
      // lookup and this list must change the same way, or getDeclaredConstructor throws
      // NoSuchMethodException.
      return localConstructor.newInstance(
          id,
          title,
          giftTicketCount,
          thumbVPath,
          status,
          authorName,
          publishStatus,
          categoryId,
          genreTagName,
          genreTagId,
          saleStartedAt,
          updatedEpisodeAt,
          updatedVolumeAt,
          firstEpisodeId,
          firstVolumeId,
          onSaleCount,
          onSaleVolumeCount,
          waitFreePeriod,
          homeType,
          freeCount,
          freeVolumeCount,
          waitFreeEpisode,
          exclusiveType,
          partnerId,
          appSaleType,
          volumeCpnCount,
          isNano,
          modifiedAt,
          fixedPriceType,
          partnerName,
          likeCount,
          totalReadCount,
          totalReadWaitfreeCount,
          isExclusive,
          fromComingSoon,
          releaseDateTime,
          isSpecificDate,
          publishWeekdays,
          publishWeekdaysShorthand,
          mask0,
          mask1,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes every property under the same key that fromJson reads, in the order of options. The
   * null check runs before beginObject, so nothing is written for a rejected value.
   */
  override fun toJson(writer: JsonWriter, value_: ProductDetailInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    // Each name call must come directly before its value call. The writer pairs them, so dropping
    // one of a pair misaligns every later key.
    intAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("gift_ticket")
    intAdapter.toJson(writer, value_.giftTicketCount)
    writer.name("thumb_v_path")
    stringAdapter.toJson(writer, value_.thumbVPath)
    writer.name("status")
    productStatusTypeAdapter.toJson(writer, value_.status)
    writer.name("author_name")
    stringAdapter.toJson(writer, value_.authorName)
    writer.name("publish_status")
    publishStatusTypeAdapter.toJson(writer, value_.publishStatus)
    writer.name("category_id")
    categoryTypeAdapter.toJson(writer, value_.categoryId)
    writer.name("genre_tag_name")
    stringAdapter.toJson(writer, value_.genreTagName)
    writer.name("genre_tag_id")
    intAdapter.toJson(writer, value_.genreTagId)
    writer.name("started_sale_at")
    // The three Date properties and modifiedAt and releaseDateTime may hold null. They are handed
    // to dateAdapter unchanged, and that adapter decides what a null becomes.
    dateAdapter.toJson(writer, value_.saleStartedAt)
    writer.name("updated_episode_at")
    dateAdapter.toJson(writer, value_.updatedEpisodeAt)
    writer.name("updated_volume_at")
    dateAdapter.toJson(writer, value_.updatedVolumeAt)
    writer.name("first_episode_id")
    intAdapter.toJson(writer, value_.firstEpisodeId)
    writer.name("first_volume_id")
    intAdapter.toJson(writer, value_.firstVolumeId)
    writer.name("on_sale_count")
    intAdapter.toJson(writer, value_.onSaleCount)
    writer.name("on_sale_volume_count")
    intAdapter.toJson(writer, value_.onSaleVolumeCount)
    writer.name("waitfree_period")
    intAdapter.toJson(writer, value_.waitFreePeriod)
    writer.name("home_type")
    displayTypeAdapter.toJson(writer, value_.homeType)
    writer.name("free_count")
    intAdapter.toJson(writer, value_.freeCount)
    writer.name("free_volume_count")
    intAdapter.toJson(writer, value_.freeVolumeCount)
    writer.name("wait_free_episode")
    stringAdapter.toJson(writer, value_.waitFreeEpisode)
    writer.name("exclusive_type")
    stringAdapter.toJson(writer, value_.exclusiveType)
    writer.name("partner_id")
    intAdapter.toJson(writer, value_.partnerId)
    writer.name("app_sale_type")
    salesTypeAdapter.toJson(writer, value_.appSaleType)
    writer.name("volume_cpn_count")
    // volumeCpnCount may be null, so it is written through the same boxed nullableIntAdapter that
    // decoded it.
    nullableIntAdapter.toJson(writer, value_.volumeCpnCount)
    writer.name("is_nano")
    stringAdapter.toJson(writer, value_.isNano)
    writer.name("modified_at")
    dateAdapter.toJson(writer, value_.modifiedAt)
    writer.name("is_fixed_price")
    // The property fixedPriceType is written back under is_fixed_price, mirroring branch 28 of
    // fromJson.
    fixedPriceTypeAdapter.toJson(writer, value_.fixedPriceType)
    writer.name("partner_name")
    stringAdapter.toJson(writer, value_.partnerName)
    writer.name("like_count")
    intAdapter.toJson(writer, value_.likeCount)
    writer.name("total_read_count")
    intAdapter.toJson(writer, value_.totalReadCount)
    writer.name("total_read_waitfree_count")
    intAdapter.toJson(writer, value_.totalReadWaitfreeCount)
    writer.name("is_exclusive")
    stringAdapter.toJson(writer, value_.isExclusive)
    writer.name("from_comingsoon")
    stringAdapter.toJson(writer, value_.fromComingSoon)
    writer.name("release_date_time")
    dateAdapter.toJson(writer, value_.releaseDateTime)
    writer.name("is_specific_date")
    stringAdapter.toJson(writer, value_.isSpecificDate)
    writer.name("publish_weekdays")
    stringAdapter.toJson(writer, value_.publishWeekdays)
    writer.name("publish_weekdays_shorthand")
    stringAdapter.toJson(writer, value_.publishWeekdaysShorthand)
    // Closes the object opened by beginObject once the last key, publish_weekdays_shorthand, has
    // been written.
    writer.endObject()
  }
}
