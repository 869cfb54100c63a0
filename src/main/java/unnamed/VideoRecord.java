package unnamed;

/**
 * A row of video.db: the video's original name, its stored (scrambled) file name, the folder it
 * came from, its thumbnail, its date, and its size and duration texts.
 */
public class VideoRecord {
    public String name;
    public String fileName;
    public String folder;
    public String path;
    public long date;
    public String size;
    public String duration;

    public VideoRecord(String name, String fileName, String folder, String path, long date, String size,
                       String duration) {
        this.name = name;
        this.fileName = fileName;
        this.folder = folder;
        this.path = path;
        this.date = date;
        this.size = size;
        this.duration = duration;
    }

    /** The folder a restore writes the video back to. */
    public String getStorageName() {
        return folder;
    }
}
