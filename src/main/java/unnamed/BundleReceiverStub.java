package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The receiving end of a BundleCallback: a Binder that hands each result Bundle that arrives
 * (call 1: a flag int, then the Bundle when the flag is not 0) to onResultReceived.
 */
public abstract class BundleReceiverStub extends Binder implements BundleCallback {
    public static final String DESCRIPTOR = "com.google.android.gms.measurement.api.internal.IBundleReceiver";

    public BundleReceiverStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public Binder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        onResultReceived(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        return true;
    }
}
