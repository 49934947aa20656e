package model

import java.io.Serializable

/**
 * One promotion video page (written from PromotionVideoActivity, its only caller): the link its
 * button opens and the paths of its tab logo and character image on the CDN.
 */
data class VideoItem(
    val scheme: String = "",
    val logoPath: String = "",
    val logoSubPath: String = "",
) : Serializable
