/*
 * Sets an activity's system UI visibility flags from the user's status-bar and navigation-bar
 * preferences, hiding disabled bars in immersive mode. updateVisibility computes and applies the
 * flags, setting savedVisibility to 0 on first use. applyVisibility rebuilds the flags from
 * savedVisibility and does nothing until updateVisibility has run. Errors are logged and
 * swallowed.
 */
package analytics;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import bl.AppLog;

public class SystemUiController {
    private Integer savedVisibility = null;
    private Activity activity;

    public SystemUiController(@NonNull Activity activity) {
        this.activity = activity;
    }

    public static boolean shouldHideStatusBar() {
        return UserPreferences.getInstance().isNavigationBarEnabled();
    }

    public static boolean shouldHideNavBar() {
        return UserPreferences.getInstance().isStatusBarEnabled();
    }

    public void applyVisibility() {
        try {
            // savedVisibility stays null until updateVisibility has run once.
            if (savedVisibility == null || activity == null) {
                return;
            }

            int saved = savedVisibility;
            // IMMERSIVE is always added here, even when both bars are enabled.
            saved |= View.SYSTEM_UI_FLAG_IMMERSIVE;

            if (!UserPreferences.getInstance().isStatusBarEnabled()) {
                // Only the layout flag is added here for a disabled status bar; updateVisibility
                // also adds SYSTEM_UI_FLAG_FULLSCREEN.
                saved |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (!UserPreferences.getInstance().isNavigationBarEnabled()) {
                saved |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            }
            activity.getWindow().getDecorView().setSystemUiVisibility(saved);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void updateVisibility() {
        try {
            if (activity == null) {
                return;
            }

            Window window = activity.getWindow();
            View decorView = window.getDecorView();

            if (savedVisibility == null) {
                // On first use the base is 0, so only the flags added below apply.
                savedVisibility = 0;
            }
            int newVisibility = savedVisibility;

            if (!UserPreferences.getInstance().isStatusBarEnabled()) {
                // With the status bar disabled and the navigation bar enabled, the result is
                // FULLSCREEN | LAYOUT_FULLSCREEN, with IMMERSIVE added below.
                newVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            if (!UserPreferences.getInstance().isNavigationBarEnabled()) {
                newVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            // With both bars enabled no flag is added, and the decor view is left unchanged unless
            // it still holds hide flags from earlier, which are then cleared.
            if (newVisibility == savedVisibility && (decorView.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0)
                return;

            // IMMERSIVE is added only when flags are set or cleared, after the early return.
            newVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;

            decorView.setSystemUiVisibility(newVisibility);
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }
}
