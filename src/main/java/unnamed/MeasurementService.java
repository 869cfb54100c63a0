/*
 * Declares the calls accepted by a measurement service behind an android.os.IInterface. The calls
 * cover logging events, setting and querying user properties and conditional user properties, and
 * registering, resetting or uninstalling an app's data. Most calls identify the app by a zzn
 * metadata object or by a package name.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.measurement.internal.zzao;
import com.google.android.gms.measurement.internal.zzkr;
import com.google.android.gms.measurement.internal.zzn;
import com.google.android.gms.measurement.internal.zzw;

import java.util.List;

public interface MeasurementService extends IInterface {
    List<zzw> getConditionalUserProperties(String packageName, String origin, zzn appMetadata);

    List<zzw> queryConditionalUserProperties(String packageName, String origin, String propertyName);

    List<zzkr> getUserProperties(String packageName, String name, String origin, boolean includeInternal);

    List<zzkr> queryUserPropertiesByApp(String packageName, String name, boolean includeInternal, zzn appMetadata);

    /**
     * Takes a raw timestamp, package name, name and origin instead of a zzao event.
     */
    void logEventAtTime(long timestamp, String packageName, String name, String origin);

    void setDefaultEventParameters(Bundle defaultParameters, zzn appMetadata);

    void logEvent(zzao event, zzn appMetadata);

    void logEventFromOrigin(zzao event, String packageName, String origin);

    void setUserProperty(zzkr userProperty, zzn appMetadata);

    void registerApp(zzn appMetadata);

    void addConditionalUserProperty(zzw conditionalUserProperty);

    void addConditionalUserPropertyForApp(zzw conditionalUserProperty, zzn appMetadata);

    byte[] logEventAndGetBytes(zzao event, String packageName);

    String getAppInstanceId(zzn appMetadata);

    void resetAnalyticsData(zzn appMetadata);

    void uninstallApp(zzn appMetadata);
}
