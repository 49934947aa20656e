/*
 * Loads meta info through a use case and turns it into three observable flows: the screen state, a
 * count of unseen items and a coming-soon flag. loadMetaInfo sets Loading, then Complete or Error.
 * On success it derives the badge count and the flag by comparing the info's timestamps with
 * last-check times read from UserPreferences. onResume recomputes only the flag, using the info
 * from the current Complete state.
 */
package com.telnelor.fr.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.UserPreferences
import app.common.utils.DateUtils
import app.meta.MetaInfoUseCase
import app.usecase.Result
import app.caltedex.ClearMainHomeUseCase
import com.telnelor.fr.main.common.meta.domain.MetaInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainTabViewModel(
    private val loadMetaInfoUseCase: MetaInfoUseCase,
    private val resetTargetUserIdUseCase: ClearMainHomeUseCase
) : ViewModel() {

    sealed class UiState {

        object Loading : UiState()
        data class Complete(
            val metaInfo: MetaInfo
        ) : UiState()

        object Error : UiState()
    }

    /**
     * Starts as Loading, so collectors see Loading before the first loadMetaInfo result arrives.
     */
    private val uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiStateFlow = uiState.asStateFlow()

    // 새 공지·이벤트·메시지·선물 항목 수
    private val badgeCount = MutableStateFlow(0)
    val badgeCountFlow = badgeCount.asStateFlow()

    // 새 ComingSoon 여부 (1 / 0)
    private val noticeState = MutableStateFlow(0)
    val noticeStateFlow = noticeState.asStateFlow()

    private fun updateNoticeState(info: MetaInfo) {
        val lastComingSoonUpdatedAt = info.lastComingSoonUpdatedAt
        noticeState.value = if (lastComingSoonUpdatedAt != null) {
            val lastCheckDate = UserPreferences.getInstance().userLastCheckDateComingSoon
            // The flag is 1 only when the stored check time is strictly earlier. For example, a
            // check time of 1000 ms and an update at 2000 ms give 1, and equal times give 0.
            if (lastCheckDate < lastComingSoonUpdatedAt.time) 1 else 0
        } else {
            0
        }
    }

    private fun updateBadgeCount(info: MetaInfo) {
        // Notice, events and message each add at most 1 when their timestamp is newer than their
        // check time, and any unexpired present adds 1, so the count ranges from 0 to 4.
        var count = 0
        info.lastNoticeUpdatedAt?.let {
            val lastCheckDate = UserPreferences.getInstance().userLastCheckDateNotice
            if (lastCheckDate < it.time) {
                count++
            }
        }
        info.lastEventsUpdatedAt?.let {
            val lastCheckDate = UserPreferences.getInstance().userLastCheckDateCampaign
            if (lastCheckDate < it.time) {
                count++
            }
        }
        info.lastMessageUpdatedAt?.let {
            val lastCheckDate = UserPreferences.getInstance().userLastCheckDateAppNotification
            if (lastCheckDate < it.time) {
                count++
            }
        }
        // Present expiry is compared with the time from DateUtils.getServerTimeMillis; a present
        // with a null expiry never counts.
        val currentDate = DateUtils.getServerTimeMillis()
        // 유효한 선물이 하나라도 있으면 1 추가
        if (info.presentList.count {
                val expiredAt = it.expiredAt
                expiredAt != null && expiredAt.time > currentDate
            } > 0) {
            count++
        }

        badgeCount.value = count
    }

    fun loadMetaInfo(needRefresh: Boolean) {
        viewModelScope.launch {
            uiState.value = UiState.Loading
            // Only Success and Error are handled; any other result leaves the state at Loading.
            val result = loadMetaInfoUseCase.invoke(needRefresh)
            if (result is Result.Success) {
                result.data.let {
                    // The state is set before the badge and flag are updated, so a collector can
                    // briefly see Complete with the previous counts.
                    uiState.value = UiState.Complete(it)
                    updateBadgeCount(it)
                    updateNoticeState(it)
                }
            } else if (result is Result.Error) {
                // On error the badge count and the notice flag keep their previous values.
                uiState.value = UiState.Error
            }
        }
    }

    fun resetLastTargetUserId() {
        viewModelScope.launch {
            // The use case's result is not observed here.
            resetTargetUserIdUseCase.invoke(Unit)
        }
    }

    fun onResume() {
        // Recomputes the flag against the check time that opening ComingSoon stamps.
        when (val state = uiState.value) {
            is UiState.Complete -> {
                // Only the flag is recomputed; the badge count stays as it was after the last
                // load.
                updateNoticeState(state.metaInfo)
            }
            else -> {
                //do nothing
            }
        }
    }

}
