package res;

/**
 * String ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class Strings {

    public static final int default_error_message = com.telnelor.fr.R.string.default_error_message;

    private Strings() {
    }
}
