/*
 * Holds a second set of R.dimen ids under fixed names, none of which repeats a field of DimenIds.
 * Each is an id, not a size, until it is resolved through Resources.
 */
package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class DimenRes {

    public static final int dialogWidth = com.telnelor.fr.R.dimen.dialogWidth;
    public static final int like_animation_size = com.telnelor.fr.R.dimen.like_animation_size;
    public static final int like_animation_top_margin = com.telnelor.fr.R.dimen.like_animation_top_margin;
    /**
     * Thumbnail sizes come as two width and height pairs, one plain and one with the webtoon_
     * prefix. Mixing one pair's width with the other's height still compiles.
     */
    public static final int thumbnail_height = com.telnelor.fr.R.dimen.thumbnail_height;
    public static final int thumbnail_width = com.telnelor.fr.R.dimen.thumbnail_width;
    public static final int tooltip_margin = com.telnelor.fr.R.dimen.tooltip_margin;
    /**
     * Tooltip padding is split into separate horizontal and vertical ids, apart from
     * tooltip_margin.
     */
    public static final int tooltip_padding_horizontal = com.telnelor.fr.R.dimen.tooltip_padding_horizontal;
    public static final int tooltip_padding_vertical = com.telnelor.fr.R.dimen.tooltip_padding_vertical;
    public static final int viewerFlickTolerance = com.telnelor.fr.R.dimen.viewerFlickTolerance;
    public static final int viewerTipMargin = com.telnelor.fr.R.dimen.viewerTipMargin;
    public static final int webtoon_thumbnail_height = com.telnelor.fr.R.dimen.webtoon_thumbnail_height;
    public static final int webtoon_thumbnail_width = com.telnelor.fr.R.dimen.webtoon_thumbnail_width;

    private DimenRes() {
    }
}
