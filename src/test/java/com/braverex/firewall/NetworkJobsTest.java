package com.braverex.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;

import com.braverex.core.BackgroundJobsTest;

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
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bms.main.R;
import unnamed.AppPreferences;
import unnamed.HelperPanel;

/** Firewall, network monitor and privacy audit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetworkJobsTest.ShadowVpnBuilder.class)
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
        BackgroundJobsTest.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
    }

    /** The started BVPNService, run as the system runs it. */
    BVPNService runVpn() throws InterruptedException {
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BVPNService.class.getName(), start.getComponent().getClassName());
        BVPNService service = Robolectric.buildService(BVPNService.class, start).create().startCommand(0, 1).get();
        if (service.vpnThread != null) {
            service.vpnThread.join(5000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void firewallModesStartAndStopTheVpn() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HelperPanel panel = new HelperPanel();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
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
}
