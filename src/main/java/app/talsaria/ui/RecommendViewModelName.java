package app.talsaria.ui;

/**
 * Holds the fully qualified class name of the recommend sheet view model.
 */
public final class RecommendViewModelName {

    /**
     * A fixed string; it must be changed if the view model class is renamed or moved.
     */
    public static String getClassName() {
        return "com.telnelor.fr.talsaria.ui.RecommendBottomSheetViewModel";
    }
}
