/*
 * Interface with three getters: an int level, an enabled flag and a ResourceRequest profile.
 */
package unnamed;

public interface StatusProvider {

  int getLevel();

  boolean isEnabled();

  ResourceRequest getProfile();
}
