/*
 * My Page badge inputs: notice, campaign and message update times plus presents, all defaulting to
 * empty.
 */
package mypage

import com.telnelor.fr.vogson.main.inner.MainPresent
import java.util.Date

data class MyPageBadgeInfo(
    val noticeLastUpdatedAt: Date? = null,
    val campaignLastUpdatedAt: Date? = null,
    val messageLastUpdatedAt: Date? = null,
    val presentList: List<MainPresent> = emptyList()
)
