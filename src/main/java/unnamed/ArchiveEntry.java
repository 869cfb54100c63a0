package unnamed;

import net.lingala.zip4j.model.FileHeader;

/**
 * One entry of a private folder's zip (a zip4j FileHeader): its path inside the archive and
 * whether it is a folder.
 */
public class ArchiveEntry {
    public final FileHeader header;
    public final String fileName;
    public final boolean isDirectory;

    public ArchiveEntry(FileHeader header) {
        this.header = header;
        this.fileName = header.getFileName();
        this.isDirectory = header.isDirectory();
    }
}
