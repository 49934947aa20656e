/*
 * Holds the data shown at the end of an episode: the like counts, a recommendation id, an optional
 * popup target, two Y/N flags and a list of recommended products. It is read from JSON and passed
 * as a Parcelable. writeToParcel and CREATOR follow one fixed field order: Target is nested behind
 * a presence flag, and the products follow their count. equals, hashCode and toString are written
 * out by hand and cover all seven constructor properties.
 */
package com.telnelor.fr.data.entities.product

import android.os.Parcel
import android.os.Parcelable
import app.common.utils.GsonJsonParser
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.telnelor.fr.data.entities.popup.target.Target
import com.telnelor.fr.data.entities.product.recommend.RecommendProduct
import java.util.Locale

/**
 * @param likeCount 라이크
 * @param userLikeCount 유저 라이크 개수
 * @param torosRecommendId Toros 추천 ID
 * @param targetPopup 팝업 정보, 없으면 null
 * @param isDisplayDailyBonusPopupStr 데일리 보너스 팝업 표시 여부 (Y/N)
 * @param isShareHiddenStr 작품 공유 숨김 여부 (Y/N)
 * @param recommendProducts 추천 목록
 */
@JsonClass(generateAdapter = true)
data class ProductEpisodeEndViewInfo(
        @Json(name = "like_count") var likeCount: Int = 0,
        @Json(name = "user_like_count") var userLikeCount: Int = 0,
        @Json(name = "rcm_id") val torosRecommendId: String = "",
        @Json(name = "target_popup") val targetPopup: Target? = null,
        @Json(name = "is_display_daily_bonus_popup")
        private val isDisplayDailyBonusPopupStr: String = "N",
        @Json(name = "is_share_hidden")
        private val isShareHiddenStr: String = "N",
        @Json(name = "recommend_products")
        val recommendProducts: List<RecommendProduct> = emptyList()
) : Parcelable {

    /**
     * Serialises the popup with GsonJsonParser on every access; it gives the empty string when
     * there is no popup or when the parser returns null.
     */
    val targetPopupJson: String
        get() = if (targetPopup != null) {
            GsonJsonParser().toJson(targetPopup, Target::class) ?: ""
        } else ""
    /**
     * Exposes the raw flag string, for example "Y" or "N", not a Boolean.
     */
    val displayDailyBonusPopup: String
        get() = isDisplayDailyBonusPopupStr

    /**
     * Case-insensitive, so "y" or "Y" gives true; any other value, including the empty string,
     * gives false.
     */
    fun isShareHidden() = "Y" == isShareHiddenStr.uppercase(Locale.ROOT)
    /**
     * Returns the raw flag string, while isShareHidden() gives its Boolean reading.
     */
    fun getIsShareHidden() = isShareHiddenStr

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because likeCount and userLikeCount are var, the result of equals and hashCode changes when
     * either count is changed after construction.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ProductEpisodeEndViewInfo) {
            return false
        }

        if (likeCount != other.likeCount) {
            return false
        }
        if (userLikeCount != other.userLikeCount) {
            return false
        }
        if (torosRecommendId != other.torosRecommendId) {
            return false
        }
        if (targetPopup != other.targetPopup) {
            return false
        }
        if (isDisplayDailyBonusPopupStr != other.isDisplayDailyBonusPopupStr) {
            return false
        }
        if (isShareHiddenStr != other.isShareHiddenStr) {
            return false
        }
        return recommendProducts == other.recommendProducts
    }

    /**
     * Combines the fields in the same order as equals with the multiplier 31; a null popup
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = likeCount
        result = 31 * result + userLikeCount
        result = 31 * result + torosRecommendId.hashCode()
        result = 31 * result + (targetPopup?.hashCode() ?: 0)
        result = 31 * result + isDisplayDailyBonusPopupStr.hashCode()
        result = 31 * result + isShareHiddenStr.hashCode()
        result = 31 * result + recommendProducts.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProductEpisodeEndViewInfo(" +
                "likeCount=$likeCount, " +
                "userLikeCount=$userLikeCount, " +
                "torosRecommendId=$torosRecommendId, " +
                "targetPopup=$targetPopup, " +
                "isDisplayDailyBonusPopupStr=$isDisplayDailyBonusPopupStr, " +
                "isShareHiddenStr=$isShareHiddenStr, " +
                "recommendProducts=$recommendProducts)"
    }

    /**
     * The order here must match createFromParcel exactly. Target is written in place with its own
     * writeToParcel, not writeParcelable, so the reader calls Target.CREATOR directly after the 1
     * flag.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(likeCount)
        out.writeInt(userLikeCount)
        out.writeString(torosRecommendId)
        if (targetPopup == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            targetPopup.writeToParcel(out, flags)
        }
        out.writeString(isDisplayDailyBonusPopupStr)
        out.writeString(isShareHiddenStr)

        // The count comes first so the reader knows how many products follow; an empty list writes
        // just 0.
        out.writeInt(recommendProducts.size)
        for (product in recommendProducts) {
            product.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProductEpisodeEndViewInfo> = object : Parcelable.Creator<ProductEpisodeEndViewInfo> {
            override fun createFromParcel(parcel: Parcel): ProductEpisodeEndViewInfo {
                val likeCount = parcel.readInt()
                val userLikeCount = parcel.readInt()
                val torosRecommendId = parcel.readString()!!
                var targetPopup: Target? = null
                // Any nonzero value counts as present, matching the 1 written for a non-null
                // popup.
                if (parcel.readInt() != 0) {
                    targetPopup = Target.CREATOR.createFromParcel(parcel)
                }
                val isDisplayDailyBonusPopupStr = parcel.readString()!!
                val isShareHiddenStr = parcel.readString()!!

                val recommendProductSize = parcel.readInt()
                // The list is presized with the stored count, and the loop reads exactly that many
                // products; for a count of 0 it stays empty.
                val recommendProducts: MutableList<RecommendProduct> = ArrayList(recommendProductSize)
                for (i in 0 until recommendProductSize) {
                    recommendProducts.add(RecommendProduct.CREATOR.createFromParcel(parcel))
                }

                return ProductEpisodeEndViewInfo(
                        likeCount = likeCount,
                        userLikeCount = userLikeCount,
                        torosRecommendId = torosRecommendId,
                        targetPopup = targetPopup,
                        isDisplayDailyBonusPopupStr = isDisplayDailyBonusPopupStr,
                        isShareHiddenStr = isShareHiddenStr,
                        recommendProducts = recommendProducts
                )
            }

            override fun newArray(size: Int): Array<ProductEpisodeEndViewInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
