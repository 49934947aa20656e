package app.res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class ThemeRes {

    public static final int DEFAULT = com.telnelor.fr.R.style.DEFAULT;
    public static final int PopupDialog = com.telnelor.fr.R.style.PopupDialog;
    public static final int alertDialogTheme = com.telnelor.fr.R.style.alertDialogTheme;
    public static final int bottomSheetDialogStyle = com.telnelor.fr.R.style.bottomSheetDialogStyle;
    public static final int dialogTheme = com.telnelor.fr.R.style.dialogTheme;
    public static final int loadingDialogTheme = com.telnelor.fr.R.style.loadingDialogTheme;

    private ThemeRes() {
    }
}
