/*
 * Holds view ids from R.id under their own snake-case resource names, with no renaming. This
 * ViewIds in package resource is distinct from res.ViewIds, resources.ViewIds and ui.ViewIds, and
 * a field declared here cannot be reached through any of those classes.
 */
package resource;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class ViewIds {

    public static final int btn_close = com.telnelor.fr.R.id.btn_close;
    public static final int btn_open_scheme = com.telnelor.fr.R.id.btn_open_scheme;
    public static final int gacha_button = com.telnelor.fr.R.id.gacha_button;
    public static final int gacha_touch_area = com.telnelor.fr.R.id.gacha_touch_area;
    /**
     * lottie_frame, lottie_gacha_main and lottie_status_bg are three separate ids, and each is
     * read from its own R.id entry.
     */
    public static final int lottie_frame = com.telnelor.fr.R.id.lottie_frame;
    public static final int lottie_gacha_main = com.telnelor.fr.R.id.lottie_gacha_main;
    public static final int lottie_status_bg = com.telnelor.fr.R.id.lottie_status_bg;
    public static final int pull_down_layout = com.telnelor.fr.R.id.pull_down_layout;
    /**
     * The reward_ fields are eight separate ids. For example, reward_gift_ticket_anchor and
     * reward_gift_ticket_image name two different views.
     */
    public static final int reward_gift_amount = com.telnelor.fr.R.id.reward_gift_amount;
    public static final int reward_gift_frame = com.telnelor.fr.R.id.reward_gift_frame;
    public static final int reward_gift_ticket_anchor = com.telnelor.fr.R.id.reward_gift_ticket_anchor;
    public static final int reward_gift_ticket_image = com.telnelor.fr.R.id.reward_gift_ticket_image;
    public static final int reward_product_image = com.telnelor.fr.R.id.reward_product_image;
    public static final int reward_product_title = com.telnelor.fr.R.id.reward_product_title;
    public static final int reward_text_layout = com.telnelor.fr.R.id.reward_text_layout;
    public static final int reward_ticket_image = com.telnelor.fr.R.id.reward_ticket_image;
    public static final int video_player_tab_layout = com.telnelor.fr.R.id.video_player_tab_layout;
    public static final int video_player_view_pager = com.telnelor.fr.R.id.video_player_view_pager;

    private ViewIds() {
    }
}
