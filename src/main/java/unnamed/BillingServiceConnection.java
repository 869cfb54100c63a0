package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The connection to the billing service: once bound it checks that in-app billing (API 3) is
 * supported and reports the outcome to the setup listener.
 */
public class BillingServiceConnection implements ServiceConnection {
    public final BillingHelper helper;
    public final SetupFinishedListener listener;

    public BillingServiceConnection(BillingHelper helper, SetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (helper.disposed) {
            return;
        }
        InAppBillingService service = InAppBillingService.Stub.asInterface(binder);
        helper.service = service instanceof InAppBillingService.Stub.Proxy
                ? (InAppBillingService.Stub.Proxy) service : new InAppBillingService.Stub.Proxy(binder);
        int response;
        try {
            response = helper.service.queryStatusCode(3, helper.context.getPackageName(), "inapp");
        } catch (RemoteException e) {
            response = BillingHelper.REMOTE_EXCEPTION;
        }
        if (response != 0) {
            helper.service = null;
            listener.onSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
            return;
        }
        helper.setupDone = true;
        listener.onSetupFinished(new BillingResult(0, "Setup successful."));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.service = null;
        helper.setupDone = false;
    }
}
