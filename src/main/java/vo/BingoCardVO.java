package vo;

import android.content.Context;
import android.graphics.Color;

import com.telnelor.fr.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

import app.common.utils.DateUtils;
import bl.AppLog;

/**
 * A bingo card as the bingo screens read it: the card (bingo_card), its missions (bingo_missions)
 * and prizes (bingo_prizes), and the user's card, missions and prizes (user_card, user_missions,
 * user_prizes) from the same response.
 */
public class BingoCardVO {

    /** The user's progress on the card, read from user_card. */
    public enum Status {
        UNKNOWN,
        DOING,
        MIDSTREAM,
        COMPLETED
    }

    /** The card's difficulty: 1 or less is EASY, 2 NORMAL, 3 or more HARD (as BingoCard reads it). */
    public enum Difficulty {
        EASY(R.string.simple),
        NORMAL(R.string.normal),
        HARD(R.string.complicated);

        private final int titleResId;

        Difficulty(int titleResId) {
            this.titleResId = titleResId;
        }

        public static Difficulty fromValue(int value) {
            if (value <= 1) {
                return EASY;
            }
            if (value <= 2) {
                return NORMAL;
            }
            return HARD;
        }

        public String getTitle(Context context) {
            return context.getString(titleResId);
        }
    }

    private long id;
    private String title = "";
    private String description = "";
    private Date startAt;
    private Date endAt;
    private Difficulty difficulty = Difficulty.EASY;
    private String color = "000000";
    private String subColor = "000000";
    private String mainColor = "000000";
    private String imagePath = "";
    private String responseTime;
    private JSONArray navigation;
    private JSONArray bingoMissions;
    private JSONObject userCard;
    private JSONArray userPrizes;
    private JSONArray userMissions;
    private boolean allMissionsCompleted;
    private boolean hasDisabledMissions;
    private ArrayList<BingoPrizeVO> bingoPrizeVOList = new ArrayList<>();

    /** Reads the bingo_card object; a null object leaves the defaults. */
    public void initFromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id", 0L);
        title = json.optString("title", "");
        description = json.optString("description", "");
        startAt = parseDate(json, "start_at");
        endAt = parseDate(json, "end_at");
        difficulty = Difficulty.fromValue(json.optInt("difficulty", 0));
        color = validateColor(json.optString("color1", "000000"));
        subColor = validateColor(json.optString("color2", "000000"));
        mainColor = validateColor(json.optString("color3", "000000"));
        imagePath = json.optString("bg_img", "");
    }

    /** Reads a bingo_prizes (or user_prizes) array into the prize list, replacing it. */
    public void initPrizeListFromJson(JSONArray array) {
        ArrayList<BingoPrizeVO> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                BingoPrizeVO prize = new BingoPrizeVO();
                prize.initFromJson(item);
                list.add(prize);
            }
        }
        bingoPrizeVOList = list;
    }

    private static Date parseDate(JSONObject json, String key) {
        if (json.isNull(key) || json.optString(key, "").isEmpty()) {
            return null;
        }
        try {
            return DateUtils.parseResponseDate(json.optString(key));
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return null;
        }
    }

    // Falls back to black when the value is not a valid color, as BingoCard does.
    private static String validateColor(String value) {
        try {
            Color.parseColor("#" + value);
            return value;
        } catch (Exception e) {
            AppLog.recordThrowable(e);
            return "000000";
        }
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getStartAt() {
        return startAt;
    }

    public Date getEndAt() {
        return endAt;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public String getColor() {
        return color;
    }

    public String getSubColor() {
        return subColor;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public JSONArray getNavigation() {
        return navigation;
    }

    public void setNavigation(JSONArray navigation) {
        this.navigation = navigation;
    }

    public JSONArray getBingoMissions() {
        return bingoMissions;
    }

    public void setBingoMissions(JSONArray bingoMissions) {
        this.bingoMissions = bingoMissions;
    }

    public JSONObject getUserCard() {
        return userCard;
    }

    public void setUserCard(JSONObject userCard) {
        this.userCard = userCard;
    }

    public JSONArray getUserPrizes() {
        return userPrizes;
    }

    /** The user's earned prizes; they also become the prize list. */
    public void setUserPrizes(JSONArray userPrizes) {
        this.userPrizes = userPrizes;
        initPrizeListFromJson(userPrizes);
    }

    public JSONArray getUserMissions() {
        return userMissions;
    }

    public void setUserMissions(JSONArray userMissions) {
        this.userMissions = userMissions;
    }

    public boolean getAllMissionsCompleted() {
        return allMissionsCompleted;
    }

    public void setAllMissionsCompleted(boolean allMissionsCompleted) {
        this.allMissionsCompleted = allMissionsCompleted;
    }

    public boolean getHasDisabledMissions() {
        return hasDisabledMissions;
    }

    public void setHasDisabledMissions(boolean hasDisabledMissions) {
        this.hasDisabledMissions = hasDisabledMissions;
    }

    public ArrayList<BingoPrizeVO> getBingoPrizeVOList() {
        return bingoPrizeVOList;
    }

    /**
     * The card's missions in the order of bingo_missions, each joined with the user's entry of the
     * same id from user_missions (null when the user has none).
     */
    public ArrayList<BingoMissionVO> getBingoMissionVOList() {
        ArrayList<BingoMissionVO> list = new ArrayList<>();
        for (int i = 0; bingoMissions != null && i < bingoMissions.length(); i++) {
            JSONObject mission = bingoMissions.optJSONObject(i);
            if (mission == null) {
                continue;
            }
            long missionId = mission.optLong("id", 0L);
            JSONObject userMission = null;
            for (int j = 0; userMissions != null && j < userMissions.length(); j++) {
                JSONObject candidate = userMissions.optJSONObject(j);
                if (candidate != null && candidate.optLong("bingo_mission_id", 0L) == missionId) {
                    userMission = candidate;
                    break;
                }
            }
            list.add(new BingoMissionVO(missionId, mission, userMission));
        }
        return list;
    }

    /**
     * DOING once the user has started the card (user_card.started_at), COMPLETED once it carries a
     * completed_at, MIDSTREAM when the user's card holds neither; null before the user has a card.
     */
    public Status getStatus() {
        if (userCard == null) {
            return null;
        }
        if (!userCard.isNull("completed_at") && !userCard.optString("completed_at", "").isEmpty()) {
            return Status.COMPLETED;
        }
        if (!userCard.isNull("started_at") && !userCard.optString("started_at", "").isEmpty()) {
            return Status.DOING;
        }
        return Status.MIDSTREAM;
    }
}
