/*
 * Type whose constructor takes a package name, an extras bundle and a list of URIs.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class BillingRequest {

    public BillingRequest(String packageName, Bundle extras, List<Uri> uris) {
    }
}
