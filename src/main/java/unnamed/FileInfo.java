package unnamed;

/**
 * One row of the safebox file tables. file.db (FileDbHelper): displayName (original name),
 * storedName (name of the encrypted file), restorePath (where a restore writes it back), filePath
 * (the encrypted file), date and size. folder.db (FileDatabase): name, key, directory (the folder's
 * original parent), path (the password zip), date and size.
 */
public class FileInfo {
    public String displayName;
    public String storedName;
    public String restorePath;
    public String filePath;
    public String name;
    public String key;
    public String directory;
    public String path;
    public String date;
    public String size;

    public FileInfo() {
    }

    public FileInfo(String name, String key, String directory, String path, String date, String size) {
        this.name = name;
        this.key = key;
        this.directory = directory;
        this.path = path;
        this.date = date;
        this.size = size;
    }
}
