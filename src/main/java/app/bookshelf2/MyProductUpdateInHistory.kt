package app.bookshelf2

import app.status.LocalDbState

/**
 * ASC : オールド順の履歴更新が必要かフラグ
 */

data class MyProductUpdateInHistory (
    val id: Int = 0,
    val productId: Int,
    val ticketTotalCount : Int = 0,
    val waitFreeTicketFinishChargedAt : String = "0000-00-00 00:00:00", //// 無料期間の最終チャージ日付情報
    val waitFreeEpisodeCount : Int = -1, // 再生予定の無料チケット
    val waitFreeEpisodeReadCount : Int = -2, // 再生完了したの無料チケット
    val isTicketConsumedMyProductFlag : Int = 0,
    val ticketConsumedMyProductStatus : Int = 0,
    val jsonText : String?,
    val preOrderInfo : String? = null,
    val dalriVanInfo : String? = null,
    val status : Int,
    val flagFetchSortValueListUpdatedAsc: Int = 0,
    val localHistoryStatus: Int = LocalDbState.LOCAL_DB_DEFAULT.code,
    val lastProductEpisodeType: String? = "",
    val lastProductEpisodeId: Int? = null
)
