package app.alarm

import app.common.utils.DateUtils
import java.util.Calendar

object AlarmTimeCalculator {
    /**
     * 입력된 이용 가능 일시를 기준으로 '내림' 처리된 일시를 반환한다.
     * 예) 입력값 : 2020-06-11T**00:00:00Z 출력값 : 2020-06-10T**23:45:00Z
     * 예) 입력값 : 2020-06-11T**00:01:00Z 출력값 : 2020-06-11T**00:00:00Z
     * 예) 입력값 : 2020-06-11T**00:02:00Z 출력값 : 2020-06-11T**00:00:00Z
     */
    private fun roundDownToQuarterHour(date: java.util.Date): java.util.Date {
        // 날짜 설정
        val calendar = java.util.Calendar.getInstance()
        calendar.time = date

        // 계산된 분
        var minuteCalc: Int
        // 현재 분
        val currentMinute = calendar[Calendar.MINUTE]

        // 주어진 시간이 15분 단위에 붙어있다면 (:00, :15, :30, :45)
        if (currentMinute % 15 == 0) {
            // 기준 시간 처리를 위해 15분 전체를 뺄셈 처리
            minuteCalc = -15
        } else {
            // 기준 시간 처리를 위해 15분에서 남은 시간을 뺄셈 처리
            minuteCalc = ((currentMinute * -1) % 15)
        }
        // Kotlin's % keeps the sign, so minute 37 gives -7 and the result is :30. On an exact
        // quarter, the full 15 is subtracted, so 00:00 becomes 23:45 the day before. The result is
        // always earlier than the input.
        calendar.add(Calendar.MINUTE, minuteCalc)

        // 기준점이 되도록 초는 0으로 처리
        calendar.set(Calendar.SECOND, 0)

        return calendar.time
    }

    /**
     * 입력된 일시를 15분 단위로 '올림'처리된 일시 반환
     * 예) 10:00 -> 10:15
     * 예) 10:01 -> 10:15
     * 예) 10:16 -> 10:30
     * 예) 10:46 -> 11:00
     */
    private fun roundUpToQuarterHour(date: java.util.Date): java.util.Date {
        // 날짜 설정
        val calendar = java.util.Calendar.getInstance()
        calendar.time = date

        // 현재 분
        val currentMinute = calendar[Calendar.MINUTE]

        // 계산된 분
        val added = 15 - (currentMinute % 15)
        // Adds 1 to 15 minutes, so an exact quarter moves on: 10:45 becomes 11:00. Seconds are
        // zeroed afterwards, but milliseconds are kept.
        calendar.add(Calendar.MINUTE, added)

        // 기준점이 되도록 초는 0으로 처리
        calendar.set(Calendar.SECOND, 0)

        return calendar.time
    }

    /**
     * 입력된 문자열 일시를 시작 기준인 '내림'으로 15분 단위로 처리한 문자열을 반환한다.
     *
     * @param dateString 포맷팅되지 않은 API 응답 일시 문자열
     * @return ISO8601 형식의 일시 문자열
     */
    fun roundDownTimeString(dateString: String): String {
        val date = DateUtils.parseResponseDate(dateString)
        // The result is formatted as UTC.
        return DateUtils.dateToUtcString(roundDownToQuarterHour(date))
    }

    /**
     * 입력된 문자열 일시를 종료 기준인 '올림'으로 15분 단위로 처리한 문자열을 반환한다.
     *
     * @param dateString 포맷팅되지 않은 API 응답 일시 문자열
     * @return ISO8601 형식의 일시 문자열
     */
    fun roundUpTimeString(dateString: String): String {
        val date = DateUtils.parseResponseDate(dateString)
        return DateUtils.dateToUtcString(roundUpToQuarterHour(date))
    }
}
