/*
 * Converts a BingoCard to and from a JSON object with snake_case keys such as start_at and bg_img.
 * fromJson reads keys in any order into locals and records in a bit mask which of the eight
 * constructor parameters arrived. It then builds the card with the plain constructor, or with the
 * cached default-argument constructor when any are absent. The three colors are not constructor
 * parameters, so they are set on the built object afterward. toJson writes all eleven keys in a
 * fixed order.
 */
package com.telnelor.fr.data.entities.bingo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import event.mission.constant.MissionAvailability
import java.lang.reflect.Constructor
import java.util.Date

class BingoCardJsonAdapter(moshi: Moshi) : JsonAdapter<BingoCard>() {
  /**
   * The order of these names sets the indexes that selectName returns and that the when branches
   * match, so inserting a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
      "status", "start_at", "end_at", "difficulty", "bg_img", "color1", "color2", "color3")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val statusAdapter: JsonAdapter<MissionAvailability> =
      moshi.adapter(MissionAvailability::class.java, emptySet(), "status")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
      "startAt")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "difficultyValue")

  /**
   * Typed String? so a null bg_img is stored as is, unlike the fields read with stringAdapter,
   * which throw on null.
   */
  private val backgroundImageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "backgroundImage")

  @Volatile
  private var constructorRef: Constructor<BingoCard>? = null

  override fun fromJson(reader: JsonReader): BingoCard {
    reader.beginObject()
    // id and difficultyValue start at 0 only to fill primitive slots; when their key is absent the
    // mask bit stays set and the constructor uses its declared default instead of this 0.
    var id: Long? = 0L
    var title: String? = null
    var description: String? = null
    var status: MissionAvailability? = null
    var startAt: Date? = null
    var endAt: Date? = null
    var difficultyValue: Int? = 0
    var backgroundImage: String? = null
    var color1: String? = null
    var color2: String? = null
    var color3: String? = null
    // Each cleared bit marks a constructor parameter that was read from the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0x01.inv()
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 0x02.inv()
        }
        2 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "description", reader)
          mask0 = mask0 and 0x04.inv()
        }
        3 -> {
          status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and 0x08.inv()
        }
        4 -> {
          // A null or absent start_at or end_at is accepted, since both dates are nullable and
          // never throw here.
          startAt = dateAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          endAt = dateAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          // The JSON key difficulty feeds the difficultyValue property, and both names go to
          // unexpectedNull so the error identifies the property and the key.
          difficultyValue = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("difficultyValue", "difficulty", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          backgroundImage = backgroundImageAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        // Colors get no mask bit because they are not constructor parameters; an explicit null
        // throws, and an absent key leaves the local null.
        8 -> color1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color1", "color1",
            reader)
        9 -> color2 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color2", "color2",
            reader)
        10 -> color3 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color3",
            "color3", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The low eight bits are all clear only when options 0 through 7 all appeared. For example,
    // JSON without bg_img leaves mask0 at 0xffffff80, which fails this test and goes to the
    // synthetic constructor with bit 0x80 still set.
    val result: BingoCard = if (mask0 == 0xffffff00.toInt()) {
      // Every constructor parameter was present.
      BingoCard(
          id = id as Long,
          title = title as String,
          description = description as String,
          status = status as MissionAvailability,
          startAt = startAt,
          endAt = endAt,
          difficultyValue = difficultyValue as Int,
          backgroundImage = backgroundImage
      )
    } else {
      // Missing parameters take their defaults through the synthetic constructor.
      val localConstructor: Constructor<BingoCard> = this.constructorRef
          ?: BingoCard::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
              String::class.java, String::class.java, MissionAvailability::class.java,
              Date::class.java, Date::class.java, Int::class.javaPrimitiveType, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // mask0 tells the constructor which arguments to replace with their defaults, and the
      // trailing null fills the marker parameter that selects this constructor.
      localConstructor.newInstance(
          id,
          title,
          description,
          status,
          startAt,
          endAt,
          difficultyValue,
          backgroundImage,
          mask0,
          null
      )
    }
    // A color read from JSON overwrites the value on the built card, while an absent color keeps
    // whatever value the card already holds.
    return result.apply {
      this.color1 = color1 ?: this.color1
      this.color2 = color2 ?: this.color2
      this.color3 = color3 ?: this.color3
    }
  }

  override fun toJson(writer: JsonWriter, value: BingoCard?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys match options, so output read back by fromJson lands in the same branches.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("start_at")
    dateAdapter.toJson(writer, value.startAt)
    writer.name("end_at")
    dateAdapter.toJson(writer, value.endAt)
    writer.name("difficulty")
    intAdapter.toJson(writer, value.difficultyValue)
    writer.name("bg_img")
    backgroundImageAdapter.toJson(writer, value.backgroundImage)
    writer.name("color1")
    stringAdapter.toJson(writer, value.color1)
    writer.name("color2")
    stringAdapter.toJson(writer, value.color2)
    writer.name("color3")
    stringAdapter.toJson(writer, value.color3)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(BingoCard)"
}
