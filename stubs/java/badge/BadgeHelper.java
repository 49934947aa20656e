/*
 * Stand-in for the launcher badge library the app calls as badge.BadgeHelper (ShortcutBadger's
 * applyCount/removeCount); that library is not served here. There is no launcher icon on this
 * host to put a count on, so both calls do nothing visible; the count itself is kept by
 * analytics.DeviceInfo. Only the members analytics.BadgeManager calls.
 */
package badge;

import android.content.Context;

public final class BadgeHelper {

    private BadgeHelper() {
    }

    /** Would show count on the launcher icon; no launcher here. Reports success. */
    public static boolean applyCount(Context context, int badgeCount) {
        return true;
    }

    /** Would remove the launcher badge (a count of 0); no launcher here. Reports success. */
    public static boolean removeCount(Context context) {
        return applyCount(context, 0);
    }
}
