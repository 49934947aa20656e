package model

import java.io.Serializable

/**
 * One promotion video page (used only by PromotionVideoActivity): the link its
 * button opens, the paths of its tab logo and character image and of its video on the CDN.
 */
data class VideoItem(
    val scheme: String = "",
    val logoPath: String = "",
    val logoSubPath: String = "",
    val videoPath: String = "",
) : Serializable
