package unnamed;

/**
 * Set while an AdsUpdateTask runs, so the screen-on service starts at most one at a time.
 */
public class AdsUpdater {
    public static volatile boolean isUpdating = false;
}
