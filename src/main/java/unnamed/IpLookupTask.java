package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

import java.net.InetAddress;

/**
 * Looks up the host name of an address from the network monitor and shows it.
 */
public class IpLookupTask extends AsyncTask<Void, Void, String> {
    public final String ip;
    public final Activity activity;

    public IpLookupTask(String ip, Activity activity) {
        this.ip = ip;
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            // Reverse DNS; the address itself comes back when there is no name for it.
            return InetAddress.getByName(ip).getCanonicalHostName();
        } catch (Exception e) {
            return ip;
        }
    }

    @Override
    public void onPostExecute(String host) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(ip)
                .setMessage(host)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
