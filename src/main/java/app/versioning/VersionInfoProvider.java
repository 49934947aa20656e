/*
 * Supplies a user-agent string made of name/version pairs separated by spaces. The LibraryVersion
 * set gathered by the component container is formatted once, at construction. Each getUserAgent
 * call then appends the versions registered with HeartBeatController at that moment.
 */
package app.versioning;

import java.util.Iterator;
import java.util.Set;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class VersionInfoProvider implements VersionInfo {
    private final String libraryVersions;
    private final HeartBeatController controller;

    VersionInfoProvider(Set<LibraryVersion> versions, HeartBeatController controller) {
        this.libraryVersions = formatVersions(versions);
        this.controller = controller;
    }

    public static Component<VersionInfo> component() {
        return Component.builder(VersionInfo.class).add(Dependency.setOf(LibraryVersion.class)).factory(VersionInfoProvider::create).build();
    }

    private static VersionInfo create(ComponentContainer container) {
        Set<LibraryVersion> libraryVersions = container.setOf(LibraryVersion.class);
        HeartBeatController controller = HeartBeatController.getInstance();
        return new VersionInfoProvider(libraryVersions, controller);
    }

    /**
     * E.g. entries a 1.0 and b 2.0 give "a/1.0 b/2.0"; order follows the set's iterator, and an
     * empty set gives an empty string.
     */
    private static String formatVersions(Set<LibraryVersion> versions) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> iterator = versions.iterator();
        while (iterator.hasNext()) {
            LibraryVersion version = iterator.next();
            builder.append(version.getLibraryName());
            builder.append('/');
            builder.append(version.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getUserAgent() {
        // With nothing registered, the cached string is returned as is, avoiding a trailing space.
        if (controller.getRegisteredVersions().isEmpty()) {
            return this.libraryVersions;
        }
        return this.libraryVersions + " " + formatVersions(controller.getRegisteredVersions());
    }
}
