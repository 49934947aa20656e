package app.download;

import android.os.Looper;

/**
 * Thread checks for the download operations.
 */
final class ThreadUtils {

	private ThreadUtils() {
	}

	static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
