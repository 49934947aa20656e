package app.usecase;

/**
 * Base of the product and episode value objects: the date patterns they and their users read and
 * write. All are the server's full "yyyy-MM-dd HH:mm:ss" form, so a date written with one can be
 * read back with any other without losing its time.
 */
public class Constants {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String RESPONSE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String STORED_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
}
