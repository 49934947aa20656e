/*
 * Builds Firebase components that each add one LibraryVersion to the set collected under
 * LibraryVersion.class. One kind carries a fixed version string; the other computes it from the
 * Android Context.
 */
package app.versioning;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponents {
    public static Component<?> createVersionComponent(String libraryName, String version) {
        return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
    }

    public static Component<?> createContextComponent(String libraryName, VersionExtractor<Context> extractor) {
        // Declaring Context as required makes the container supply it before the factory runs.
        return Component.intoSetBuilder(LibraryVersion.class).add(Dependency.required(Context.class)).factory(container -> resolveComponent(libraryName, extractor, container)).build();
    }

    private static LibraryVersion resolveComponent(String libraryName, VersionExtractor extractor, ComponentContainer container) {
        return LibraryVersion.create(libraryName, extractor.extract(container.get(Context.class)));
    }

    public interface VersionExtractor<T> {
        String extract(T value);
    }
}
