package resources;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class StringRes {

    public static final int laboratoryTitle = com.telnelor.fr.R.string.laboratoryTitle;

    private StringRes() {
    }
}
