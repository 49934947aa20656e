/*
 * State of the my-page screen: either a loading object or a success holding the loaded MyPageInfo,
 * with no failure case.
 */
package com.telnelor.fr.account

import com.telnelor.fr.main.mypage.domain.MyPageInfo

sealed class MyPageState {
    object MyPageLoading : MyPageState()
    data class MyPageSuccess(val myPageInfo: MyPageInfo) : MyPageState()
}
