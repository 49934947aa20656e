package viewid;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class ViewIds {

    public static final int slotRecyclerView = com.telnelor.fr.R.id.slotRecyclerView;
    public static final int swipeRefreshLayout = com.telnelor.fr.R.id.swipe_refresh_layout;

    private ViewIds() {
    }
}
