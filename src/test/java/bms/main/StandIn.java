package bms.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AccountEndpoints;
import standin.AntiTheftEndpoints;
import standin.BackupEndpoints;
import standin.BillingStandIn;
import standin.LicenceEndpoints;
import standin.SafeboxEndpoints;
import standin.ScanEndpoints;
import standin.StandInServer;
import standin.SyncEndpoints;

/** Starts the stand-in server for a test and points the app's "server_address" setting at it. */
public final class StandIn {

    private StandIn() {
    }

    public static StandInServer start(StandInServer.Endpoint... endpoints) throws IOException {
        StandInServer server = StandInServer.start(endpoints);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_address", server.address()).commit();
        return server;
    }

    /** The README's run set-up: every endpoint that the app talks to, in RunApp's order. */
    public static StandInServer startAll(SyncEndpoints sync) throws IOException {
        List<StandInServer.Endpoint> endpoints = new ArrayList<>(Arrays.asList(new AccountEndpoints(),
                new LicenceEndpoints(), new BackupEndpoints(), new AntiTheftEndpoints(), new SafeboxEndpoints()));
        endpoints.addAll(Arrays.asList(new ScanEndpoints().endpoints()));
        endpoints.addAll(Arrays.asList(sync.endpoints()));
        return start(endpoints.toArray(new StandInServer.Endpoint[0]));
    }

    /** Offers the billing stand-in as the phone's in-app billing service; it answers unpaid. */
    public static BillingStandIn billing() {
        Application app = RuntimeEnvironment.getApplication();
        BillingStandIn billing = new BillingStandIn();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), billing);
        return billing;
    }
}
