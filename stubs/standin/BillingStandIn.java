package standin;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for the app store's in-app billing service (API 3), the binder that the licence panel
 * binds with "com.android.vending.billing.InAppBillingService.BIND". Nothing is paid: a buy
 * request is answered "user canceled" (1) and no purchase is owned. Only a test's own call to
 * {@link #setOwned} lists a purchase, and it carries no signature of the app's key, so the app's
 * check still refuses it.
 */
public final class BillingStandIn extends Binder {
    private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    private static final int USER_CANCELED = 1;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private String ownedJson;
    /** The buy requests received: sku and developer payload. */
    public final ArrayList<String[]> buyRequests = new ArrayList<>();

    /** Lists an owned purchase of sku for payload; for tests only. */
    public synchronized void setOwned(String sku, String payload) {
        ownedJson = "{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + payload
                + "\",\"purchaseToken\":\"token-" + sku + "\",\"purchaseState\":0}";
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (code < 1 || code > 5) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        data.readInt();
        data.readString();
        reply.writeNoException();
        Bundle bundle = new Bundle();
        switch (code) {
            case 1: // billing supported
                reply.writeInt(0);
                return true;
            case 3: // buy intent: sku, type, payload
                String sku = data.readString();
                data.readString();
                buyRequests.add(new String[]{sku, data.readString()});
                bundle.putInt("RESPONSE_CODE", ownedJson != null ? ITEM_ALREADY_OWNED : USER_CANCELED);
                break;
            case 4: // owned purchases
                ArrayList<String> items = new ArrayList<>();
                if (ownedJson != null) {
                    items.add(ownedJson);
                }
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", items);
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(
                        java.util.Collections.nCopies(items.size(), "")));
                break;
            case 5: // consume: token
                boolean owned = ownedJson != null && ownedJson.contains("\"" + data.readString() + "\"");
                if (owned) {
                    ownedJson = null;
                }
                reply.writeInt(owned ? 0 : ITEM_NOT_OWNED);
                return true;
            default: // item details: none known
                bundle.putInt("RESPONSE_CODE", 0);
                bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                break;
        }
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
        return true;
    }
}
