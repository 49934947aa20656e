/*
 * Badge loading state: Loading until badge info is delivered.
 */
package com.telnelor.fr.main.mypage.fragment

import mypage.MyPageBadgeInfo

sealed class MyPageBadgeState {

    object Loading : MyPageBadgeState()

    data class Complete(val badgeInfo: MyPageBadgeInfo) : MyPageBadgeState()
}
