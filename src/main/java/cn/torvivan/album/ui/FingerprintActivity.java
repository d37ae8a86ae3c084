/*
 * Decides at startup whether the user goes through a biometric prompt, a fingerprint dialog backed
 * by a keystore cipher, the password unlock screen or straight to the main screen. initData first
 * reads the "appLock" preference into isLock, which later branches and callbacks use to choose
 * between UnlockActivity and MainActivity. On API 28 and above it shows a BiometricPrompt. On API
 * 23 to 27 it checks fingerprint support and then runs initKey, initCipher and
 * showFingerPrintDialog in that order, because initCipher reads the keyStore field that initKey
 * sets. Below API 23 it routes only by isLock, and navigation paths finish this activity.
 */
package cn.torvivan.album.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import cn.torvivan.album.R;
import cn.torvivan.album.function.album.ui.event.QiehuanSuccessfulBean;
import cn.torvivan.album.function.login.UnlockActivity;
import cn.torvivan.album.ui.home.MainActivity;
import cn.torvivan.album.utils.SpUtil;
import cn.torvivan.xdroidmvp.mvp.XActivity;
import cn.torvivan.xdroidmvp.router.Router;

import java.security.KeyStore;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.greenrobot.eventbus.EventBus;

public class FingerprintActivity extends XActivity {

    private Context mContext;

    private static final String TAG = FingerprintActivity.class.getSimpleName();

    /**
     * Created on the thread that builds the activity, so posting through this executor makes
     * BiometricPrompt callbacks run on the main thread, where launching activities and showing
     * toasts take place.
     */
    private Handler handler = new Handler();
    private Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    //1. 声明字段
    KeyStore keyStore;
    /**
     * Alias under which initKey generates the key and initCipher reads it back.
     */
    private static final String DEFAULT_KEY_NAME = "default_key";
    /**
     * True sends failed or unavailable authentication to the password screen. False sends the user
     * to the main screen or just closes. It is set at the start of initData, before anything reads
     * it.
     */
    public Boolean isLock;

    /**
     * Starts this screen with an empty bundle, so no extras affect the flow.
     */
    public static void launch(Activity activity) {
        Bundle bundle = new Bundle();
        Router.newIntent(activity)
                .to(FingerprintActivity.class)
                .data(bundle)
                .launch();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_fingerprint;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        mContext = this;

        isLock = (Boolean) SpUtil.get("appLock", false);

        String device = android.os.Build.DEVICE;
        String model = android.os.Build.MODEL;
        Log.e(TAG, "设备名称 ----------- " + device);
        Log.e(TAG, "设备型号 ----------- " + model);

        // For this fixed list of model strings, nothing is prompted, launched or finished, and the
        // screen simply stays open with its layout.
        if (model.equals("Redmi 8A") || model.equals("Redmi 6A") || model.equals("MI 9") ||
                model.equals("Redmi Note 8 Pro") || model.equals("MI 8 Lite") || model.equals("Mi9 Pro 5G")
                || model.equals("MI 5") || model.equals("Redmi 8") || model.equals("Redmi K30 Ultra")) {

            Log.e(TAG, "--------------------除去小米部分设备 ----------- ");

        } else {

            Log.i(TAG, "Android版本--------- " + Build.VERSION.SDK_INT);

            // Three tiers: API 28 and above use BiometricPrompt, API 23 to 27 use
            // FingerprintManager with a keystore cipher, and lower versions skip authentication.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                //Build.VERSION_CODES SDK_INT >= Build.VERSION_CODES.P,可直接回显指纹弹框；

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                    // The capability result is only logged. The prompt is shown whatever it
                    // returns, and any problem then arrives through onAuthenticationError.
                    switch (BiometricManager.from(this).canAuthenticate()) {
                        case BiometricManager.BIOMETRIC_SUCCESS:
                            Log.e(TAG, "应用可以进行生物识别技术进行身份验证。");
                            break;
                        case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                            Log.e(TAG, "该设备上没有搭载可用的生物特征功能。");
                            break;
                        case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                            Log.e(TAG, "生物识别功能当前不可用。");
                            break;
                        case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                            Log.e(TAG, "用户没有录入生物识别数据。");
                            break;
                    }

                    showBiometricPrompt();

                } else {

                    // When support is missing, supportFingerprint has already navigated and
                    // finished, so a false result here leaves nothing more to do.
                    if (supportFingerprint()) {
                        //2. 初始化key
                        initKey();
                        //3. 初始化密钥
                        initCipher();
                    }

                }


            } else {

                Log.i(TAG, "Android版本小于23--Android 6.0（Android M Api23）------- " + Build.VERSION.SDK_INT);
                Log.i(TAG, "密码--isLock------- " + isLock);

                // No fingerprint path exists below API 23, so the saved lock setting alone picks
                // the next screen.
                if (isLock) {
                    //密码 进入 密码界面
                    UnlockActivity.launch(this, false);
                    finish();
                } else {
                    //指纹 进入 主界面
                    MainActivity.launch(this);
                    finish();
                }

            }

        }


    }


    // 1. 显示弹框
    private void showBiometricPrompt() {
        BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
            /*** 认证错误时调用的回调。*/
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);

                Log.e(TAG, "errString--------------------- " + errString);

                // With the lock on, every error, including the user cancelling, leads to the
                // password screen. A lockout also shows the system's error text first.
                if (isLock) {

                    if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {

                        Toast.makeText(mContext, "" + errString, Toast.LENGTH_SHORT).show();

                    }

                    //密码 进入 密码界面
                    UnlockActivity.launch(FingerprintActivity.this, false);
                    finish();

                } else {

                    // With the lock off, missing enrolment or hardware skips authentication and
                    // goes straight to the main screen. A lockout shows its message and closes,
                    // and any other error, such as pressing the negative button, just closes
                    // without opening another screen.
                    if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS || errorCode == BiometricPrompt.ERROR_HW_NOT_PRESENT) {

                        //指纹 进入 主界面
                        MainActivity.launch(FingerprintActivity.this);
                        finish();


                    } else if (errorCode == BiometricPrompt.ERROR_LOCKOUT) {

                        Toast.makeText(mContext, "" + errString, Toast.LENGTH_SHORT).show();

                        finish();

                    } else {

                        finish();

                    }


                }

            }

            /** 认证成功后调用的回调。*/
            @Override
            public void onAuthenticationSucceeded(
                    @NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);

                // authenticate is called without a CryptoObject, so this value is only logged and
                // carries no key.
                BiometricPrompt.CryptoObject cryptoObject = result.getCryptoObject();

                Log.e(TAG, "result--认证成功的回调---------- " + result);

                Log.e(TAG, "cryptoObject--认证成功的回调---------- " + cryptoObject);

                // The preference write and the event carrying 10 both happen before MainActivity
                // is launched and this screen finishes.
                SpUtil.put("judge_lock", "10");

                EventBus.getDefault().post(new QiehuanSuccessfulBean(10));

                //指纹 进入 主界面
                MainActivity.launch(FingerprintActivity.this);
                finish();


            }

            /**
             * 生物识别无法识别有效指纹时调用的回调。例如，如果识别未注册的指纹，就会触发此回调。
             *
             */
            @Override
            public void onAuthenticationFailed() {
                // A rejected finger leaves the prompt open for another try; nothing is launched or
                // finished.
                super.onAuthenticationFailed();
                Log.i(TAG, "-------------------认证失败--------------------- ");

            }
        };

        //这种类实现生物识别提示。
        BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, authenticationCallback);
        //配置生物识别提示提示的对话框的替代视图。
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("生物认证登录")
                .setSubtitle("使用您的生物识别凭据登录")
                .setNegativeButtonText("取消")
                .build();

        // Results come back through authenticationCallback on the handler-backed executor.
        biometricPrompt.authenticate(promptInfo);

    }


    /**
     * 检查当前设备是否支持指纹
     * 1.Android版本
     * 2.是否有指纹硬件
     * 3.是否设置了锁屏密码
     * 4.是否已经录入指纹
     */
    public boolean supportFingerprint() {
        //Build.VERSION_CODES M ：6
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            Log.i(TAG, "------ 您的系统版本过低，不支持指纹功能 ------");

        } else {

            // The class-based getSystemService needs API 23, which the surrounding else
            // guarantees.
            KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);

            FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);

            // The null check covers devices that offer no fingerprint service at all, which are
            // then treated like devices without the hardware.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                Log.i(TAG, "------ 您的手机不支持指纹功能 ------");

                Log.i(TAG, "密码--isLock------- " + isLock);

                if (isLock) {
                    //密码 进入 密码界面
                    UnlockActivity.launch(this, false);
                    finish();
                } else {
                    //指纹 进入 主界面
                    MainActivity.launch(this);
                    finish();
                }

            } else if (!keyguardManager.isKeyguardSecure()) {
                Log.i(TAG, "------ 您还未设置锁屏，请先设置锁屏并添加一个指纹 ------");

                Log.i(TAG, "密码--isLock------- " + isLock);

                if (isLock) {
                    //密码 进入 密码界面
                    UnlockActivity.launch(this, false);
                    finish();
                } else {
                    //指纹 进入 主界面
                    MainActivity.launch(this);
                    finish();
                }


            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                Log.i(TAG, "------ 您至少需要在系统设置中添加一个指纹 ------");

                Log.i(TAG, "密码--isLock------- " + isLock);

                if (isLock) {
                    //密码 进入 密码界面
                    UnlockActivity.launch(this, false);
                    finish();
                } else {
                    //指纹 进入 主界面
                    MainActivity.launch(this);
                    finish();
                }

            } else {
                return true;
            }
        }
        return false;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////

    //2. 初始化key
    private void initKey() {
        // Generates an AES key in the Android Keystore that requires user authentication to use,
        // restricted to CBC mode with PKCS7 padding. Any failure is rethrown as RuntimeException,
        // which propagates out of initData.
        try {

            // The Android Keystore has to be loaded before use; the null argument means no load
            // parameters or password.
            keyStore = KeyStore.getInstance("AndroidKeyStore");

            //加载密钥库--load：null代表没有设置密码
            keyStore.load(null);

            //生成密钥的对象
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            //创建密钥"default_key"
            //KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT):设置使用模式(加密解密)
            //.setBlockModes(KeyProperties.BLOCK_MODE_CBC)：加密块模式 CBC
            //.setUserAuthenticationRequired(true)：用户必须进行身份验证,用来操作密钥  这里是需要指纹解锁才可以使用密钥
            //.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)：填充方式 PKCS7
            //.build()包装一下
            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(DEFAULT_KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)//设置使用模式(加密解密)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)//加密块模式
                    .setUserAuthenticationRequired(true)//用户必须进行身份验证,用来操作密钥  这里是需要指纹解锁才可以使用密钥
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)//填充方式
                    .build();

            // 用keyGenParameterSpec初始化密钥生成器
            keyGenerator.init(keyGenParameterSpec);

            //通过上面的参数,生成密钥
            keyGenerator.generateKey();


        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    //3. 初始化密钥
    private void initCipher() {
        try {
            //Key类
            SecretKey key = (SecretKey) keyStore.getKey(DEFAULT_KEY_NAME, null);

            //加密对象
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            //加密对象初始化
            cipher.init(Cipher.ENCRYPT_MODE, key);

            //显示指纹对话框
            showFingerPrintDialog(cipher);


        } catch (Exception e) {

            throw new RuntimeException(e);
        }


    }

    //4. 显示指纹对话框
    private void showFingerPrintDialog(Cipher cipher) {
        //开启新的FingerprintDialogFragment
        FingerprintDialogFragment fragment = new FingerprintDialogFragment();

        //设置加密对象
        fragment.setCipher(cipher);

        //显示FingerprintDialogFragment
        fragment.show(getSupportFragmentManager(), "fingerprint");


    }

    //5. 认证成功，进入主界面
    public void onAuthenticated() {
        // Launches the main screen and closes this one. Unlike the biometric success path, it
        // writes no preference and posts no event.
        MainActivity.launch(this);
        finish();
    }

    //6. 关闭当前界面
    public void onFinish() {
        // Closes this screen without opening another.
        finish();
    }


}
