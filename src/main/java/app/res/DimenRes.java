package app.res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class DimenRes {

    public static final int list_bottom_padding = com.telnelor.fr.R.dimen.list_bottom_padding;
    public static final int list_bottom_padding_first_last = com.telnelor.fr.R.dimen.list_bottom_padding_first_last;
    public static final int list_bottom_padding_last = com.telnelor.fr.R.dimen.list_bottom_padding_last;

    private DimenRes() {
    }
}
