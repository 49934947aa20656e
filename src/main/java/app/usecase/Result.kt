package app.usecase

/**
 * 用例执行结果封装
 *
 * 使用密封类实现结果类型安全
 * 提供成功和失败两种状态
 *
 * @param R 结果数据类型
 */
sealed class Result<out R> {
    /**
     * 成功结果
     *
     * @param data 结果数据
     */
    data class Success<out T>(val data: T): Result<T>()

    /**
     * Error extends Result<Nothing>, so through covariance it fits any Result<R>.
     */
    data class Error(val exception: Exception): Result<Nothing>()

    /**
     * 结果字符串表示
     *
     * @return 格式化结果描述
     */
    override fun toString(): String {
        /**
         * Result is sealed, so this when covers every subclass without an else branch.
         */
        return when(this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
