/*
 * Immutable value holding a library name and a version string. equals and hashCode both compare
 * the two fields by value, and toString builds text starting with "LibraryVersion{libraryName=".
 */
package app.util;

import formhelpers.InputUtils;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        // A null version is rejected with NullPointerException here, but libraryName is stored
        // without any check.
        if (version != null) {
            this.version = version;
            return;
        }
        throw new NullPointerException("Null version");
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof LibraryVersion) {
            LibraryVersion other = (LibraryVersion) obj;
            if (this.libraryName.equals(other.libraryName) && this.version.equals(other.version)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Mixes both field hashes, so two instances that are equal under equals, with equal name
        // and equal version, get the same hash code.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    public final String toString() {
        String name = this.libraryName;
        String ver = this.version;
        StringBuilder builder = new StringBuilder("LibraryVersion{libraryName=");
        builder.append(name);
        builder.append(", version=");
        return InputUtils.appendStrings(builder, ver, "}");
    }
}
