package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class StyleRes {

    public static final int dialogTheme = com.telnelor.fr.R.style.dialogTheme;

    private StyleRes() {
    }
}
