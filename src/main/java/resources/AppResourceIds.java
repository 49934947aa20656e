package resources;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class AppResourceIds {

    public static final int cymeTorBottomSheet = com.telnelor.fr.R.layout.cyme_tor_bottom_sheet;

    public static final class StringRes {
        public static final int tab_genre_category_all = com.telnelor.fr.R.string.tab_genre_category_all;

        private StringRes() {
        }
    }

    private AppResourceIds() {
    }
}
