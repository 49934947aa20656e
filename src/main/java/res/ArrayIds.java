package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class ArrayIds {

    public static final int waitfreeTabDayOfWeek = com.telnelor.fr.R.array.waitfreeTabDayOfWeek;

    private ArrayIds() {
    }
}
