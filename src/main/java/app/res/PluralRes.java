package app.res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class PluralRes {

    public static final int available_count = com.telnelor.fr.R.plurals.available_count;

    private PluralRes() {
    }
}
