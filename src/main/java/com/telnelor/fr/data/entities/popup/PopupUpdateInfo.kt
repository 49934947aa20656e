package com.telnelor.fr.data.entities.popup

import network.ApiClient
import prompt.CloseType
import prompt.PopupType

/**
 * Common data of a popup, used to display its image, title and description
 */
interface PopupUpdateInfo {
    val id: Long
    val type: PopupType
    val title: String
    val imagePath: String
    var closeType: CloseType
    val scheme: String
    val description: String

    object PopupUpdateHelper {
        /** URL of the popup image, or null when the popup has no image path. */
        @JvmStatic
        fun resolveImageUrl(info: PopupUpdateInfo): String? {
            // An empty path means the popup has no image, so no CDN URL is built for it.
            if (info.imagePath.isEmpty()) return null
            return ApiClient.getInstance().buildCdnUrl(info.imagePath, "x2")
        }
    }
}
