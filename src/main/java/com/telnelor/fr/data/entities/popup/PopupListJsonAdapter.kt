/*
 * Reads and writes PopupList as an object with a single popups key, passing each element to
 * whatever adapter Moshi provides for PopupUpdateInfo. A one-bit mask records whether popups
 * appeared. That bit decides between the plain constructor and the defaults constructor, which is
 * found by reflection and cached.
 */
package com.telnelor.fr.data.entities.popup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class PopupListJsonAdapter(moshi: Moshi) : JsonAdapter<PopupList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("popups")
  private val popupsAdapter: JsonAdapter<List<PopupUpdateInfo>> = moshi.adapter(
    Types.newParameterizedType(
      List::class.java,
      PopupUpdateInfo::class.java
    ), emptySet(), "popups"
  )

  @Volatile
  private var constructorRef: Constructor<PopupList>? = null

  override fun toString(): String = buildString(31) {
    append("GeneratedJsonAdapter(").append("PopupList").append(')')
  }

  override fun fromJson(reader: JsonReader): PopupList {
    reader.beginObject()
    var popups: List<PopupUpdateInfo>? = null
    // A cleared bit marks a property with a default value that was present in the JSON
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null list throws, while unknown keys are skipped below.
          popups = popupsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "popups", "popups",
            reader
          )
          mask = mask and 0xfffffffe.toInt()
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared because popups was read, so the value is passed directly.
    return if (mask == 0xfffffffe.toInt()) {
      PopupList(popups as List<PopupUpdateInfo>)
    } else {
      val localConstructor: Constructor<PopupList> = this.constructorRef ?: PopupList::class.java.getDeclaredConstructor(
        List::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
          this.constructorRef = it
        }
      // Reached when popups is absent: mask stays -1 and popups stays null, so the synthetic
      // constructor substitutes emptyList().
      localConstructor.newInstance(popups, mask, null)
    }
  }

  override fun toJson(
    writer: JsonWriter,
    popupList: PopupList?
  ) {
    if (popupList == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Always writes the popups key, even for an empty list, once a null PopupList has been
    // rejected above.
    writer.beginObject()
    writer.name("popups")
    popupsAdapter.toJson(
      writer,
      popupList.popups
    )
    writer.endObject()
  }
}
