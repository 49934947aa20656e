package vo;

import org.json.JSONObject;

/**
 * One mission of a bingo card: the mission as the card defines it (bingo_missions) joined with the
 * user's progress on it (user_missions, matched by bingo_mission_id). Either side may be absent.
 */
public class BingoMissionVO {

    public enum MissionType {
        UNKNOWN(""),
        CHALLENGE("C"),
        SERVICE("S");

        private final String value;

        MissionType(String value) {
            this.value = value;
        }

        public static MissionType fromValue(String value) {
            for (MissionType type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    private final long id;
    private final JSONObject missionInfo;
    private final JSONObject userMission;

    public BingoMissionVO(long id, JSONObject missionInfo, JSONObject userMission) {
        this.id = id;
        this.missionInfo = missionInfo;
        this.userMission = userMission;
    }

    public long getId() {
        return id;
    }

    /** The mission's own JSON from bingo_missions, or null when only the user's entry exists. */
    public JSONObject getMissionInfo() {
        return missionInfo;
    }

    /** The user's entry from user_missions, or null when the user has not started the mission. */
    public JSONObject getUserMission() {
        return userMission;
    }

    /** The mission's settings; null when the mission is disabled (no settings sent). */
    public JSONObject getConfig() {
        return missionInfo == null ? null : missionInfo.optJSONObject("config");
    }

    public MissionType getType() {
        return missionInfo == null ? MissionType.UNKNOWN : MissionType.fromValue(missionInfo.optString("status", ""));
    }

    public int getNumber() {
        return missionInfo == null ? 0 : missionInfo.optInt("view_num", 0);
    }

    public String getDescription() {
        return missionInfo == null ? "" : missionInfo.optString("description", "");
    }

    public String getLink() {
        return missionInfo == null ? "" : missionInfo.optString("scheme_url", "");
    }

    /** Progress as the server words it, e.g. "0/1"; null when the user has no entry. */
    public String getProgressRate() {
        return userMission == null || userMission.isNull("progress_rate") ? null : userMission.optString("progress_rate");
    }

    public boolean isCleared() {
        return userMission != null && !userMission.isNull("cleared_at") && !userMission.optString("cleared_at", "").isEmpty();
    }
}
