package walkthroughkey;

/**
 * Key of WalkthroughActivityViewModel in the Hilt view model map: its class name.
 */
public final class WalkthroughActivityViewModelResolver {

    public static String getName() {
        return "com.telnelor.fr.walkthrough.WalkthroughActivityViewModel";
    }
}
