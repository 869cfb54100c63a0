/*
 * Map factory that returns a new empty ConcurrentHashMap on each create call; the registry
 * argument is ignored.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashMapFactory implements MapFactory {
    public ConcurrentHashMapFactory(ConstructorRegistry registry) {
    }

    @Override
    public Object create() {
        return new ConcurrentHashMap<>();
    }
}
