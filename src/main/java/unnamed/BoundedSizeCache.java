package unnamed;

import android.util.LruCache;

/**
 * Memory cache of thumbnails bounded by the total of sizeOf (the platform's LruCache); the
 * subclasses measure bitmaps in KiB.
 */
public class BoundedSizeCache<K, V> extends LruCache<K, V> {

    public BoundedSizeCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(K key, V value) {
        return 1;
    }
}
