package domain

/** Like count to send for one episode (BaseViewerViewModel.requestUpdateLikeCount). */
data class LikeCountRequest(
    val productId: Long,
    val episodeId: Long,
    val likeCount: Int
)
