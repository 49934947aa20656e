/*
 * Creates one shared instance on the first getInstance call and hands out snapshots of its version
 * set, taken under the set's own lock.
 */
package app.versioning;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide registry of library versions added at run time, read by VersionInfoProvider on each
 * call.
 */
public class HeartBeatController {
    private static volatile HeartBeatController instance;

    private final Set<LibraryVersion> versions = new HashSet<>();

    public static HeartBeatController getInstance() {
        if (instance == null) {
            // The second null check, made under the class lock, keeps two racing first callers
            // from creating two instances; the volatile field publishes the finished object.
            synchronized (HeartBeatController.class) {
                if (instance == null) {
                    instance = new HeartBeatController();
                }
            }
        }
        return instance;
    }

    Set<LibraryVersion> getRegisteredVersions() {
        synchronized (versions) {
            // Copying under the lock gives callers a fixed snapshot that later changes to the set
            // do not alter, and the wrapper rejects writes.
            return Collections.unmodifiableSet(new HashSet<>(versions));
        }
    }
}
