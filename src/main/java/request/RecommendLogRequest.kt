package request

import com.google.gson.annotations.SerializedName
import recommend.RecommendLogData

/** The body of the recommendation view log: the recommendations shown. */
class RecommendLogRequest {
    @SerializedName("data") val dataList: ArrayList<RecommendLogData> = arrayListOf()
}
