/*
 * Converts the top-level Bingo payload, which nests one card plus lists of missions, user missions
 * and prizes, by handing each part to the adapter Moshi supplies for its type. fromJson records in
 * mask0 which parameters that have defaults arrived. It requires bingo_card on every path, then
 * picks the plain constructor or the cached default-argument one. toJson writes all six keys in
 * the order of options.
 */
package com.telnelor.fr.data.entities.bingo

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BingoJsonAdapter(moshi: Moshi) : JsonAdapter<Bingo>() {
  /**
   * Indexes 0 to 5 here are both the branch labels in fromJson and the bit positions in mask0; for
   * example, user_missions is index 4 and bit 0x10.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("navigation", "bingo_card",
      "bingo_missions", "user_card", "user_missions", "prizes")

  private val intArrayAdapter: JsonAdapter<IntArray> = moshi.adapter(IntArray::class.java,
      emptySet(), "navigation")

  private val bingoCardAdapter: JsonAdapter<BingoCard> = moshi.adapter(BingoCard::class.java,
      emptySet(), "bingoCard")

  /**
   * Types.newParameterizedType keeps the element type, so each list entry is read with the
   * BingoMission adapter.
   */
  private val missionsAdapter: JsonAdapter<List<BingoMission>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BingoMission::class.java),
      emptySet(), "missions")

  private val userCardAdapter: JsonAdapter<BingoUserCard> =
      moshi.adapter(BingoUserCard::class.java, emptySet(), "userCard")

  private val userMissionsAdapter: JsonAdapter<List<BingoUserMission>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BingoUserMission::class.java),
      emptySet(), "userMissions")

  private val prizesAdapter: JsonAdapter<List<BingoPrize>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, BingoPrize::class.java),
      emptySet(), "prizes")

  @Volatile
  private var constructorRef: Constructor<Bingo>? = null

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): Bingo {
    reader.beginObject()
    var navigation: IntArray? = null
    var bingoCard: BingoCard? = null
    var missions: List<BingoMission>? = null
    var userCard: BingoUserCard? = null
    var userMissions: List<BingoUserMission>? = null
    var prizes: List<BingoPrize>? = null
    // Each cleared bit marks a constructor parameter with a default that was read from the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          navigation = intArrayAdapter.fromJson(reader)
          mask0 = mask0 and 0x01.inv()
        }
        // bingo_card has no default, so it gets no mask bit. An explicit null throws here, and an
        // absent key is caught only after the loop by missingProperty.
        1 -> bingoCard = bingoCardAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("bingoCard", "bingo_card", reader)
        2 -> {
          // bingo_missions rejects an explicit null but has a default, so leaving the key out is
          // allowed and simply leaves bit 0x04 set.
          missions = missionsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("missions", "bingo_missions", reader)
          mask0 = mask0 and 0x04.inv()
        }
        3 -> {
          userCard = userCardAdapter.fromJson(reader)
          mask0 = mask0 and 0x08.inv()
        }
        4 -> {
          userMissions = userMissionsAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          prizes = prizesAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc2 keeps bits 1, 6 and 7 set: bit 1 because bingoCard is never cleared, and bits 6
    // and 7 because only six parameters exist. For example, a payload without prizes leaves mask0
    // at 0xffffffe2, so the synthetic path runs with bit 0x20 set and prizes takes its default. On
    // the plain path the missions cast holds, because bit 0x04 clears only after the null check.
    if (mask0 == 0xffffffc2.toInt()) {
      // Every parameter with a default was present.
      return Bingo(
          navigation = navigation,
          bingoCard = bingoCard ?: throw Util.missingProperty("bingoCard", "bingo_card", reader),
          missions = missions as List<BingoMission>,
          userCard = userCard,
          userMissions = userMissions,
          prizes = prizes
      )
    } else {
      // Missing parameters take their defaults through the synthetic constructor.
      val localConstructor: Constructor<Bingo> = this.constructorRef
          ?: Bingo::class.java.getDeclaredConstructor(IntArray::class.java, BingoCard::class.java,
              List::class.java, BingoUserCard::class.java, List::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // bingoCard is checked on this path too, since it runs whether or not bingo_card appeared. A
      // null missions value is passed through and replaced by the default while bit 0x04 is set.
      return localConstructor.newInstance(
          navigation,
          bingoCard ?: throw Util.missingProperty("bingoCard", "bingo_card", reader),
          missions,
          userCard,
          userMissions,
          prizes,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Bingo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are written in the same order as options, with nested values delegated to the same
    // adapters fromJson uses.
    writer.beginObject()
    writer.name("navigation")
    intArrayAdapter.toJson(writer, value.navigation)
    writer.name("bingo_card")
    bingoCardAdapter.toJson(writer, value.bingoCard)
    writer.name("bingo_missions")
    missionsAdapter.toJson(writer, value.missions)
    writer.name("user_card")
    userCardAdapter.toJson(writer, value.userCard)
    writer.name("user_missions")
    userMissionsAdapter.toJson(writer, value.userMissions)
    writer.name("prizes")
    prizesAdapter.toJson(writer, value.prizes)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(Bingo)"
}
