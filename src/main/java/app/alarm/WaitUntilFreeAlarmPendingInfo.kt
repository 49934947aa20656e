package app.alarm

/**
 * 기다무 알람 예약을 실행하기 전 필요한 정보
 */
data class WaitUntilFreeAlarmPendingInfo(
        /** 작품ID */
        val productId: String = "",
        /** 결제 일시 */
        val chargedTimeString: String = "",
        /** 알림 발송 일시 */
        val pushGroupTimeString: String = "",
        /** 제목 */
        val title: String = "",
        /** 내용 */
        val content: String = "",
        /** 작품 이미지 주소 */
        val imageUrl: String = "",
        /** 알림 그룹 여부 */
        val isGroupMessage: Boolean = false,
)
