/*
 * Converts SearchCommon to and from a JSON object with twelve members, delegating ints, strings,
 * product lists, the banner and the sort type to adapters obtained from the Moshi instance.
 * fromJson reads each member by its index in options and clears one mask bit per member seen. Once
 * the object ends, a mask with all twelve bits clear selects the plain constructor; any other mask
 * selects a cached reflective constructor that fills defaults for the members still flagged.
 * toJson writes all twelve members in the same order as options.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SearchCommonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SearchCommon>() {
  /**
   * Index order must match the when branches 0 to 11 in fromJson and the bit assigned to each
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("p_products_total_count",
      "p_products", "a_products_total_count", "a_products", "word", "total_count", "weekday_name",
      "banner", "products", "sort_type", "ranking_desc", "ranking_list")

  /**
   * Requesting the primitive int type gives an adapter that rejects JSON null, which is why the
   * int branches throw on a null result.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "titleProductsTotalCount")

  /**
   * A single list adapter serves all four product lists, since they share the element type
   * SearchProduct.
   */
  private val listOfSearchProductAdapter: JsonAdapter<List<SearchProduct>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SearchProduct::class.java),
      emptySet(), "titleProducts")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "word")

  private val searchBannerAdapter: JsonAdapter<SearchBanner> =
      moshi.adapter(SearchBanner::class.java, emptySet(), "calendarBanner")

  private val sortTypeAdapter: JsonAdapter<SearchSortType> = moshi.adapter(SearchSortType::class.java,
      emptySet(), "sortType")

  /**
   * Looked up once on the first input that lacks a member, then reused; a race between threads
   * only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SearchCommon>? = null

  public override fun fromJson(reader: JsonReader): SearchCommon {
    // Int locals start at 0 rather than null because they are primitives; on the defaulting path,
    // an absent int is still replaced by the constructor's default because its mask bit stays set.
    var titleProductsTotalCount: Int = 0
    var titleProducts: List<SearchProduct>? = null
    var authorProductsTotalCount: Int = 0
    var authorProducts: List<SearchProduct>? = null
    var word: String? = null
    var totalCount: Int = 0
    var weekdayName: String? = null
    var calendarBanner: SearchBanner? = null
    var calendarProducts: List<SearchProduct>? = null
    var sortType: SearchSortType? = null
    var rankingDesc: String? = null
    var rankingProducts: List<SearchProduct>? = null
    // Each bit still set marks a property that was absent and takes its default
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A null result means the JSON held an explicit null, which is an error for this
          // non-null property; only a missing name falls back to the default.
          titleProductsTotalCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("titleProductsTotalCount", "p_products_total_count", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          titleProducts = listOfSearchProductAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("titleProducts", "p_products", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          authorProductsTotalCount = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("authorProductsTotalCount", "a_products_total_count", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          authorProducts = listOfSearchProductAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("authorProducts", "a_products", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          word = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("word", "word",
              reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          totalCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalCount",
              "total_count", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          weekdayName = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("weekdayName", "weekday_name", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          // The banner is the only member without a null check, so an explicit null is stored and
          // still clears its bit.
          calendarBanner = searchBannerAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          calendarProducts = listOfSearchProductAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("calendarProducts", "products", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          sortType = sortTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sortType",
              "sort_type", reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          rankingDesc = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("rankingDesc", "ranking_desc", reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          rankingProducts = listOfSearchProductAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("rankingProducts", "ranking_list", reader)
          mask0 = mask0 and 0x800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader positioned at the next member,
          // including when the unknown value is a nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Twelve properties use bits 0 to 11, and clearing all of them from -1 gives ~0xFFF, which is
    // -4096. If only banner and ranking_list are missing, bits 0x80 and 0x800 remain and the mask
    // is -1920, so the defaulting constructor below runs instead.
    if (mask0 == -4096) {
      return SearchCommon(
          titleProductsTotalCount = titleProductsTotalCount,
          titleProducts = titleProducts as List<SearchProduct>,
          authorProductsTotalCount = authorProductsTotalCount,
          authorProducts = authorProducts as List<SearchProduct>,
          word = word as String,
          totalCount = totalCount,
          weekdayName = weekdayName as String,
          calendarBanner = calendarBanner,
          calendarProducts = calendarProducts as List<SearchProduct>,
          sortType = sortType as SearchSortType,
          rankingDesc = rankingDesc as String,
          rankingProducts = rankingProducts as List<SearchProduct>
      )
    }
    // Some properties were missing, so call the synthetic constructor that fills in defaults
    val localConstructor: Constructor<SearchCommon> = this.constructorRef
        ?: SearchCommon::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            List::class.java, Int::class.javaPrimitiveType, List::class.java, String::class.java,
            Int::class.javaPrimitiveType, String::class.java, SearchBanner::class.java,
            List::class.java, SearchSortType::class.java, String::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // Arguments must follow the parameter types passed to getDeclaredConstructor exactly: the
    // twelve properties in declaration order, then the mask as an int, then null for the marker.
    return localConstructor.newInstance(
        titleProductsTotalCount,
        titleProducts,
        authorProductsTotalCount,
        authorProducts,
        word,
        totalCount,
        weekdayName,
        calendarBanner,
        calendarProducts,
        sortType,
        rankingDesc,
        rankingProducts,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SearchCommon?) {
    // Null values are refused here, so callers writing a nullable SearchCommon must wrap this
    // adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("p_products_total_count")
    intAdapter.toJson(writer, value_.titleProductsTotalCount)
    writer.name("p_products")
    listOfSearchProductAdapter.toJson(writer, value_.titleProducts)
    writer.name("a_products_total_count")
    intAdapter.toJson(writer, value_.authorProductsTotalCount)
    writer.name("a_products")
    listOfSearchProductAdapter.toJson(writer, value_.authorProducts)
    writer.name("word")
    stringAdapter.toJson(writer, value_.word)
    writer.name("total_count")
    intAdapter.toJson(writer, value_.totalCount)
    writer.name("weekday_name")
    stringAdapter.toJson(writer, value_.weekdayName)
    writer.name("banner")
    // The banner may be null here, and the banner adapter is handed that value unchanged.
    searchBannerAdapter.toJson(writer, value_.calendarBanner)
    writer.name("products")
    listOfSearchProductAdapter.toJson(writer, value_.calendarProducts)
    writer.name("sort_type")
    sortTypeAdapter.toJson(writer, value_.sortType)
    writer.name("ranking_desc")
    stringAdapter.toJson(writer, value_.rankingDesc)
    writer.name("ranking_list")
    listOfSearchProductAdapter.toJson(writer, value_.rankingProducts)
    writer.endObject()
  }

  /**
   * The name is built without reflection, and 34 is only an initial capacity for the builder.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SearchCommon").append(')')
  }
}
