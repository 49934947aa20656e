/*
 * Converts ProductEpisodeDetail to and from a JSON object with the keys id, thumb_v_path and
 * volume, using one delegate adapter per field taken from the given Moshi. Reading fills local
 * values and clears one mask bit per key found. When all three keys were seen, the plain
 * constructor is called. Otherwise a constructor taking the mask and a marker is looked up by
 * reflection and cached for later calls.
 */
package com.telnelor.fr.vo.product.episode

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonDataException
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * Reads and writes [ProductEpisodeDetail] as JSON.
 */
class ProductEpisodeDetailJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProductEpisodeDetail>() {
  /**
   * The order here fixes what selectName returns: 0 for id, 1 for thumb_v_path, 2 for volume, and
   * -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "thumb_v_path", "volume")

  private val idAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
      "id")

  private val thumbVPathAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "thumbVPath")

  private val volumeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "volume")

  @Volatile
  private var constructorRef: Constructor<ProductEpisodeDetail>? = null

  override fun fromJson(reader: JsonReader): ProductEpisodeDetail {
    var id: Long = 0L
    var thumbVPath: String? = null
    var volume: Int = 0
    // Each cleared bit marks a field that was read; set bits fall back to constructor defaults.
    var mask : Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected rather than left at 0.
          id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          thumbVPath = thumbVPathAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("thumbVPath", "thumb_v_path", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          volume = volumeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("volume", "volume",
              reader)
          mask = mask and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Clearing bits 0 to 2 from -1 gives 0xfffffff8, so this holds only when every key appeared,
    // which also makes the cast of thumbVPath safe.
    if (mask == 0xfffffff8.toInt()) {
      return ProductEpisodeDetail(
          id = id,
          thumbVPath = thumbVPath as String,
          volume = volume
      )
    } else {
      val localConstructor = constructorRef
      // The bits still set tell this constructor which parameters to default; with volume missing,
      // mask is 0xfffffffc, so bit 2 stays set.
      return (localConstructor ?: ProductEpisodeDetail::class.java.getDeclaredConstructor(Long::class.java,
          String::class.java, Int::class.java, Int::class.java,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }).newInstance(
          id, thumbVPath, volume, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: ProductEpisodeDetail?) {
    if (value == null) {
      // Null is refused here; wrapping with nullSafe lets null be written.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("thumb_v_path")
    thumbVPathAdapter.toJson(writer, value.thumbVPath)
    writer.name("volume")
    volumeAdapter.toJson(writer, value.volume)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("ProductEpisodeDetail").append(')') }
}
