package app.usecase

/**
 * 获取结果数据或null
 * @return 结果数据或null（失败结果）
 */
fun <T> Result<T>.data(): T? {
    return when (this) {
        is Result.Success -> data
        is Result.Error -> null
    }
}

/**
 * 检查结果是否包含数据
 * @return 如果结果是成功结果且数据不为null，返回true；否则返回false
 */
fun <T> Result<T>.succeed(): Boolean {
    // A Success holding null counts as not succeeded, unlike data(), which returns that null.
    return this is Result.Success<*> && data != null
}

/**
 * 获取结果数据或默认值
 * @param fallback 如果结果是错误结果或数据为null时返回的默认值
 * @return 结果数据或默认值
 */
fun <T> Result<T>.getOrDefault(fallback: T): T {
    // A Success whose data is null also yields fallback.
    return when (this) {
        is Result.Success -> data ?: fallback
        is Result.Error -> fallback
    }
}
