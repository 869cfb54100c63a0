package unnamed;

import java.util.Comparator;

/** Private images, newest first. */
public class SortByDateComparator implements Comparator<ImageItem> {
    @Override
    public int compare(ImageItem a, ImageItem b) {
        return Long.compare(b.date, a.date);
    }
}
