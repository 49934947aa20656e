/*
 * Contract for fetching My Page information as a suspend call.
 */
package mypage

import com.telnelor.fr.main.mypage.domain.MyPageInfo

interface MyPageInfoRepository {
    suspend fun fetchMyPageInfo(): MyPageInfo
}
