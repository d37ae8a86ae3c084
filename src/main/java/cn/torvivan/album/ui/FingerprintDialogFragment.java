/*
 * A non-cancelable dialog that runs fingerprint authentication through FingerprintManager, using a
 * cipher supplied by the host activity. It listens while resumed and cancels while paused. The
 * host must be a FingerprintActivity: onAttach casts to it, and its isLock flag decides where the
 * cancel button and fatal errors lead. With isLock set they lead to UnlockActivity; without it, to
 * MainActivity or simply finishing. Success stores "10" under "judge_lock", posts a
 * QiehuanSuccessfulBean on EventBus and calls the activity's onAuthenticated. setCipher must be
 * called before onResume, because startListening wraps the cipher in a CryptoObject.
 */
package cn.torvivan.album.ui;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.event.QiehuanSuccessfulBean;
import cn.torvivan.album.function.login.UnlockActivity;
import cn.torvivan.album.ui.home.MainActivity;
import cn.torvivan.album.utils.SpUtil;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;

public class FingerprintDialogFragment extends DialogFragment {

    private static final String TAG = FingerprintDialogFragment.class.getSimpleName();

    private FingerprintActivity mActivity;

    private FingerprintManager fingerprintManager;

    private CancellationSignal        mCancellationSignal;
    private Cipher                    mCipher;
    private TextView errorMsg;
    /**
     * Attempts left, as shown to the user. It starts at 5 and drops by one on each failed match,
     * and nothing in this class resets it.
     */
    private int num =  5;
    /**
     * Set by stopListening so that the error callback the system delivers after our own cancel is
     * ignored. Cleared again at the start of each listening session.
     */
    private boolean isSelfCancelled;

    public void setCipher(Cipher cipher) {
        mCipher = cipher;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails for any other host activity; onCreate already reads mActivity.isLock, so
        // this must succeed first.
        mActivity = (FingerprintActivity) getActivity();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "密码--isLock------- "+mActivity.isLock );
        // Back press and outside taps cannot close the dialog. It leaves only through the cancel
        // button, the lockout and no-fingerprint paths, or the activity's own handling of success.
        setCancelable(false);
        fingerprintManager = getContext().getSystemService(FingerprintManager.class);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fingerprint_dialog, container, false);
        errorMsg = v.findViewById(R.id.error_msg);
        TextView mCancelButton = v.findViewById(R.id.cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                stopListening();
               if (mActivity.isLock){
                    UnlockActivity.launch(mActivity,false);
                    mActivity.finish();
                }else {
                    mActivity.finish();
                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so the sensor is only listened to while the dialog is visible;
        // every resume starts a fresh session.
        startListening(mCipher);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    //开始进行指纹识别，并监听其结果
    private void startListening(Cipher cipher) {
        isSelfCancelled = false;
        // A fresh signal for every session, because a CancellationSignal stays cancelled once
        // cancel has been called.
        mCancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), mCancellationSignal, 0 /* flags */, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                //错误时，系统会调用这个方法：可能为用户取消，超出最大尝试识别次数，取消后没有等待又进行新的识别
                if (!isSelfCancelled) {
                    errorMsg.setText(errString);
                    Log.e(TAG, "errString ---onAuthenticationError--------" + errString);
                    // Only lockout and no enrolled fingerprints navigate away. Other errors just show
                    // their text and leave the dialog open.
                    if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errorCode == FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS) {
                        if (mActivity.isLock) {
                            // The toast depends on the system's message text matching this exact
                            // string, so it only appears when the device language produces that
                            // wording.
                            if ("尝试次数过多，请稍后重试。".equals(errString)){
                                Toast.makeText(mActivity,""+errString,Toast.LENGTH_SHORT).show();
                            }
                            Log.e(TAG, "密码--isLock------- "+mActivity.isLock );
                            UnlockActivity.launch(mActivity,false);
                            mActivity.finish();
                        }else {
                            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS){
                                MainActivity.launch(mActivity);//进行主页
                                mActivity.finish();
                            }else if ("尝试次数过多，请稍后重试。".equals(errString)){
                                Toast.makeText(mActivity,""+errString,Toast.LENGTH_SHORT).show();
                                mActivity.finish();
                            }else {
                                mActivity.finish();
                            }
                        }
                        // Dismissed only on these two navigating errors; other errors leave the
                        // dialog open and listening.
                        dismiss();
                    }
                }
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {//提示如何保存指纹信息的文字
                errorMsg.setText(helpString);
                Log.e(TAG, "errString ---onAuthenticationHelp---------------"+helpString );
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {//识别成功
                Toast.makeText(mActivity, "指纹认证成功", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "----------指纹认证成功 -----------");

                // PseudocodeActivity reads "judge_lock" to choose its titles; this value falls
                // into its non-"11" branch.
                SpUtil.put("judge_lock", "10");
                EventBus.getDefault().post(new QiehuanSuccessfulBean(10));
                mActivity.onAuthenticated();
            }

            @Override
            public void onAuthenticationFailed() {//识别失败
                // First mismatch: 5 becomes 4, and the text shows 4 tries remaining.
                num-- ;
                errorMsg.setText("指纹不匹配，还可以尝试"+ num +"次");
                Log.i(TAG, "----------指纹认证失败，请再试一次 -----------");
            }
        }, null);
    }

    private void stopListening() {
        // The null check makes a second call harmless; pressing cancel calls it directly, and
        // onPause calls it again.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
            isSelfCancelled = true;
        }
    }
}
