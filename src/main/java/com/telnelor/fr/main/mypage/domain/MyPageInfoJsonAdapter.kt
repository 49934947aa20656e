/*
 * Moshi adapter that turns a JSON object into a MyPageInfo and writes one back out. fromJson reads
 * each key through a field adapter and records which keys it saw in a bitmask. When both keys
 * appear it calls the plain constructor. Otherwise it calls a reflected constructor that takes the
 * mask, so Kotlin's defaults fill the missing fields.
 */
package com.telnelor.fr.main.mypage.domain

import com.telnelor.fr.vo.Banner
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MyPageInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MyPageInfo>() {

  /**
   * Key order matters: selectName returns 0 for the banner list and 1 for the event text, matching
   * the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("more_banner_list",
      "time_saving_event_text")

  private val nullableListOfBannerAdapter: JsonAdapter<List<Banner>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Banner::class.java), emptySet(),
      "banners")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "dalriVanEventText")

  /**
   * Cached after the first reflective lookup. Volatile makes a stored constructor visible to other
   * threads; a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<MyPageInfo>? = null

  override fun fromJson(reader: JsonReader): MyPageInfo {
    var result0: List<Banner>? = null
    var result1: String? = null
    // Every bit starts set; bit 0 is cleared when the banner list is read and bit 1 when the event
    // text is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected rather than replaced by the default; only a missing
          // key falls back.
          result0 = nullableListOfBannerAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("banners", "more_banner_list", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          result1 = nullableStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("dalriVanEventText", "time_saving_event_text", reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 means both low bits were cleared, so every field was read. If only the banner list
    // arrived, mask0 is -3 and the reflective path runs.
    return if (mask0 == -4) {
      MyPageInfo(result0!!, result1!!)
    } else {
      val localConstructor = constructorRef ?:
          MyPageInfo::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // The mask tells the synthetic constructor which arguments to replace with defaults; the
      // trailing null fills the marker parameter.
      localConstructor.newInstance(result0, result1, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: MyPageInfo?) {
    // A null value fails here instead of being written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("more_banner_list")
    nullableListOfBannerAdapter.toJson(writer, value.banners)
    writer.name("time_saving_event_text")
    nullableStringAdapter.toJson(writer, value.dalriVanEventText)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("MyPageInfo").append(')') }
}
