package app.listitem;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class ItemLayoutIds {

    public static final int attendancePrizeItem = com.telnelor.fr.R.layout.attendance_prize_item;

    private ItemLayoutIds() {
    }
}
