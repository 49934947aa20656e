package recommend

import com.google.gson.annotations.SerializedName

/** The products of one recommendation (its id) that were shown. */
class RecommendLogData {
    @SerializedName("rcm_id") var recommendId: String = ""
    @SerializedName("items") var itemList: ArrayList<RecommendLogItem> = arrayListOf()
}
