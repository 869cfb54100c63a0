/*
 * Binder interface with a single call, onTaskDone(int), plus the usual Stub and Proxy pair.
 * asInterface returns the object itself when the binder lives in this process, and otherwise a
 * Proxy that marshals the call under a fixed interface descriptor.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NetworkTaskCallback extends IInterface {

  abstract class Stub extends Binder implements NetworkTaskCallback {
    public Stub() {}

    public static NetworkTaskCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.google.android.gms.gcm.INetworkTaskCallback");
      if ((iin != null) && (iin instanceof NetworkTaskCallback)) {
        return (NetworkTaskCallback)iin;
      }
      return new Proxy(obj);
    }

    public static class Proxy implements NetworkTaskCallback {
      public IBinder remote;

      public Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return this.remote;
      }

      public void onTaskDone(int taskId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.google.android.gms.gcm.INetworkTaskCallback");
          data.writeInt(taskId);
          // Transaction code 2 with flags 0 makes a two-way call; readException rethrows any
          // exception the remote side wrote, and the finally block recycles both parcels even
          // then.
          this.remote.transact(2, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
