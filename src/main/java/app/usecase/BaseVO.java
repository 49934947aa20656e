package app.usecase;

/**
 * Date patterns shared by the value objects and DateUtils. Server responses carry their times as
 * "yyyy-MM-dd HH:mm:ss" (in UTC for response_time); the same full pattern is used where dates are
 * read from JSON or stored and compared, the shorter ones only for display.
 */
public class BaseVO {
    public static final String RESPONSE_DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
    public static final String DISPLAY_DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_FORMAT_STRING = "yyyy/MM/dd HH:mm";
    public static final String MEDIUM_DATE_FORMAT_STRING = "yyyy/MM/dd";
    public static final String SHORT_DATE_FORMAT_STRING = "MM/dd";
}
