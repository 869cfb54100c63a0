package unnamed;

import java.util.Comparator;

/** Private images by the name of the folder they came from, then by file name. */
public class SortByNameComparator implements Comparator<ImageItem> {
    @Override
    public int compare(ImageItem a, ImageItem b) {
        int byFolder = String.valueOf(a.folderPath).compareToIgnoreCase(String.valueOf(b.folderPath));
        return byFolder != 0 ? byFolder : a.fileName.compareToIgnoreCase(b.fileName);
    }
}
