package app.product

/**
 * 続きから読む
 * @param isVisible 表示/非表示
 * @param isDisabled 活性/非活性
 */
data class ContinueReadButtonUiState(
    val title: String = "",
    val subTitle: String = "",
    val isVisible: Boolean = false,
    val isDisabled: Boolean = false,
)
