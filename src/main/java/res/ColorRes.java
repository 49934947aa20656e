package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class ColorRes {

    public static final int end_view_background = com.telnelor.fr.R.color.end_view_background;
    public static final int toolbar_icon = com.telnelor.fr.R.color.toolbar_icon;
    public static final int toolbar_icon_on_image = com.telnelor.fr.R.color.toolbar_icon_on_image;
    public static final int tooltip_background = com.telnelor.fr.R.color.tooltip_background;
    public static final int tooltip_text = com.telnelor.fr.R.color.tooltip_text;

    private ColorRes() {
    }
}
