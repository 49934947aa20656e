package coreres;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class CommonResIds {

    public static final int titleIcon = com.telnelor.fr.R.drawable.ic_coin_title;

    private CommonResIds() {
    }
}
