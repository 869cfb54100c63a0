package unnamed;

/**
 * One private video in the list: key (the stored file's name), title (its original name), the
 * stored file, its thumbnail, the time in its name, duration and size texts, and its check state.
 */
public class VideoItem {
    public String key;
    public String title;
    public String path;
    public String thumbPath;
    public long created;
    public String duration;
    public String size;
    public boolean selected;

    public VideoItem(String key, String title, String path, String thumbPath, long created, String duration,
                     String size) {
        this.key = key;
        this.title = title;
        this.path = path;
        this.thumbPath = thumbPath;
        this.created = created;
        this.duration = duration;
        this.size = size;
    }
}
