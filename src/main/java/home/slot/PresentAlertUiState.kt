package home.slot

/**
 * ホーム画面のプレゼントアラート用のUI状態
 *
 * アラートに表示する情報と、ユーザーが閉じたかを保持します
 *
 * @property presentCount プレゼントの個数
 * @property isUserClosed ユーザーが閉じたかどうか
 */
data class PresentAlertUiState(
    val presentCount: Int = 0,
    val isUserClosed: Boolean = false
)
