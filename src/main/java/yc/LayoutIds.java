package yc;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class LayoutIds {

    public static final int modal = com.telnelor.fr.R.layout.modal;

    private LayoutIds() {
    }
}
