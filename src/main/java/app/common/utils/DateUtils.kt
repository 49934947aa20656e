/*
 * Converts between Date, formatted strings and zoned times using the BaseVO format constants.
 * Response strings are read as UTC through parseWithUtc, while reformatDate, parseLocalDate and
 * localToUtcString read them in the device zone. The current time comes either from the device
 * clock or from getServerTimeMillis, which shifts it by the application's server time difference.
 * Several helpers catch exceptions, pass them to AppLog.recordThrowable and return null, zero or
 * an empty string instead. parseResponseDate, parseWithUtc, parseUtcToLocal and parseZonedDateTime
 * let parse failures reach the caller.
 */
package app.common.utils

import app.res.R
import app.usecase.BaseVO
import com.telnelor.fr.application.AppGlobalApplication
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import bl.AppLog

object DateUtils {

    /**
     * 日付フォーマットをリフォマットする
     *
     * @param pattern 変更したいフォーマット
     * @param dateString 日付けのString
     * @return リフォマット後の日付けString
     */
    @JvmStatic
    fun reformatDate(pattern: String?, dateString: String?): String? {
        // Returns null without parsing when either argument is blank, and a parse or format
        // failure also ends in null.
        var strReformatDate: String? = null
        try {
            if (TextUtil.isBlankOrNullString(dateString) ||
                TextUtil.isBlankOrNullString(pattern)
            ) {
                return strReformatDate
            }
            val inFormat = BaseVO.RESPONSE_DATE_FORMAT_STRING
            var sdf = SimpleDateFormat(inFormat)
            // The input is parsed in the device's default zone and formatted in that same zone, so
            // wall-clock fields carry over unchanged; unlike parseResponseDate, no UTC conversion
            // happens here.
            val d = sdf.parse(dateString)
            sdf = SimpleDateFormat(pattern)
            strReformatDate = String.format("%s", sdf.format(d))
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        return strReformatDate
    }

    @JvmStatic
    fun formatDate(pattern: String?, date: Date?): String? {
        // A blank pattern skips formatting and returns null, and any exception from formatting is
        // logged and also gives null.
        var convertedDate: String? = null
        try {
            if (!TextUtil.isBlankOrNullString(pattern)) {

                val sdf = SimpleDateFormat(pattern)
                convertedDate = String.format("%s", sdf.format(date))
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        return convertedDate
    }

    @JvmStatic
    fun formatDisplayDate(date: Date): String {
        val displayFormat = BaseVO.DISPLAY_DATE_FORMAT_STRING
        val d = SimpleDateFormat(displayFormat)
        return String.format("%s", d.format(date))
    }

    @JvmStatic
    fun formatDateTime(date: Date): String {
        val displayFormat = BaseVO.DATE_TIME_FORMAT_STRING
        val d = SimpleDateFormat(displayFormat)
        return String.format("%s", d.format(date))
    }

    /**
     * @return Date of [serverTimeMillis]
     */
    @JvmStatic
    fun nowDate(): Date {
        return Date(getServerTimeMillis())
    }

    /**
     * Subtracts the application's serverTimeDifference from the device clock: with a difference of
     * 5000, a device reading of 100000 ms gives 95000 ms.
     */
    @JvmStatic
    fun getServerTimeMillis(): Long =
        System.currentTimeMillis() - AppGlobalApplication.getInstance().serverTimeDifference

    @JvmStatic
    fun addMinutes(date: Date?, minute: Int): Date? {
        // Calendar carries the result across hour, day and month boundaries, and a negative minute
        // count moves backwards; a null date gives null.
        var returnDate: Date? = null
        try {
            if (date == null) return returnDate
            val cdate = Calendar.getInstance()
            cdate.time = date
            cdate.add(Calendar.MINUTE, minute)
            returnDate = cdate.time
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        return returnDate
    }

    /**
     * レスポンスデーのパース
     *
     * @param responseDateString 日付けのString
     * @return 日付けのDate
     * @throws ParseException レスポンスデーのパース
     */
    @JvmStatic
    fun parseResponseDate(responseDateString: String?): Date {
        val inFormat = BaseVO.RESPONSE_DATE_FORMAT_STRING
        val sdf = SimpleDateFormat(inFormat)
        // parseWithUtc sets the new format to UTC, so the string is read as a UTC time; a
        // ParseException propagates to the caller.
        return parseWithUtc(responseDateString, sdf)
    }

    /**
     * レスポンスデーのフォマット
     *
     * @param responseDateString 日付けのString
     * @return 日付けのString
     */
    @JvmStatic
    fun formatResponseDate(responseDateString: String?): String {
        var strReformatDate = ""
        try {
            if (responseDateString != null && responseDateString != "") {
                // The input is read as UTC but formatted by a new SimpleDateFormat in the device
                // zone, so in a UTC+9 zone an input time of 00:00 comes out as 09:00 in the same
                // pattern. Only ParseException is caught here.
                val def = parseResponseDate(responseDateString)
                val sdf = SimpleDateFormat(BaseVO.RESPONSE_DATE_FORMAT_STRING)
                strReformatDate = sdf.format(def)
            }
        } catch (e: ParseException) {
            AppLog.recordThrowable(e)
        }
        return strReformatDate
    }

    @JvmStatic
    fun formatResponseDateWith(responseDateString: String?, dateFormat: DateFormat): String {
        var strReformatDate = ""
        try {
            if (responseDateString != null && responseDateString != "") {
                // parseWithUtc switches the caller's dateFormat to UTC, so parsing and formatting
                // both happen in UTC and the caller's format keeps the UTC zone afterwards.
                val def = parseWithUtc(responseDateString, dateFormat)
                strReformatDate = dateFormat.format(def)
            }
        } catch (e: ParseException) {
            AppLog.recordThrowable(e)
        }
        return strReformatDate
    }

    /**
     * レスポンスデーのパース
     *
     * @param dateString 日付けのString
     * @return 日付けのDate
     */
    @JvmStatic
    fun parseLocalDate(dateString: String?): Date? {
        if (TextUtil.isBlankOrNullString(dateString)) {
            return null
        }
        // Parsed in the device's default zone, not UTC; blank input and parse failures both give
        // null.
        var def: Date? = null
        try {
            val inFormat = BaseVO.RESPONSE_DATE_FORMAT_STRING
            val sdf = SimpleDateFormat(inFormat)
            def = sdf.parse(dateString)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        return def
    }

    /**
     * 終了トランザクション日付
     *
     * @return 終了までの分数
     */
    @JvmStatic
    fun minutesUntil(date: Date?): Int {
        var mins = 0
        try {
            if (date == null) return mins
            // Positive for future dates and negative for past ones, measured against
            // server-adjusted time.
            val diffInMillisec = date.time - getServerTimeMillis()
            // TimeUnit.convert truncates toward zero: 90000 ms gives 1 and -90000 ms gives -1.
            mins = TimeUnit.MINUTES.convert(diffInMillisec, TimeUnit.MILLISECONDS).toInt()
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        return mins
    }

    @JvmStatic
    fun secondsUntil(date: Date?): Long {
        var seconds: Long = 0
        try {
            if (date == null) return seconds
            val diffInMillisec = date.time - getServerTimeMillis()
            // Same truncation in seconds: 1999 ms gives 1.
            seconds = TimeUnit.SECONDS.convert(diffInMillisec, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        return seconds
    }

    @JvmStatic
    fun currentDate(): Date {
        // Reads the device clock directly, without the server time difference that nowDate
        // applies.
        return Date(System.currentTimeMillis())
    }

    /**
     * LocalTimeをUTCに変換
     *
     * @param localDateString LocalDate
     * @return UTCDate
     */
    @JvmStatic
    fun localToUtcString(localDateString: String): String {
        if (localDateString.isEmpty()) return ""
        try {
            val inFormat = BaseVO.RESPONSE_DATE_FORMAT_STRING
            val sdf: DateFormat = SimpleDateFormat(inFormat)
            // Parsed in the device zone, then formatted after switching to UTC: 10:00 in a UTC+9
            // zone comes out as 01:00. Failures give an empty string.
            val date = sdf.parse(localDateString)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            return sdf.format(date)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
        }
        return ""
    }

    /**
     * LocalTimeをUTCに変換
     *
     * @param localDate LocalDate
     * @return UTCDate
     */
    @JvmStatic
    fun dateToUtcString(localDate: Date): String {
        // Formats with the display pattern in UTC, not with the response pattern that
        // localToUtcString uses.
        val inFormat = BaseVO.DISPLAY_DATE_FORMAT_STRING
        val sdf: DateFormat = SimpleDateFormat(inFormat)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(localDate)
    }

    /**
     * 用于判断同一天的时间，是否属于同一日期
     *
     * @param date1 毫秒值
     * @param date2 毫秒值
     * @return 是否是同一天内
     */
    fun isSameDay(date1: Long, date2: Long): Boolean = try {
        // Two instants count as the same day exactly when formatTime renders them to equal strings
        // in the device zone, so the result follows the fields in BaseVO.DATE_FORMAT_STRING.
        formatTime(Date(date1)) == formatTime(Date(date2))
    } catch (e: Exception) {
        AppLog.recordThrowable(e)
        false
    }

    /**
     * 日期转化成短日期字符串
     */
    fun formatShortDate(date: Date): String =
        String.format("%s", SimpleDateFormat(BaseVO.SHORT_DATE_FORMAT_STRING).format(date))

    /**
     * 日期转化成中日期字符串
     */
    fun formatMediumDate(date: Date): String =
        String.format("%s", SimpleDateFormat(BaseVO.MEDIUM_DATE_FORMAT_STRING).format(date))

    /**
     * 日期格式化成字符串
     */
    fun formatTime(date: Date): String =
        String.format("%s", SimpleDateFormat(BaseVO.DATE_FORMAT_STRING).format(date))

    /**
     * 相对时间
     * 1小时以内：{0}分钟前
     * 24小时以内：{0}時間前
     * 10日以内：{0}日前
     * 10日以上：日期字符串
     */
    fun formatRelativeTime(date: Date?): String =
        if (date == null) "" else try {
        // Measured against the device clock, not getServerTimeMillis. A future date gives a
        // negative differ, which falls into the first branch.
        val differ = System.currentTimeMillis() - date.time

        when {
            // Each bound is inclusive and each count is truncated: exactly one hour gives 60
            // minutes, 25 hours gives 1 day, and anything over ten days falls back to formatTime.
            differ <= 1.hours.inWholeMilliseconds -> {
                differ.milliseconds.inWholeMinutes.toInt()
                    .let { String.format(AppGlobalApplication.getAppGlobalApplication().resources.getString(R.string.minutes_ago_label), it) }
            }

            differ <= 1.days.inWholeMilliseconds -> {
                differ.milliseconds.inWholeHours.toInt()
                    .let { String.format(AppGlobalApplication.getAppGlobalApplication().resources.getString(R.string.hours_ago_label), it) }
            }

            differ <= 10.days.inWholeMilliseconds -> {
                differ.milliseconds.inWholeDays.toInt()
                    .let { String.format(AppGlobalApplication.getAppGlobalApplication().resources.getString(R.string.days_ago_label), it) }
            }

            else -> formatTime(date)
        }
    } catch (e: Exception) {
        AppLog.recordThrowable(e)
        ""
    }

    fun parseZonedDateTime(zonedDateTimeUtcStr: String?): ZonedDateTime {
        // Parses the text with its own offset or zone, then moves it to the same instant in the
        // device zone, so 00:00Z becomes 09:00 in a UTC+9 zone. Text that cannot be parsed throws.
        return ZonedDateTime.parse(zonedDateTimeUtcStr)
            .withZoneSameInstant(ZoneId.systemDefault())
    }

    /**
     * dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
     *
     * @param responseDateString response date string
     * @param dateFormat         DateFormat
     * @return Date
     * @throws ParseException responseDateString parse date fail
     */
    fun parseWithUtc(responseDateString: String?, dateFormat: DateFormat): Date {
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Changes the zone of the format passed in, and that format stays UTC after the call; a
        // parse failure throws ParseException.
        return dateFormat.parse(responseDateString)
    }

    fun parseUtcToLocal(utcTimeString: String): Date {
        val inPattern = BaseVO.RESPONSE_DATE_FORMAT_STRING
        val format = SimpleDateFormat(inPattern)
        format.timeZone = TimeZone.getTimeZone("UTC")
        // A Date is a zone-free instant, so the result is the parsed UTC moment; how it reads in
        // local time depends on the formatter used later.
        val date = format.parse(utcTimeString)
        format.timeZone = TimeZone.getDefault()
        return date
    }

    fun nowInSystemZone(): ZonedDateTime {
        return ZonedDateTime.now(ZoneId.systemDefault())
    }

    fun nowInUtc(): ZonedDateTime {
        return ZonedDateTime.now(ZoneOffset.UTC)
    }

    /** A play position in milliseconds as m:ss, or h:mm:ss from an hour on: 75000 gives 1:15. */
    @JvmStatic
    fun formatPlayTime(millis: Long): String {
        // Sub-second remainders are dropped, so 3725000 gives 1:02:05, and Locale.ROOT keeps
        // Western digits whatever the device locale is.
        val seconds = millis / 1000
        return if (seconds >= 3600) String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        else String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)
    }
}
