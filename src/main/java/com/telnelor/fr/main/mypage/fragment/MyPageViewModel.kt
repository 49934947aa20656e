/*
 * ViewModel that exposes my-page state to the UI as three read-only StateFlows backed by private
 * mutable ones. loadMyPageInfo and loadMyPageBadgeInfo each launch in viewModelScope and first
 * reset their flow to Loading, so collectors see a reload begin. The badge load publishes only on
 * success. The page load covers both success and error. The notification flag is a plain boolean
 * that is raised and cleared from outside.
 */
package com.telnelor.fr.main.mypage.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.UserPreferences
import app.meta.MetaInfoUseCase
import app.usecase.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import mypage.MyPageBadgeInfo
import mypage.MyPageInfoUseCase

class MyPageViewModel(
    private val loadMyPageInfoUseCase: MyPageInfoUseCase,
    private val loadMetaInfoUseCase: MetaInfoUseCase,
    private val userManager: UserPreferences
) : ViewModel() {
    /**
     * Starts as Loading, so the UI shows loading before the first loadMyPageInfo call finishes.
     */
    private val mutableState = MutableStateFlow<MyPageState>(MyPageState.Loading)

    val state = mutableState.asStateFlow()

    private val mutableHasNotification = MutableStateFlow(false)

    val hasNotification = mutableHasNotification.asStateFlow()

    private val mutableBadgeState = MutableStateFlow<MyPageBadgeState>(MyPageBadgeState.Loading)

    val badgeState = mutableBadgeState.asStateFlow()

    fun loadMyPageBadgeInfo() {
        viewModelScope.launch {
            mutableBadgeState.value = MyPageBadgeState.Loading
            val metaInfo = loadMetaInfoUseCase(false)
            // Any non-Success result leaves the badge state at Loading; no error state exists for
            // badges.
            when (metaInfo) {
                is Result.Success -> {
                    // The four meta-info fields are passed to MyPageBadgeInfo in constructor
                    // order: notice, events, message, present list.
                    mutableBadgeState.value = MyPageBadgeState.Complete(MyPageBadgeInfo(
                        metaInfo.data.lastNoticeUpdatedAt,
                        metaInfo.data.lastEventsUpdatedAt,
                        metaInfo.data.lastMessageUpdatedAt,
                        metaInfo.data.presentList
                    ))
                }
                else -> {}
            }
        }
    }

    fun loadMyPageInfo() {
        viewModelScope.launch {
            mutableState.value = MyPageState.Loading
            // weeklyMissionJson is cleared before every page load, whatever the result.
            userManager.weeklyMissionJson = null
            // The when covers only Success and Error, and each one replaces the Loading set above.
            when (val myPageInfo = loadMyPageInfoUseCase(Unit)) {
                is Result.Success -> {
                    mutableState.value = MyPageState.Complete(myPageInfo.data)
                }
                is Result.Error -> {
                    mutableState.value = MyPageState.Error
                }
            }
        }
    }

    fun onNotificationUpdate() {
        // Set inside a coroutine, so the change lands after the call returns, while
        // clearNotification takes effect at once.
        viewModelScope.launch {
            mutableHasNotification.value = true
        }
    }

    fun clearNotification() {
        mutableHasNotification.value = false
    }
}
