package unnamed;

import java.util.ArrayList;

/**
 * One media-store video album offered for import: bucket id and name, and per video (parallel
 * lists) the media id, path, row and thumbnail path.
 */
public class VideoAlbum {
    public String bucketId;
    public String name;
    public ArrayList<Integer> ids = new ArrayList<>();
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<CallInfo> items = new ArrayList<>();
    public ArrayList<String> thumbPaths = new ArrayList<>();
}
