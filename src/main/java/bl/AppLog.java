/*
 * Static logging helpers that write to logcat under one tag, skipping any level below
 * AppConfig.minLogLevel. Most calls go through logAtLevel, which can prefix the message with the
 * first app stack frame outside this class. The record methods also send the message or throwable
 * to Crashlytics, swallowing any exception from that call. The int results are the values Log
 * returns, or 0 when the level is filtered out or not handled.
 */
package bl;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import appconfig.AppConfig;

/**
 * Logging helper that writes to logcat and to Crashlytics.
 */
public class AppLog {

    private static final String TAG = "ReaderApp";

    public static int debug(String message) {
        // Calls without a flag pass true, so the message gets the caller prefix.
        return debugFlagged(true, message);
    }
    public static int debugFlagged(boolean withLoc, String message) {
        return logAtLevel(Log.DEBUG, withLoc, message);
    }
    public static boolean isLoggable(int level) {
        // Levels are android.util.Log constants (VERBOSE 2 to ERROR 6). For example, with
        // minLogLevel 4 only INFO, WARN and ERROR pass.
        return level >= AppConfig.minLogLevel;
    }
    private static int logAtLevel(int level, boolean withLoc, String message) {
        // Filtering happens first, so a suppressed message never pays for the stack walk.
        if (!isLoggable(level)) return 0;
        if (withLoc) {
            message = withCallerPrefix(message);
        }
        switch (level) {
            // Level 0 is written as debug.
            case 0:          return Log.d(TAG, message);
            case Log.VERBOSE:return Log.v(TAG, message);
            case Log.DEBUG:  return Log.d(TAG, message);
            case Log.INFO:   return Log.i(TAG, message);
            case Log.WARN:   return Log.w(TAG, message);
            case Log.ERROR:  return Log.e(TAG, message);
            // Any other value, such as Log.ASSERT (7), is not written.
            default: return 0;
        }
    }

    public static String stackTraceOf(Throwable error) {
        return android.util.Log.getStackTraceString(error);
    }
    private static String callerLocation() {
        // The trace begins with Thread.getStackTrace and the AppLog frames; the filter in
        // findCallerLocation skips both.
        return findCallerLocation(Thread.currentThread().getStackTrace());
    }

    public static String findCallerLocation(StackTraceElement[] stackTrace) {
        StackTraceElement caller = null;
        // Find the first stack level outside this class that belongs to the app.
        String ourClass = AppLog.class.getCanonicalName();
        for (int i = 0; i < stackTrace.length; ++i) {
            // Frames whose class name starts with AppLog's canonical name, including its nested
            // classes, are skipped; the first frame in the app package is taken.
            if (!stackTrace[i].getClassName().startsWith(ourClass)
                    && stackTrace[i].getClassName().startsWith("com.telnelor.fr")) {
                caller = stackTrace[i];
                break;
            }
        }
        // With no matching frame the prefix formats as "[null]".
        if (caller == null) return null;
        return String.format("%s.%s():%d", caller.getClassName(), caller.getMethodName(), caller.getLineNumber());
    }

    public static int debugThrowable(Throwable error) {
        return debug(stackTraceOf(error));
    }

    public static int recordThrowable(Throwable error) {
        try {
            // A Crashlytics failure cannot stop the stack trace from being written at ERROR below.
            FirebaseCrashlytics.getInstance().recordException(error);
        } catch (Exception e) {
            // Ignore.
        }
        return error(stackTraceOf(error));
    }
    public static int recordNonFatal(String message) {
        return recordNonFatalFlagged(false, message);
    }
    public static int recordNonFatalFlagged(boolean withLoc, String message) {
        try {
            if (withLoc) {
                // The Crashlytics line carries the prefix only when asked, but the logcat copy
                // below always does, at DEBUG.
                FirebaseCrashlytics.getInstance().log(withCallerPrefix(message));
            } else {
                FirebaseCrashlytics.getInstance().log(message);
            }
        } catch (Exception e) {
            // Ignore.
        }
        return debugFlagged(true, message);
    }

    public static int debugFormat(String message, Object... args) {
        return debugFlaggedFormat(true, message, args);
    }
    public static int debugFlaggedFormat(boolean withLoc, String message, Object... args) {
        // Checking the level first skips String.format for suppressed messages; when it does run,
        // an argument that does not match the pattern makes String.format throw.
        if (!isLoggable(Log.DEBUG)) return 0;
        return debugFlagged(withLoc, String.format(message, args));
    }

    public static int infoThrowable(Throwable error) {
        return info(stackTraceOf(error));
    }
    public static int info(String message) {
        return infoFlagged(true, message);
    }
    public static int infoFormat(String message, Object... args) {
        return infoFlaggedFormat(true, message, args);
    }
    public static int infoFlagged(boolean withLoc, String message) {
        return logAtLevel(Log.INFO, withLoc, message);
    }
    public static int infoFlaggedFormat(boolean withLoc, String message, Object... args) {
        if (!isLoggable(Log.INFO)) return 0;
        return infoFlagged(withLoc, String.format(message, args));
    }

    public static int verbose(String message) {
        return verboseFlagged(true, message);
    }
    public static int verboseFormat(String message, Object... args) {
        return verboseFlaggedFormat(true, message, args);
    }
    public static int verboseFlagged(boolean withLoc, String message) {
        return logAtLevel(Log.VERBOSE, withLoc, message);
    }
    public static int verboseFlaggedFormat(boolean withLoc, String message, Object... args) {
        if (!isLoggable(Log.VERBOSE)) return 0;
        return verboseFlagged(withLoc, String.format(message, args));
    }

    public static int warn(String message) {
        return warnFlagged(true, message);
    }
    public static int warnFlagged(boolean withLoc, String message) {
        return logAtLevel(Log.WARN, withLoc, message);
    }

    public static int error(String message) {
        return errorFlagged(true, message);
    }
    public static int errorFormat(String message, Object... args) {
        return errorFlaggedFormat(true, message, args);
    }
    public static int errorFlagged(boolean withLoc, String message) {
        return logAtLevel(Log.ERROR, withLoc, message);
    }
    public static int errorFlaggedFormat(boolean withLoc, String message, Object... args) {
        if (!isLoggable(Log.ERROR)) return 0;
        return errorFlagged(withLoc, String.format(message, args));
    }

    // Short and older names that callers use for the calls above.
    public static int d(String message) { return debug(message); }
    public static int i(String message) { return info(message); }
    public static int v(String message) { return verbose(message); }
    public static int e(String message) { return error(message); }
    /**
     * Logs the stack trace at ERROR without sending it to Crashlytics; exception, logException and
     * logThrowable below do both.
     */
    public static int e(Throwable error) { return error(error); }
    public static int w(Throwable error) { return warn(error); }
    public static int log(String message) { return debug(message); }
    public static int logDebug(String message) { return debug(message); }
    public static int df(String message, Object... args) { return debugFormat(message, args); }
    public static int logFormat(String message, Object... args) { return debugFormat(message, args); }
    /**
     * A call with no extra arguments picks debug(String), since Java prefers the fixed-arity
     * overload, so it is not passed through String.format.
     */
    public static int debug(String message, Object... args) { return debugFormat(message, args); }
    public static int info(String message, Object... args) { return infoFormat(message, args); }
    public static int warn(Throwable error) { return warn(stackTraceOf(error)); }
    public static int error(Throwable error) { return error(stackTraceOf(error)); }
    public static int logError(Throwable error) { return error(error); }
    public static int exception(Throwable error) { return recordThrowable(error); }
    public static int logException(Throwable error) { return recordThrowable(error); }
    public static int logThrowable(Throwable error) { return recordThrowable(error); }

    private static String withCallerPrefix(String message) {
        // callerLocation runs several frames deep inside AppLog, which is why the frame search
        // skips this class.
        return String.format("[%s] %s", callerLocation(), message);
    }
}
