/*
 * Bridges account screens to two use cases and publishes results as hot event streams. Page-info
 * loads and login choices each run in viewModelScope and are emitted on a MutableSharedFlow with
 * no replay, so only collectors active at emission time receive them. The read-only views are
 * exposed through asSharedFlow.
 */
package com.telnelor.fr.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.keys.AuthProvider
import app.usecase.Result
import app.caltedex.ClearMainHomeUseCase
import com.telnelor.fr.main.mypage.domain.MyPageInfo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import mypage.MyPageInfoUseCase

class AccountActivityViewModel(
    private val loadMyPageInfoUseCase: MyPageInfoUseCase,
    private val resetTargetUserIdUseCase: ClearMainHomeUseCase
) : ViewModel() {

    private val mutableMyPageState = MutableSharedFlow<MyPageState>()
    val myPageState = mutableMyPageState.asSharedFlow()

    private val mutableLoginProvider = MutableSharedFlow<AuthProvider>()
    val loginProvider = mutableLoginProvider.asSharedFlow()

    fun updateMyPageInfo() {
        viewModelScope.launch {
            // A failed load is reported as MyPageLoading, so collectors get no distinct error
            // state.
            when (val result = loadMyPageInfoUseCase(Unit)) {
                is Result.Success<MyPageInfo> -> {
                    mutableMyPageState.emit(MyPageState.MyPageSuccess(result.data))
                }

                is Result.Error -> {
                    mutableMyPageState.emit(MyPageState.MyPageLoading)
                }
            }
        }
    }

    fun loginWithFacebook() {
        // emit suspends until current collectors take the value, hence the coroutine; with no
        // collectors, the value is dropped.
        viewModelScope.launch {
            mutableLoginProvider.emit(AuthProvider.FACEBOOK)
        }
    }

    fun loginWithGoogle() {
        viewModelScope.launch {
            mutableLoginProvider.emit(AuthProvider.GOOGLE)
        }
    }

    fun loginWithEmail() {
        viewModelScope.launch {
            mutableLoginProvider.emit(AuthProvider.EMAIL)
        }
    }

    fun resetLastTargetUserId() {
        viewModelScope.launch {
            resetTargetUserIdUseCase(Unit)
        }
    }
}
