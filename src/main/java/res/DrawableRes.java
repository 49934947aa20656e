/*
 * Holds the ids of drawable resources under the names callers use. Nothing is computed, and the
 * private constructor leaves the class as a holder of static constants only.
 */
package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class DrawableRes {

    public static final int ic_badge_new = com.telnelor.fr.R.drawable.ic_badge_new;
    public static final int ic_badge_up = com.telnelor.fr.R.drawable.ic_badge_up;
    public static final int ic_like_off = com.telnelor.fr.R.drawable.ic_like_off;
    public static final int ic_like_on = com.telnelor.fr.R.drawable.ic_like_on;
    public static final int ic_smartoon = com.telnelor.fr.R.drawable.ic_smartoon;
    public static final int ic_wait_free = com.telnelor.fr.R.drawable.ic_wait_free;
    /**
     * placeholder_thumbnail and placeholder_webtoon_thumbnail are separate drawables, so each
     * field keeps its own id.
     */
    public static final int placeholder_thumbnail = com.telnelor.fr.R.drawable.placeholder_thumbnail;
    public static final int placeholder_webtoon_thumbnail = com.telnelor.fr.R.drawable.placeholder_webtoon_thumbnail;

    private DrawableRes() {
    }
}
