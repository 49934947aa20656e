package core

import analytics.Analytics
import model.SubPlan

/**
 * Analytics events logged under plain names (no Analytics.EventName constant).
 */
object EventLogger {

    private const val EVENT_SHARE = "share"

    /**
     * Logs a completed share: the package shared to, the sub plan, and the title and chapter when
     * known (null values are dropped from the event).
     */
    fun logShare(
        shareName: String,
        subPlan: SubPlan,
        titleId: String?,
        title: String?,
        chapterId: String?,
        chapter: String?
    ) {
        Analytics.logRawEvent(
            EVENT_SHARE,
            mapOf(
                "share_name" to shareName,
                "sub_plan" to subPlan.value,
                "title_id" to titleId,
                "title" to title,
                "chapter_id" to chapterId,
                "chapter" to chapter
            )
        )
    }
}
