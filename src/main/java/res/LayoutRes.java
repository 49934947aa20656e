package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class LayoutRes {

    public static final int activity_product_home = com.telnelor.fr.R.layout.activity_product_home;
    public static final int deleteWaitingDialog = com.telnelor.fr.R.layout.delete_waiting_dialog;
    public static final int emptyListItem = com.telnelor.fr.R.layout.empty_list_item;
    public static final int episode_end_view = com.telnelor.fr.R.layout.episode_end_view;
    public static final int time_saving_dialog = com.telnelor.fr.R.layout.time_saving_dialog;
    public static final int time_saving_result_dialog = com.telnelor.fr.R.layout.time_saving_result_dialog;

    private LayoutRes() {
    }
}
