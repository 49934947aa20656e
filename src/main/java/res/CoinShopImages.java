package res;

/**
 * Image of the coin shop's floating welcome pack button, loaded by BuyCoinActivity.
 */
public final class CoinShopImages {
    public static final int imageUrl = app.R.drawable.welcome_pack_floating_button;

    private CoinShopImages() {
    }
}
