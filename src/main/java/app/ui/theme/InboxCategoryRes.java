package app.ui.theme;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class InboxCategoryRes {

    public static final int event = com.telnelor.fr.R.string.inbox_category_event;
    public static final int gift = com.telnelor.fr.R.string.inbox_category_gift;
    public static final int help = com.telnelor.fr.R.string.inbox_category_help;
    public static final int history = com.telnelor.fr.R.string.inbox_category_history;
    public static final int message = com.telnelor.fr.R.string.inbox_category_message;
    public static final int notice = com.telnelor.fr.R.string.inbox_category_notice;

    private InboxCategoryRes() {
    }
}
