package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class IntegerIds {

    public static final int default_circle_indicator_orientation = com.telnelor.fr.R.integer.default_circle_indicator_orientation;

    private IntegerIds() {
    }
}
