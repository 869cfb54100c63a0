package unnamed;

/**
 * One line of /proc/net/tcp|udp(6) as NetworkConnectionScanner reads it: the remote address and
 * port, and the uid that owns the socket.
 */
public class NetEntry {
    public String address;
    public int port;
    public int uid;
}
