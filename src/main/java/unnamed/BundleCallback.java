/*
 * Callback interface that receives a Bundle as a result.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface BundleCallback extends IInterface {
    void onResultReceived(Bundle bundle);
}
