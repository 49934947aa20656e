/*
 * Page loading state: Loading, then Complete with data or Error.
 */
package com.telnelor.fr.main.mypage.fragment

import com.telnelor.fr.main.mypage.domain.MyPageInfo

sealed class MyPageState {

    object Loading : MyPageState()

    data class Complete(val myPageInfo: MyPageInfo) : MyPageState()

    object Error : MyPageState()
}
