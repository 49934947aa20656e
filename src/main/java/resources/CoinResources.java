package resources;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class CoinResources {

    public static int coinIconRes() {
        return com.telnelor.fr.R.drawable.coin_icon_res;
    }

    private CoinResources() {
    }
}
