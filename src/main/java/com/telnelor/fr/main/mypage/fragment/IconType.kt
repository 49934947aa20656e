package com.telnelor.fr.main.mypage.fragment

import app.gelatin.components.InboxCategory
import com.telnelor.fr.application.AppGlobalApplication

/**
 * The icon menu entries of the my page screen (the tag of a menu icon item). The label is the
 * title of the inbox category the entry opens; UNKNOWN draws nothing.
 */
enum class IconType(private val category: InboxCategory?) {
    HISTORY(InboxCategory.HISTORY),
    PRESENT(InboxCategory.GIFT),
    MESSAGE(InboxCategory.MESSAGE),
    CAMPAIGN(InboxCategory.EVENT),
    NOTICE(InboxCategory.NOTICE),
    ZENDESK(InboxCategory.HELP),
    UNKNOWN(null);

    val title: String
        get() = category?.let { AppGlobalApplication.getInstance().getString(it.titleRes) } ?: ""
}
