package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class RawRes {

    public static final int wait_free_hint = com.telnelor.fr.R.raw.wait_free_hint;

    private RawRes() {
    }
}
