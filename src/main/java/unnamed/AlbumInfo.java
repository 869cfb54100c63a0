package unnamed;

import java.util.ArrayList;

/**
 * One media-store album offered for import into the private images: its bucket id and name, and
 * per photo (parallel lists) the media id, path, orientation, thumbnail path and check row.
 */
public class AlbumInfo {
    public String bucketId;
    public String name;
    public ArrayList<Integer> ids = new ArrayList<>();
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<Integer> orientations = new ArrayList<>();
    public ArrayList<String> thumbnails = new ArrayList<>();
    public ArrayList<CallInfo> files = new ArrayList<>();
}
