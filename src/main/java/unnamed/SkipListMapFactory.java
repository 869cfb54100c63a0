/*
 * Builds a new, empty ConcurrentSkipListMap each time create is called.
 */
package unnamed;

import java.util.concurrent.ConcurrentSkipListMap;

public class SkipListMapFactory implements MapFactory {
	public SkipListMapFactory(ConstructorRegistry registry) {}

	@Override
	public Object create() {
		return new ConcurrentSkipListMap<>();
	}
}
