/*
 * Holds dimension resource ids from R.dimen under the same names the R class uses, mixing
 * snake_case and camelCase as they stand. Each value is a resource id, not a size, so a caller
 * turns it into pixels through Resources, for example with getDimensionPixelSize.
 */
package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class DimenIds {

    public static final int coin_icon_size = com.telnelor.fr.R.dimen.coin_icon_size;
    public static final int default_circle_indicator_radius = com.telnelor.fr.R.dimen.default_circle_indicator_radius;
    public static final int default_circle_indicator_stroke_width = com.telnelor.fr.R.dimen.default_circle_indicator_stroke_width;
    /**
     * fakeBackgroundSize and fakeBackgroundSizeSmartoon are separate ids, as are status_icon_size
     * and status_icon_size_ticket. Picking the wrong one still compiles but yields a different
     * size.
     */
    public static final int fakeBackgroundSize = com.telnelor.fr.R.dimen.fakeBackgroundSize;
    public static final int fakeBackgroundSizeSmartoon = com.telnelor.fr.R.dimen.fakeBackgroundSizeSmartoon;
    public static final int gutter = com.telnelor.fr.R.dimen.gutter;
    public static final int itemMargin = com.telnelor.fr.R.dimen.itemMargin;
    public static final int status_icon_size = com.telnelor.fr.R.dimen.status_icon_size;
    public static final int status_icon_size_ticket = com.telnelor.fr.R.dimen.status_icon_size_ticket;
    public static final int titleIconSize = com.telnelor.fr.R.dimen.titleIconSize;
    public static final int wait_free_icon_size = com.telnelor.fr.R.dimen.wait_free_icon_size;

    private DimenIds() {
    }
}
