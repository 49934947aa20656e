package quicklinklatestkey;

/**
 * Key of QuickLinkLatestProductsViewModel in the Hilt view model map: its class name.
 */
public final class QuickLinkLatestProductsViewModelResolver {

    public static String getName() {
        return "com.telnelor.fr.quicklink.latest.ui.QuickLinkLatestProductsViewModel";
    }
}
