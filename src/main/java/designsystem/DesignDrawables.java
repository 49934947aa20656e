package designsystem;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class DesignDrawables {

    public static final int ic_alarm_off = com.telnelor.fr.R.drawable.ic_alarm_off;
    public static final int ic_alarm_on = com.telnelor.fr.R.drawable.ic_alarm_on;

    private DesignDrawables() {
    }
}
