package resources;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class ViewIds {

    public static final int containerLayout = com.telnelor.fr.R.id.containerLayout;
    public static final int iconView = com.telnelor.fr.R.id.iconView;
    public static final int overlayLayout = com.telnelor.fr.R.id.overlayLayout;
    public static final int radiusLayout = com.telnelor.fr.R.id.radiusLayout;
    public static final int textView = com.telnelor.fr.R.id.textView;

    private ViewIds() {
    }
}
