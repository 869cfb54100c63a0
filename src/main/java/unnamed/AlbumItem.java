package unnamed;

import java.util.ArrayList;

/**
 * One album of private images (the images that came from one folder). paths, rotations,
 * thumbnailPaths, checkItems and imageItems are parallel lists, one entry per image.
 */
public class AlbumItem {
    public String key;
    public String name;
    public ArrayList<String> paths = new ArrayList<>();
    public ArrayList<Integer> rotations = new ArrayList<>();
    public ArrayList<String> thumbnailPaths = new ArrayList<>();
    public ArrayList<CallInfo> checkItems = new ArrayList<>();
    public ArrayList<ImageItem> imageItems = new ArrayList<>();
}
