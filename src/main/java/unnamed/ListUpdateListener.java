package unnamed;

/**
 * Told when a list's data has been (re)loaded.
 */
public interface ListUpdateListener {
    void onDataLoaded(boolean shouldNotifyChange);
}
