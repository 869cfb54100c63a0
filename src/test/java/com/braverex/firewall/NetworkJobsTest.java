package com.braverex.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.braverex.core.BackgroundJobsTest;
import com.braverex.networkmoniter.Networkmoniter;
import com.braverex.privacy.PrivacyActivity;
import com.braverex.security.SecurityWarningActivity;
import com.braverex.ui.activity.BMSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bms.main.MainScreen;
import bms.main.R;
import unnamed.AppListAdapter;
import unnamed.AppPreferences;
import unnamed.HelperPanel;
import unnamed.NetworkConnectionScanner;

/** Firewall, network monitor and privacy audit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NetworkJobsTest.ShadowVpnBuilder.class, NetworkJobsTest.ShadowUidTraffic.class})
public class NetworkJobsTest {
    /**
     * The device's VPN layer, which Robolectric lacks (the builder parses addresses with libcore):
     * records the configuration and hands out a file as the tun interface.
     */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        static final List<String> config = new ArrayList<>();
        @RealObject
        VpnService.Builder real;

        @Implementation
        protected VpnService.Builder setSession(String session) {
            return real;
        }

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefix) {
            config.add("address " + address + "/" + prefix);
            return real;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefix) {
            config.add("route " + address + "/" + prefix);
            return real;
        }

        @Implementation
        protected VpnService.Builder addDisallowedApplication(String packageName) {
            config.add("bypass " + packageName);
            return real;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            return new Tun(ParcelFileDescriptor.open(File.createTempFile("tun", null),
                    ParcelFileDescriptor.MODE_READ_WRITE));
        }
    }

    /** The kernel's traffic counters per uid. */
    @Implements(TrafficStats.class)
    public static class ShadowUidTraffic extends ShadowTrafficStats {
        static final Map<Integer, long[]> bytes = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return bytes.containsKey(uid) ? bytes.get(uid)[0] : -1;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return bytes.containsKey(uid) ? bytes.get(uid)[1] : -1;
        }
    }

    /** The tun interface; closing it ends the VPN. */
    static class Tun extends ParcelFileDescriptor {
        boolean closed;

        Tun(ParcelFileDescriptor file) {
            super(file);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    Application app;
    AppPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
    }

    /** The started BVPNService, run as the system runs it. */
    BVPNService runVpn() throws InterruptedException {
        Intent start;
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(BVPNService.class.getName()));
        BVPNService service = Robolectric.buildService(BVPNService.class, start).create().startCommand(0, 1).get();
        if (service.vpnThread != null) {
            service.vpnThread.join(5000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Job 5: block and guest modes start the VPN after consent, unticking stops it. */
    @Test
    public void firewallModesStartAndStopTheVpn() throws Exception {
        BMSActivity host = MainScreen.open(null);
        // The firewall section's configuration button opens the panel.
        host.firewallConfigButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HelperPanel panel = host.helperPanel;
        CheckBox blockAll = panel.getView().findViewById(R.id.cb_firewall_block_all);

        // First use: the user is asked to allow the VPN, then the command follows.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        blockAll.performClick();
        Intent consent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("android.net.vpn.PREPARE", consent.getAction());
        ShadowVpnService.setPrepareResult(null);
        shadowOf(host).receiveResult(consent, Activity.RESULT_OK, null);
        runVpn();
        assertTrue(prefs.getBoolean("firewall_on", false));
        assertTrue(blockAll.isChecked());
        assertTrue(ShadowVpnBuilder.config.containsAll(Arrays.asList("route 0.0.0.0/0", "bypass bms.main")));

        Tun tun = (Tun) BVPNService.vpnInterface;
        blockAll.performClick();
        runVpn();
        assertTrue(tun.closed);
        assertFalse(prefs.getBoolean("firewall_on", true));
        assertFalse(blockAll.isChecked());

        // Guest mode blocks the neighbours of the kernel's ARP table, where the phone lets it be read.
        CheckBox guests = panel.getView().findViewById(R.id.cb_firewall_guest_mode);
        guests.performClick();
        runVpn();
        assertEquals(new File("/proc/net/arp").canRead(), prefs.getBoolean("firewall_on", false));
        assertEquals(new File("/proc/net/arp").canRead(), guests.isChecked());
    }

    static final int CHAT_UID = 10123;

    /** An installed app under its own uid, asking for the given permissions. */
    void install(String packageName, String label, int uid, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = permissions;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
    }

    /**
     * Sockets in the kernel's /proc/net/tcp and tcp6 form (remote address little-endian hex, uid in
     * column 11): the chat app's three connections and one of a system uid. The scanner reads
     * /proc/net/<name> with cat, so the samples are named relative to /proc/net.
     */
    void scanSample() throws IOException {
        String header = "  sl  local_address rem_address   st tx_queue rx_queue tr tm->when retrnsmt   uid  timeout inode\n";
        File tcp = File.createTempFile("tcp", null);
        Files.write(tcp.toPath(), (header
                + "   0: 0F02000A:A1B2 22D8B85D:01BB 01 00000000:00000000 00:00000000 00000000 " + CHAT_UID + " 0 1001 1\n"
                + "   1: 0F02000A:A1B4 08080808:0035 01 00000000:00000000 00:00000000 00000000 " + CHAT_UID + " 0 1002 1\n"
                + "   2: 0F02000A:A1B6 01010101:01BB 01 00000000:00000000 00:00000000 00000000  1000 0 1003 1\n").getBytes());
        File tcp6 = File.createTempFile("tcp6", null);
        Files.write(tcp6.toPath(), (header + "   0: 0000000000000000FFFF00000F02000A:A1B8 "
                + "0000000000000000FFFF00000101A8C0:01BB 01 00000000:00000000 00:00000000 00000000 " + CHAT_UID
                + " 0 1004 1\n").getBytes());
        NetworkConnectionScanner scanner = new NetworkConnectionScanner(app);
        scanner.readNetFile("../../.." + tcp.getAbsolutePath());
        scanner.readNetFileTrimmed("../../.." + tcp6.getAbsolutePath());
    }

    /** Job 6: apps with their traffic and connections; the selected one is uninstalled. */
    @Test
    public void networkMonitorListsConnectionsAndUninstalls() throws Exception {
        install("com.example.chat", "Chat", CHAT_UID);
        ShadowUidTraffic.bytes.put(CHAT_UID, new long[]{2500000, 1500});
        scanSample();

        Networkmoniter monitor = Robolectric.buildActivity(Networkmoniter.class).setup().get();
        ExpandableListView list = monitor.findViewById(R.id.exp_list);
        AppListAdapter adapter = (AppListAdapter) list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals("Chat", adapter.getGroup(0).title);
        assertEquals("Up 1.5 KB  Down 2.5 MB", adapter.getGroup(0).subtitle);
        List<String> addresses = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            addresses.add(adapter.getChild(0, i).ip);
        }
        assertEquals(Arrays.asList(monitor.getString(R.string.ip_connect), "192.168.1.1", "8.8.8.8", "93.184.216.34"),
                addresses);

        ViewGroup row = (ViewGroup) list.getChildAt(0);
        row.getChildAt(row.getChildCount() - 1).performClick();
        monitor.findViewById(R.id.btn_uninstall).performClick();
        Intent uninstall = shadowOf(monitor).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.chat", uninstall.getDataString());
    }

    /** Job 8: counts per permission group, a group's list, the warning row, an empty row. */
    @Test
    public void privacyAuditCountsAppsPerGroupAndOpensTheirLists() throws Exception {
        install("com.example.maps", "Maps", 10124, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS);
        install("com.example.chat", "Chat", CHAT_UID, Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        BMSActivity main = MainScreen.open(null);
        main.privacyTitle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission screens that the main screen and the section ask for first
        }
        View root = main.privacyFragment.getView();

        root.findViewById(R.id.button_privacy_scan).performClick();
        BackgroundJobsTest.waitFor("scan", () -> root.findViewById(R.id.privacy_layout).getVisibility() == View.VISIBLE);
        int[] rows = {R.id.security_warning_textview, R.id.privacy_tracknumber_textview,
                R.id.privacy_info_number_text_view, R.id.privacy_msg_number_text_view,
                R.id.privacy_contacts_number_text_view, R.id.privacy_track_call_number_text_view,
                R.id.access_internet_number_textview};
        List<String> counts = new ArrayList<>();
        for (int row : rows) {
            counts.add(((TextView) root.findViewById(row)).getText().toString());
        }
        // SMS, location, phone, warnings (USB debugging and the SMS app), contacts, calls, internet.
        assertEquals(Arrays.asList("01", "01", "01", "02", "02", "01", "00"), counts);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ib_layout_privacy_back).getVisibility());

        root.findViewById(R.id.track_number_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        PrivacyActivity list = Robolectric.buildActivity(PrivacyActivity.class, open).setup().get();
        assertEquals(1, list.appInfos.size());
        assertEquals("Maps", list.appInfos.get(0).label);
        ListView apps = list.findViewById(R.id.lv_listview_layout_content);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertEquals("package:com.example.maps", shadowOf(list).getNextStartedActivity().getDataString());

        root.findViewById(R.id.msg_number_layout).performClick();
        assertEquals(SecurityWarningActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.access_internet_layout).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
