package unnamed;

/**
 * One private image in the grid: the encrypted file (fileName, path), its plain thumbnail, the
 * folder it came from, the date in its name and its check state in edit mode.
 */
public class ImageItem {
    public String fileName;
    public String path;
    public String thumbnailPath;
    public boolean selected;
    public int visibility;
    public long date;
    public String folderPath;

    public ImageItem(String fileName, String path, String thumbnailPath, boolean selected, int visibility,
                     long date, String folderPath) {
        this.fileName = fileName;
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        this.selected = selected;
        this.visibility = visibility;
        this.date = date;
        this.folderPath = folderPath;
    }
}
