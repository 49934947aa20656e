/*
 * Holds one recommended product entry: Moshi maps it from JSON, and it implements Parcelable by
 * hand. writeToParcel writes the eight fields in constructor order, with each enum written as its
 * name string. CREATOR reads the fields back in the same order and turns the names back into enums
 * with valueOf. The write and read sequences must change together whenever a field is added,
 * removed or moved. The default values in the constructor are what the generated JSON adapter
 * falls back on for keys that are missing.
 */
package com.telnelor.fr.data.entities.product.recommend

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import network.ApiClient
import app.status.ProviderType as BandType
import app.product.episode.ProductInfo.BmType
import app.status.UpdateType as IconType

/**
 * 상품추천 리스트 데이터셋
 *
 * (Entity)
 */
@JsonClass(generateAdapter = true)
data class RecommendProduct(
    @Json(name = "product_id")      val productId: Long             = 0                                  // 제품번호
    , @Json(name = "title")         val title: String               = ""                                 // 제품명
    , @Json(name = "scheme")        val scheme: String              = ""                                 // 내부스키마
    , @Json(name = "thumb_v_path")  val thumbnailUrl: String        = ""                                 // 이미지
    , @Json(name = "bm_type2")      val bmType: BmType              = BmType.UNKNOWN                     // 모델정보
    , @Json(name = "rcm_pos")       val torosItemPosition: Int      = 0                                  // 추천 위치정보
    , @Json(name = "band_type")     val bandType: BandType          = BandType.UNKNOWN
    , @Json(name = "icon_type")     val iconType: IconType          = IconType.UNKNOWN

) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Enums go in by name rather than by ordinal, so the read side resolves them with valueOf. A
     * name that no longer exists in the enum makes createFromParcel throw
     * IllegalArgumentException.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(productId)
            writeString(title)
            writeString(scheme)
            writeString(thumbnailUrl)
            writeString(bmType.name)
            writeInt(torosItemPosition)
            writeString(bandType.name)
            writeString(iconType.name)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RecommendProduct> = object : Parcelable.Creator<RecommendProduct> {
            // The reads must match the write order exactly: a long, three strings, the bmType
            // name, an int, the bandType name, then the iconType name. The non-null assertions
            // hold because writeToParcel writes every string from a non-null property.
            override fun createFromParcel(source: Parcel): RecommendProduct = RecommendProduct(
                source.readLong()
                , source.readString()!!
                , source.readString()!!
                , source.readString()!!
                , BmType.valueOf(source.readString()!!)
                , source.readInt()
                , BandType.valueOf(source.readString()!!)
                , IconType.valueOf(source.readString()!!)
            )
            override fun newArray(size: Int): Array<RecommendProduct?> = arrayOfNulls(size)
        }
    }

    /**
     * Resolved through ApiClient on every access with the "thumbnail_x2" size key; nothing is
     * cached here.
     */
    val thumbnailImageUrl: String get() = ApiClient.getInstance().buildCdnUrl(thumbnailUrl, "thumbnail_x2")

}
