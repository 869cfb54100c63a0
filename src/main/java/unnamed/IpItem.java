package unnamed;

/**
 * A child row of the network monitor list: one address that an app has connected to.
 */
public class IpItem {
    public String ip;
}
