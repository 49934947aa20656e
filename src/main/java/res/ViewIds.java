/*
 * Holds view ids from R.id for lookup by name. The simple name ViewIds is shared with classes in
 * the resource, resources and ui packages, so the import decides which set of ids a caller sees.
 */
package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class ViewIds {

    public static final int bandTypeIcon = com.telnelor.fr.R.id.bandTypeIcon;
    public static final int bmTypeIcon = com.telnelor.fr.R.id.bmTypeIcon;
    /**
     * coverImage, listRecyclerView, tabIcon, tabTitle and titleText are camel-case names for
     * snake-case R entries.
     */
    public static final int coverImage = com.telnelor.fr.R.id.cover_image;
    public static final int emptyMessage = com.telnelor.fr.R.id.emptyMessage;
    public static final int emptyResultLayout = com.telnelor.fr.R.id.emptyResultLayout;
    public static final int firstRecommendItem = com.telnelor.fr.R.id.firstRecommendItem;
    public static final int listRecyclerView = com.telnelor.fr.R.id.list_recycler_view;
    public static final int loadingLayout = com.telnelor.fr.R.id.loadingLayout;
    public static final int recommendLayout = com.telnelor.fr.R.id.recommendLayout;
    public static final int secondRecommendItem = com.telnelor.fr.R.id.secondRecommendItem;
    public static final int tabIcon = com.telnelor.fr.R.id.tab_icon;
    public static final int tabTitle = com.telnelor.fr.R.id.tab_title;
    public static final int thirdRecommendItem = com.telnelor.fr.R.id.thirdRecommendItem;
    /**
     * This reads the same R.id.title_text as ui.ViewIds.titleText, so both fields hold one id.
     */
    public static final int titleText = com.telnelor.fr.R.id.title_text;

    private ViewIds() {
    }
}
