/*
 * Persists a MetaInfo object as a JSON string under one preference key and mirrors several of its
 * fields into user preferences. Both suspend calls run on the injected IO dispatcher. Reads never
 * return null: a null parse result or a thrown exception yields a default MetaInfo, and only the
 * exception is logged.
 */
package app.meta.local

import analytics.PreferenceStore
import analytics.UserPreferences
import bl.AppLog
import app.common.utils.DateUtils
import app.common.utils.GsonJsonParser
import com.telnelor.fr.main.common.meta.domain.MetaInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class MetaInfoLocalDataSource(
  private val userManager: UserPreferences,
  private val sharedPreferenceManager: PreferenceStore,
  private val moshiJsonParser: GsonJsonParser,
  private val ioDispatcher:CoroutineDispatcher
) {
  suspend fun getMetaInfo(): MetaInfo {
    return withContext(ioDispatcher) {
      val data = sharedPreferenceManager.getString(KEY_META_INFO, "")
      try {
        // A null from the parser and an exception from it both produce a default MetaInfo.
        moshiJsonParser.fromJson(data, MetaInfo::class) ?: MetaInfo()
      } catch (e: Exception) {
        AppLog.recordThrowable(e)
        MetaInfo()
      }
    }
  }

  suspend fun updateMetaInfo(metaInfo: MetaInfo) {
    withContext(ioDispatcher){
      // If serialization returns null, the stored JSON keeps its old value, but the user
      // preference updates below still run.
      moshiJsonParser.toJson(metaInfo, MetaInfo::class)?.let { data ->
        sharedPreferenceManager.putString2(KEY_META_INFO, data)
      }
      // update user manager
      userManager.setUserDalriVanTicketCount(metaInfo.dalriVanAmount)

      // update review popup key
      userManager.setReviewPopupCurrentKey(metaInfo.activeReviewPopupKey)

      // update gacha code
      userManager.setUserAdRewardGachaCode(metaInfo.adRewardGachaCode)

      // update recent products
      metaInfo.lastRecentProductsUpdatedAt?.let {
        // This runs only when the timestamp is non-null; the value passes through the display-date
        // formatter and then through localToUtcString before it is saved.
        val updatedAt = DateUtils.formatDisplayDate(it)
        userManager.setRecentHomeProductsUpdatedAt(DateUtils.localToUtcString(updatedAt))
      }
    }
  }

  companion object {
    private const val KEY_META_INFO = "meta_info"
  }

}
