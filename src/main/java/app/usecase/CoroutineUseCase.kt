package app.usecase

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * 协程使用案例基类
 * 
 * 提供协程环境下的用例执行抽象
 * 支持自定义调度器和异常处理
 * 
 * @param P 参数类型
 * @param R 返回类型
 */
abstract class CoroutineUseCase<in P, out R>(
    private val coroutineDispatcher: CoroutineDispatcher 
) {

    /**
     * 执行用例并返回结果包装
     * 
     * 该方法在构造时传入的调度器上执行核心业务逻辑，
     * 捕获所有异常并转为错误结果返回
     *
     * @param parameters 执行参数
     * @return 成功包含结果数据或失败包含异常
     */
    suspend operator fun invoke(parameters: P): Result<R> {
        // Only Exception subclasses become Error, and CancellationException is one of them;
        // non-Exception throwables still propagate.
        return try {
            // doInvoke runs on the constructor's dispatcher, and the caller resumes on its own
            // context afterwards.
            withContext(coroutineDispatcher) {
                Result.Success(doInvoke(parameters))
            }
        } catch (e: Exception) {
            Result.Error(e)
        }
    }

    /**
     * 用例核心实现
     * @param parameters 执行参数
     * @return 执行结果
     */
    protected abstract suspend fun doInvoke(parameters: P): R
}
