/*
 * Lists the inbox categories, and each constant supplies its own title resource id through an
 * overridden property, so a title comes straight from the enum value.
 */
package app.gelatin.components

import app.ui.theme.InboxCategoryRes

enum class InboxCategory {
    NOTICE {
        override val titleRes: Int
            get() = InboxCategoryRes.notice
    },
    EVENT {
        override val titleRes: Int
            get() = InboxCategoryRes.event
    },
    HISTORY {
        override val titleRes: Int
            get() = InboxCategoryRes.history
    },
    MESSAGE {
        override val titleRes: Int
            get() = InboxCategoryRes.message
    },
    GIFT {
        override val titleRes: Int
            get() = InboxCategoryRes.gift
    },
    HELP {
        override val titleRes: Int
            get() = InboxCategoryRes.help
    },
    ;

    /**
     * Abstract, so every constant must override it; a new constant without a title fails to
     * compile.
     */
    abstract val titleRes: Int
}
