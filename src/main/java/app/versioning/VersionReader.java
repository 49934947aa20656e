/*
 * Returns the Kotlin runtime version text, or null when the Kotlin standard library is absent at
 * run time.
 */
package app.versioning;

import kotlin.KotlinVersion;

public final class VersionReader {

    public static String readVersion() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
