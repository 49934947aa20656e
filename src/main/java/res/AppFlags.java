package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class AppFlags {

    /** Production build: the app is open to users (no sandbox, no developer switches). */
    public static final boolean IS_OPEN_TO_USER = true;

    private AppFlags() {
    }
}
