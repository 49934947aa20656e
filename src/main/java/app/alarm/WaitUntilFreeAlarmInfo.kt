/*
 * Input to scheduleWaitUntilFree: product, texts, image, channel and grouping flag.
 */
package app.alarm

data class WaitUntilFreeAlarmInfo(
    val productId: Long,
    val title: String,
    val message: String,
    val imageUrl: String,
    val pushChannelType: PushChannelType,
    val isGroupMessage: Boolean,
)
