package unnamed;

/**
 * The engagement fix flag set of the analytics client (FreerideEngagementFlag).
 */
public interface FreerideFlags {
}
