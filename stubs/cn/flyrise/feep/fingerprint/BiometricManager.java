// Stand-in for the feep fingerprint module's prompt: a plain dialog over Android's fingerprint sensor API.
package cn.flyrise.feep.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.fingerprint.FingerprintManager;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class BiometricManager {

    public interface OnFingerprintCheckedListener {
        void onAuthenticationSucceeded();

        /** A finger that does not match, or the sensor giving up (too many tries). */
        void onAuthenticationError();

        void onFingerprintEnable(boolean isFingerprintEnable);

        /** The user chose the password instead. */
        void onPasswordVerification();
    }

    private final Activity activity;
    private final OnFingerprintCheckedListener listener;
    private CancellationSignal signal;
    private AlertDialog dialog;

    public BiometricManager(Activity activity, OnFingerprintCheckedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void restartBiometric() {
        cancelBiometric();
        if (!new FingerprintIdentifier(activity).isFingerprintEnable()) {
            listener.onFingerprintEnable(false);
            return;
        }
        signal = new CancellationSignal();
        dialog = new AlertDialog.Builder(activity)
                .setTitle("指纹解锁")
                .setMessage("请验证指纹")
                .setNegativeButton("密码验证", (d, which) -> usePassword())
                .setOnCancelListener(d -> usePassword())
                .show();
        FingerprintManagerCompat.from(activity).authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                cancelBiometric();
                listener.onAuthenticationSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onAuthenticationError();
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Our own cancel (leaving the screen) is no failed attempt.
                if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    listener.onAuthenticationError();
                }
            }
        }, null);
    }

    public void cancelBiometric() {
        if (signal != null) {
            signal.cancel();
            signal = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void usePassword() {
        cancelBiometric();
        listener.onPasswordVerification();
    }
}
