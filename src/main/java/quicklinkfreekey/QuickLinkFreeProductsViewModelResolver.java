package quicklinkfreekey;

/**
 * Key of QuickLinkFreeProductsViewModel in the Hilt view model map: its class name.
 */
public final class QuickLinkFreeProductsViewModelResolver {

    public static String getName() {
        return "com.telnelor.fr.quicklink.free.ui.QuickLinkFreeProductsViewModel";
    }
}
