/*
 * Holds layout resource ids, the values passed when inflating a view or setting a screen's
 * content. Many field names differ from the layout file names. The upper-case and camel-case
 * fields are all plain int constants alike.
 */
package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class LayoutIds {

    /**
     * The three upper-case constants read the item_product_detail_ author, pager and tag layouts,
     * so a search for those file names will not find these field names.
     */
    public static final int AUTHOR_ITEM_LAYOUT = com.telnelor.fr.R.layout.item_product_detail_author;
    public static final int PAGER_ITEM_LAYOUT = com.telnelor.fr.R.layout.item_product_detail_pager;
    public static final int TAG_ITEM_LAYOUT = com.telnelor.fr.R.layout.item_product_detail_tag;
    /**
     * activityMessageList and the layout* fields are their file names in camel case, so each field
     * points at the file with the same words.
     */
    public static final int activityMessageList = com.telnelor.fr.R.layout.activity_message_list;
    public static final int bingoCardFragment = com.telnelor.fr.R.layout.bingo_card_fragment;
    public static final int bingoCompletedPopup = com.telnelor.fr.R.layout.bingo_completed_popup;
    public static final int buttonForm = com.telnelor.fr.R.layout.fragment_walkthrough_email_send_complete;
    public static final int editForm = com.telnelor.fr.R.layout.edit_form;
    public static final int iconText = com.telnelor.fr.R.layout.icon_text;
    public static final int layoutDefault = com.telnelor.fr.R.layout.layout_default;
    public static final int layoutFirst = com.telnelor.fr.R.layout.layout_first;
    public static final int layoutSingle = com.telnelor.fr.R.layout.layout_single;
    public static final int layoutSingleVolume = com.telnelor.fr.R.layout.layout_single_volume;
    public static final int layoutWebtoonSingle = com.telnelor.fr.R.layout.layout_webtoon_single;
    public static final int panel = com.telnelor.fr.R.layout.panel;
    public static final int playerOverlay = com.telnelor.fr.R.layout.player_overlay;
    public static final int progress = com.telnelor.fr.R.layout.progress;
    /**
     * recommendBottomSheetNetworkErrorView and recommendBottomSheetRefreshButton are layout ids,
     * not view ids, despite their View and Button endings.
     */
    public static final int recommendBottomSheetNetworkErrorView = com.telnelor.fr.R.layout.recommend_bottom_sheet_network_error_view;
    public static final int recommendBottomSheetRefreshButton = com.telnelor.fr.R.layout.recommend_bottom_sheet_refresh_button;
    public static final int resizableImageItem = com.telnelor.fr.R.layout.resizable_image_item;
    public static final int scrollForm = com.telnelor.fr.R.layout.scroll_form;
    public static final int titleDialogLayout = com.telnelor.fr.R.layout.title_dialog_layout;
    public static final int tripleText = com.telnelor.fr.R.layout.dialog_webview_alert;

    /**
     * The constructor is private, so the class is never instantiated.
     */
    private LayoutIds() {
    }
}
