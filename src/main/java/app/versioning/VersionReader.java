package app.versioning;

import io.BuildInfo;

public final class VersionReader {

    /**
     * Returns null when BuildInfo is absent at runtime, so callers must handle null.
     */
    public static String readVersion() {
        try {
            return BuildInfo.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
