package unnamed;

/**
 * A row of image.db: the image's original name, the name of its encrypted file (backupName), the
 * folder it came from, its plain thumbnail, its date and the account phone number.
 */
public class ImageRecord {
    public String name;
    public String backupName;
    public String folderPath;
    public String thumbnailPath;
    public long date;
    public String phoneNumber;

    public ImageRecord(String name, String backupName, String folderPath, String thumbnailPath, long date,
                       String phoneNumber) {
        this.name = name;
        this.backupName = backupName;
        this.folderPath = folderPath;
        this.thumbnailPath = thumbnailPath;
        this.date = date;
        this.phoneNumber = phoneNumber;
    }
}
