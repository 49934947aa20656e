/*
 * Immutable name and version pair, built only through create and compared by both strings, so a
 * HashSet keeps one entry per distinct pair.
 */
package app.versioning;

/**
 * One "name/version" pair of the user-agent string.
 */
public final class LibraryVersion {
    private final String libraryName;
    private final String version;

    private LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    static LibraryVersion create(String libraryName, String version) {
        return new LibraryVersion(libraryName, version);
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        // A null or other-typed argument fails instanceof and gives false.
        if (!(o instanceof LibraryVersion)) return false;
        LibraryVersion other = (LibraryVersion) o;
        return libraryName.equals(other.libraryName) && version.equals(other.version);
    }

    @Override
    public int hashCode() {
        // Combines both hashes, so equal pairs hash equally as equals requires; both fields must
        // be non-null or this and equals throw.
        return libraryName.hashCode() * 31 + version.hashCode();
    }
}
