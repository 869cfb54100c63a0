package bms.main;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.StandInServer;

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
}
