/*
 * Binder IPC client for the billing service interface. asInterface returns a same-process
 * implementation when the binder holds one, and otherwise wraps the binder in a Proxy. Each Proxy
 * method writes the interface token and its arguments into a Parcel, calls transact with a fixed
 * transaction code, and reads the reply. When transact returns false and a default implementation
 * is set, the call goes to that implementation instead. Both parcels are recycled in a finally
 * block on every path.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InAppBillingService extends IInterface {

    abstract class Stub extends Binder implements InAppBillingService {

        public static InAppBillingService asInterface(IBinder iBinder) {
            // A null binder yields null rather than a Proxy.
            if (iBinder == null) {
                return null;
            }

            // queryLocalInterface returns a non-null object only when the binder is local to this
            // process and registered under this descriptor.
            IInterface iInterface = iBinder.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
            if (iInterface != null) {
                if (iInterface instanceof InAppBillingService) {
                    return (InAppBillingService) iInterface;
                }
                // A local object of another type is still reached through a Proxy over the binder.
                return new Proxy(iBinder);
            }
            return new Proxy(iBinder);
        }

        /**
         * Returns null until sDefaultImpl is assigned, and in that case a failed transact falls
         * through to reading the reply.
         */
        public static InAppBillingService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements InAppBillingService {

            public IBinder remote;

            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Transaction code 1. The remote side reads the token, apiVersion, packageName and
             * feature in exactly this order, so the write order must not change.
             */
            public int queryStatusCode(int apiVersion, String packageName, String feature) throws RemoteException {
                Parcel parcelIn = Parcel.obtain();
                Parcel parcelOut = Parcel.obtain();

                try {
                    parcelIn.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    parcelIn.writeInt(apiVersion);
                    parcelIn.writeString(packageName);
                    parcelIn.writeString(feature);

                    if (!remote.transact(1, parcelIn, parcelOut, 0) && Stub.getDefaultImpl() != null) {
                        return ((Proxy) Stub.getDefaultImpl()).queryStatusCode(apiVersion, packageName, feature);
                    }

                    // readException rethrows an exception that the remote side wrote into the
                    // reply, so the int is read only on success.
                    parcelOut.readException();
                    return parcelOut.readInt();
                } finally {
                    // The return value has already been read when finally runs, so recycling the
                    // parcels here does not affect it.
                    parcelOut.recycle();
                    parcelIn.recycle();
                }
            }

            /**
             * Transaction code 3, sending five arguments after the token.
             */
            public Bundle queryBundleWithTwoExtras(int apiVersion, String packageName, String feature, String query, String status) throws RemoteException {
                Parcel parcelIn = Parcel.obtain();
                Parcel parcelOut = Parcel.obtain();

                try {
                    parcelIn.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    parcelIn.writeInt(apiVersion);
                    parcelIn.writeString(packageName);
                    parcelIn.writeString(feature);
                    parcelIn.writeString(query);
                    parcelIn.writeString(status);

                    if (!remote.transact(3, parcelIn, parcelOut, 0) && Stub.getDefaultImpl() != null) {
                        return ((Proxy) Stub.getDefaultImpl()).queryBundleWithTwoExtras(apiVersion, packageName, feature, query, status);
                    }

                    parcelOut.readException();
                    // The reply starts with a presence flag: nonzero means a Bundle follows, and
                    // zero gives null.
                    return parcelOut.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcelOut) : null;
                } finally {
                    parcelOut.recycle();
                    parcelIn.recycle();
                }
            }

            /**
             * Transaction code 2, the only call that sends a Bundle argument.
             */
            public Bundle queryExtrasBundle(int apiVersion, String packageName, String feature, Bundle extras) throws RemoteException {
                Parcel parcelIn = Parcel.obtain();
                Parcel parcelOut = Parcel.obtain();

                try {
                    parcelIn.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    parcelIn.writeInt(apiVersion);
                    parcelIn.writeString(packageName);
                    parcelIn.writeString(feature);

                    // A nullable Bundle is written as flag 1 followed by the bundle, or as flag 0
                    // alone, the same scheme used to read replies.
                    if (extras != null) {
                        parcelIn.writeInt(1);
                        extras.writeToParcel(parcelIn, 0);
                    } else {
                        parcelIn.writeInt(0);
                    }

                    if (!remote.transact(2, parcelIn, parcelOut, 0) && Stub.getDefaultImpl() != null) {
                        return ((Proxy) Stub.getDefaultImpl()).queryExtrasBundle(apiVersion, packageName, feature, extras);
                    }

                    parcelOut.readException();
                    return parcelOut.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcelOut) : null;
                } finally {
                    parcelOut.recycle();
                    parcelIn.recycle();
                }
            }

            /**
             * Transaction code 4, sending one extra string after feature.
             */
            public Bundle queryBundleWithExtra(int apiVersion, String packageName, String feature, String flag) throws RemoteException {
                Parcel parcelIn = Parcel.obtain();
                Parcel parcelOut = Parcel.obtain();

                try {
                    parcelIn.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    parcelIn.writeInt(apiVersion);
                    parcelIn.writeString(packageName);
                    parcelIn.writeString(feature);
                    parcelIn.writeString(flag);

                    if (!remote.transact(4, parcelIn, parcelOut, 0) && Stub.getDefaultImpl() != null) {
                        return ((Proxy) Stub.getDefaultImpl()).queryBundleWithExtra(apiVersion, packageName, feature, flag);
                    }

                    parcelOut.readException();
                    return parcelOut.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcelOut) : null;
                } finally {
                    parcelOut.recycle();
                    parcelIn.recycle();
                }
            }

            /**
             * Transaction code 5; the reply is a single int after the exception header.
             */
            public int consumeItemCode(int apiVersion, String packageName, String feature) throws RemoteException {
                Parcel parcelIn = Parcel.obtain();
                Parcel parcelOut = Parcel.obtain();

                try {
                    parcelIn.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    parcelIn.writeInt(apiVersion);
                    parcelIn.writeString(packageName);
                    parcelIn.writeString(feature);

                    if (!remote.transact(5, parcelIn, parcelOut, 0) && Stub.getDefaultImpl() != null) {
                        return ((Proxy) Stub.getDefaultImpl()).consumeItemCode(apiVersion, packageName, feature);
                    }

                    parcelOut.readException();
                    return parcelOut.readInt();
                } finally {
                    parcelOut.recycle();
                    parcelIn.recycle();
                }
            }

            /**
             * Shared by every Proxy as the fallback target when transact returns false.
             */
            public static InAppBillingService sDefaultImpl;
        }
    }
}
