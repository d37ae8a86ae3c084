// Stand-in for the feep fingerprint module's check: fingerprint unlock is usable when the sensor exists and a finger is enrolled.
package cn.flyrise.feep.fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public class FingerprintIdentifier {
    private final Context context;

    public FingerprintIdentifier(Context context) {
        this.context = context;
    }

    public boolean isFingerprintEnable() {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
