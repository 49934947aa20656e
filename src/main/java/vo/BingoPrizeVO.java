package vo;

import android.content.Context;

import com.telnelor.fr.R;

import org.json.JSONObject;

import java.util.Date;

import app.common.utils.DateUtils;
import event.mission.constant.BoardRegion;

/**
 * One prize of a bingo card, read from a bingo_prizes or user_prizes entry: which completed line
 * earns it (comp_type), what it is (type), how many and for how many days it is valid.
 */
public class BingoPrizeVO {

    /** The line of the card whose completion earns the prize; the keys are the server's comp_type codes. */
    public enum BingoLineType {
        UNKNOWN("", BoardRegion.UNKNOWN),
        ALL("AA", BoardRegion.ALL),
        ROW1("R1", BoardRegion.ROW1),
        ROW2("R2", BoardRegion.ROW2),
        ROW3("R3", BoardRegion.ROW3),
        ROW4("R4", BoardRegion.ROW4),
        COLUMN1("C1", BoardRegion.COLUMN1),
        COLUMN2("C2", BoardRegion.COLUMN2),
        COLUMN3("C3", BoardRegion.COLUMN3),
        COLUMN4("C4", BoardRegion.COLUMN4),
        DIAGONAL1("D1", BoardRegion.DIAGONAL1),
        DIAGONAL2("D2", BoardRegion.DIAGONAL2);

        private final String key;
        private final BoardRegion region;

        BingoLineType(String key, BoardRegion region) {
            this.key = key;
            this.region = region;
        }

        public static BingoLineType fromKey(String key) {
            for (BingoLineType type : values()) {
                if (type.key.equals(key)) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public String getTitle(Context context) {
            return context.getString(region.getNameResId());
        }

        /** The board image that marks this line. */
        public int getIconResId() {
            return region.getImageResId();
        }
    }

    /** What the prize is; the values are the server's prize type codes. */
    public enum PrizeStatus {
        UNKNOWN("UNKNOWN", 0),
        PRESENT_COIN("PRESENT_COIN", R.string.bingo_reward_type_present_coin),
        GACHA("GACHA", R.string.bingo_reward_type_gacha),
        BLANK("BLANK", R.string.bingo_reward_type_blank);

        private final String value;
        private final int titleResId;

        PrizeStatus(String value, int titleResId) {
            this.value = value;
            this.titleResId = titleResId;
        }

        public static PrizeStatus fromValue(String value) {
            for (PrizeStatus status : values()) {
                if (status.value.equals(value)) {
                    return status;
                }
            }
            return UNKNOWN;
        }

        public String getTitle(Context context) {
            return titleResId == 0 ? "" : context.getString(titleResId);
        }
    }

    private long id;
    private String name = "";
    private BingoLineType missionType = BingoLineType.UNKNOWN;
    private PrizeStatus rewardType = PrizeStatus.UNKNOWN;
    private int quantity;
    private int validDays;
    private Date date = new Date(0L);
    private Date receivedAt;

    /** Reads one prize entry; the server sends some keys under two names (see BingoPrize.jsonAliases). */
    public void initFromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id", json.optLong("bingo_prize_id", 0L));
        name = json.optString("name", json.optString("prize_name", ""));
        missionType = BingoLineType.fromKey(json.optString("comp_type", ""));
        rewardType = PrizeStatus.fromValue(json.optString("type", json.optString("prize_type", "UNKNOWN")));
        quantity = json.optInt("prize_p_coin_amount", json.optInt("p_coin_amount", 0));
        validDays = json.optInt("valid_days", 0);
        if (!json.isNull("created_at") && !json.optString("created_at", "").isEmpty()) {
            date = DateUtils.parseResponseDate(json.optString("created_at"));
        }
        if (!json.isNull("received_at") && !json.optString("received_at", "").isEmpty()) {
            receivedAt = DateUtils.parseResponseDate(json.optString("received_at"));
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BingoLineType getMissionType() {
        return missionType;
    }

    public PrizeStatus getRewardType() {
        return rewardType;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getValidDays() {
        return validDays;
    }

    /** When the prize was earned (created_at); the epoch when the server sent none. */
    public Date getDate() {
        return date;
    }

    public Date getReceivedAt() {
        return receivedAt;
    }

    public boolean isReceived() {
        return receivedAt != null;
    }
}
