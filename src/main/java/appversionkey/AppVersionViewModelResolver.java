package appversionkey;

/**
 * Key of AppVersionViewModel in the Hilt view model map: its class name.
 */
public final class AppVersionViewModelResolver {

    public static String getName() {
        return "com.telnelor.fr.setting.ui.AppVersionViewModel";
    }
}
