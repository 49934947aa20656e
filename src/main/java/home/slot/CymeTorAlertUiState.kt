package home.slot

import app.caltedex.CymeTor

/**
 * ホーム画面のウェルカムコインアラート用のUI状態
 *
 * アラートに表示する情報と、ユーザーが閉じたかを保持します
 *
 * @property notReceivedCymeTor 未受け取りのウェルカムコイン情報
 * @property isUserClosed ユーザーが閉じたかどうか
 */
data class CymeTorAlertUiState(
    val notReceivedCymeTor: CymeTor? = null,
    val isUserClosed: Boolean = false
)
