/*
 * Gives other code named constants for view ids of the com.telnelor.fr app. Each constant is
 * copied from the matching com.telnelor.fr.R.id field. Some ids appear under two names, a
 * camelCase one and a snake_case one, that hold the same value. Most fields keep R's own name, but
 * some camelCase names point to a snake_case id.
 */
package ids;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class ViewIds {

    /**
     * The field name matches the R entry exactly, including its camelCase.
     */
    public static final int allContainer = com.telnelor.fr.R.id.allContainer;
    public static final int all_content = com.telnelor.fr.R.id.all_content;
    public static final int backButton = com.telnelor.fr.R.id.backButton;
    public static final int bingo_card_background_image = com.telnelor.fr.R.id.bingo_card_background_image;
    public static final int bingo_card_label_image = com.telnelor.fr.R.id.bingo_card_label_image;
    public static final int bingo_stamp_view = com.telnelor.fr.R.id.bingo_stamp_view;
    public static final int comic_content = com.telnelor.fr.R.id.comic_content;
    /**
     * Same id as fake_background on the next line, so either name finds the same view.
     */
    public static final int fakeBackground = com.telnelor.fr.R.id.fake_background;
    public static final int fake_background = com.telnelor.fr.R.id.fake_background;
    public static final int fake_menu_comic = com.telnelor.fr.R.id.fake_menu_comic;
    public static final int fake_menu_smartoon = com.telnelor.fr.R.id.fake_menu_smartoon;
    public static final int footer_view = com.telnelor.fr.R.id.footer_view;
    public static final int headerImage = com.telnelor.fr.R.id.headerImage;
    public static final int header_view = com.telnelor.fr.R.id.header_view;
    public static final int home_background = com.telnelor.fr.R.id.home_background;
    public static final int home_menu_layout = com.telnelor.fr.R.id.home_menu_layout;
    public static final int logo = com.telnelor.fr.R.id.logo;
    /**
     * camelCase aliases: menuAll, menuRecommend, menuSearch and menuSearchArea point to the
     * snake_case ids. The first, third and fourth are also listed under their own names below.
     */
    public static final int menuAll = com.telnelor.fr.R.id.menu_all;
    public static final int menuBackground = com.telnelor.fr.R.id.menuBackground;
    public static final int menuRecommend = com.telnelor.fr.R.id.menu_recommend;
    public static final int menuSearch = com.telnelor.fr.R.id.menu_search;
    public static final int menuSearchArea = com.telnelor.fr.R.id.menu_search_area;
    public static final int menu_all = com.telnelor.fr.R.id.menu_all;
    public static final int menu_all_area = com.telnelor.fr.R.id.menu_all_area;
    public static final int menu_comic = com.telnelor.fr.R.id.menu_comic;
    public static final int menu_search = com.telnelor.fr.R.id.menu_search;
    public static final int menu_search_area = com.telnelor.fr.R.id.menu_search_area;
    public static final int menu_smartoon = com.telnelor.fr.R.id.menu_smartoon;
    public static final int recommendContainer = com.telnelor.fr.R.id.recommendContainer;
    public static final int smartoon_content = com.telnelor.fr.R.id.smartoon_content;

    /**
     * The private constructor means the class is never instantiated and only its static fields are
     * used.
     */
    private ViewIds() {
    }
}
