/*
 * Fetches MyPageInfo straight from the repository; the use case takes no real parameter, and its
 * dispatcher goes to CoroutineUseCase.
 */
package mypage

import com.telnelor.fr.main.mypage.domain.MyPageInfo
import kotlinx.coroutines.CoroutineDispatcher
import app.usecase.CoroutineUseCase

class MyPageInfoUseCase(
    private val myPageInfoRepository: MyPageInfoRepository,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<Unit, MyPageInfo>(dispatcher) {

    override suspend fun doInvoke(parameters: Unit): MyPageInfo =
        myPageInfoRepository.fetchMyPageInfo()
}
