package recommend

import com.google.gson.annotations.SerializedName

/** One recommended product shown: its id and its position in the recommendation. */
class RecommendLogItem(
    @SerializedName("item_id") val itemId: String,
    @SerializedName("rcm_pos") val position: Int
)
