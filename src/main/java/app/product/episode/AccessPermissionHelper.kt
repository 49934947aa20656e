package app.product.episode

import app.common.utils.GsonJsonParser
import com.squareup.moshi.Types
import com.telnelor.fr.vo.product.ProductEpisodeAccessPermissionData
import com.telnelor.fr.vo.product.ProductEpisodePageDownloadData
import org.json.JSONArray
import org.json.JSONObject

/**
 * Completes the access permission the server granted for an episode read: the page files to
 * download ("download_data") and the password that decrypts them (from the episode object).
 */
object AccessPermissionHelper {

    fun applyAccessPermission(
        accessPermissionData: ProductEpisodeAccessPermissionData,
        jsonParser: GsonJsonParser,
        episodeJson: JSONObject,
        downloadData: JSONArray,
    ) {
        accessPermissionData.encryptPassword = episodeJson.optString("password", "")
        accessPermissionData.audioDataUrl = episodeJson.optString("audio_data_url", "")
        accessPermissionData.audioDataToken = episodeJson.optString("audio_data_token", "")
        val type = Types.newParameterizedType(List::class.java, ProductEpisodePageDownloadData::class.java)
        accessPermissionData.productEpisodePageDownloadDataList =
            jsonParser.fromJsonType<List<ProductEpisodePageDownloadData>>(downloadData.toString(), type) ?: emptyList()
    }
}
