package domain

/** The episode whose special offer is looked up (BaseViewerViewModel.checkSpecialOfferExist). */
data class SpecialOfferRequest(
    val productId: Long,
    val episodeId: Long
)
