/*
 * Extracts one mission from the weekly_mission array of a JSON object and returns it as a JSON
 * string, or null when the key is absent, parsing yields null or no mission passes the filter
 * below.
 */
package app.common.utils

import com.telnelor.fr.data.entities.weekly.mission.WeeklyCoinMission
import com.squareup.moshi.Types
import com.telnelor.fr.data.entities.weekly.mission.MissionRewardType
import org.json.JSONObject

class WeeklyMissionParser {
    companion object {
        fun parseWeeklyMission(json: JSONObject): String? {
            if (!json.has("weekly_mission")) return null
            // Moshi's Types only builds the List<WeeklyCoinMission> type; parsing and writing both
            // go through GsonJsonParser.
            val jsonParser: JsonConverter = GsonJsonParser()
            // first mission whose own reward and every range reward are coins
            val items = jsonParser.fromJsonType<List<WeeklyCoinMission>>(
                json.optJSONArray("weekly_mission").toString(),
                Types.newParameterizedType(List::class.java, WeeklyCoinMission::class.java)
            )?.find {
                it.bonusType == MissionRewardType.Coin && it.ranges.all { range ->
                    range.bonusType == MissionRewardType.Coin
                }
            }
            return items?.let { jsonParser.toJson(it, WeeklyCoinMission::class) }
        }
    }
}
