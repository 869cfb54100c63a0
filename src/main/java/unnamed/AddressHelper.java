package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * The addresses of the guests on this phone's network (the neighbours in the kernel's ARP table),
 * for the firewall's guest mode.
 */
public class AddressHelper {
    public final Context context;

    public AddressHelper(Context context) {
        this.context = context;
    }

    /**
     * The IPv4 addresses of the complete entries of /proc/net/arp, or null when the table cannot
     * be read (from API 29 apps may not read it), in which case guest mode is not supported.
     */
    public ArrayList<String> getGuestAddresses() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/net/arp"));
            ArrayList<String> addresses = new ArrayList<String>();
            // Header: IP address, HW type, Flags, HW address, Mask, Device
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                // Flag 0x2 marks a complete entry, one whose neighbour has answered.
                if (columns.length >= 4 && (Integer.decode(columns[2]) & 0x2) != 0) {
                    addresses.add(columns[0]);
                }
            }
            return addresses;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
