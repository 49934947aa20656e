package walkthroughkey;

/**
 * Key of WalkthroughSignUpViewModel in the Hilt view model map: its class name.
 */
public final class WalkthroughSignUpViewModelResolver {

    public static String getName() {
        return "com.telnelor.fr.walkthrough.WalkthroughSignUpViewModel";
    }
}
