package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The licence panel's side of in-app billing (API 3) over the InAppBillingService binder: buy
 * intents, owned purchases and consumption. A purchase counts only when its signature verifies
 * with the app's public key; results are delivered on the main thread.
 */
public class BillingHelper {

    public interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    public static final int REMOTE_EXCEPTION = -1001;
    public static final int BAD_RESPONSE = -1002;
    public static final int VERIFICATION_FAILED = -1003;
    public static final int SEND_INTENT_FAILED = -1004;

    public final Context context;
    public final String signatureBase64;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean debugLog = true;
    public boolean setupDone;
    public boolean disposed;
    public BillingServiceConnection serviceConnection;
    public InAppBillingService.Stub.Proxy service;

    public BillingHelper(Context context, String signatureBase64) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = signatureBase64;
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    public static String getResponseDesc(int code) {
        String[] descriptions = {"OK", "User Canceled", "Unknown", "Billing Unavailable",
                "Item unavailable", "Developer Error", "Error", "Item Already Owned", "Item not owned"};
        if (code >= 0 && code < descriptions.length) {
            return descriptions[code];
        }
        switch (code) {
            case REMOTE_EXCEPTION:
                return "Remote exception during initialization";
            case BAD_RESPONSE:
                return "Bad response received";
            case VERIFICATION_FAILED:
                return "Purchase signature verification failed";
            case SEND_INTENT_FAILED:
                return "Send intent failed";
            default:
                return code + ":Unknown";
        }
    }

    public static int getResponseCode(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return bundle == null ? BAD_RESPONSE : 0;
        }
        return code instanceof Number ? ((Number) code).intValue() : BAD_RESPONSE;
    }

    /**
     * Asks the service for a buy intent for sku carrying payload and starts it; a refusal, or a
     * service that is not set up, goes straight to the listener.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        checkNotDisposed();
        if (service == null) {
            listener.onIabPurchaseFinished(new BillingResult(3, "Billing service unavailable on device."), null);
            return;
        }
        try {
            Bundle buyIntent = service.queryBundleWithTwoExtras(3, context.getPackageName(), sku, "inapp", payload);
            int response = getResponseCode(buyIntent);
            if (response != 0) {
                listener.onIabPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                    new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new BillingResult(SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new BillingResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Reads the purchases the service reports as owned; those whose signature does not verify
     * are left out.
     */
    public void queryInventoryAsync(final OnQueryInventoryFinishedListener listener) {
        checkNotDisposed();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                BillingResult result;
                try {
                    int response = queryPurchases(inventory);
                    result = new BillingResult(response, response == 0 ? "Inventory refresh successful."
                            : "Error refreshing inventory (querying owned items).");
                } catch (RemoteException e) {
                    result = new BillingResult(REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new BillingResult(BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final BillingResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed) {
                            listener.onQueryInventoryFinished(finalResult, inventory);
                        }
                    }
                });
            }
        }).start();
    }

    public int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        if (service == null) {
            return 3;
        }
        String continueToken = null;
        do {
            Bundle owned = service.queryBundleWithExtra(3, context.getPackageName(), "inapp", continueToken);
            int response = getResponseCode(owned);
            if (response != 0) {
                return response;
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (data == null || signatures == null || data.size() != signatures.size()) {
                return BAD_RESPONSE;
            }
            for (int i = 0; i < data.size(); i++) {
                if (verifyPurchase(data.get(i), signatures.get(i))) {
                    inventory.addPurchase(new Purchase("inapp", data.get(i), signatures.get(i)));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && continueToken.length() > 0);
        return 0;
    }

    /**
     * Consumes an owned purchase so that it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                if (service == null || purchase.token.length() == 0) {
                    result = new BillingResult(service == null ? 3 : 5, "Can't consume " + purchase.sku);
                } else {
                    try {
                        int response = service.consumeItemCode(3, context.getPackageName(), purchase.token);
                        result = new BillingResult(response, response == 0 ? "Successful consume of sku " + purchase.sku
                                : "Error consuming sku " + purchase.sku);
                    } catch (RemoteException e) {
                        result = new BillingResult(REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase.json);
                    }
                }
                final BillingResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed) {
                            listener.onConsumeFinished(purchase, finalResult);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * True when signature is the SHA1withRSA signature of json under the app's public key. A key
     * that does not decode verifies nothing.
     */
    public boolean verifyPurchase(String json, String signature) {
        if (signatureBase64 == null || json == null || signature == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(json.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
