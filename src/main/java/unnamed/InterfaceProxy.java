package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base implementation for Binder proxies that abstracts away the interaction with the Binder.
 */
public class InterfaceProxy implements IInterface {

  public final IBinder binder;
  public final String descriptor;

  public InterfaceProxy(IBinder binder, String descriptor) {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return binder;
  }

  /**
   * Creates a Parcel populated with the interface token header of this proxy's Binder interface.
   * See {@link #transactOneway} or {@link #transactForReply} for example usage.
   */
  public final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }

  /**
   * Executes a remote Binder transaction described by {@code data} and returns a Parcel containing
   * the response. Throws if an exception occurs during the transaction.
   */
  public final Parcel transactForReply(int code, Parcel data) {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(code, data, reply, 0);
      reply.readException();
    } catch (RuntimeException e) {
      reply.recycle();
      throw e;
    } catch (RemoteException e) {
      throw sneakyThrow(e);
    } finally {
      data.recycle();
    }
    return reply;
  }

  /**
   * Executes a remote Binder transaction described by {@code data} without return value. Throws if
   * an exception occurs during the transaction.
   */
  public final void transactOneway(int code, Parcel data) {
    Parcel reply = Parcel.obtain();
    try {
      binder.transact(code, data, reply, 0);
      reply.readException();
    } catch (RemoteException e) {
      throw sneakyThrow(e);
    } finally {
      data.recycle();
      reply.recycle();
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
