/*
 * Converts AppNotification to and from a JSON object with Moshi, handing each value to one of four
 * shared per-type adapters. fromJson accepts keys in any order, matches them by index against
 * options, and records in a bit mask which of the ten properties it saw. The mask then picks
 * either the primary constructor or Kotlin's default-argument constructor, which is found by
 * reflection once and cached. toJson writes the same keys back in options order.
 */
package com.telnelor.fr.message.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.notification.NotificationType as AppNotificationType
import java.lang.reflect.Constructor
import java.util.Date

/**
 * JsonAdapter for AppNotification.
 */
class AppNotificationJsonAdapter(moshi: Moshi) : JsonAdapter<AppNotification>() {
    /**
     * The key order fixes the indexes that selectName returns, so it must match the when branches
     * below (noti_id is 0, display_at is 9).
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "noti_id", "title", "message", "scheme_url",
        "thumb_v_path", "is_receive", "event_id",
        "noti_type", "expired_at", "display_at"
    )

    /**
     * Shared by id and eventId, just as stringAdapter serves all five string properties, so each
     * key does its own null check.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "title")
    private val notificationTypeAdapter: JsonAdapter<AppNotificationType> = moshi.adapter<AppNotificationType>(
        AppNotificationType::class.java,
        emptySet(),
        "notificationType"
    )
    /**
     * Declared nullable, so a JSON null for expired_at or display_at is stored as null instead of
     * throwing.
     */
    private val dateAdapter: JsonAdapter<Date?> = moshi.adapter<Date?>(
        Date::class.java,
        emptySet(),
        "expiredAt"
    )

    /**
     * Set on the first call that needs defaults; volatile so other threads see it, and a race only
     * repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AppNotification>? = null

    override fun fromJson(reader: JsonReader): AppNotification {
        var id = 0L
        var title = ""
        var message = ""
        var schemeUrl = ""
        var verticalThumbnailPath = ""
        var receive = ""
        var eventId = 0L
        var notificationType = AppNotificationType.UNKNOWN
        var expiredAt : Date? = null
        var displayAt : Date? = null
        // All bits start set, and each key read clears its own bit (bit 0 for noti_id up to bit 9
        // for display_at). Any bit still set tells the constructor to use that property's default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any non-null property throws here, naming both the property
                    // and its key; a repeated key overwrites the earlier value.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "noti_id", reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    schemeUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("schemeUrl", "scheme_url", reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    verticalThumbnailPath = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("verticalThumbnailPath", "thumb_v_path", reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    receive = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("receive", "is_receive", reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    eventId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventId", "event_id", reader)
                    mask = mask and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    notificationType = notificationTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("notificationType", "noti_type", reader)
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    expiredAt = dateAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    displayAt = dateAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFDFF.toInt()
                }
                -1 -> {
                    // An unknown key is dropped along with its whole value, so extra fields don't
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // With all ten keys present only bits 10 and up stay set (0xFFFFFC00), so no default is
        // needed.
        return if (mask == 0xFFFFFC00.toInt()) {
            AppNotification(
                id, title, message, schemeUrl, verticalThumbnailPath,
                receive, eventId, notificationType, expiredAt, displayAt
            )
        } else {
            var ctor = constructorRef
            if (ctor == null) {
                // The lookup takes the ten property types, then the int mask, then the marker
                // type; it must track the data class parameters exactly.
                ctor = AppNotification::class.java.getDeclaredConstructor(
                    java.lang.Long.TYPE, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, java.lang.Long.TYPE, AppNotificationType::class.java,
                    Date::class.java, Date::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = ctor
            }
            // Example: a body with only noti_id and title clears bits 0 and 1, giving mask
            // 0xFFFFFFFC, so message through displayAt take their declared defaults.
            ctor.newInstance(
                id, title, message, schemeUrl, verticalThumbnailPath,
                receive, eventId, notificationType, expiredAt, displayAt, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: AppNotification?) {
        // Only non-null values are accepted here; nullable values need nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each key name here must stay in step with options so that written output reads back into
        // the same properties.
        writer.beginObject()
        writer.name("noti_id")
        longAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("scheme_url")
        stringAdapter.toJson(writer, value.schemeUrl)
        writer.name("thumb_v_path")
        stringAdapter.toJson(writer, value.verticalThumbnailPath)
        writer.name("is_receive")
        stringAdapter.toJson(writer, value.receive)
        writer.name("event_id")
        longAdapter.toJson(writer, value.eventId)
        writer.name("noti_type")
        notificationTypeAdapter.toJson(writer, value.notificationType)
        writer.name("expired_at")
        dateAdapter.toJson(writer, value.expiredAt)
        writer.name("display_at")
        dateAdapter.toJson(writer, value.displayAt)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AppNotification)"
    }
}
