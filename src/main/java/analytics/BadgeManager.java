/*
 * Keeps the launcher icon's badge number in step with a running total held in DeviceInfo's
 * preference-backed counter, and pushes each change to the launcher through ShortcutBadger. The
 * lazily created singleton registers itself with the application for disposal. Errors from either
 * side are logged and swallowed, so callers never see an exception.
 */
package analytics;

import com.telnelor.fr.application.AppGlobalApplication;

import me.leolin.shortcutbadger.ShortcutBadger;
import lifecycle.Disposable;
import bl.AppLog;

public class BadgeManager implements Disposable {

    private static volatile BadgeManager instance = null;

    private BadgeManager() {

    }

    public static BadgeManager getInstance() {
        if (instance == null) {
            synchronized (BadgeManager.class) {
                if (instance == null) {
                    instance = new BadgeManager();
                    AppGlobalApplication.getAppInstance().addDisposable(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void dispose() {
        instance = null;
    }

    public void clearBadge() {
        try {
            // The stored count is reset before the launcher badge is removed, so if the removal
            // throws, the counter is already zero.
            DeviceInfo.getInstance().setBadgeCount(0);
            ShortcutBadger.removeCount(AppGlobalApplication.getInstance());
        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }

    public void addBadgeCount(int count) {
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            // The total is not clamped: a stored 3 with count 2 gives 5, and a negative count
            // lowers the total, which is both saved and shown.
            int total = deviceInfo.getBadgeCount() + count;
            deviceInfo.setBadgeCount(total);

            ShortcutBadger.applyCount(AppGlobalApplication.getInstance(), total);

        } catch (Exception e) {
            AppLog.recordThrowable(e);
        }
    }
}
