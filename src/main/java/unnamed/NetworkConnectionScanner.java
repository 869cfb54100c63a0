/*
 * Copies the device's socket tables into a local database: the constructor empties the "iptable"
 * table, then scanAll reads tcp6, udp6, udp and tcp from /proc/net through a cat process. Each
 * data row is split into tokens. Its remote address, remote port and owner uid go into one
 * NetEntry, and dbHelper.insert stores that entry unless AppCompatDelegateImpl.j.a returns true
 * for the uid. The process, reader and current line are fields that every read overwrites, so two
 * reads must not run at the same time on one scanner.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.StringTokenizer;

public class NetworkConnectionScanner {
    public Context context;
    public Process process = null;
    public BufferedReader reader = null;
    public String line = "";
    public NetworkDbHelper dbHelper = null;

    public NetworkConnectionScanner(Context context) {
        this.context = context;
        String packageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService("activity");
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();
        int i = -1;
        // Stops at the first running process whose name equals this app's package name; if none
        // matches, i stays -1.
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            ActivityManager.RunningAppProcessInfo next = iterator.next();
            if (next.processName.equals(packageName)) {
                i = next.pid;
                break;
            }
        }
        this.dbHelper = NetworkDbHelper.getInstance(context);
        SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
        try {
            try {
                writableDatabase.delete("iptable", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // The finally block closes the writable handle whether or not the delete succeeded.
            writableDatabase.close();
        }
    }

    public void scanAll() {
        // The IPv6 files go through readNetFileTrimmed because their address tokens hold 32 hex
        // digits; udp and tcp use the plain parser.
        readNetFileTrimmed("tcp6");
        readNetFileTrimmed("udp6");
        readNetFile("udp");
        readNetFile("tcp");
    }

    public void readNetFile(String fileName) {
        NetEntry netEntry = new NetEntry();
        try {
            this.process = Runtime.getRuntime().exec("cat /proc/net/" + fileName);
        } catch (IOException e) {
            BmsUtils.logMessage("E", e.getMessage());
            e.printStackTrace();
        }
        if (this.process != null) {
            // Reads the command's standard output through a 40056-character buffer.
            this.reader = new BufferedReader(new InputStreamReader(this.process.getInputStream()), 40056);
            int i = -1;
            while (true) {
                try {
                    this.line = this.reader.readLine();
                    if (this.line == null) {
                        return;
                    }
                    i++;
                    // Row 0 is the column header in /proc/net files, and blank lines are skipped.
                    if (i != 0 && this.line.length() != 0) {
                        // Splitting on both ':' and ' ' breaks address:port pairs apart. In a row
                        // starting "0: 0100007F:1F90 0100007F:0050 01", token 3 is the remote
                        // address 0100007F and token 4 is the remote port 0050, which parses to
                        // 80.
                        StringTokenizer stringTokenizer = new StringTokenizer(this.line, ": ");
                        int column = 0;
                        // Every branch calls nextToken exactly once, so each pass uses up one
                        // token; a branch without that call would loop forever.
                        while (stringTokenizer.hasMoreTokens()) {
                            if (column == 1) {
                                stringTokenizer.nextToken();
                            } else if (column == 2) {
                                stringTokenizer.nextToken();
                            } else if (column == 3) {
                                netEntry.address = AppCompatDelegateImpl.j.j(stringTokenizer.nextToken());
                            } else if (column == 4) {
                                // A port token that is not hex throws NumberFormatException, which
                                // the IOException handler below does not catch.
                                netEntry.port = Integer.parseInt(stringTokenizer.nextToken(), 16);
                            } else if (column == 5) {
                                stringTokenizer.nextToken();
                            } else if (column == 11) {
                                // The uid is token 11 because tx_queue:rx_queue and tr:tm->when
                                // each split into two tokens (6 to 9), and retrnsmt is token 10.
                                netEntry.uid = Integer.parseInt(stringTokenizer.nextToken(), 10);
                            } else {
                                stringTokenizer.nextToken();
                            }
                            column++;
                        }
                        // The same NetEntry object is refilled and passed to insert for every row.
                        if (!AppCompatDelegateImpl.j.a(this.context, netEntry.uid)) {
                            this.dbHelper.insert(netEntry);
                        }
                    }
                } catch (IOException e) {
                    BmsUtils.logMessage("E", e.getMessage());
                    e.printStackTrace();
                    // Any read error ends processing of the whole file.
                    return;
                }
            }
        }
    }

    public final void readNetFileTrimmed(String fileName) {
        int i = -1;
        NetEntry netEntry = new NetEntry();
        try {
            this.process = Runtime.getRuntime().exec("cat /proc/net/" + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.process != null) {
            this.reader = new BufferedReader(new InputStreamReader(this.process.getInputStream()), 40056);
            while (true) {
                try {
                    this.line = this.reader.readLine();
                    // Logs each raw line under "OUT", including the final null at the end of the
                    // output.
                    BmsUtils.logMessage("OUT", this.line);
                    if (this.line != null) {
                        i++;
                        if (i != 0 && this.line.length() != 0) {
                            StringTokenizer stringTokenizer = new StringTokenizer(this.line, ": ");
                            int column = 0;
                            while (stringTokenizer.hasMoreTokens()) {
                                if (column == 1) {
                                    stringTokenizer.nextToken();
                                } else if (column == 2) {
                                    stringTokenizer.nextToken();
                                } else if (column == 3) {
                                    // The IPv6 address token has 32 hex digits; substring(24)
                                    // keeps the last 8, the low 32 bits, and passes them to the
                                    // same converter used for IPv4 addresses. A token shorter than
                                    // 24 characters throws StringIndexOutOfBoundsException.
                                    netEntry.address = AppCompatDelegateImpl.j.j(stringTokenizer.nextToken().substring(24));
                                } else if (column == 4) {
                                    netEntry.port = Integer.parseInt(stringTokenizer.nextToken(), 16);
                                } else if (column == 5) {
                                    stringTokenizer.nextToken();
                                } else if (column == 11) {
                                    netEntry.uid = Integer.parseInt(stringTokenizer.nextToken(), 10);
                                } else {
                                    stringTokenizer.nextToken();
                                }
                                column++;
                            }
                            if (!AppCompatDelegateImpl.j.a(this.context, netEntry.uid)) {
                                this.dbHelper.insert(netEntry);
                            }
                        }
                    } else {
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
