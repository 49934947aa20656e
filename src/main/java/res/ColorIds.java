package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class ColorIds {

    public static final int colorTabSelected = com.telnelor.fr.R.color.colorTabSelected;
    public static final int colorTabUnselected = com.telnelor.fr.R.color.colorTabUnselected;
    public static final int stampBase = com.telnelor.fr.R.color.stampBase;

    private ColorIds() {
    }
}
