package welcomecoinkey;

/**
 * Key of CymeTorViewModel in the Hilt view model map: its class name.
 */
public final class CymeTorViewModelResolver {

    public static String getName() {
        return "com.telnelor.fr.main.cymetor.CymeTorViewModel";
    }
}
