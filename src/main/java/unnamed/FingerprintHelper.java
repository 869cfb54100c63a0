package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Fingerprint unlock of a protected screen: listens on the sensor and tells the callback whether
 * an enrolled finger was recognised.
 */
@TargetApi(23)
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {

    public interface FingerprintCallback {
        void onSuccess();

        void onFailure();
    }

    public final Context context;
    public final FingerprintManager fingerprintManager;
    public final FingerprintCallback callback;
    public final FingerprintManager.CryptoObject cryptoObject;
    public CancellationSignal cancellationSignal;

    public FingerprintHelper(Context context, FingerprintManager fingerprintManager, FingerprintCallback callback,
            FingerprintManager.CryptoObject cryptoObject) {
        this.context = context;
        this.fingerprintManager = fingerprintManager;
        this.callback = callback;
        this.cryptoObject = cryptoObject;
    }

    /** The sensor can be used: permission granted, hardware present and a finger enrolled. */
    public boolean isAvailable() {
        return context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED
                && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening() {
        if (!isAvailable()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onSuccess();
    }

    @Override
    public void onAuthenticationFailed() {
        callback.onFailure();
    }
}
