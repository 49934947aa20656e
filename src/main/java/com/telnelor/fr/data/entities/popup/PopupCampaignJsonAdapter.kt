/*
 * Decodes and encodes PopupCampaign as a JSON object keyed id, type, title, file_name, close_type
 * and scheme, using one Moshi adapter per value type obtained at construction. fromJson gathers
 * fields into nullable locals and records in a bitmask which defaulted fields appeared. It then
 * calls either the plain constructor or Kotlin's synthetic defaults constructor, which is found
 * once by reflection and cached. toJson always writes all six fields.
 */
package com.telnelor.fr.data.entities.popup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import app.prompt.MessageKind
import app.prompt.PromptFrequency

class PopupCampaignJsonAdapter(moshi: Moshi) : JsonAdapter<PopupCampaign>() {
  /**
   * selectName returns the index of the matching name, so the order of these strings must match
   * the numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "id",
    "type",
    "title",
    "file_name",
    "close_type",
    "scheme"
  )
  private val idAdapter: JsonAdapter<Long> =
    moshi.adapter(
      Long::class.javaPrimitiveType,
      emptySet(),
      "id"
    )
  private val typeAdapter: JsonAdapter<MessageKind> = moshi.adapter(
    MessageKind::class.java,
    emptySet(),
    "type"
  )
  /**
   * Shared by title, file_name and scheme, since all three are strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(
    String::class.java,
    emptySet(),
    "title"
  )
  private val closeTypeAdapter: JsonAdapter<PromptFrequency> = moshi.adapter(
    PromptFrequency::class.java,
    emptySet(),
    "closeType"
  )
  /**
   * Holds the synthetic constructor after the first reflective lookup; concurrent first calls may
   * each look it up, and later reads see whichever was stored.
   */
  @Volatile
  private var constructorRef: Constructor<PopupCampaign>? = null
  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("PopupCampaign").append(')')
  }

  override fun fromJson(reader: JsonReader): PopupCampaign {
    reader.beginObject()
    // A cleared bit marks a property with a default value that was present in the JSON
    var mask = -1
    var id: Long? = null
    var type: MessageKind? = null
    var title: String? = null
    var imagePath: String? = null
    var closeType: PromptFrequency? = null
    var uri: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id has no default, so it gets no mask bit; an explicit null throws here, while an absent
        // id throws later as a missing property.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "type",
            "type", reader
          )
          // Clears bit 1; title, file_name, close_type and scheme clear bits 2 to 5 below.
          mask = mask and 0xfffffffd.toInt()
        }

        2 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "title",
            "title", reader
          )
          mask = mask and 0xfffffffb.toInt()
        }

        3 -> {
          imagePath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "imagePath",
            "file_name", reader
          )
          mask = mask and 0xfffffff7.toInt()
        }

        4 -> {
          closeType = closeTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "closeType",
            "close_type", reader
          )
          mask = mask and 0xffffffef.toInt()
        }

        5 -> {
          uri = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "uri", "scheme",
            reader
          )
          mask = mask and 0xffffffdf.toInt()
        }

        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc1 is -1 with bits 1 to 5 cleared, meaning all five defaulted fields were present,
    // so no default is needed and the casts cannot fail.
    if (mask == 0xffffffc1.toInt()) {
      return PopupCampaign(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type as MessageKind,
        title = title as String,
        imagePath = imagePath as String,
        closeType = closeType as PromptFrequency,
        scheme = uri as String
      )
    }
    val localConstructor: Constructor<PopupCampaign> = this.constructorRef ?: PopupCampaign::class.java.getDeclaredConstructor(
      Long::class.javaPrimitiveType, MessageKind::class.java, String::class.java,
      String::class.java, PromptFrequency::class.java, String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.constructorRef = it
      }
    // Set mask bits tell the synthetic constructor which arguments to replace with defaults: JSON
    // with only id and title gives mask 0xfffffffb, so type becomes CAMPAIGN, closeType NEVER and
    // the other strings empty.
    return localConstructor.newInstance(id ?: throw Util.missingProperty("id", "id",
      reader),
      type,
      title,
      imagePath,
      closeType,
      uri,
      mask,
      null)
  }

  override fun toJson(
    writer: JsonWriter,
    popupCampaign: PopupCampaign?
  ) {
    if (popupCampaign == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(
      writer,
      popupCampaign.id
    )
    writer.name("type")
    typeAdapter.toJson(writer, popupCampaign.type)
    writer.name("title")
    stringAdapter.toJson(writer, popupCampaign.title)
    writer.name("file_name")
    stringAdapter.toJson(writer, popupCampaign.imagePath)
    writer.name("close_type")
    closeTypeAdapter.toJson(
      writer,
      popupCampaign.closeType
    )
    writer.name("scheme")
    stringAdapter.toJson(writer, popupCampaign.scheme)
    writer.endObject()
  }
}
