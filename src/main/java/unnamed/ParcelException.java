package unnamed;

import android.os.Parcel;

/**
 * A parcel that does not hold what the reader expects. The parcel's size is added to the message.
 */
public class ParcelException extends RuntimeException {
    public ParcelException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
