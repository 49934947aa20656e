/*
 * Holds view ids from R.id for lookup by name. Most fields keep their resource names and a few are
 * renamed to camel case. Nothing is computed, and the private constructor keeps the class from
 * being instantiated. The fields are in alphabetical order of their names. The simple name ViewIds
 * is shared with classes in the res, resource and resources packages, so the import picks the set.
 */
package ui;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class ViewIds {

    public static final int btn_email = com.telnelor.fr.R.id.btn_email;
    public static final int btn_email_cta = com.telnelor.fr.R.id.btn_email_cta;
    public static final int btn_facebook = com.telnelor.fr.R.id.btn_facebook;
    public static final int btn_facebook_login = com.telnelor.fr.R.id.btn_facebook_login;
    public static final int btn_google = com.telnelor.fr.R.id.btn_google;
    /**
     * btn_submit and submitButton are two separate ids, R.id.btn_submit and R.id.submitButton.
     * Using one in place of the other finds a different view or none.
     */
    public static final int btn_submit = com.telnelor.fr.R.id.btn_submit;
    public static final int btn_twitter = com.telnelor.fr.R.id.btn_twitter;
    /**
     * closeButton, descriptionText and titleText are camel-case names for the snake-case entries
     * close_button, description_text and title_text.
     */
    public static final int closeButton = com.telnelor.fr.R.id.close_button;
    public static final int descriptionText = com.telnelor.fr.R.id.description_text;
    public static final int emailField = com.telnelor.fr.R.id.emailField;
    public static final int findPasswordLink = com.telnelor.fr.R.id.findPasswordLink;
    public static final int layout_connect = com.telnelor.fr.R.id.layout_connect;
    public static final int layout_connect_change = com.telnelor.fr.R.id.layout_connect_change;
    public static final int layout_email_box = com.telnelor.fr.R.id.layout_email_box;
    public static final int layout_email_connect = com.telnelor.fr.R.id.layout_email_connect;
    /**
     * Facebook, Google and Twitter each have both a layout_x id and a layout_x_box id, read from
     * separate R entries. Email has layout_email_box and layout_email_connect instead.
     */
    public static final int layout_facebook = com.telnelor.fr.R.id.layout_facebook;
    public static final int layout_facebook_box = com.telnelor.fr.R.id.layout_facebook_box;
    public static final int layout_google = com.telnelor.fr.R.id.layout_google;
    public static final int layout_google_box = com.telnelor.fr.R.id.layout_google_box;
    public static final int layout_login_panel = com.telnelor.fr.R.id.layout_login_panel;
    public static final int layout_sign_in_info = com.telnelor.fr.R.id.layout_sign_in_info;
    public static final int layout_sign_in_panel = com.telnelor.fr.R.id.layout_sign_in_panel;
    public static final int layout_twitter = com.telnelor.fr.R.id.layout_twitter;
    public static final int layout_twitter_box = com.telnelor.fr.R.id.layout_twitter_box;
    public static final int noticeDescription = com.telnelor.fr.R.id.noticeDescription;
    public static final int noticeLayout = com.telnelor.fr.R.id.noticeLayout;
    public static final int noticeTitle = com.telnelor.fr.R.id.noticeTitle;
    public static final int passwordConfirmField = com.telnelor.fr.R.id.passwordConfirmField;
    public static final int passwordField = com.telnelor.fr.R.id.passwordField;
    public static final int sendNoticeGroup = com.telnelor.fr.R.id.sendNoticeGroup;
    public static final int submitButton = com.telnelor.fr.R.id.submitButton;
    public static final int timeDescriptionText = com.telnelor.fr.R.id.timeDescriptionText;
    /**
     * This reads the same R.id.title_text as res.ViewIds.titleText, so the two fields hold one id.
     */
    public static final int titleText = com.telnelor.fr.R.id.title_text;
    public static final int txt_connect_mode_description_title = com.telnelor.fr.R.id.txt_connect_mode_description_title;
    public static final int txt_description = com.telnelor.fr.R.id.txt_description;
    public static final int txt_email = com.telnelor.fr.R.id.txt_email;
    public static final int txt_my_coin_info = com.telnelor.fr.R.id.txt_my_coin_info;
    public static final int txt_password = com.telnelor.fr.R.id.txt_password;
    public static final int txt_password_change = com.telnelor.fr.R.id.txt_password_change;
    public static final int txt_time_saving_event = com.telnelor.fr.R.id.txt_time_saving_event;

    /**
     * The constructor is private, so no instance is made.
     */
    private ViewIds() {
    }
}
