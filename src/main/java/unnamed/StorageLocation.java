package unnamed;

import java.io.File;

/**
 * A storage root (internal or removable card) and whether files can be written there.
 */
public class StorageLocation {
    public final File file;
    public final boolean available;

    public StorageLocation(File file, boolean available) {
        this.file = file;
        this.available = available;
    }

    public String getPath() {
        return file == null ? null : file.getAbsolutePath();
    }
}
