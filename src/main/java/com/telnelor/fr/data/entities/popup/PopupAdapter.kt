/*
 * Converts popup JSON to and from PopupUpdateInfo by handing each value to the campaign or update
 * adapter that Moshi passes in. Reading walks consecutive single-key objects, keyed campaign or
 * update, and keeps the last popup decoded. Writing wraps one popup in an array, with the adapter
 * chosen by its type.
 */
package com.telnelor.fr.data.entities.popup

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import bl.AppLog
import app.prompt.MessageKind

class PopupAdapter {
  private val options = JsonReader.Options.of("campaign", "update")

  @FromJson
  fun fromJson(reader: JsonReader, popupCampaignJsonAdapter: JsonAdapter<PopupCampaign>, popupUpdateJsonAdapter: JsonAdapter<PopupUpdate>): PopupUpdateInfo? {
    // Any failure, including a JSON shape this loop does not expect, is logged and becomes null
    // instead of propagating to the caller.
    return try {
      var popup: PopupUpdateInfo? = null
      while (reader.hasNext()) {
        // Each entry is an object whose key names the popup kind
        reader.beginObject()
        when (reader.selectName(options)) {
          0 -> popup = popupCampaignJsonAdapter.fromJson(reader)
          1 -> popup = popupUpdateJsonAdapter.fromJson(reader)
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
        }
        reader.endObject()
      }
      popup
    } catch (e: Exception) {
      AppLog.recordThrowable(e)
      null
    }
  }

  @ToJson
  fun toJson(writer: JsonWriter, value: PopupUpdateInfo, popupCampaignJsonAdapter: JsonAdapter<PopupCampaign>, popupUpdateJsonAdapter: JsonAdapter<PopupUpdate>) {
    writer.beginArray()
    // The casts require type to match the concrete class, and a kind other than CAMPAIGN or UPDATE
    // writes an empty array.
    when (value.type) {
      MessageKind.CAMPAIGN -> popupCampaignJsonAdapter.toJson(writer, value as PopupCampaign)
      MessageKind.UPDATE -> popupUpdateJsonAdapter.toJson(writer, value as PopupUpdate)

      else -> {}
    }
    writer.endArray()
  }
}
