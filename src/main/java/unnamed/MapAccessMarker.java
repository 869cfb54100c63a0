package unnamed;

/**
 * Argument of MapIterator's constructor, which takes null for it: only the map's own iterators
 * are built on its arrays.
 */
public final class MapAccessMarker {
}
