package app.versioning;

/**
 * Publishes the user-agent string built from the registered library versions.
 */
public interface VersionInfo {
    String getUserAgent();
}
