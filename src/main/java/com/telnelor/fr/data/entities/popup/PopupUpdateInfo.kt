package com.telnelor.fr.data.entities.popup

import network.ApiClient
import app.prompt.MessageKind
import app.prompt.PromptFrequency

/**
 * Common data of a popup, used to display its image, title and description
 */
interface PopupUpdateInfo {
    val id: Long
    val type: MessageKind
    val title: String
    val imagePath: String
    var closeType: PromptFrequency
    val scheme: String
    val description: String?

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
