/*
 * Reads and writes GiftDistribution as a JSON object by hand through Moshi. Keys are matched
 * against a fixed options table, and each key's position in that table selects a branch in
 * fromJson, so the table order and the branch numbers must stay in step. All four integer fields
 * share one Int adapter, while entrypoint goes through whichever MetaInfoType adapter the given
 * Moshi instance supplies.
 */
package com.telnelor.fr.main.common.meta.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.meta.MetaInfoType

class GiftDistributionJsonAdapter(moshi: Moshi) : JsonAdapter<GiftDistribution>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "event_id", "entrypoint", "reward_amount", "is_active")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet<Annotation>(), "id")
    private val entryPointAdapter = moshi.adapter<MetaInfoType>(MetaInfoType::class.java, emptySet<Annotation>(), "entrypoint")

    override fun fromJson(reader: JsonReader): GiftDistribution {
        // These locals start at the same defaults as the data class, so a key missing from the
        // payload keeps its default.
        var id = 0
        var eventId = 0
        var entryPoint = MetaInfoType.UNKNOWN
        var rewardAmount = 0
        var isActive = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any known key throws an error naming both the property
                // and the JSON key, unlike a missing key, which keeps its default.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> eventId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("eventId", "event_id", reader)
                2 -> entryPoint = entryPointAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("entrypoint", "entrypoint", reader)
                3 -> rewardAmount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("rewardAmount", "reward_amount", reader)
                4 -> isActive = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isActive", "is_active", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the last value read wins.
        return GiftDistribution(
            id = id,
            eventId = eventId,
            entrypoint = entryPoint,
            rewardAmount = rewardAmount,
            isActive = isActive,
        )
    }

    override fun toJson(writer: JsonWriter, value: GiftDistribution?) {
        if (value == null) {
            // Null is rejected here, so callers that need to write null must wrap this adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // All five keys are always written, even when they hold default values.
            writer.beginObject()
            writer.name("id")
            intAdapter.toJson(writer, value.id)
            writer.name("event_id")
            intAdapter.toJson(writer, value.eventId)
            writer.name("entrypoint")
            entryPointAdapter.toJson(writer, value.entrypoint)
            writer.name("reward_amount")
            intAdapter.toJson(writer, value.rewardAmount)
            writer.name("is_active")
            intAdapter.toJson(writer, value.isActive)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GiftDistribution)"
    }
}
