/*
 * Holds view ids from R.id under the names callers look them up by, for example with findViewById.
 * Nothing here is computed, and the private constructor leaves the class as a holder of constants
 * only. The fields are kept in alphabetical order of their names.
 */
package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class IdRes {

    public static final int alarm_button = com.telnelor.fr.R.id.alarm_button;
    public static final int back_button = com.telnelor.fr.R.id.back_button;
    public static final int bookmark_button = com.telnelor.fr.R.id.bookmark_button;
    public static final int endLabelTextView = com.telnelor.fr.R.id.endLabelTextView;
    public static final int listTipGuideEndLabel = com.telnelor.fr.R.id.listTipGuideEndLabel;
    public static final int listTipGuideStartLabel = com.telnelor.fr.R.id.listTipGuideStartLabel;
    public static final int pageEnd = com.telnelor.fr.R.id.pageEnd;
    public static final int pageImageView = com.telnelor.fr.R.id.pageImageView;
    public static final int pageLabelTextView = com.telnelor.fr.R.id.pageLabelTextView;
    public static final int pageListView = com.telnelor.fr.R.id.pageListView;
    public static final int pageLoadingProgressBar = com.telnelor.fr.R.id.pageLoadingProgressBar;
    public static final int pageStart = com.telnelor.fr.R.id.pageStart;
    public static final int read_button = com.telnelor.fr.R.id.read_button;
    public static final int recycler_view = com.telnelor.fr.R.id.recycler_view;
    public static final int rootLayout = com.telnelor.fr.R.id.rootLayout;
    public static final int sale_type_tab = com.telnelor.fr.R.id.sale_type_tab;
    public static final int share_button = com.telnelor.fr.R.id.share_button;
    public static final int time_saving_badge = com.telnelor.fr.R.id.time_saving_badge;
    public static final int time_saving_icon = com.telnelor.fr.R.id.time_saving_icon;
    /**
     * tipGuideListStart, tipGuideListEnd, listTipGuideStartLabel and listTipGuideEndLabel are four
     * distinct ids despite their similar names, and each reads its own R entry.
     */
    public static final int tipGuideListEnd = com.telnelor.fr.R.id.tipGuideListEnd;
    public static final int tipGuideListStart = com.telnelor.fr.R.id.tipGuideListStart;
    public static final int toolbar_background = com.telnelor.fr.R.id.toolbar_background;
    public static final int toolbar_title = com.telnelor.fr.R.id.toolbar_title;
    public static final int tooltip_anchor = com.telnelor.fr.R.id.tooltip_anchor;
    /**
     * The Java name viewPager differs from the resource name view_pager, so a search for
     * view_pager will not find this field.
     */
    public static final int viewPager = com.telnelor.fr.R.id.view_pager;

    /**
     * The constructor is private, so no instance is ever made and every member is static.
     */
    private IdRes() {
    }
}
